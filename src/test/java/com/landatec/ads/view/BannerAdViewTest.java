/*
 * Checks BannerAdView against the ad server the tests start, whose slots banner-top and
 * banner-bottom answer with display positions top and bottom and close positions right and left. A
 * loaded banner sits at the top or bottom of the host page. Unless it is floating, it moves the
 * page's content out of its way by the picture's height through the page's margins, and closing
 * gives the margin back. The tests also cover the click report and landing page, retrying a
 * failing request, and a denied phone-state permission.
 */
package com.landatec.ads.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.landatec.ads.AdTestSupport;
import com.landatec.ads.R;
import com.landatec.ads.config.AdConfig;
import com.landatec.ads.listener.OnPermissionListener;

import org.junit.Test;

public class BannerAdViewTest extends AdTestSupport {
    private Activity activity;
    private BannerAdView banner;

    /**
     * Layout params of the host page's content view, whose top and bottom margins the banner
     * adjusts.
     */
    private FrameLayout.LayoutParams page() {
        return (FrameLayout.LayoutParams) page(activity).getLayoutParams();
    }

    private ImageView adImage() {
        return banner.findViewById(R.id.ad_img);
    }

    /**
     * Rules of the close button within the banner's RelativeLayout; a non-zero entry means that
     * alignment is set.
     */
    private int[] closeRules() {
        return ((RelativeLayout.LayoutParams) banner.findViewById(R.id.close_img).getLayoutParams()).getRules();
    }

    /** Starts the stand-in, then loads the slot into a new banner with the permission held. */
    private void load(String adId, boolean floating) throws Exception {
        startServer();
        grantPhoneState();
        activity = hostActivity();
        banner = new BannerAdView(activity);
        banner.setFloat(floating);
        banner.loadAd(adId);
        // Waits for all four signs of a finished load, since they complete at different times: the
        // exposure report posted, the picture sized, the close picture drawn and the banner laid
        // out.
        waitFor(() -> !server.received("/track/pv").isEmpty() && adImage().getLayoutParams().height > 0
                && ((ImageView) banner.findViewById(R.id.close_img)).getDrawable() != null
                && banner.getHeight() > 0);
    }

    @Test
    public void topBannerShowsPictureAndPushesPageDown() throws Exception {
        load("banner-top", false);
        assertEquals(View.VISIBLE, banner.getVisibility());
        int height = adImage().getLayoutParams().height;
        // the stand-in's picture is 4:1, sized across the banner's width
        assertEquals(adImage().getWidth() / 4f, height, 1f);
        // The top margin equals the picture height, so the page starts just below the banner.
        assertEquals(height, page().topMargin);
        assertEquals(0, page().bottomMargin);
        assertEquals(Gravity.TOP, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        // The close button goes on the banner's edge that faces the page, here the bottom, and on
        // the side the answer names.
        assertTrue(closeRules()[RelativeLayout.ALIGN_PARENT_BOTTOM] != 0);
        assertTrue(closeRules()[RelativeLayout.ALIGN_PARENT_RIGHT] != 0);
        // The request id sent with the ad request comes back in the answer and is reused in the
        // exposure report.
        String requestId = server.received("/17un/").get(0).body.get("request_id").getAsString();
        assertEquals(requestId, server.received("/track/pv").get(0).body.get("request_id").getAsString());
    }

    @Test
    public void bottomBannerGrowsBottomMarginAndFloatingKeepsMargins() throws Exception {
        load("banner-bottom", false);
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        assertEquals(0, page().topMargin);
        assertEquals(adImage().getLayoutParams().height, page().bottomMargin);
        assertTrue(closeRules()[RelativeLayout.ALIGN_PARENT_TOP] != 0);
        assertTrue(closeRules()[RelativeLayout.ALIGN_PARENT_LEFT] != 0);
        // The right rule is zero, so a left close position does not leave a right alignment set as
        // well.
        assertEquals(0, closeRules()[RelativeLayout.ALIGN_PARENT_RIGHT]);
        // The second load starts the server and a new activity again, so stopAll comes between the
        // two loads.
        stopAll();

        load("banner-top", true);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // A floating banner lies over the page, so both margins stay at zero.
        assertEquals(0, page().topMargin);
        assertEquals(0, page().bottomMargin);
    }

    @Test
    public void clickReportsAndOpensLandingPageAndCloseGivesMarginBack() throws Exception {
        load("banner-top", false);
        // A tap on the picture posts to the answer's click URL and then opens the landing page
        // with ACTION_VIEW.
        adImage().performClick();
        waitFor(() -> !server.received("/track/click?ad=banner-top").isEmpty());
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://ads.example/landing/banner-top", browser.getDataString());

        banner.findViewById(R.id.close_img).performClick();
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(0, page().topMargin);
    }

    @Test
    public void closeBeforePictureArrivesOnlyHidesBanner() throws Exception {
        startServer();
        grantPhoneState();
        activity = hostActivity();
        banner = new BannerAdView(activity);
        banner.loadAd("banner-top");
        // Only visibility is awaited, not the picture, so the close comes before the picture has
        // sized the banner. Even then no margin is left behind.
        waitFor(() -> banner.getVisibility() == View.VISIBLE);
        banner.findViewById(R.id.close_img).performClick();
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(0, page().topMargin);
    }

    @Test
    public void failedRequestIsRetriedUpToRetryLimit() throws Exception {
        grantPhoneState();
        banner = new BannerAdView(hostActivity());
        // failingRequests counts the ad requests sent, so retryLimit is the total number of
        // attempts, not extra ones after the first. A banner whose every attempt fails stays GONE.
        assertEquals(AdConfig.retryLimit, failingRequests(() -> banner.loadAd("banner-top")));
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void tapBeforeAdAndDeniedPermissionSendNothing() throws Exception {
        startServer();
        setPhoneState(false);
        activity = hostActivity();
        banner = new BannerAdView(activity);
        boolean[] denied = {false};
        banner.setOnPermissionListener(new OnPermissionListener() {
            @Override
            public void permissionGranted() {
            }

            @Override
            public void permissionDenied() {
                denied[0] = true;
            }
        });
        banner.loadAd("banner-top");
        // With the permission denied, the listener hears the denial and no ad request is sent.
        answerPermission(false);
        settle();
        assertTrue(denied[0]);
        adImage().performClick();
        settle();
        assertNull(nextStarted());
        // Every path starts with a slash, so this checks that no POST at all reached the server,
        // neither an ad request nor a click report.
        assertTrue(server.received("/").isEmpty());
        assertFalse(banner.getVisibility() == View.VISIBLE);
    }
}
