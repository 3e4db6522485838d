/*
 * Is the ext part of a request body, serialized by field name.
 */
package com.landatec.ads.okhttp.request;

/**
 * The SDK's own version and channel.
 */
public class Ext {
    private String sdk_version;
    private String channel;

    public Ext(String sdkVersion, String channel) {
        sdk_version = sdkVersion;
        this.channel = channel;
    }
}
