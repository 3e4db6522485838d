/*
 * Reads the success flag common to the ad service's answers.
 */
package com.landatec.ads.okhttp.response;

/**
 * The part that every answer of the ad service shares.
 */
public class BaseResp {
    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
