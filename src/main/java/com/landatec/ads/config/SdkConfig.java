/*
 * Holds the channel name placed in every request's ext part.
 */
package com.landatec.ads.config;

public class SdkConfig {
    /**
     * The distribution channel sent in every request's ext part.
     */
    public static String channel = "landatec";
}
