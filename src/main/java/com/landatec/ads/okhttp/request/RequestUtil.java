/*
 * Builds the JSON bodies sent to the ad server and sends tracking pings. Each body is assembled
 * from fresh App, Device, NetInfo and Ext snapshots, so values such as battery level, IP address
 * or network type are read at the moment of the call. The ad-request methods return the JSON
 * string for the caller to post. listenerReq builds an exposure body and sends it itself through
 * HttpHelper. The constructor has to run before any builder because it initialises PrefsStore and
 * DeviceUtil with the context.
 */
package com.landatec.ads.okhttp.request;

import android.content.Context;
import android.text.TextUtils;

import com.landatec.ads.config.SdkConfig;
import com.landatec.ads.okhttp.HttpHelper;
import com.landatec.ads.okhttp.callback.TypedCallback;
import com.landatec.ads.okhttp.response.BaseResp;
import com.landatec.ads.util.AppInfoUtil;
import com.landatec.ads.util.DeviceUtil;
import com.landatec.ads.util.JsonUtil;
import com.landatec.ads.util.NetworkUtil;
import com.landatec.ads.util.PrefsStore;
import com.landatec.ads.util.ScreenUtil;

public class RequestUtil {
    private static final String OS = "Android";
    private Context mContext;

    public RequestUtil(Context context) {
        mContext = context;
        // Done in the constructor so that the context-free DeviceUtil getters used in getDevice,
        // such as getImei and getOaid, run only after init.
        PrefsStore.init(context);
        DeviceUtil.init(context);
    }

    /**
     * A null or empty fullScreen is sent as "", so the key is always present; FullScreenAdView
     * passes "1" or "0".
     */
    public App getApp(String fullScreen) {
        return new App(AppInfoUtil.getAppLabel(mContext),
                AppInfoUtil.getVersionName(mContext),
                AppInfoUtil.getPackageName(mContext),
                !TextUtils.isEmpty(fullScreen)?fullScreen:"");
    }

    /**
     * Screen size, density and battery level are turned into strings and the emulator check into
     * "1" or "0", so every Device value is a String.
     */
    private Device getDevice() {
        return new Device(
                DeviceUtil.getImei(),
                DeviceUtil.getManufacturer(),
                String.valueOf(ScreenUtil.getScreenWidth(mContext)),
                String.valueOf(ScreenUtil.getScreenHeight(mContext)),
                OS,
                DeviceUtil.getModel(),
                DeviceUtil.getOsVersion(),
                DeviceUtil.getAndroidId(mContext),
                DeviceUtil.getMacAddress(mContext),
                DeviceUtil.getIpAddress(mContext),
                String.valueOf(ScreenUtil.getDensity(mContext)),
                DeviceUtil.isEmulator(mContext) ? "1" : "0",
                DeviceUtil.getCarrier(mContext),
                DeviceUtil.getLanguage(mContext),
                DeviceUtil.getCountry(mContext),
                DeviceUtil.getNetworkType(mContext),
                DeviceUtil.getSimState(mContext),
                DeviceUtil.getTimeZone(mContext),
                DeviceUtil.getOaid(),
                String.valueOf(DeviceUtil.getBatteryLevel()),
                DeviceUtil.getBootTime(),
                DeviceUtil.getUserAgent()
        );
    }

    private Ext getExt() {
        // The version is fixed at "1.0.0", while the channel is read from the static SdkConfig
        // field on each call, so a later change there shows in later requests.
        return new Ext("1.0.0", SdkConfig.channel);
    }

    private NetInfo getNetInfo() {
        return new NetInfo(NetworkUtil.getNetworkType(mContext), NetworkUtil.getOperatorName(mContext));
    }

    /**
     * Same as the three-argument form with an empty full-screen value; the banner and fixed views
     * use this one.
     */
    public String getAdInfoReqParam(String requestId, String adId) {
        return JsonUtil.toJson(new AdInfoReq(requestId, adId, getDevice(), getApp(""), getNetInfo(), getExt()));
    }

    public String getAdInfoReqParam(String requestId, String adId,String fullScreen) {
        return JsonUtil.toJson(new AdInfoReq(requestId, adId, getDevice(), getApp(fullScreen), getNetInfo(), getExt()));
    }

    private String getExposure(String actionId,String requestId) {
        return JsonUtil.toJson(new ExposureReq(actionId,requestId,getDevice(),getApp(""),getNetInfo(), getExt()));
    }

    /**
     * Callers pass the advert's pv_url or click_url as url and the auction id as actionId. A null
     * url sends nothing. The server reply changes no state, so a failed ping is not retried.
     */
    public void listenerReq(String url,String actionId,String requestId){
        if (url != null) {
            String exposure = getExposure(actionId,requestId);
            HttpHelper.getInstance().sendJson(url, exposure, new TypedCallback<BaseResp>() {
                @Override
                public void onSuccess(int statusCode, BaseResp baseResp) {
                    if (baseResp != null && baseResp.isSuccess()) {
                    }
                }

                @Override
                public void onFailure(int statusCode, String hint) {
                }
            });
        }
    }
}
