/*
 * Admin login screen. It checks that mobile and password are filled in, sends them to the login
 * endpoint through GridLoginCheck, and reads back a JSON object with code and message. A code of
 * -1 means the login was refused, and only the message is shown. Any other code is taken as the
 * admin's grid id: it is saved under "AdminGid" in the private preferences and
 * GridFeederListActivity is opened, which reads that key to load its feeders.
 */
package com.ellania.pspclsubstation;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class GridLoginActivity extends AppCompatActivity {
    ProgressBar progressBar;

    /**
     * Validates before any request. An empty mobile field gets its error first, and the password
     * is checked only when a mobile is present, so one field error shows at a time.
     */
    public void GridLoginConfirmBtn(View view) {
        EditText g_mobile = findViewById(R.id.GridMobile);
        EditText g_pwd = findViewById(R.id.GridPwd);

        String Gmobile = g_mobile.getText().toString();
        String GPwd = g_pwd.getText().toString();
        if (Gmobile.equals("")) {
            g_mobile.requestFocus();
            g_mobile.setError("Mobile number is required.");
        } else if (GPwd.equals("")) {
            g_pwd.requestFocus();
            g_pwd.setError("Password is required.");
        } else {
            try {
                GridLoginCheck task = new GridLoginCheck();
                // Both values are URL-encoded, so a password such as "a&b=c" is sent as a%26b%3Dc
                // and cannot add query parameters.
                task.execute("http://server.example/api/admin/GetLogin?mobile="+ URLEncoder.encode(Gmobile, "utf-8") +"&pwd="+URLEncoder.encode(GPwd, "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid_login);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Stays hidden until a login request starts.
        progressBar = findViewById(R.id.progressBar5);
        progressBar.setVisibility(View.GONE);

    }
    /**
     * Downloads the reply as text on a worker thread; onPostExecute parses it on the UI thread.
     */
    public class GridLoginCheck extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            String result = "";
            URL url;
            HttpURLConnection connection = null;
            try {
                url = new URL(strings[0]);
                connection = (HttpURLConnection) url.openConnection();
                InputStream is = connection.getInputStream();
                InputStreamReader reader = new InputStreamReader(is);
                // Reads one character at a time until end of stream.
                int data = reader.read();
                while (data != -1) {
                    char current = (char) data;
                    result += current;
                    data = reader.read();
                }

            } catch (MalformedURLException e) {
                // "error" fails the JSONObject parse below and leads to the generic toast.
                result = "error";
                e.printStackTrace();
            } catch (IOException e) {
                result = "error";
                e.printStackTrace();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            progressBar.setVisibility(View.GONE);
            try {
                JSONObject jsonObject = new JSONObject(s);
                int code = jsonObject.getInt("code");
                String message = jsonObject.getString("message");

               // Any value other than -1 counts as success. A code of 7 stores "7" under AdminGid,
               // and the feeder list then requests GetGridFeeders?id=7.
               if (!(code == -1)) {
                   Toast.makeText(getApplication(),message,Toast.LENGTH_LONG).show();
                SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("com.ellania.pspclsubstation", MODE_PRIVATE).edit();
                editor.putString("AdminGid", String.valueOf(code));
                // commit writes synchronously, so the id is saved before GridFeederListActivity
                // reads it in onCreate.
                editor.commit();
                Intent grid = new Intent(getApplication(), GridFeederListActivity.class);
                startActivity(grid);
               }
                else
                {
                    Toast.makeText(getApplication(), message, Toast.LENGTH_LONG).show();
                }

            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(getApplication(), "Error! Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
            }
            super.onPostExecute(s);
        }
    }
}
