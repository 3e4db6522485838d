/*
 * Is told when a skip countdown finishes.
 */
package com.landatec.ads.view.skipview;

/**
 * Told when a SkipButton countdown reaches its end.
 */
public interface OnReciprocalListener {
    void onReciprocalFinish();
}
