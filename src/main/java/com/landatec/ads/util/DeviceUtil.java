/*
 * Gathers device and environment values for request bodies, mostly from Build, system services and
 * the current Context's resources. Getters that take no Context read appContext, which stays null
 * until init has run, so getImei and getBatteryLevel fail if called first. Most values are
 * returned as strings. Some fall back to "" when the system will not give them.
 */
package com.landatec.ads.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Device values for request bodies. RequestUtil hands in the Context of the view or receiver that
 * builds it, for the getters that take none.
 */
public class DeviceUtil {
    /**
     * Holds the application context, not the caller's, so no view or activity is kept alive by
     * this static field.
     */
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * "" where the system does not give the IMEI to this app.
     */
    public static String getImei() {
        try {
            // Without READ_PHONE_STATE the call throws SecurityException, which is turned into "".
            String imei = telephony(appContext).getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getMacAddress(Context context) {
        // WifiManager is fetched from the application context, whatever context is passed in.
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        return info == null ? "" : info.getMacAddress();
    }

    /**
     * The first IPv4 address of an interface that is up and not the loopback, or "".
     */
    public static String getIpAddress(Context context) {
        try {
            // getNetworkInterfaces may return null when there are none. Collections.list then
            // throws, and the catch below returns "".
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.isUp() || nif.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address instanceof Inet4Address) {
                        // The first IPv4 address in the enumeration order wins, so on a device
                        // with Wi-Fi and mobile both up, the result depends on that order.
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            AdLog.log("ip address: " + e);
        }
        return "";
    }

    public static boolean isEmulator(Context context) {
        // Any one of these build or operator hints marks the device as an emulator. The context is
        // only used for the operator name.
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")
                || Build.MODEL.contains("Android SDK built for")
                || "Android".equals(telephony(context).getNetworkOperatorName());
    }

    public static String getCarrier(Context context) {
        return telephony(context).getSimOperatorName();
    }

    private static Locale locale(Context context) {
        return context.getResources().getConfiguration().locale;
    }

    public static String getLanguage(Context context) {
        return locale(context).getLanguage();
    }

    public static String getCountry(Context context) {
        return locale(context).getCountry();
    }

    public static String getNetworkType(Context context) {
        return NetworkUtil.getNetworkType(context);
    }

    public static String getSimState(Context context) {
        // The numeric SIM state constant as text. For example, SIM_STATE_READY (5) is sent as "5".
        return String.valueOf(telephony(context).getSimState());
    }

    public static String getTimeZone(Context context) {
        // Uses the JVM's default zone ID and ignores the context.
        return TimeZone.getDefault().getID();
    }

    /**
     * No OAID provider (the vendors' identifier SDK) is bundled with this SDK, so none is known.
     */
    public static String getOaid() {
        return "";
    }

    public static int getBatteryLevel() {
        BatteryManager battery = (BatteryManager) appContext.getSystemService(Context.BATTERY_SERVICE);
        // Battery charge as a percentage, 0 to 100. This getter returns an int, unlike its
        // neighbours.
        return battery.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }

    /**
     * When the device booted, in seconds since the epoch.
     */
    public static String getBootTime() {
        // Boot time is now minus time since boot. For example, 10,000,000 ms now minus 4,000,000
        // ms elapsed gives 6,000,000 ms, which is 6000 s. The division truncates any fraction of a
        // second.
        return String.valueOf((System.currentTimeMillis() - SystemClock.elapsedRealtime()) / 1000);
    }

    public static String getUserAgent() {
        // Reads the http.agent property, which may be null when the runtime does not set it.
        return System.getProperty("http.agent");
    }
}
