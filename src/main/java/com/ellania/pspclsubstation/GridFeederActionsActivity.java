/*
 * Lets an admin rename or delete one feeder picked in GridFeederListActivity. The feeder's id and
 * name arrive as intent extras, and the name is shown for editing. Either button sends a GET
 * request through FeederAction, whose reply is a JSON object with code and message. After a
 * readable reply the message is toasted and GridFeederListActivity is started again, which reloads
 * its list.
 */
package com.ellania.pspclsubstation;

import android.content.Intent;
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
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class GridFeederActionsActivity extends AppCompatActivity {

    ProgressBar progressBar;
    String Fname;
    /**
     * Stays 0 when the activity is started without extras.
     */
    int id;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid_feeder_actions);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progressBar = findViewById(R.id.progressBar8);
        progressBar.setVisibility(View.GONE);

        Bundle feeder = getIntent().getExtras();
        if (feeder != null) {
            // The "Id" extra must be a decimal integer string, as GridFeederListActivity passes it
            // from the JSON; Integer.parseInt throws otherwise.
            id = Integer.parseInt(feeder.getString("Id"));
            Fname = feeder.getString("fname");
            EditText editText = findViewById(R.id.textFeeederUpdateName);
            editText.setText(Fname);
        }
    }

    public void UpdateFeederNameBtn(View view) {
        EditText editText = findViewById(R.id.textFeeederUpdateName);
        String feederName = editText.getText().toString();
        try {
            // Encodes the edited name for the query string, so "Feeder 11" is sent as Feeder+11
            // and an ampersand in the name cannot split the parameters.
            feederName = URLEncoder.encode(feederName, "utf-8");
            FeederAction task = new FeederAction();
            task.execute("http://server.example/api/admin/UpdateFeeder?id=" + id + "&feeder=" + feederName);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public void DeleteFeederNameBtn(View view) {
        FeederAction task = new FeederAction();
        // Starts the delete request at once, passing the stored feeder id as the gid query value.
        task.execute("http://server.example/api/admin/deletefeeder?gid=" + id);
    }

    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        switch (menuItem.getItemId())
        {
            case android.R.id.home:
                this.finish();
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Fetches the whole response as text on a worker thread, then parses it on the UI thread with
     * the progress bar shown in between.
     */
    public class FeederAction extends AsyncTask<String, String, String> {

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
                // Reads one character at a time until read returns -1.
                int data = reader.read();
                while (data != -1) {
                    char current = (char) data;
                    result += current;
                    data = reader.read();
                }

            } catch (MalformedURLException e) {
                // "error" makes the JSONObject constructor below fail, which leads to the generic
                // error toast.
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
                // getInt throws if code is missing or not a number, so such replies also end in
                // the error toast.
                jsonObject.getInt("code");
                String message = jsonObject.getString("message");

                Toast.makeText(getApplication(), message, Toast.LENGTH_LONG).show();

                // Starting the list screen makes it fetch again, so a rename or delete appears
                // there.
                Intent feeders = new Intent(getApplication(), GridFeederListActivity.class);
                startActivity(feeders);

            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(getApplication(), "Error! Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
            }
            super.onPostExecute(s);
        }
    }
}
