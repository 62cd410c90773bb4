/*
 * Checks the launch screen. On setup it stores the screen size and the device id and clears the
 * session key. After a delay it starts the home screen and finishes. The static launch helper
 * waits for that start and is reused by StartApp.
 */
package com.prirenia.BGL_2020;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import com.prirenia.BGL_2020.activity.MainActivity;
import com.prirenia.BGL_2020.activity.SplashActivity;
import com.prirenia.BGL_2020.common.CommonUtils;
import com.prirenia.BGL_2020.common.SessionPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /** Starts the app as the launcher does and waits out the splash delay; returns MainActivity's intent. */
    public static Intent launch(SplashActivity splash) throws InterruptedException {
        // Polls the started-intent queue every 100 ms until a 15-second deadline. If nothing
        // started in that time it returns null, and the caller fails on that.
        long end = System.currentTimeMillis() + 15000;
        Intent next;
        while ((next = shadowOf(splash).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        return next;
    }

    @Test
    public void splashSavesDeviceAndScreenThenOpensHome() throws Exception {
        // The simulated device has no ANDROID_ID of its own; a real one always has.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "3f9a61c2b7d04e15");
        // A non-empty key is set first, so an empty key after setup shows the splash cleared it.
        CommonUtils.sessionKey = "old";
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        SessionPrefs prefs = new SessionPrefs(splash.getApplicationContext());
        // Both sizes are saved as strings and must parse as positive integers.
        assertTrue(Integer.parseInt(prefs.getScreenWidth()) > 0);
        assertTrue(Integer.parseInt(prefs.getScreenHeight()) > 0);
        assertEquals("3f9a61c2b7d04e15", prefs.getDeviceId());
        assertEquals("", CommonUtils.sessionKey);

        Intent next = launch(splash);
        assertNotNull("the splash never opened the home screen", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
