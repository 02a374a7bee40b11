/*
 * Entry screen whose Continue button picks the next screen from what is already saved in the app's
 * private preferences. With both "Id" and "Gid" stored, it goes straight to FeedersActivity. With
 * only "Id", it asks the grid API for the client's status through CheckStatus and routes by the
 * returned code. With no Id, it opens LoginActivity.
 */
package com.ellania.pspclsubstation;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

    /**
     * Id is written by LoginActivity and Gid by GridsActivity, so these checks follow how far the
     * user got last time.
     */
    public void ContinueBtn(View view) {
            SharedPreferences keyData = getApplicationContext().getSharedPreferences("com.ellania.pspclsubstation", MODE_PRIVATE);
            if (keyData.contains("Id")) {
                if (keyData.contains("Gid")){
                    Toast.makeText(MainActivity.this, "Clipcked", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(MainActivity.this,FeedersActivity.class);
                    startActivity(intent);
                } else {
                    CheckStatus check = new CheckStatus();
                    // Id is known to be present here, so getString does not fall back to its null
                    // default.
                    check.execute("http://api.example/api/grid/GetStatus?id=" + keyData.getString("Id", null));
                }
            } else {
                Intent intent = new Intent(this,LoginActivity.class);
                startActivity(intent);
            }
        }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    public class CheckStatus extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            HttpURLConnection urlConnection = null;
            String result = "";
            try {
                URL url = new URL(strings[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                InputStream in = urlConnection.getInputStream();
                InputStreamReader reader = new InputStreamReader(in);
                int data = reader.read();
                while (data != -1) {
                    char current = (char) data;
                    result += current;
                    data = reader.read();
                }
            } catch (MalformedURLException e) {
                result = "error";
                e.printStackTrace();
            } catch (IOException e) {
                result = "error";
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return result;
        }

        /**
         * Code "0" routes to OTPActivity and "1" to GridsActivity; any other code string sends the
         * user back to LoginActivity to obtain a new Id. A body that is not a JSON object, such as
         * the "error" result, or one without a "code" key, only shows a toast and leaves the user
         * on this screen.
         */
        protected void onPostExecute(String result) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(result);
                String code  = jsonObject.getString("code");
                if (code.equals("0")){
                    Toast.makeText(getApplicationContext(),"Please verify your account.",Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(getApplicationContext(),OTPActivity.class);
                    startActivity(intent);
                } else if (code.equals("1")) {
                    Intent intent = new Intent(getApplicationContext(),GridsActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(getApplicationContext(),"Error! Something went wrong. Please login again.",Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(getApplicationContext(),LoginActivity.class);
                    startActivity(intent);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), "Error! Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
            }
            super.onPostExecute(result);
        }
    }
}
