/*
 * Lets the host hear when an ad is clicked.
 */
package com.landatec.ads.listener;

public interface OnAdClickListener {
    void onAdClick();
}
