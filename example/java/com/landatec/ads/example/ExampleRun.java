/*
 * Runs the example host page under Robolectric against the AdServiceStub server and prints what
 * each of the three ad views ends up showing. It also prints every POST the stub recorded. The
 * test idles the main looper and sleeps in turns until three page-view reports have arrived and
 * all three pictures are set, giving up after about 15 s. It passes only when exactly three
 * page-view reports were received.
 */
package com.landatec.ads.example;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.landatec.ads.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import adservice.AdServiceStub;

/**
 * Starts the stand-in ad service, opens the host page under Robolectric and prints what each ad
 * view shows and which reports the stand-in received. Fails when it cannot start or fill.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    /**
     * An ad counts as shown only when the view is VISIBLE and its picture has a drawable. A hidden
     * view with a leftover drawable still reads as "shows no ad".
     */
    private static String shows(String name, View view, ImageView picture) {
        Drawable drawable = picture.getDrawable();
        return name + ": " + (view.getVisibility() == View.VISIBLE && drawable != null
                ? "shows an ad picture of " + drawable.getIntrinsicWidth() + "x" + drawable.getIntrinsicHeight()
                : "shows no ad");
    }

    @Test
    public void run() throws Exception {
        AdServiceStub server = AdServiceStub.start();
        try {
            HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
            ImageView banner = host.banner.findViewById(R.id.ad_img);
            ImageView fixed = host.fixed.findViewById(R.id.ad_img);
            ImageView fullScreen = host.fullScreen.findViewById(R.id.full_screen_img);
            // Up to 750 rounds of about 20 ms each, so roughly 15 s. The loop ends early once
            // three page-view reports and all three drawables exist.
            for (int i = 0; i < 750 && (server.received("/track/pv").size() < 3 || banner.getDrawable() == null
                    || fixed.getDrawable() == null || fullScreen.getDrawable() == null); i++) {
                // Idling runs the main-thread callbacks that HttpHelper posts, and the sleep gives
                // OkHttp's background threads real time to answer.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
                Thread.sleep(20);
            }
            System.out.println(shows("BannerAdView", host.banner, banner));
            System.out.println(shows("FixedAdView", host.fixed, fixed));
            System.out.println(shows("FullScreenAdView", host.fullScreen, fullScreen));
            // The "/" prefix lists every recorded request, whatever its path.
            for (AdServiceStub.Received received : server.received("/")) {
                System.out.println("stand-in received POST " + received.path + " request_id="
                        + received.body.get("request_id").getAsString());
            }
            // Fewer than three after a timeout, or more than three, fails the run.
            assertEquals(3, server.received("/track/pv").size());
        } finally {
            server.stop();
        }
    }
}
