/*
 * Shows one grid's daily chart as a list. onCreate takes the grid id from the "Gid" extra or,
 * failing that, from the saved "Gid" preference, and starts DailyList. With neither, it opens
 * GridsActivity instead. DailyList fetches the reply off the main thread, then turns a JSON array
 * of records into DailyData rows shown through MyDailyaAdapter with the dailylist row layout.
 */
package com.ellania.pspclsubstation;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DailyChartActivity extends AppCompatActivity {
    ListView listView;
    /**
     * Visible only while DailyList's request runs.
     */
    ProgressBar progressBar;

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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_chart);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        progressBar = findViewById(R.id.progressBar10);
        progressBar.setVisibility(View.GONE);
        listView = findViewById(R.id.listDaily);
        // The admin's feeder list hands its grid on; the feeders screen leaves the saved Gid
        String gid = getIntent().getStringExtra("Gid");
        // For example, with Gid "2" saved and the admin list passing "1", the chart shows grid 1's
        // two records rather than grid 2's single one.
        if (gid == null) {
            SharedPreferences preferences = getApplicationContext().getSharedPreferences("com.ellania.pspclsubstation", MODE_PRIVATE);
            gid = preferences.getString("Gid", null);
        }
        if (gid != null) {
            DailyList task = new DailyList();
            task.execute("http://server.example/api/grid/GetDailyChart?id=" + gid);
        } else {
            // Without any grid the user is sent to choose one. This screen is not finished, so
            // going back returns to its empty list.
            startActivity(new Intent(this, GridsActivity.class));
        }
    }

    public class DailyList extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Starts empty, so an empty body reaches onPostExecute as "" and fails array parsing.
            String result = "";
            URL url;
            HttpURLConnection connection = null;
            try {
                url = new URL(strings[0]);
                connection = (HttpURLConnection) url.openConnection();
                InputStream is = connection.getInputStream();
                InputStreamReader reader = new InputStreamReader(is);
                // Appends the reply one char at a time, decoded with the platform default charset,
                // until read returns -1.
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
                // Null when URL parsing failed, so there is nothing to disconnect.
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
                // "error", an empty reply or a non-array body all throw here and end in the toast.
                JSONArray jsonArray = new JSONArray(s);
                ArrayList<DailyData> dailyDataList = new ArrayList<>();
                // An empty array gives an adapter with no rows, not an error.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject record = jsonArray.getJSONObject(i);
                    // Each record must carry all five string fields. One missing field throws, so
                    // the whole list is dropped and the error toast is shown.
                    dailyDataList.add(new DailyData(record.getString("date"), record.getString("feeder"), record.getString("opentime"), record.getString("closetime"), record.getString("remarks")));
                }
                MyDailyaAdapter adapter = new MyDailyaAdapter(getApplication(), R.layout.dailylist, dailyDataList);
                listView.setAdapter(adapter);

            } catch (Exception e) {
                Log.i("Eror", e.getMessage());
                e.printStackTrace();
                Toast.makeText(getApplication(), "Error! Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
            }
            super.onPostExecute(s);
        }
    }
}
