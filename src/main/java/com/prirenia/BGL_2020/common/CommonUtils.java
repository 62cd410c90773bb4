package com.prirenia.BGL_2020.common;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.prirenia.BGL_2020.model.ScoreEntry;

import java.util.ArrayList;

/**
 * Values and helpers that the screens share.
 */
public class CommonUtils {

    public static String sessionKey = "";
    public static boolean refreshing = true;
    public static String noInternetMessage = "Please check your internet connection";
    /** The page and title that WebViewActivity shows. */
    public static String webPageUrl = "";
    public static String webPageTitle = "";
    /** The league's colour, for a highlighted tab or status. */
    public static String primaryColor = "#135841";
    /** Set at login so that the first score card asks front nine or back nine. */
    public static boolean loggedIn = false;
    /** The score card's points per hole: my team's first and second player, the opponent's first and second. */
    public static ArrayList<ScoreEntry> myFirstPlayerPoints = new ArrayList<>(), mySecondPlayerPoints = new ArrayList<>(),
            opponentFirstPlayerPoints = new ArrayList<>(), opponentSecondPlayerPoints = new ArrayList<>();
    /** Set when the owner's room data changed elsewhere, so the room refreshes on resume. */
    public static boolean ownerDataChanged = false;

    private static final String[] MONTHS =
            {"JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC"};

    /** 1 gives "JAN" through 12 "DEC"; any other number gives "". */
    public static String monthAbbreviation(int month) {
        return month >= 1 && month <= 12 ? MONTHS[month - 1] : "";
    }

    public static String deviceId(Context context) {
        // ANDROID_ID becomes "" when the system gives none, so callers never get null.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** Hides the soft keyboard from the screen's focused view. */
    public static void hideKeyboard(Activity activity) {
        View focused = activity.getCurrentFocus();
        // With nothing focused there is no window token to hide from, so nothing happens.
        if (focused != null) {
            InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            keyboard.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }

    public static void logDebug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void showKeyboard(Activity activity) {
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // This toggles rather than shows: if the keyboard is already up, the call hides it.
        manager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }
}
