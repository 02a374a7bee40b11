/*
 * Shows the feeders of the grid whose id is saved under "Gid" in the app's private preferences,
 * with a bottom bar that links to the other screens. On create, resume and restart it reads that
 * id and runs FeederList. FeederList's background step downloads the feeder JSON, and its
 * UI-thread step turns it into FeederData rows for MyAdapter. With no saved id the activity opens
 * GridsActivity instead. The task writes jsonArray, feederDataList and feederData on the activity,
 * so these fields hold whatever the last finished request produced.
 */
package com.ellania.pspclsubstation;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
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

public class FeedersActivity extends AppCompatActivity {
    ListView listView;
    ProgressBar progressBar;
    JSONArray jsonArray;
    FeederData feederData;
    ArrayList<FeederData> feederDataList;
    /**
     * Maps each bottom bar item to a screen. Returning true marks the item as selected; the home
     * item only returns true because this screen is already that page.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    return true;

                case R.id.navigation_dashboard:
                    Intent daily = new Intent(getBaseContext(), DailyChartActivity.class);
                    startActivity(daily);
                    return true;
                case R.id.navigation_notifications:
                    Intent grid = new Intent(getBaseContext(), GridsActivity.class);
                    startActivity(grid);
                    return true;
                case R.id.navigation_changemobile:
                    Intent change = new Intent(getBaseContext(), RegisterActivity.class);
                    startActivity(change);
                    return true;
                case R.id.navigation_admin:
                    Intent admin = new Intent(getBaseContext(), AdminSelectionActivity.class);
                    startActivity(admin);
                    return true;
            }
            // Reached for ids not in the menu, so the selection is reported as not handled.
            return false;
        }

    };

    /**
     * The up arrow enabled by setDisplayHomeAsUpEnabled in onCreate arrives as android.R.id.home,
     * and finishing returns to the previous screen on the back stack.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem)
    {
        // Handle item selection
        switch (menuItem.getItemId())
        {
            case android.R.id.home:
                this.finish();
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * RestrictedApi is suppressed because the loop below uses the support library's internal
     * bottom navigation view classes.
     */
    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feeders);
        BottomNavigationView navView = findViewById(R.id.navigation);
        navView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        // Takes the bar's first child to be its menu view. It then turns off shifting mode and
        // clears the checked state of every item, so all items are laid out alike.
        BottomNavigationMenuView navigationMenuView = (BottomNavigationMenuView) navView.getChildAt(0);
        for (int i = 0; i < navigationMenuView.getChildCount(); i++) {
            BottomNavigationItemView item = (BottomNavigationItemView) navigationMenuView.getChildAt(i);
            item.setShiftingMode(false);
            item.setChecked(false);
        }

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        progressBar = findViewById(R.id.progressBar4);
        // Stays hidden until FeederList.onPreExecute shows it.
        progressBar.setVisibility(View.GONE);
        listView = findViewById(R.id.listFeeder);
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("com.ellania.pspclsubstation", MODE_PRIVATE);
       // Null means no grid has been chosen yet, and this decides between loading feeders and
       // sending the user to GridsActivity.
       String gid= preferences.getString("Gid", null);
        if (gid != null) {
            FeederList task = new FeederList();
            // The saved id is appended as it is, so a saved "12" requests GetGridFeeders?id=12.
            task.execute("http://server.example/api/grid/GetGridFeeders?id=" + gid);

        } else {
            startActivity(new Intent(this, GridsActivity.class));
        }

    }

    /**
     * Runs each time the screen comes to the foreground, including right after onCreate, so the
     * list is fetched again with whichever grid id is saved at that moment.
     */
    @Override
    protected void onResume() {
        progressBar = findViewById(R.id.progressBar4);
        progressBar.setVisibility(View.GONE);
        listView = findViewById(R.id.listFeeder);
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("com.ellania.pspclsubstation", MODE_PRIVATE);
        String gid = preferences.getString("Gid", null);
        if (gid != null) {
            FeederList task = new FeederList();
            task.execute("http://server.example/api/grid/GetGridFeeders?id=" + gid);

        } else {
            startActivity(new Intent(this, GridsActivity.class));
        }
        super.onResume();
    }

    /**
     * onRestart is followed by onStart and onResume, so a return from the stopped state also
     * passes through the fetch in onResume.
     */
    @Override
    protected void onRestart() {
        progressBar = findViewById(R.id.progressBar4);
        progressBar.setVisibility(View.GONE);
        listView = findViewById(R.id.listFeeder);
        SharedPreferences preferences = getApplicationContext().getSharedPreferences("com.ellania.pspclsubstation", MODE_PRIVATE);
       String gid= preferences.getString("Gid", null);
        if (gid != null) {
            FeederList task = new FeederList();
            task.execute("http://server.example/api/grid/GetGridFeeders?id=" + gid);

        } else {
            startActivity(new Intent(this, GridsActivity.class));
        }
        super.onRestart();
    }

    /**
     * onPreExecute and onPostExecute run on the UI thread and doInBackground runs on a worker
     * thread. The string doInBackground returns becomes onPostExecute's argument.
     */
    public class FeederList extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Starts empty, so a reply with no body still returns a string.
            String result = "";
            URL url;
            HttpURLConnection connection = null;
            try {
                url = new URL(strings[0]);
                connection = (HttpURLConnection) url.openConnection();
                InputStream is = connection.getInputStream();
                InputStreamReader reader = new InputStreamReader(is);
                // Reads one character at a time and appends each to result until read returns -1
                // at end of stream.
                int data = reader.read();
                while (data != -1) {
                    char current = (char) data;
                    result += current;
                    data = reader.read();
                }
            } catch (MalformedURLException e) {
                // Any failure returns the literal "error". It is not a JSON array, so the parse in
                // onPostExecute throws and the error toast is shown.
                result = "error";
                e.printStackTrace();
            } catch (IOException e) {
                result = "error";
                e.printStackTrace();
            } finally {
                // Runs on success and failure alike. connection is still null only if the URL was
                // rejected before a connection was opened.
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
                // Expects a top-level JSON array. An object or "error" throws here before the list
                // is touched, so the previous adapter stays on screen.
                jsonArray = new JSONArray(s);
                Log.i("StringIn", s);
                feederDataList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject object = jsonArray.getJSONObject(i);
                    // Every element needs Id, feeder, position and status keys. If any is missing,
                    // getString throws and the whole new list is dropped.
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
