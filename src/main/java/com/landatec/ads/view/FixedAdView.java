/*
 * Shows an ad image wherever the host layout places this view, without moving other views. loadAd
 * stores the slot id and asks for phone-state permission. A grant triggers requestAd, whose reply
 * sets advert and auctionId and calls showAd. showAd makes the view visible, loads the picture and
 * reports an impression, and a tap on the image reports a click and opens the landing page. A
 * failed request is tried again, up to AdConfig.retryLimit attempts in all.
 */
package com.landatec.ads.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.landatec.ads.listener.OnPermissionListener;
import com.landatec.ads.listener.PermissionCallback;
import com.landatec.ads.okhttp.HttpHelper;
import com.landatec.ads.okhttp.callback.TypedCallback;
import com.landatec.ads.okhttp.request.RequestUtil;
import com.landatec.ads.okhttp.response.AdInfoResp;
import com.landatec.ads.config.AdConfig;
import com.landatec.ads.util.BrowserUtil;
import com.landatec.ads.util.ImageLoader;
import com.landatec.ads.util.PhonePermissionManager;
import com.landatec.ads.util.ResourceUtil;
import com.landatec.ads.util.ScreenUtil;

import java.util.UUID;

/**
 * 固定广告条
 *
 */

public class FixedAdView extends RelativeLayout implements View.OnClickListener,PermissionCallback {
    private Context context;
    private ImageView adImage;
    /**
     * requestAd increments this before each send, and a failure retries while AdConfig.retryLimit
     * is at least the new value. So retryLimit 2 means two attempts, and any value below 2 means
     * one.
     */
    private int retryCount = 1;
    private RequestUtil requestUtil;
    private String adId; // 广告位ID
    private OnPermissionListener permissionListener;
    /**
     * Fixed per view instance and shared by retries, the impression report and click reports.
     */
    private String requestId = UUID.randomUUID().toString();
    private AdInfoResp.Advert advert;
    private String auctionId;

    public FixedAdView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public FixedAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public FixedAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 强制改变高和宽
        int width = ScreenUtil.getScreenWidth(context);
        // Width is capped at the screen width, and the height is passed as unspecified so the
        // picture sets the view height.
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.UNSPECIFIED));
    }

    private void init() {
        // GONE until an ad with a picture URL arrives, so an empty or failed reply takes up no
        // space in the host layout.
        setVisibility(GONE);
        requestUtil = new RequestUtil(context);

        // view_fixed_ad must contain a view named ad_img, since it is looked up by name at run
        // time.
        View view = inflate(context, ResourceUtil.getLayoutId(context, "view_fixed_ad"), this);
        adImage = view.findViewById(ResourceUtil.getViewId(context, "ad_img"));

        adImage.setOnClickListener(this);
    }

    // 下载广告
    public void loadAd(String adId) {
        // The request is sent only after the permission manager calls onPermissionGranted.
        this.adId = adId;
        // 动态申请权限
        PhonePermissionManager.getInstance().requestPhoneState(context, this);
    }

    // 请求广告接口
    private void requestAd() {
        retryCount++;
        String adInfoReq = requestUtil.getAdInfoReqParam(requestId, adId);
        HttpHelper.getInstance().postJson(context,
                "https://ads.example/17un/api_sdk.php?token=YOUR_FIXED_TOKEN",
                adInfoReq, new TypedCallback<AdInfoResp> () {

            @Override
            public void onSuccess(int statusCode, AdInfoResp resp) {
                handleResponse(statusCode, resp);
            }

            @Override
            public void onFailure(int statusCode, String hint) {
                // Every attempt carries the same request id and the same freshly built device
                // snapshot logic.
                if (AdConfig.retryLimit >= retryCount) {
                    requestAd();
                }
            }
        });
    }

    /**
     * statusCode is not read. A null, unsuccessful or data-less reply leaves the view hidden, and
     * no callback is made.
     */
    private void handleResponse(int statusCode, AdInfoResp resp) {
        if (resp == null) {
            return;
        }

        if (resp.isSuccess()) {
            if (resp.getData() != null) {
                advert = resp.getData().getAdvert();
                auctionId = resp.getData().getAuction_id();
                // 显示广告
                showAd();
            }
        }
    }

    private void showAd() {
        if (advert == null || TextUtils.isEmpty(advert.getPic_url())) {
            return;
        }

        setVisibility(VISIBLE);
        // The progress listener does nothing here because, unlike the banner, this view shifts no
        // other content.
        ImageLoader.load(context, advert.getPic_url(), adImage, new ImageLoader.ProgressListener() {
            @Override
            public void onProgress(int height) {
            }
        });
        // Reported once the picture starts loading, not after it is drawn.
        requestUtil.listenerReq(advert.getPv_url(),auctionId,requestId);
    }

    // 设置权限监听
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
        if (permissionListener != null) {
            permissionListener.permissionGranted();
        }
        // 权限通过，请求广告
        requestAd();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The advert check makes taps before a successful reply do nothing.
        if (id == ResourceUtil.getViewId(context, "ad_img") && advert != null) {
            //点击广告
            requestUtil.listenerReq(advert.getClick_url(),auctionId,requestId);
            BrowserUtil.open(context, advert.getLanding_page_url());
        }
    }

    //跳转h5页面
    private void openUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            context.startActivity(new Intent(context, WebAct.class).putExtra("url", url));
        }
    }
}
