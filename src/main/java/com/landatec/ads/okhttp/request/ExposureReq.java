/*
 * Is the JSON body of a tracking report, carrying the same device, app, net and ext parts as an ad
 * request.
 */
package com.landatec.ads.okhttp.request;

/**
 * Body of a tracking report: the action id is the auction id of the ad it reports on.
 */
public class ExposureReq {
    /**
     * action_id and request_id tie the report to the ad request and auction it follows.
     */
    private String action_id;
    private String request_id;
    private Device device;
    private App app;
    private NetInfo net;
    private Ext ext;

    public ExposureReq(String actionId, String requestId, Device device, App app, NetInfo net, Ext ext) {
        action_id = actionId;
        request_id = requestId;
        this.device = device;
        this.app = app;
        this.net = net;
        this.ext = ext;
    }
}
