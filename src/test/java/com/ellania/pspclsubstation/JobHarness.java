/*
 * Base of the Robolectric tests. Before each test it starts an ApiServer, points the standard http
 * proxy properties at it so the app's plain http URLs are answered locally, and redirects
 * System.out into console. After each test it restores the output and stops the server. The static
 * helpers start screens, act on views and run the main looper, because AsyncTask results reach the
 * screens only when that looper runs.
 */
package com.ellania.pspclsubstation;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.design.widget.BottomNavigationView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import api.ApiServer;

/** Runs the app under Robolectric against a fresh API stand-in (stubs/) that the proxy setting points at. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobHarness {
    ApiServer api;
    /**
     * Collects everything printed during a test; tests search it, for example for the SMS code.
     */
    final ByteArrayOutputStream console = new ByteArrayOutputStream();
    private PrintStream out;

    @Before
    public void startApi() throws Exception {
        api = ApiServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(api.port()));
        // Kept so that stopApi can restore the real output.
        out = System.out;
        System.setOut(new PrintStream(console, true));
    }

    @After
    public void stopApi() {
        System.setOut(out);
        api.stop();
    }

    /**
     * Uses the same file name and mode as the app, so tests arrange and read the app's own saved
     * values.
     */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.ellania.pspclsubstation", Context.MODE_PRIVATE);
    }

    static <T extends Activity> T start(Class<T> screen) {
        // setup takes the screen through its start-up lifecycle, so onCreate runs and begins its
        // request.
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** Waits for the screen to start another, checks which, and starts it as Android would. */
    static Activity next(Activity from, Class<? extends Activity> expected) {
        // Started intents appear only after the looper has delivered the replies, so wait for one.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        // This removes the intent, so a later next sees the following one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        // Builds the screen with the intent, so its extras, such as "Id", reach the new screen.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    /** Taps an item of the screen's bottom navigation. */
    static void select(Activity screen, int item) {
        ((BottomNavigationView) screen.findViewById(R.id.navigation)).setSelectedItemId(item);
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static ListView listOf(Activity screen, int id, int rows) {
        ListView list = screen.findViewById(id);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        // waitFor may time out, and this reports the actual count; 0 is used when no adapter was
        // set.
        assertEquals(rows, list.getAdapter() == null ? 0 : list.getAdapter().getCount());
        return list;
    }

    /** Lets the main looper run the AsyncTasks' results until the condition holds, ten seconds at most: the caller checks. */
    static void waitFor(BooleanSupplier condition) {
        // Caps the wait at ten seconds so a missing reply fails the caller's assertion instead of
        // hanging.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // idle runs queued main-thread work, including onPostExecute; the short sleep gives
            // background threads time to finish.
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits for a toast, then checks that the latest one says the text. */
    static void assertToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        // Repeated after the wait so a timeout fails with the latest toast's text shown.
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    static void assertNoneStarted(Activity screen) {
        // Runs any pending results first, so a screen they would start is seen before the check.
        shadowOf(getMainLooper()).idle();
        assertEquals(null, shadowOf(screen).peekNextStartedActivity());
    }
}
