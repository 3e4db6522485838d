/*
 * Is the device part of a request body, serialized by Gson under its snake_case field names. All
 * twenty-two values are strings, including numbers and flags such as screen_width or is_emulator,
 * so the server receives them as JSON strings. Callers must format them first.
 */
package com.landatec.ads.okhttp.request;

/**
 * The device part of a request body, every field as text.
 */
public class Device {
    private String imei;
    private String manufacturer;
    private String screen_width;
    private String screen_height;
    private String os;
    private String model;
    private String os_version;
    private String android_id;
    private String mac;
    private String ip;
    private String density;
    private String is_emulator;
    private String carrier;
    private String language;
    private String country;
    private String network_type;
    private String sim_state;
    private String time_zone;
    private String oaid;
    private String battery_level;
    private String boot_time;
    private String user_agent;

    /**
     * Every parameter is a String, so the compiler cannot catch two arguments given in the wrong
     * order. Callers must match this exact order of twenty-two values, or values silently land
     * under the wrong keys.
     */
    public Device(String imei, String manufacturer, String screenWidth, String screenHeight, String os,
                  String model, String osVersion, String androidId, String mac, String ip, String density,
                  String isEmulator, String carrier, String language, String country, String networkType,
                  String simState, String timeZone, String oaid, String batteryLevel, String bootTime,
                  String userAgent) {
        this.imei = imei;
        this.manufacturer = manufacturer;
        screen_width = screenWidth;
        screen_height = screenHeight;
        this.os = os;
        this.model = model;
        os_version = osVersion;
        android_id = androidId;
        this.mac = mac;
        this.ip = ip;
        this.density = density;
        is_emulator = isEmulator;
        this.carrier = carrier;
        this.language = language;
        this.country = country;
        network_type = networkType;
        sim_state = simState;
        time_zone = timeZone;
        this.oaid = oaid;
        battery_level = batteryLevel;
        boot_time = bootTime;
        user_agent = userAgent;
    }
}
