/*
 * Checks FixedAdView, placed in a host page, against the ad server the tests start. A known slot
 * shows its picture and posts an exposure report carrying the ad request's id. A tap then posts a
 * click report and opens the landing page. An unknown slot and a failing request both leave the
 * view hidden.
 */
package com.landatec.ads.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.landatec.ads.AdTestSupport;
import com.landatec.ads.R;
import com.landatec.ads.config.AdConfig;

import org.junit.Test;


public class FixedAdViewTest extends AdTestSupport {

    /**
     * The caller adds the view to the page before loading; the view does not attach itself.
     */
    private FixedAdView place(Activity activity) {
        FixedAdView view = new FixedAdView(activity);
        page(activity).addView(view);
        return view;
    }

    @Test
    public void loadShowsPictureReportsPvAndClickOpensLandingPage() throws Exception {
        startServer();
        grantPhoneState();
        Activity activity = hostActivity();
        FixedAdView view = place(activity);
        view.loadAd("fixed");
        ImageView adImage = view.findViewById(R.id.ad_img);
        // The picture and the exposure report arrive separately, so the test waits for both.
        waitFor(() -> adImage.getDrawable() != null && !server.received("/track/pv").isEmpty());
        assertEquals(View.VISIBLE, view.getVisibility());
        String requestId = server.received("/17un/").get(0).body.get("request_id").getAsString();
        assertEquals(requestId, server.received("/track/pv?ad=fixed").get(0).body.get("request_id").getAsString());

        adImage.performClick();
        waitFor(() -> !server.received("/track/click?ad=fixed").isEmpty());
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://ads.example/landing/fixed", browser.getDataString());
    }

    @Test
    public void unknownAdIdStaysHiddenAndReportsNothing() throws Exception {
        startServer();
        grantPhoneState();
        FixedAdView view = place(hostActivity());
        view.loadAd("no-such-slot");
        // After the ad request arrives, settle allows any follow-up report to show up before the
        // view is checked.
        waitFor(() -> !server.received("/17un/").isEmpty());
        settle();
        // The unsuccessful answer keeps the view GONE and sends no exposure report. It also leaves
        // the picture's tap with nothing to open.
        assertEquals(View.GONE, view.getVisibility());
        assertTrue(server.received("/track/").isEmpty());
        view.findViewById(R.id.ad_img).performClick();
        assertNull(nextStarted());
    }

    @Test
    public void failedRequestIsSentRetryLimitTimesAtMost() throws Exception {
        grantPhoneState();
        FixedAdView view = place(hostActivity());
        // As with the banner, retryLimit counts every attempt sent.
        assertEquals(AdConfig.retryLimit, failingRequests(() -> view.loadAd("fixed")));
        assertEquals(View.GONE, view.getVisibility());
    }
}
