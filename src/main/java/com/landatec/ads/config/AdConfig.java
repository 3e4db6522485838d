/*
 * Holds the SDK-wide retry limit for failed ad requests.
 */
package com.landatec.ads.config;

public class AdConfig {
    /**
     * How many ad requests a banner or fixed view sends at most when they fail.
     */
    public static int retryLimit = 3;
}
