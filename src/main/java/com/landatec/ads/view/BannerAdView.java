/*
 * Shows a banner image above the current Activity's content and pushes that content aside so the
 * banner does not cover it. loadAd stores the slot id and asks for phone-state permission, and
 * only a grant leads to requestAd. The reply fills adData and advert and calls showAd, which
 * reveals the view, loads both images and reports an impression. The first size report from
 * ImageLoader calls setPosition once, which moves the banner to the top or bottom and adds that
 * height to the content's margin. Closing takes the banner height off that margin again and hides
 * the view.
 */
package com.landatec.ads.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.landatec.ads.config.AdConfig;
import com.landatec.ads.listener.OnPermissionListener;
import com.landatec.ads.listener.PermissionCallback;
import com.landatec.ads.okhttp.HttpHelper;
import com.landatec.ads.okhttp.callback.TypedCallback;
import com.landatec.ads.okhttp.request.RequestUtil;
import com.landatec.ads.okhttp.response.AdInfoResp;
import com.landatec.ads.util.BrowserUtil;
import com.landatec.ads.util.ImageLoader;
import com.landatec.ads.util.PhonePermissionManager;
import com.landatec.ads.util.ResourceUtil;
import com.landatec.ads.util.ScreenUtil;

import java.util.UUID;

/**
 * Banner广告视图
 *
 */

public class BannerAdView extends RelativeLayout implements View.OnClickListener,PermissionCallback {
    private Context context;
    private ImageView adImage;
    private ImageView closeImage;
    /**
     * Guards setPosition so the content margin is shifted once per display; it is cleared on close
     * so the shift is undone only once.
     */
    private boolean positioned = false;  // 是否已定位
    /**
     * requestAd increments this before sending, and retries go on while AdConfig.retryLimit is at
     * least the new value. With retryLimit 3 the counter reads 2, 3, then 4 after the attempts,
     * giving three attempts; any limit below 2 still gives one.
     */
    private int retryCount = 1;
    /**
     * When true, the banner overlays the content with zero offset, and closing removes no margin.
     */
    private boolean floating = false; // 是否浮动
    private RequestUtil requestUtil;
    private String adId;
    private OnPermissionListener permissionListener;
    /**
     * One id per view, reused by retries, the impression report and every click report.
     */
    private String requestId = UUID.randomUUID().toString();
    private AdInfoResp.Data adData;
    private AdInfoResp.Advert advert;
    private String auctionId;
    /**
     * Records the side chosen in setPosition, so that onClick knows whether to take the height
     * back from the top margin or the bottom margin.
     */
    private boolean isTop = true;

    /**
     * Same object installed in init; setPosition changes its gravity and installs it again.
     */
    private FrameLayout.LayoutParams adLayoutParams;
    /**
     * The app root's own layout params, captured in setPosition and edited in place there and on
     * close.
     */
    private FrameLayout.LayoutParams contentLayoutParams;

    private ViewGroup contentView;

    public BannerAdView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public BannerAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public BannerAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //强制改变宽高
        int width = ScreenUtil.getScreenWidth(context);
        // Width is capped at the screen width while the height is left unbounded, so the banner
        // can grow to the picture's full height.
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.UNSPECIFIED));
    }

    /**
     * context must be an Activity, or the cast fails. Every constructor calls this, so the view
     * attaches itself to the window however it is created.
     */
    private void init() {
        //将广告条整个布局添加到Layout布局的最顶层
        FrameLayout content = ((Activity) context).getWindow()
                .findViewById(android.R.id.content);
        //获取根部布局
        contentView = (ViewGroup) content.getChildAt(0);
        //广告视图宽度填满、高度自适应，默认显示在顶部
        adLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        adLayoutParams.gravity = Gravity.TOP;
        setLayoutParams(adLayoutParams);
        // Added as the last child of android.R.id.content, a FrameLayout, so it is drawn above the
        // app's root view at index 0.
        content.addView(this, content.getChildCount());
        // Stays hidden until showAd has a picture URL, so a failed or empty reply shows nothing.
        setVisibility(GONE);

        requestUtil = new RequestUtil(context);

        // Resource ids are looked up by name at run time, so view_banner_ad must contain views
        // named ad_img and close_img.
        View view = inflate(context, ResourceUtil.getLayoutId(context, "view_banner_ad"), this);
        adImage = view.findViewById(ResourceUtil.getViewId(context, "ad_img"));
        closeImage = view.findViewById(ResourceUtil.getViewId(context, "close_img"));

        adImage.setOnClickListener(this);
        closeImage.setOnClickListener(this);
    }

    //下载广告
    public void loadAd(String adId) {
        this.adId = adId;
        // Does not request the ad directly. The permission manager calls back onPermissionGranted
        // or onPermissionDenied, and only the grant leads to a request.
        PhonePermissionManager.getInstance().requestPhoneState(context, this);
    }

    //设置是否浮动
    public void setFloat(Boolean isFloat) {
        // Must be set before the picture loads, because setPosition reads it once. The Boolean is
        // unboxed, so null throws.
        floating = isFloat;
    }

    private void requestAd() {
        retryCount++;
        String adInfoReq = requestUtil.getAdInfoReqParam(requestId, adId);
        HttpHelper.getInstance().postJson(context,
                "https://ads.example/17un/api_sdk.php?token=YOUR_BANNER_TOKEN",
                adInfoReq,
                new TypedCallback<AdInfoResp> () {
                    @Override
                    public void onSuccess(int statusCode, AdInfoResp resp) {
                        handleResponse(statusCode, resp);
                    }

                    @Override
                    public void onFailure(int statusCode, String hint) {
                        //失败，根据配置重新请求
                        if (AdConfig.retryLimit >= retryCount) {
                            // The retry recurses from the failure callback with the same request
                            // id; retryCount sets how many attempts are made.
                            requestAd();
                        }
                    }
                }
        );
    }

    /**
     * statusCode is not read. A null reply, a failure flag or missing data leaves the view hidden,
     * and no callback is made.
     */
    private void handleResponse(int statusCode, AdInfoResp resp) {
        if (resp == null) {
            return;
        }
        if (resp.isSuccess()) {
            if (resp.getData() != null) {
                adData = resp.getData();
                advert = adData.getAdvert();
                auctionId = resp.getData().getAuction_id();
                showAd();
            }
        }
    }

    private void showAd() {
        // An advert with no picture URL counts as no ad, and the view stays hidden.
        if (advert == null || TextUtils.isEmpty(advert.getPic_url())) {
            return;
        }
        setVisibility(VISIBLE);
        //加载关闭图标
        Glide.with(context).load(advert.getPic_close_url()).into(closeImage);
        //加载广告
        ImageLoader.load(context, advert.getPic_url(), adImage, new ImageLoader.ProgressListener() {
            @Override
            public void onProgress(int height) {
                if (floating) {
                    // A floating banner reserves no space, but this call still sets positioned and
                    // applies the top or bottom gravity.
                    setPosition(0);
                }
                else {
                    // The first height is used as the pixel offset. positioned makes later values
                    // be ignored.
                    setPosition(height);
                }
            }
        });
        // The impression is reported as soon as loading starts, not when the picture has arrived.
        requestUtil.listenerReq(advert.getPv_url(),auctionId,requestId);
    }

    //设置广告条位置
    private void setPosition(int offset) {
        if (positioned) {
            return;
        }
        positioned = true;

        // handleResponse sets adData before calling showAd, so it is non-null here.
        AdInfoResp.Space space = adData.getSpace();
        contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        LayoutParams closeLayoutParams = (LayoutParams)closeImage.getLayoutParams();

        // With no Space, the banner keeps top gravity, the content keeps its margins and the close
        // button keeps its layout-file rules.
        if (space != null) {
            // Both position strings must be non-null when space is present, since a switch on a
            // null String throws NullPointerException.
            switch (space.getDisplay_position()) {
                case "top":
                    isTop = true;
                    adLayoutParams.gravity = Gravity.TOP;
                    // Adds the offset to the existing margin instead of replacing it. For example,
                    // a 40 px top margin and a 150 px picture give 190.
                    contentLayoutParams.setMargins(0, offset + contentLayoutParams.topMargin,0,contentLayoutParams.bottomMargin);
                    // Puts the close button on the banner edge that faces the content; the bottom
                    // case below mirrors this with ALIGN_PARENT_TOP.
                    closeLayoutParams.addRule(ALIGN_PARENT_BOTTOM);
                    break;
                case "bottom":
                    isTop = false;
                    adLayoutParams.gravity = Gravity.BOTTOM;
                    contentLayoutParams.setMargins(0,contentLayoutParams.topMargin,0, offset + contentLayoutParams.bottomMargin);
                    closeLayoutParams.addRule(ALIGN_PARENT_TOP);
                    break;
                // Unknown positions are placed at the top, and the close button gets no vertical
                // rule.
                default:
                    isTop = true;
                    adLayoutParams.gravity = Gravity.TOP;
                    contentLayoutParams.setMargins(0,offset + contentLayoutParams.topMargin,0,contentLayoutParams.bottomMargin);
                    break;
            }

            switch (space.getClose_position()) {
                case "left" :
                    closeLayoutParams.addRule(ALIGN_PARENT_LEFT);
                    break;
                case "right" :
                    closeLayoutParams.addRule(ALIGN_PARENT_RIGHT);
                    break;
                default:
                    closeLayoutParams.addRule(ALIGN_PARENT_RIGHT);
            }

            //位于顶部时关闭按钮置于右侧
            if (isTop) {
                closeLayoutParams.addRule(ALIGN_PARENT_RIGHT);
            }
        }
        // Setting the params again on each view requests a new layout, so the changed gravity,
        // rules and margins take effect.
        setLayoutParams(adLayoutParams);
        closeImage.setLayoutParams(closeLayoutParams);
        contentView.setLayoutParams(contentLayoutParams);
    }

    /**
     * 设置权限监听
     * @param listener
     */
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
        requestAd();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ResourceUtil.getViewId(context, "ad_img")) {
            //点击广告
            if (advert != null) {
                // The click is reported before the browser opens. Both steps are skipped while
                // advert is still null.
                requestUtil.listenerReq(advert.getClick_url(),auctionId,requestId);
                BrowserUtil.open(context,advert.getLanding_page_url());
            }
        }
        else if (id == ResourceUtil.getViewId(context, "close_img")) {
            //点击关闭
            if (!positioned) {
                // Before the picture has positioned the banner there is no shift to reverse.
                setVisibility(GONE);
                return;
            }
            // Cleared so that a later setPosition can shift the content again.
            positioned = false;
            // Uses the banner's current measured height, not the offset given to setPosition. For
            // example, a 150 px top banner over a 190 px margin restores 40. A floating banner
            // added nothing, so nothing is removed.
            int height = floating ? 0 : getHeight();
            contentLayoutParams.setMargins(0,
                    isTop ? contentLayoutParams.topMargin - height : contentLayoutParams.topMargin,
                    0,
                    isTop ? contentLayoutParams.bottomMargin : contentLayoutParams.bottomMargin - height);
            contentView.setLayoutParams(contentLayoutParams);
            setVisibility(GONE);
        }
    }

    //跳转h5页面
    private void openUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            context.startActivity(new Intent(context, WebAct.class).putExtra("url", url));
        }
    }
}
