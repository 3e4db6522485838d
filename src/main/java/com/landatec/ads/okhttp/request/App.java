/*
 * Is the app part of a request, every value as text, serialized by field name.
 */
package com.landatec.ads.okhttp.request;

/**
 * The app part of a request body.
 */
public class App {
    private String app_name;
    private String app_version;
    private String package_name;
    private String full_screen;

    public App(String appName, String appVersion, String packageName, String fullScreen) {
        app_name = appName;
        app_version = appVersion;
        package_name = packageName;
        full_screen = fullScreen;
    }
}
