package com.prirenia.BGL_2020;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.prirenia.BGL_2020.activity.MainActivity;
import com.prirenia.BGL_2020.common.SessionPrefs;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import leagueserver.LeagueServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Base of the screen tests: the league server stand-in is up, the screen size is stored as the splash
 * stores it, and screens are opened from their home tile.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @BeforeClass
    public static void startServer() {
        // Runs once per test class, before any test in it.
        LeagueServer.start();
    }

    @Before
    public void freshLeague() {
        // Reloads the league data before every test, so data given to load() by an earlier test
        // does not carry over.
        LeagueServer.load("stubs/league.json");
        // The screen size is stored as text in pixels, in the form the splash stores it, since
        // screens read it from the prefs.
        DisplayMetrics metrics = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        SessionPrefs prefs = new SessionPrefs(RuntimeEnvironment.getApplication());
        prefs.setScreenWidth(String.valueOf(metrics.widthPixels));
        prefs.setScreenHeight(String.valueOf(metrics.heightPixels));
    }

    /** Taps a tile on the home screen and opens the screen it starts. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T openFromHome(int tileId) throws Exception {
        // A fresh home screen is built on each call, so no earlier screen's state is reused.
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(tileId).performClick();
        // Null when the click started nothing, which the next line turns into a failure.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertNotNull("the tile opened nothing", intent);
        // The screen is built with the very intent the tile sent, so it gets the same extras.
        Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Lets the main thread run until the condition holds (the network has answered). */
    protected static void await(String what, BooleanSupplier condition) throws InterruptedException {
        // The deadline is 10000 ms, 10 seconds from now.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Runs the tasks posted to the main looper, so network callbacks posted there can run
            // before the check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            // Sleeps 20 ms so background threads can make progress between checks.
            Thread.sleep(20);
        }
        // One last check after the deadline, so a condition met at the very end still passes;
        // otherwise the failure names what was awaited.
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /** The league data that each test starts from. */
    protected static JSONObject league() throws Exception {
        // The file is read fresh on each call, so a caller may change the returned object without
        // affecting other tests.
        return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/league.json")), StandardCharsets.UTF_8));
    }

    /** Has the server answer from this league data from now on, as after a change on the server. */
    protected static void load(JSONObject league) throws Exception {
        Path changed = Files.createTempFile("league", ".json");
        // The temp file is removed when the JVM exits.
        changed.toFile().deleteOnExit();
        Files.write(changed, league.toString().getBytes(StandardCharsets.UTF_8));
        LeagueServer.load(changed.toString());
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected static void goOffline() {
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A null active network makes the app see no connection.
        shadowOf(manager).setActiveNetworkInfo(null);
    }
}
