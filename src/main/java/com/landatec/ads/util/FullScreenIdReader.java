/*
 * Reads the full_screen_id value from the host app's manifest meta-data. It is returned as a
 * string when declared as one, and otherwise as an integer converted to text. Any failure is
 * printed and yields "".
 */
package com.landatec.ads.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class FullScreenIdReader {
    public static String getFullScreenId(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(AppInfoUtil.getPackageName(context),
                            PackageManager.GET_META_DATA);
            String fullScreenId = appInfo.metaData.getString("full_screen_id");
            if(fullScreenId!=null){
                return fullScreenId;
            }else {
                // getString gives null for a numeric value, so a numeric id is read here. An
                // absent key makes getInt return its default 0, so "0" is returned.
                return String.valueOf(appInfo.metaData.getInt("full_screen_id"));
            }
        } catch (Exception e) {
            // metaData is null when the manifest declares no meta-data, which surfaces here as a
            // NullPointerException and triggers the configuration hint.
            if(e instanceof NullPointerException){
                AdLog.log(" Please configure full_screen_id it in Manifests ");

            }
            e.printStackTrace();
        }
        return "";
    }
}
