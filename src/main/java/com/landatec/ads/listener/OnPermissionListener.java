/*
 * Lets the host hear whether a permission request was granted or denied.
 */
package com.landatec.ads.listener;

/**
 * Lets the host hear how an ad view's permission request ended.
 */
public interface OnPermissionListener {
    void permissionGranted();

    void permissionDenied();
}
