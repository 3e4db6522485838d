/*
 * Lets the host hear whether an ad load succeeded, with a text hint on failure.
 */
package com.landatec.ads.listener;

public interface LoadAdListener {
    void onSuccess();

    void onFailure(String hint);
}
