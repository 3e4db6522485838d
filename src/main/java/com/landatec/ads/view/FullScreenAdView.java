/*
 * Shows a full-screen or 80%-height ad image with a skip countdown and reports the outcome to
 * listeners. loadAd records the slot id and height mode and asks for phone-state permission. A
 * grant starts the SkipButton countdown and sends the request, with the mode sent as "1" or "0". A
 * network failure, an empty reply or a missing picture each call LoadAdListener.onFailure instead
 * of retrying. Success loads the picture, reports an impression and calls onSuccess.
 */
package com.landatec.ads.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.landatec.ads.listener.LoadAdListener;
import com.landatec.ads.listener.OnAdClickListener;
import com.landatec.ads.listener.OnPermissionListener;
import com.landatec.ads.listener.PermissionCallback;
import com.landatec.ads.okhttp.HttpHelper;
import com.landatec.ads.okhttp.callback.TypedCallback;
import com.landatec.ads.okhttp.request.RequestUtil;
import com.landatec.ads.okhttp.response.AdInfoResp;
import com.landatec.ads.util.BrowserUtil;
import com.landatec.ads.util.PhonePermissionManager;
import com.landatec.ads.util.ResourceUtil;
import com.landatec.ads.util.ScreenUtil;
import com.landatec.ads.view.skipview.OnFullScreenListener;
import com.landatec.ads.view.skipview.OnReciprocalListener;
import com.landatec.ads.view.skipview.SkipButton;

import java.util.UUID;

/**
 * 全屏广告视图
 *
 */

public class FullScreenAdView extends RelativeLayout implements View.OnClickListener,PermissionCallback
        , OnReciprocalListener{
    private Context context;
    private ImageView fullScreenImage;
    private SkipButton skipButton;

    /**
     * Sets both the measured height in onMeasure and the full-screen value sent in the request.
     */
    private boolean fullHeight = true; // 是否是全屏广告
    private int retryCount = 1;
    private String adId;
    private OnFullScreenListener fullScreenListener;
    private OnPermissionListener permissionListener;
    private LoadAdListener loadAdListener;
    private OnAdClickListener adClickListener;
    /**
     * One per view, shared by the request, the impression report and the click report.
     */
    private String requestId = UUID.randomUUID().toString();
    private RequestUtil requestUtil;
    private AdInfoResp.Advert advert;
    private String auctionId;

    public FullScreenAdView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public FullScreenAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public FullScreenAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 强制改变视图高度及宽度
        int width = ScreenUtil.getScreenWidth(context);
        int height;
        if (fullHeight) {
            height = ScreenUtil.getScreenHeight(context);
        }
        else {
            // Multiplies before dividing to keep integer precision; a 2000 px screen gives 1600
            // px.
            height = ScreenUtil.getScreenHeight(context) * 8 / 10;
        }
        // EXACTLY forces these sizes whatever the parent offers.
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    private void init() {
        requestUtil = new RequestUtil(context);
        View view = inflate(context, ResourceUtil.getLayoutId(context, "view_full_screen"), this);

        fullScreenImage = view.findViewById(ResourceUtil.getViewId(context, "full_screen_img"));
        fullScreenImage.setOnClickListener(this);

        skipButton = view.findViewById(ResourceUtil.getViewId(context, "skip_btn"));
        // Makes this view the countdown's listener, so onReciprocalFinish runs when it ends.
        skipButton.setOnReciprocalListener(this);
        skipButton.setOnClickListener(this);
    }

    // 下载广告
    public void loadAd(String adId) {
        // Defaults to full height.
        loadAd(adId, true);
    }

    // 下载全屏广告
    public void loadAd(String adId, Boolean fullHeight) {
        this.adId = adId;
        // The Boolean is unboxed, so a null argument throws. onMeasure reads the new value on the
        // next layout pass.
        this.fullHeight = fullHeight;
        // 动态申请权限
        PhonePermissionManager.getInstance().requestPhoneState(context, this);
    }

    // 请求广告
    private void requestAd() {
        retryCount++;
        // The height mode goes to the server through getApp as "1" for full height and "0" for
        // 80%.
        String adInfoReq = requestUtil.getAdInfoReqParam(requestId, adId, fullHeight?"1":"0");
        HttpHelper.getInstance().postJson(context,
                "https://ads.example/17un/api_sdk.php?token=YOUR_FULL_SCREEN_TOKEN",
                adInfoReq, new TypedCallback<AdInfoResp>() {

            @Override
            public void onSuccess(int statusCode, AdInfoResp resp) {
                handleResponse(statusCode, resp);
            }

            @Override
            public void onFailure(int statusCode, String hint) {
                // No retry here. A network failure goes straight to the load listener with the
                // hint text from the HTTP helper.
                if (loadAdListener != null) {
                    loadAdListener.onFailure(hint);
                }
            }
        });
    }

    // 解析广告的返回结果
    private void handleResponse(int statusCode, AdInfoResp resp) {
        // A null or unsuccessful response, or one with no data, is reported to onFailure.
        if (resp == null || !resp.isSuccess() || resp.getData() == null) {
            if (loadAdListener != null) {
                loadAdListener.onFailure("no ad");
            }
            return;
        }
        advert = resp.getData().getAdvert();
        auctionId = resp.getData().getAuction_id();
        showAd();
    }

    private void showAd() {
        if (advert == null || TextUtils.isEmpty(advert.getPic_url())) {
            // No picture url is reported to onFailure too.
            if (loadAdListener != null) {
                loadAdListener.onFailure("no ad");
            }
            return;
        }
        // 显示广告
        Glide.with(context).load(advert.getPic_url()).into(fullScreenImage);

        // 上报展示监播
        requestUtil.listenerReq(advert.getPv_url(),auctionId,requestId);

        // onSuccess follows the start of the Glide load, so it does not mean the picture is
        // already on screen.
        if (loadAdListener != null) {
            loadAdListener.onSuccess();
        }
    }

    /**
     * Stops the SkipButton countdown; the owner calls this when the ad is torn down.
     */
    public void clean() {
        skipButton.stopDownTimer();
    }

    public void setFullScreenListener(OnFullScreenListener listener) {
        fullScreenListener = listener;
    }

    public void setLoadAdListener(LoadAdListener listener) {
        loadAdListener = listener;
    }

    public void setOnAdClickListener(OnAdClickListener listener) {
        adClickListener = listener;
    }

    public void setOnPermissionListener(OnPermissionListener listener) {
        permissionListener = listener;
    }

    @Override
    public void onPermissionDenied() {
        if (permissionListener != null) {
            permissionListener.permissionDenied();
        }
    }

    @Override
    public void onPermissionGranted() {
        // 成功
        if (permissionListener != null) {
            permissionListener.permissionGranted();
        }
        // The countdown starts before the request is sent, so the skip time includes network and
        // image loading, and it keeps running even if the request then fails.
        skipButton.countDown();
        requestAd();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceUtil.getViewId(context, "full_screen_img")) {
            //点击广告
            if (advert != null) {
                requestUtil.listenerReq(advert.getClick_url(),auctionId,requestId);
                // The timer is stopped only when a listener will receive onSkip; without one, the
                // countdown keeps running.
                if (fullScreenListener != null) {
                    skipButton.stopDownTimer();
                    fullScreenListener.onSkip();
                }
                if (adClickListener != null) {
                    adClickListener.onAdClick();
                }
                // The landing page opens after the skip and click callbacks have run.
                BrowserUtil.open(context, advert.getLanding_page_url());
            }
        }
        else if (id == ResourceUtil.getViewId(context, "skip_btn")) {
            // 点击跳过按钮
            if (fullScreenListener != null) {
                skipButton.stopDownTimer();
                fullScreenListener.onSkip();
            }
        }
    }

    @Override
    public void onReciprocalFinish() {
        // Reached when the countdown ends without a tap; the timer is not stopped here.
        if (fullScreenListener != null) {
            fullScreenListener.onSkip();
        }
    }
}
