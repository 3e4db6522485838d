/*
 * Describes the active network for request bodies: a short type name and the mobile operator's
 * name.
 */
package com.landatec.ads.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class NetworkUtil {
    /**
     * "WIFI", the mobile network's subtype such as "LTE" (or "MOBILE"), another network's type
     * name, or "NONE".
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No ConnectivityManager, no active network, or one that is not connected all read as
        // "NONE".
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            // Mobile networks report their subtype name, for example "LTE". "MOBILE" is used only
            // when the subtype name is empty.
            return TextUtils.isEmpty(info.getSubtypeName()) ? "MOBILE" : info.getSubtypeName();
        }
        // Any other type returns its own type name, such as "ETHERNET".
        return info.getTypeName();
    }

    public static String getOperatorName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // With no TelephonyManager, the operator name is "".
        return tm == null ? "" : tm.getNetworkOperatorName();
    }
}
