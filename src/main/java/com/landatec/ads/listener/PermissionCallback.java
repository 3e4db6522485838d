/*
 * Receives the result of the READ_PHONE_STATE check.
 */
package com.landatec.ads.listener;

/**
 * Told by PhonePermissionManager whether READ_PHONE_STATE was granted.
 */
public interface PermissionCallback {
    void onPermissionGranted();

    void onPermissionDenied();
}
