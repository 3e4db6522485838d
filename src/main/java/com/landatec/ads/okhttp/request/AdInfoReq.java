/*
 * Is the JSON body of an ad request: ids, device, app, network and SDK parts. Gson serializes it
 * by its field names.
 */
package com.landatec.ads.okhttp.request;

/**
 * Body of the ad request.
 */
public class AdInfoReq {
    /**
     * The snake_case field names are the JSON keys sent, so renaming a field changes the wire
     * format.
     */
    private String request_id;
    private String ad_id;
    private Device device;
    private App app;
    private NetInfo net;
    private Ext ext;

    public AdInfoReq(String requestId, String adId, Device device, App app, NetInfo net, Ext ext) {
        request_id = requestId;
        ad_id = adId;
        this.device = device;
        this.app = app;
        this.net = net;
        this.ext = ext;
    }
}
