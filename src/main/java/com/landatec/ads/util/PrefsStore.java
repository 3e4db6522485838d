/*
 * Wraps one private SharedPreferences file. getInstance is ready at class load, but appContext is
 * set only by init. Until then, every get or put throws on the null context. Reads look values up
 * in the full map, so a stored value of the wrong type falls back to the default instead of
 * throwing.
 */
package com.landatec.ads.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's SharedPreferences. RequestUtil hands it the Context of the view or receiver that
 * builds it, so it is set before the SDK's own code reads or writes here.
 */
public class PrefsStore {
    private static final String NAME = "landatec_ads";
    private static final PrefsStore instance = new PrefsStore();
    /**
     * Holds the application context, so no activity or view is retained.
     */
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static PrefsStore getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return appContext.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * A missing value, or one of another type, reads as defaultValue.
     */
    public <T> T get(String key, T defaultValue, Class<T> type) {
        // For example, a key stored as the String "5" read with Integer.class returns
        // defaultValue.
        Object value = prefs().getAll().get(key);
        return type.isInstance(value) ? type.cast(value) : defaultValue;
    }

    public void put(String key, String value) {
        // apply writes to disk in the background. The new value can be read back at once from the
        // same SharedPreferences.
        prefs().edit().putString(key, value).apply();
    }
}
