package com.prirenia.BGL_2020.common;

import android.content.Context;
import android.provider.Settings;

/**
 * Values and helpers that the screens share.
 */
public class CommonUtils {

    public static String sessionKey = "";
    public static boolean refreshing = true;
    public static String noInternetMessage = "Please check your internet connection";
    /** The page and title that WebViewActivity shows. */
    public static String baseUrl = "";
    public static String eventName = "";

    public static String deviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
