/*
 * Is the network part of a request: its type and operator name.
 */
package com.landatec.ads.okhttp.request;

public class NetInfo {
    private String network_type;
    private String operator_name;

    public NetInfo(String networkType, String operatorName) {
        network_type = networkType;
        operator_name = operatorName;
    }
}
