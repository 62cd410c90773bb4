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

    private static final String[] MONTHS =
            {"JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC"};

    /** 1 gives "JAN" through 12 "DEC"; any other number gives "". */
    public static String monthAbbreviation(int month) {
        return month >= 1 && month <= 12 ? MONTHS[month - 1] : "";
    }

    public static String deviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
