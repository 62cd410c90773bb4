/*
 * Records the device id and the display size in SessionPrefs, resets two shared CommonUtils
 * values, and after five seconds opens MainActivity and closes itself. The stored width and height
 * strings are what later activities parse for their percentage-based layout.
 */
package com.prirenia.BGL_2020.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

import com.prirenia.BGL_2020.R;
import com.prirenia.BGL_2020.common.CommonUtils;
import com.prirenia.BGL_2020.common.SessionPrefs;
import com.prirenia.BGL_2020.common.ThemeHelper;

public class SplashActivity extends FragmentActivity {

    /**
     * Static, so it holds the prefs from the latest splash creation.
     */
    static SessionPrefs prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);
        new ThemeHelper().applyTheme(this, "#135841");

        prefs = new SessionPrefs(getApplicationContext());
        prefs.saveDeviceId(CommonUtils.deviceId(this));

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        // Raw pixel sizes; they are stored as strings and parsed back to int by the other screens.
        int height = metrics.heightPixels;

        prefs.setScreenWidth(String.valueOf(width));
        prefs.setScreenHeight(String.valueOf(height));

        goToMainAfterDelay();

        // These run on the UI thread right away, while the delay thread is still sleeping.
        CommonUtils.sessionKey = "";
        CommonUtils.refreshing = true;
    }


    public void goToMainAfterDelay() {
        Thread t = new Thread() {
            public void run() {
                try {
                    // Waits 5 seconds on a background thread; startActivity and finish are then
                    // called from that thread, unless the user has left the splash by back.
                    sleep(5000);
                    if (isFinishing()) return;
                    Intent tt = new Intent(SplashActivity.this, MainActivity.class);
                    // Clears any activities above an existing MainActivity in the task.
                    tt.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(tt);
                    finish();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };
        t.start();
    }
}
