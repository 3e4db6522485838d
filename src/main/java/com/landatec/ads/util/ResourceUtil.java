/*
 * Resolves layout and view ids by name at run time in the context's own package.
 */
package com.landatec.ads.util;

import android.content.Context;

/**
 * Looks resources up by name in the app that embeds the SDK, where its R ids are merged.
 */
public class ResourceUtil {
    public static int getLayoutId(Context context, String name) {
        // Returns 0 when no resource of that name and type exists.
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getViewId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
