/*
 * Admin-side feeder list for the grid whose id GridLoginActivity saved under "AdminGid". On
 * create, resume and restart it reads that id and runs FeederList to fetch and show the feeders;
 * with no saved id it opens GridLoginActivity. Tapping a row reads the matching entry from the
 * jsonArray the task stored and opens GridFeederActionsActivity with that feeder's id and name.
 * The floating button opens AddNewFeederActivity. The bottom bar leads to the chart, or logs out
 * by removing the saved id.
 */
package com.ellania.pspclsubstation;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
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
import org.json.JSONException;
import org.json.JSONObject;

public class GridFeederListActivity extends AppCompatActivity {
    ListView listView;
    ProgressBar progressBar;
    /**
     * Kept from the last successful parse so row clicks can look up the raw object at the same
     * index.
     */
    JSONArray jsonArray;
    FeederData feederData;
    ArrayList<FeederData> feederDataList;
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                // The feeder item is this screen, so it only reports the selection as handled.
                case R.id.navigation1_feeder:
                    return true;

                case R.id.navigation1_chart:
                    Intent chart = new Intent(getBaseContext(), DailyChartActivity.class);
                    // Passes the admin's grid id on as the "Gid" extra; if the preference is
                    // missing, null is passed.
                    chart.putExtra("Gid", getSharedPreferences("com.ellania.pspclsubstation", MODE_PRIVATE).getString("AdminGid", null));
                    startActivity(chart);
                    return true;

                case R.id.navigation1_logout:
                    // commit writes synchronously, so the id is gone before the login screen
                    // starts, and any later fetch here finds null.
                    getSharedPreferences("com.ellania.pspclsubstation", MODE_PRIVATE).edit().remove("AdminGid").commit();
                    startActivity(new Intent(getBaseContext(), GridLoginActivity.class));
                    return true;
            }
            return false;
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grid_feeder_list);
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent addfeeder = new Intent(getBaseContext(), AddNewFeederActivity.class);
                startActivity(addfeeder);
            }
        });
        BottomNavigationView navView = findViewById(R.id.navigation);
        navView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        progressBar = findViewById(R.id.progressBar6);
        progressBar.setVisibility(View.GONE);
        listView = findViewById(R.id.listFeeder);
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("com.ellania.pspclsubstation", MODE_PRIVATE);
        // Reads the AdminGid key, which GridLoginActivity sets, not the Gid key that
        // FeedersActivity reads.
        String gid = preferences.getString("AdminGid", null);
        if (gid != null) {
            FeederList task = new FeederList();
            task.execute("http://server.example/api/grid/GetGridFeeders?id=" + gid);

        } else {
            startActivity(new Intent(this, GridLoginActivity.class));
        }
        // Registered even after the redirect to login, because onCreate carries on past
        // startActivity.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    // Row position i matches the array index because the adapter's list is built
                    // from jsonArray in the same order; the third row reads element 2.
                    JSONObject object = jsonArray.getJSONObject(i);
                    Intent feeder = new Intent(getApplication(), GridFeederActionsActivity.class);
                    feeder.putExtra("Id", object.getString("Id"));
                    // Both values go as strings, and GridFeederActionsActivity parses Id back to
                    // an int.
                    feeder.putExtra("fname", object.getString("feeder"));
                    startActivity(feeder);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Also runs right after onCreate and on return from the actions or add screens, so changes
     * made there are fetched again.
     */
    @Override
    protected void onResume() {
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("com.ellania.pspclsubstation", MODE_PRIVATE);
        String gid = preferences.getString("AdminGid", null);
        if (gid != null) {
            FeederList task = new FeederList();
            task.execute("http://server.example/api/grid/GetGridFeeders?id=" + gid);

        } else {
            startActivity(new Intent(this, GridLoginActivity.class));
        }
        super.onResume();
    }

    /**
     * Followed by onStart and onResume, so a restart also reaches the fetch in onResume.
     */
    @Override
    protected void onRestart() {
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("com.ellania.pspclsubstation", MODE_PRIVATE);
        String gid = preferences.getString("AdminGid", null);
        if (gid != null) {
            FeederList task = new FeederList();
            task.execute("http://server.example/api/grid/GetGridFeeders?id=" + gid);

        } else {
            startActivity(new Intent(this, GridLoginActivity.class));
        }
        super.onRestart();
    }

    /**
     * Fetches the feeder JSON and binds it the same way as FeedersActivity.FeederList, updating
     * this activity's jsonArray, feederDataList and progress bar.
     */
    public class FeederList extends AsyncTask<String, String, String> {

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
                // The "error" marker fails the JSONArray parse in onPostExecute, which then shows
                // the toast.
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
                // When the body is not a JSON array, this assignment does not happen, so jsonArray
                // and the adapter on screen both stay from the previous load.
                jsonArray = new JSONArray(s);
                Log.i("StringIn", s);
                feederDataList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject object = jsonArray.getJSONObject(i);
                    // A row missing any of the four keys throws, and the adapter is not replaced
                    // for the whole list.
                    feederData = new FeederData(object.getString("Id"), object.getString("feeder"), object.getString("position"), object.getString("status"));
                    feederDataList.add(feederData);
                }
                MyAdapter adapter = new MyAdapter(getApplication(), R.layout.feedersnewlist, feederDataList);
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
