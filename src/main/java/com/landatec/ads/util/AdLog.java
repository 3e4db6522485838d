/*
 * Writes SDK messages to the error log under one fixed tag. Non-empty messages are logged whatever
 * debugEnabled holds.
 */
package com.landatec.ads.util;

import android.text.TextUtils;
import android.util.Log;

public class AdLog {
    private static boolean debugEnabled = false;

    private static final String TAG = "xcyad";

    public static void log(String msg) {
        if (!TextUtils.isEmpty(msg) || debugEnabled) {
            Log.e(TAG, msg);
        }
    }

}
