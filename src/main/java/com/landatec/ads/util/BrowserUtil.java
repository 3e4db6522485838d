/*
 * Opens a url in whatever app handles ACTION_VIEW for it.
 */
package com.landatec.ads.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public class BrowserUtil {
    /**
     * Opens the url in the browser. An empty url opens nothing.
     */
    public static void open(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a non-Activity context without NEW_TASK throws, so only that
        // case adds the flag.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // When no app handles the url, the ActivityNotFoundException reaches the caller.
        context.startActivity(intent);
    }
}
