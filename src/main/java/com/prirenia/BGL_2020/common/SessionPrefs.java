package com.prirenia.BGL_2020.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved values. String getters give "" for a value that was never set.
 */
public class SessionPrefs {

    private final SharedPreferences prefs;

    public SessionPrefs(Context context) {
        prefs = context.getSharedPreferences("BGL_2020", Context.MODE_PRIVATE);
    }

    private String get(String key) {
        return prefs.getString(key, "");
    }

    private void set(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public String getDeviceId() { return get("DeviceId"); }
    public void saveDeviceId(String value) { set("DeviceId", value); }

    public String getScreenWidth() { return get("ScreenWidth"); }
    public void setScreenWidth(String value) { set("ScreenWidth", value); }

    public String getScreenHeight() { return get("ScreenHeight"); }
    public void setScreenHeight(String value) { set("ScreenHeight", value); }
}
