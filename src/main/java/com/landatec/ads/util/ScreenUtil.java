/*
 * Reads screen size and density from the context's display metrics.
 */
package com.landatec.ads.util;

import android.content.Context;

public class ScreenUtil {
    public static int getScreenWidth(Context context) {
        // Width and height are in pixels, not dp.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float getDensity(Context context) {
        // Pixels per dp. For example, 2.0 means a 100 dp view spans 200 px.
        return context.getResources().getDisplayMetrics().density;
    }
}
