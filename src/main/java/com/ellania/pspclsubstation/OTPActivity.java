/*
 * Handles one-time code verification for the client whose id LoginActivity saved under "Id". On
 * creation it asks the grid API to send a code. The RecieveSms task stores the server's "code" in
 * the code field and toasts its "smsCode" text. SubmitOTP compares the typed number with that
 * field on the device; on a match it starts UpdateStatus, which sends status 1 to the server and
 * opens GridsActivity unless the server answers -1. Without a saved Id, every path sends the user
 * to LoginActivity.
 */
package com.ellania.pspclsubstation;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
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

public class OTPActivity extends AppCompatActivity {
    ProgressBar progressBar;
/**
 * Expected code that SubmitOTP compares the user's input against; it keeps this starting value
 * until RecieveSms.onPostExecute replaces it with the server's code.
 */
int code  = -1222;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        progressBar=findViewById(R.id.progressBar2);
        progressBar.setVisibility(View.GONE);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SharedPreferences keyData = getApplicationContext().getSharedPreferences("com.ellania.pspclsubstation", MODE_PRIVATE);
        // Id is written by LoginActivity; when the key is missing, this yields null and the user
        // is redirected to login without a code being requested.
        String key = keyData.getString("Id",null);
        progressBar=findViewById(R.id.progressBar2);
        progressBar.setVisibility(View.GONE);
        if  (key!=null){
            RecieveSms recive = new RecieveSms();
            // Starting the request in onCreate rather than onResume means a code is requested once
            // per creation of this screen, not on every return to it.
            recive.execute("http://api.example/api/grid/SmsCarier?id="+key);
        } else {
            Intent intent = new Intent(this,LoginActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * The up arrow closes this screen and returns to the previous one.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Input is parsed as an int before comparing, so leading zeros do not matter: "0042" matches a
     * stored code of 42. Non-numeric or out-of-range input such as "12a" or "9999999999" hits
     * NumberFormatException and only shows a toast.
     */
    public void SubmitOTP(View view) {
        EditText otpSMS = findViewById(R.id.otpSMS);
        String otp = otpSMS.getText().toString();
        if (otp.equals("")) {
            otpSMS.requestFocus();
            otpSMS.setError("Error! Please enter the OTP code.");
        } else {
            int otpc;
            try {
                otpc = Integer.parseInt(otp);
            } catch (NumberFormatException e) {
                Toast.makeText(OTPActivity.this, "Invalid OTP code", Toast.LENGTH_LONG).show();
                return;
            }
            // A mismatch only shows a toast; the user can try again against the same stored code
            // without a new one being requested.
            if (code==otpc){
                SharedPreferences keyData = getApplicationContext().getSharedPreferences("com.ellania.pspclsubstation",MODE_PRIVATE);
                String key = keyData.getString("Id",null);
                Log.i("KeyId",key);
                if  (key!=null){
                    UpdateStatus update = new UpdateStatus();
                    // Sends status 1 for this client id; 1 is the status value that LoginActivity
                    // and MainActivity route to GridsActivity.
                    update.execute("http://api.example/api/grid/UpdateSatus?id="+key+"&status=1");
                } else {
                    Intent intent = new Intent(this,LoginActivity.class);
                    startActivity(intent);
                }
            } else {
                Toast.makeText(OTPActivity.this, "Invalid OTP code", Toast.LENGTH_LONG).show();
            }
        }
    }

    public class  RecieveSms extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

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
         * The server's code replaces the field even when it is -1, and both branches show the
         * smsCode text. A body that is not a JSON object, such as "error", or one without "code",
         * leaves the field unchanged. A missing "smsCode" throws only after the code is already
         * set. Either failure shows the generic error toast.
         */
        protected void onPostExecute(String result) {
            progressBar.setVisibility(View.GONE);
            JSONObject object;
            try {
                object = new JSONObject(result);
                code = Integer.parseInt(object.getString("code"));
                String msgCode = object.getString("smsCode");
                if (code != -1) {
                    Toast.makeText(getApplication(), msgCode, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getApplication(), msgCode, Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(getApplication(), "Error! Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
            }
            super.onPostExecute(result);
        }
    }
    public class  UpdateStatus extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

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
         * Opens GridsActivity for any code other than -1; a code of -1 shows the server's message
         * and keeps the user here to try again. Both keys must be present, or getInt or getString
         * throws into the generic error toast.
         */
        protected void onPostExecute(String result) {
            progressBar.setVisibility(View.GONE);
            JSONObject object;
            try {
                object = new JSONObject(result);
                int code = object.getInt("code");
                String message = object.getString("message");
                if (code != -1) {
                    Intent intent = new Intent(getApplication(),GridsActivity.class);
                    startActivity(intent);
                } else {
                    Toast.makeText(getApplication(), message, Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(getApplication(), "Error! Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
            }
            super.onPostExecute(result);
        }
    }
}
