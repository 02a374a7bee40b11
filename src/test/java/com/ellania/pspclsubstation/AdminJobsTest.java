/*
 * Drives the grid admin screens from start to end through JobHarness, with the API server started
 * again before each test. Each test first arranges saved preferences ("AdminGid", "Gid", "Id"),
 * then starts a screen and acts on it by clicking, typing and using the bottom navigation. next
 * then checks which screen was started and launches it. listOf waits until a list shows the number
 * of rows the server's data gives.
 */
package com.ellania.pspclsubstation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The daily chart and the grid admin's jobs: log in, list, add, rename and delete feeders, log out. */
public class AdminJobsTest extends JobHarness {

    /**
     * Saves grid "1" as the admin's grid, whose list is expected to show three feeders.
     */
    private static Activity adminList() {
        prefs().edit().putString("AdminGid", "1").commit();
        return start(GridFeederListActivity.class);
    }

    /** Taps the feeder at the row on the admin list and opens its actions screen. */
    private static Activity actionsFor(int row) {
        Activity list = adminList();
        // Waits for the three rows, then taps the one at position row; the actions screen receives
        // that feeder's "Id" extra.
        listOf(list, R.id.listFeeder, 3).performItemClick(null, row, 0);
        return next(list, GridFeederActionsActivity.class);
    }

    @Test
    public void dailyChartListsTheSavedGridsRecords() {
        // A client on grid 2, whose chart has a single record.
        prefs().edit().putString("Id", "1").putString("Gid", "2").commit();
        Activity feeders = start(FeedersActivity.class);
        select(feeders, R.id.navigation_dashboard);
        ListView list = listOf(next(feeders, DailyChartActivity.class), R.id.listDaily, 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("2026-12-15", text(row, R.id.dailyDate));
        assertEquals("Old Town", text(row, R.id.dailyFeeder));
        assertEquals("06:00", text(row, R.id.dailyOpen));
        assertEquals("07:15", text(row, R.id.dailyClose));
        assertEquals("Line patrolling", text(row, R.id.textFeederRemarks));
        // The feeder name in a daily row is drawn in white.
        assertEquals(Color.WHITE, ((TextView) row.findViewById(R.id.dailyFeeder)).getCurrentTextColor());
    }

    @Test
    public void adminListChartShowsTheAdminsGrid() {
        prefs().edit().putString("Gid", "2").commit();
        Activity list = adminList();
        // The chart is opened from the admin list while a different grid is saved under "Gid". The
        // two rows expected belong to the admin's grid 1.
        select(list, R.id.navigation1_chart);
        ListView daily = listOf(next(list, DailyChartActivity.class), R.id.listDaily, 2);
        assertEquals("Canal Road", text(daily.getAdapter().getView(0, null, daily), R.id.dailyFeeder));
    }

    @Test
    public void adminItemLeadsToGridAdminLogin() {
        prefs().edit().putString("Id", "1").putString("Gid", "1").commit();
        Activity feeders = start(FeedersActivity.class);
        select(feeders, R.id.navigation_admin);
        Activity selection = next(feeders, AdminSelectionActivity.class);
        // A screen with no bottom navigation, so its button is clicked directly.
        click(selection, R.id.gridAdminButton);
        next(selection, GridLoginActivity.class);
    }

    @Test
    public void gridAdminLoginSavesTheGridAndListsItsFeeders() {
        Activity login = start(GridLoginActivity.class);
        // These credentials belong to grid 2's admin, so "AdminGid" becomes "2" and the list shows
        // that grid's two feeders.
        type(login, R.id.GridMobile, "9811100002");
        type(login, R.id.GridPwd, "south123");
        click(login, R.id.gridLoginButton);
        Activity list = next(login, GridFeederListActivity.class);
        assertEquals("2", prefs().getString("AdminGid", null));
        listOf(list, R.id.listFeeder, 2);
    }

    @Test
    public void gridAdminLoginRules() {
        GridLoginActivity login = start(GridLoginActivity.class);
        click(login, R.id.gridLoginButton);
        assertEquals("Mobile number is required.", ((EditText) login.findViewById(R.id.GridMobile)).getError());

        type(login, R.id.GridMobile, "9811100002");
        click(login, R.id.gridLoginButton);
        assertEquals("Password is required.", ((EditText) login.findViewById(R.id.GridPwd)).getError());

        type(login, R.id.GridPwd, "north123");
        click(login, R.id.gridLoginButton);
        assertToast("Invalid mobile number or password.");
        assertNoneStarted(login);
        assertFalse(prefs().contains("AdminGid"));
    }

    @Test
    public void adminListOpensTheTappedFeedersActionsAndTheAddScreen() {
        Activity actions = actionsFor(2);
        // Row 2 is grid 1's third feeder, whose id is "3" and whose name fills the edit field.
        assertEquals("3", actions.getIntent().getStringExtra("Id"));
        assertEquals("Mill Area", ((EditText) actions.findViewById(R.id.textFeeederUpdateName)).getText().toString());

        // A second list is started so that the floating button is checked on a screen that has not
        // already started another.
        Activity list = adminList();
        list.findViewById(R.id.fab).performClick();
        next(list, AddNewFeederActivity.class);
    }

    @Test
    public void logoutForgetsTheAdminGridAndOpensGridLogin() {
        Activity list = adminList();
        // Logout removes "AdminGid". Starting the list again then goes straight to the login
        // screen, because no admin grid is saved.
        select(list, R.id.navigation1_logout);
        next(list, GridLoginActivity.class);
        assertFalse(prefs().contains("AdminGid"));
        next(start(GridFeederListActivity.class), GridLoginActivity.class);
    }

    @Test
    public void addedFeederShowsOffAndGreenInTheList() {
        prefs().edit().putString("AdminGid", "1").commit();
        Activity add = start(AddNewFeederActivity.class);
        // An empty name is rejected before anything is sent.
        click(add, R.id.addFeederButton);
        assertEquals("Feeder name is required.", ((EditText) add.findViewById(R.id.textNewFeederName)).getError());

        // The & checks that the name survives the query string whole. It comes back as the fourth
        // row, switched off and in green.
        type(add, R.id.textNewFeederName, "Model Town & Bazaar");
        click(add, R.id.addFeederButton);
        assertToast("Feeder added.");
        ListView list = listOf(next(add, GridFeederListActivity.class), R.id.listFeeder, 4);
        View row = list.getAdapter().getView(3, null, list);
        assertEquals("Model Town & Bazaar", text(row, R.id.textFeederName));
        assertEquals("OFF", text(row, R.id.textFeederStatus));
        assertEquals(Color.GREEN, ((TextView) row.findViewById(R.id.textFeederStatus)).getCurrentTextColor());
    }

    @Test
    public void renamedFeederShowsItsNewName() {
        // Renaming row 1 keeps three rows and changes only that row's name.
        Activity actions = actionsFor(1);
        type(actions, R.id.textFeeederUpdateName, "Civil Lines East");
        click(actions, R.id.updateButton);
        ListView list = listOf(next(actions, GridFeederListActivity.class), R.id.listFeeder, 3);
        assertEquals("Civil Lines East", text(list.getAdapter().getView(1, null, list), R.id.textFeederName));
    }

    @Test
    public void deletedFeederLeavesTheList() {
        // Deleting row 0 leaves two rows, with "Civil Lines" moving to the top.
        Activity actions = actionsFor(0);
        click(actions, R.id.deleteButton);
        ListView list = listOf(next(actions, GridFeederListActivity.class), R.id.listFeeder, 2);
        assertEquals("Civil Lines", text(list.getAdapter().getView(0, null, list), R.id.textFeederName));

        prefs().edit().putString("AdminGid", "3").commit();
        // Grid 3 has one feeder. The controller is kept so that, after the delete, this same list
        // can be paused, stopped, restarted and resumed. The final check of zero rows passes only
        // if the list reloads on returning, because it showed one row before.
        ActivityController<GridFeederListActivity> east = Robolectric.buildActivity(GridFeederListActivity.class).setup();
        listOf(east.get(), R.id.listFeeder, 1).performItemClick(null, 0, 0);
        Activity eastActions = next(east.get(), GridFeederActionsActivity.class);
        click(eastActions, R.id.deleteButton);
        next(eastActions, GridFeederListActivity.class);
        east.pause().stop().restart().start().resume();
        listOf(east.get(), R.id.listFeeder, 0);
    }
}
