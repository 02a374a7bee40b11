/*
 * Registers a mobile number. RegisterBtn rejects an empty field; otherwise RegisterClient sends
 * the number and reads the reply in the background. On the main thread the reply's "ClientId"
 * decides the path. A value of -1 shows the server's message and stays on this screen. Any other
 * id is saved under "Id" in the shared preferences, and OTPActivity opens so the number can be
 * verified. Failures become "error", which fails parsing and shows the generic toast.
 */
package com.ellania.pspclsubstation;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends AppCompatActivity {
    ProgressBar progressBar;

    /**
     * The layout uses this as a click handler, so it must stay public with one View parameter. An
     * empty field gets an error message and no request is sent.
     */
    public void RegisterBtn(View view) {
        EditText registerMobile = findViewById(R.id.registerMobile);
        String mobile = registerMobile.getText().toString();
        if (mobile.equals("")) {
            registerMobile.requestFocus();
            registerMobile.setError("Mobile number is required.");
        } else {
            RegisterClient register = new RegisterClient();
            register.execute("http://api.example/api/grid/Register?mobile=" + mobile);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Shared with RegisterClient, which shows it during the request and hides it when the
        // reply arrives.
        progressBar = findViewById(R.id.progressBar9);
        progressBar.setVisibility(View.GONE);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public class RegisterClient extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        protected String doInBackground(String... strings) {
            HttpURLConnection urlConnection = null;
            // Stays empty for a reply with no body, which then fails JSON parsing after the
            // request.
            String result = "";
            try {
                URL url = new URL(strings[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                InputStream in = urlConnection.getInputStream();
                InputStreamReader reader = new InputStreamReader(in);
                // Builds the reply one char at a time, using the platform default charset, until
                // read returns -1.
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
                // Null when the URL could not be parsed.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return result;
        }

        protected void onPostExecute(String result) {
            progressBar.setVisibility(View.GONE);
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(result);
                // Both "ClientId" and "message" must be present; if either is missing, the code
                // goes to the generic toast and nothing is saved.
                int ClientId = jsonObject.getInt("ClientId");
                String message = jsonObject.getString("message");
                // -1 means rejection. For example, the already registered number gets "Mobile
                // number is already registered." and no screen starts.
                if (ClientId == -1) {
                    Toast.makeText(getApplication(), message, Toast.LENGTH_LONG).show();
                } else {
                    SharedPreferences keyData = getApplicationContext().getSharedPreferences("com.ellania.pspclsubstation", MODE_PRIVATE);
                    SharedPreferences.Editor Key = keyData.edit();
                    // Stored as a string, the form read back with getString("Id"). commit writes
                    // synchronously, so the id is saved before OTPActivity starts; OTPActivity
                    // uses it to send the code to this number.
                    Key.putString("Id", String.valueOf(ClientId));
                    Key.commit();
                    Intent intent = new Intent(getApplicationContext(), OTPActivity.class);
                    startActivity(intent);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(getApplication(), "Error! Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
            }
            super.onPostExecute(result);
        }
    }
}
