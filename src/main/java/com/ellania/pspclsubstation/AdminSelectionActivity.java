/*
 * Offers the admin choices. GridAdminBtn opens GridLoginActivity, and the toolbar's home arrow
 * closes the screen.
 */
package com.ellania.pspclsubstation;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

public class AdminSelectionActivity extends AppCompatActivity {

    /**
     * The layout uses this as a click handler, so it must stay public and take a single View.
     */
    public void GridAdminBtn(View view) {
        Intent intent = new Intent(this, GridLoginActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_selection);
        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
