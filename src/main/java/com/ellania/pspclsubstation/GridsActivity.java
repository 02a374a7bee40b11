/*
 * Fetches a list of grids as a JSON array from the grid API, shows each grid as a row through
 * MyGridAdapter, and opens FeedersActivity for the tapped row. The GridList task downloads the
 * text on a worker thread. Back on the UI thread, it parses the text into both the shared
 * jsonArray field and gridDataList, so row positions in the list match indexes in jsonArray. A tap
 * writes that grid's Id under the "Gid" key of the app's private preferences before starting
 * FeedersActivity, which is how the choice is passed on.
 */
package com.ellania.pspclsubstation;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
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

public class GridsActivity extends AppCompatActivity {
    /**
     * Shown while a GridList fetch runs and hidden again when its result is handled.
     */
    ProgressBar progressBar;
    ListView listView;
    ArrayList<GridData> gridDataList;
    /**
     * Parsed server response, kept so the click handler can look up a row's Id by its list
     * position; stays null until the first fetch parses.
     */
    JSONArray jsonArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grids);
        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        progressBar=findViewById(R.id.progressBar3);
        progressBar.setVisibility(View.GONE);
        listView=findViewById(R.id.listGrid);
        GridList loadList = new GridList();
        // Android calls onResume right after onCreate, so a fresh launch starts both this fetch
        // and the one in onResume; each task replaces the adapter when it finishes.
        loadList.execute("http://api.example/api/grid/GetGrids");
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                try {
                    JSONObject object;
                    // Position indexes jsonArray directly, which works because onPostExecute adds
                    // rows to gridDataList in the same order as the array.
                    object = jsonArray.getJSONObject(position);
                    SharedPreferences keyData = getApplicationContext().getSharedPreferences("com.ellania.pspclsubstation", MODE_PRIVATE);
                    SharedPreferences.Editor Key = keyData.edit();
                    Key.putString("Gid",object.getString("Id"));
                    // commit writes synchronously, so the Gid value is stored before
                    // FeedersActivity starts and reads it.
                    Key.commit();
                    Intent intent = new Intent(getApplication(),FeedersActivity.class);
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        // Runs on every return to the foreground, so the list is fetched again and grids changed
        // on the server show up.
        progressBar=findViewById(R.id.progressBar3);
        progressBar.setVisibility(View.GONE);
        listView=findViewById(R.id.listGrid);
        GridList loadList = new GridList();
        loadList.execute("http://api.example/api/grid/GetGrids");
        super.onResume();
    }

    @Override
    protected void onRestart() {
        // onRestart is always followed by onResume, so coming back from a stopped state starts
        // this fetch and then the onResume one.
        progressBar=findViewById(R.id.progressBar3);
        progressBar.setVisibility(View.GONE);
        listView=findViewById(R.id.listGrid);
        GridList loadList = new GridList();
        loadList.execute("http://api.example/api/grid/GetGrids");
        super.onRestart();
    }

    public  class GridList extends AsyncTask<String, String, String> {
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
                    // Released in finally so the connection closes on both the success and the
                    // error path.
                    urlConnection.disconnect();
                }
            }
            return result;
        }

        /**
         * An "error" result or any text that is not a JSON array makes the JSONArray constructor
         * throw, so the catch only shows a toast and the previous list stays in place.
         */
        protected void onPostExecute(String result) {
            progressBar.setVisibility(View.GONE);
            JSONObject object;
            try {
                jsonArray = new JSONArray(result);
                Log.i("StringIn",result);
                gridDataList= new ArrayList<GridData>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    object = jsonArray.getJSONObject(i);
                    GridData gridData = new GridData(object.getString("Id"),object.getString("gname"),object.getString("mobile"));
                    gridDataList.add(gridData);
                    // The adapter is rebuilt and set on every pass, so after the loop the list
                    // shows all parsed rows. If row 3 lacks "Id", "gname" or "mobile", getString
                    // throws there, and rows 0 to 2 stay visible alongside the error toast.
                    MyGridAdapter adapter = new MyGridAdapter(getApplication(),R.layout.gridlist,gridDataList);
                    listView.setAdapter(adapter);
                    }

            } catch (Exception e) {
                Log.i("Eror",  e.getMessage());
                e.printStackTrace();
                Toast.makeText(getApplication(), "Error! Something went wrong. Please try again.", Toast.LENGTH_LONG).show();
            }
            super.onPostExecute(result);
        }
    }

}
