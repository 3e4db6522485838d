/*
 * Is told when the full-screen ad is skipped.
 */
package com.landatec.ads.view.skipview;

/**
 * Told when the full-screen ad is skipped: by a tap, or when the countdown ends.
 */
public interface OnFullScreenListener {
    void onSkip();
}
