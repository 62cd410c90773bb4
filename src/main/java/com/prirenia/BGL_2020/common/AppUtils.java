package com.prirenia.BGL_2020.common;

/**
 * Checks of what a user types.
 */
public class AppUtils {

    /** A mobile number is ten digits. */
    public static boolean isValidMobile(String number) {
        // Exactly ten ASCII digits, with no spaces, plus sign or country code. Null is invalid.
        return number != null && number.matches("[0-9]{10}");
    }
}
