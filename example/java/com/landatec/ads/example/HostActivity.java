/*
 * Provides the host page for the example: a title, a fixed ad view and a full-screen ad view
 * stacked vertically, plus a banner view that is not added to the layout. Each view is asked to
 * load its slot once the page is set as content.
 */
package com.landatec.ads.example;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landatec.ads.view.BannerAdView;
import com.landatec.ads.view.FixedAdView;
import com.landatec.ads.view.FullScreenAdView;

/**
 * The host app's part: a page with a fixed ad and a full-screen ad, a banner over it, each loading
 * its slot of the ad service.
 */
public class HostActivity extends Activity {
    /**
     * The fields are package-private so that ExampleRun can reach the views and their image
     * children.
     */
    BannerAdView banner;
    FixedAdView fixed;
    FullScreenAdView fullScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("Host page");
        page.addView(title);
        fixed = new FixedAdView(this);
        page.addView(fixed);
        fullScreen = new FullScreenAdView(this);
        page.addView(fullScreen);
        setContentView(page);

        // The banner is created after setContentView and is never added to page here.
        banner = new BannerAdView(this);
        banner.loadAd("banner-top");
        fixed.loadAd("fixed");
        fullScreen.loadAd("splash");
    }
}
