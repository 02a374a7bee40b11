/*
 * Drives the staff member's screens through JobHarness: the start screen's routing, logging in,
 * registering, verifying by SMS code, choosing a grid and viewing its feeders. Each test arranges
 * the saved "Id" and "Gid", acts on a screen, and uses next, listOf and assertToast to wait for
 * the asynchronous replies and check what follows. Preferences persist within one test, so a step
 * changes only the values it needs.
 */
package com.ellania.pspclsubstation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/** The staff's jobs: start, log in, register, verify, choose a grid, watch its feeders. */
public class ClientJobsTest extends JobHarness {

    /**
     * Taps continue on the start screen and returns that screen, so the caller can use next to see
     * where it routed.
     */
    private static Activity continueFromStart() {
        MainActivity main = start(MainActivity.class);
        click(main, R.id.continueButton);
        return main;
    }

    @Test
    public void continueWithNothingSavedOpensLogin() {
        next(continueFromStart(), LoginActivity.class);
    }

    @Test
    public void continueRoutesBySavedIdAndStatus() {
        prefs().edit().putString("Id", "1").putString("Gid", "1").commit();
        next(continueFromStart(), FeedersActivity.class);

        prefs().edit().remove("Gid").commit();
        next(continueFromStart(), GridsActivity.class);

        prefs().edit().putString("Id", "2").commit();
        Activity main = continueFromStart();
        assertToast("Please verify your account.");
        next(main, OTPActivity.class);

        prefs().edit().putString("Id", "99").commit();
        main = continueFromStart();
        assertToast("Error! Something went wrong. Please login again.");
        next(main, LoginActivity.class);
    }

    @Test
    public void loginWithVerifiedMobileSavesIdAndOpensGrids() {
        Activity login = next(continueFromStart(), LoginActivity.class);
        // A verified number saves Id "1" and goes on to choose a grid.
        type(login, R.id.loginMobile, "9876500001");
        click(login, R.id.loginButton);
        next(login, GridsActivity.class);
        assertEquals("1", prefs().getString("Id", null));
    }

    @Test
    public void loginRules() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.loginButton);
        assertEquals("Mobile number is required.", ((EditText) login.findViewById(R.id.loginMobile)).getError());

        // An unknown number gives a toast and saves no Id. The registered but unverified number
        // then saves Id "2" and opens OTP.
        type(login, R.id.loginMobile, "9000000000");
        click(login, R.id.loginButton);
        assertToast("Invalid mobile number. Please register with us to continue.");
        assertFalse(prefs().contains("Id"));

        type(login, R.id.loginMobile, "9876500002");
        click(login, R.id.loginButton);
        next(login, OTPActivity.class);
        assertEquals("2", prefs().getString("Id", null));
    }

    @Test
    public void registerNewMobileThenVerifyItBySmsCode() {
        Activity login = next(continueFromStart(), LoginActivity.class);
        click(login, R.id.registerLink);
        Activity register = next(login, RegisterActivity.class);
        type(register, R.id.registerMobile, "9812345678");
        click(register, R.id.registerButton);
        Activity otp = next(register, OTPActivity.class);

        assertToast("A verification code has been sent to 9812345678.");
        // The code is taken from what the API prints to standard output, which the harness
        // captures in console. The pattern skips any non-digits after the number and takes the
        // first run of digits.
        Matcher sms = Pattern.compile("SMS to 9812345678: \\D*(\\d+)").matcher(console.toString());
        assertTrue(sms.find());
        type(otp, R.id.otpSMS, sms.group(1));
        click(otp, R.id.otpButton);
        next(otp, GridsActivity.class);

        // Continue now routes to the grids, because the new Id is saved and verified but no grid
        // has been chosen.
        next(continueFromStart(), GridsActivity.class);
    }

    @Test
    public void registerRules() {
        RegisterActivity register = start(RegisterActivity.class);
        click(register, R.id.registerButton);
        assertEquals("Mobile number is required.", ((EditText) register.findViewById(R.id.registerMobile)).getError());

        type(register, R.id.registerMobile, "9876500001");
        click(register, R.id.registerButton);
        assertToast("Mobile number is already registered.");
        assertNoneStarted(register);
    }

    @Test
    public void otpRules() {
        // Opening OTP with Id 2 sends a code to that account's number, as the toast shows.
        prefs().edit().putString("Id", "2").commit();
        OTPActivity otp = start(OTPActivity.class);
        assertToast("A verification code has been sent to 9876500002.");
        click(otp, R.id.otpButton);
        assertEquals("Error! Please enter the OTP code.", ((EditText) otp.findViewById(R.id.otpSMS)).getError());

        // An eleven-digit code and a one-digit code both get the same toast, and no screen starts.
        type(otp, R.id.otpSMS, "12345678901");
        click(otp, R.id.otpButton);
        assertToast("Invalid OTP code");

        type(otp, R.id.otpSMS, "1");
        click(otp, R.id.otpButton);
        assertToast("Invalid OTP code");
        assertNoneStarted(otp);
    }

    @Test
    public void tappingAGridSavesItAndShowsItsFeeders() {
        prefs().edit().putString("Id", "1").commit();
        Activity grids = next(continueFromStart(), GridsActivity.class);
        ListView list = listOf(grids, R.id.listGrid, 3);
        // Position 1 is grid 2, so "Gid" becomes "2" and the feeders screen lists that grid's two
        // feeders, "Bus Stand" first.
        list.performItemClick(null, 1, 0);
        assertEquals("2", prefs().getString("Gid", null));
        Activity feeders = next(grids, FeedersActivity.class);
        ListView rows = listOf(feeders, R.id.listFeeder, 2);
        assertEquals("Bus Stand", text(rows.getAdapter().getView(0, null, rows), R.id.textFeederName));
    }

    @Test
    public void feedersShowOnInRedAndOffInGreenOrYellowByPosition() {
        prefs().edit().putString("Id", "1").putString("Gid", "1").commit();
        Activity feeders = next(continueFromStart(), FeedersActivity.class);
        ListView list = listOf(feeders, R.id.listFeeder, 3);
        String[][] expected = {{"Canal Road", "ON"}, {"Civil Lines", "OFF"}, {"Mill Area", "OFF"}};
        // The ON feeder is red. The OFF feeders at positions 1 and 2 are green and yellow. Both
        // the name and the status take the colour.
        int[] colours = {Color.RED, Color.GREEN, Color.YELLOW};
        for (int i = 0; i < 3; i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView name = row.findViewById(R.id.textFeederName);
            TextView status = row.findViewById(R.id.textFeederStatus);
            assertEquals(expected[i][0], name.getText().toString());
            assertEquals(expected[i][1], status.getText().toString());
            assertEquals(colours[i], status.getCurrentTextColor());
            assertEquals(colours[i], name.getCurrentTextColor());
        }
    }

    @Test
    public void feedersBottomItemsOpenTheirScreens() {
        prefs().edit().putString("Id", "1").putString("Gid", "1").commit();
        Activity feeders = next(continueFromStart(), FeedersActivity.class);
        // Home is the current screen, so nothing starts. Every other item starts its screen, and
        // next takes each started intent, so each check sees only the newest one.
        select(feeders, R.id.navigation_home);
        assertNoneStarted(feeders);
        select(feeders, R.id.navigation_dashboard);
        next(feeders, DailyChartActivity.class);
        select(feeders, R.id.navigation_notifications);
        next(feeders, GridsActivity.class);
        select(feeders, R.id.navigation_changemobile);
        next(feeders, RegisterActivity.class);
        select(feeders, R.id.navigation_admin);
        next(feeders, AdminSelectionActivity.class);
    }
}
