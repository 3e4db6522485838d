/*
 * Checks FullScreenAdView in a host page, with listeners that add each event to one list so the
 * order of success, failure, skip and click can be compared. A load sends the ad request, reports
 * the exposure, shows the picture and starts a countdown on the main looper, which the test moves
 * forward with Robolectric's clock. A skip comes at most once per shown ad, whether from the skip
 * button, a tap on the ad or the end of the countdown, and clean stops it. The part-height form
 * sizes the view to 8/10 of the screen and fails without retrying.
 */
package com.landatec.ads.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.landatec.ads.AdTestSupport;
import com.landatec.ads.R;
import com.landatec.ads.listener.LoadAdListener;
import com.landatec.ads.util.ScreenUtil;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class FullScreenAdViewTest extends AdTestSupport {
    private final List<String> events = new ArrayList<>();
    private Activity activity;
    private FullScreenAdView view;

    /** A full-screen view in a host page, every listener recording what it hears. */
    private void place() {
        grantPhoneState();
        activity = hostActivity();
        view = new FullScreenAdView(activity);
        page(activity).addView(view);
        view.setLoadAdListener(new LoadAdListener() {
            @Override
            public void onSuccess() {
                events.add("success");
            }

            @Override
            public void onFailure(String hint) {
                events.add("failure " + hint);
            }
        });
        view.setFullScreenListener(() -> events.add("skip"));
        view.setOnAdClickListener(() -> events.add("click"));
    }

    private void load() throws Exception {
        startServer();
        place();
        view.loadAd("splash");
        // Success and the exposure report arrive separately, so the test waits for both.
        waitFor(() -> events.contains("success") && !server.received("/track/pv?ad=splash").isEmpty());
    }

    private String countdownText() {
        return ((TextView) view.findViewById(R.id.skip_btn)).getText().toString();
    }

    private void runClock(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void loadShowsPictureReportsAndStartsCountdown() throws Exception {
        load();
        // The one-argument loadAd sends full_screen as "1" in the ad request.
        assertEquals("1", server.received("/17un/").get(0).body.getAsJsonObject("app").get("full_screen").getAsString());
        waitFor(() -> ((ImageView) view.findViewById(R.id.full_screen_img)).getDrawable() != null);
        String before = countdownText();
        runClock(2);
        // Only digits are kept, so any text around the number is ignored. Two seconds on the main
        // looper's clock lower the count by two, one per second.
        assertEquals(Integer.parseInt(before.replaceAll("\\D", "")) - 2, Integer.parseInt(countdownText().replaceAll("\\D", "")));
        // measure(0, 0) passes an unspecified size, so the measured size here comes from the
        // screen's size, not from the parent.
        view.measure(0, 0);
        assertEquals(ScreenUtil.getScreenWidth(activity), view.getMeasuredWidth());
        assertEquals(ScreenUtil.getScreenHeight(activity), view.getMeasuredHeight());
    }

    @Test
    public void partHeightRequestFailsToOnFailureWithoutRetry() throws Exception {
        place();
        // loadAd with false sends a single request when it fails, unlike the banner and fixed
        // views, which try retryLimit times.
        assertEquals(1, failingRequests(() -> view.loadAd("splash", false)));
        assertEquals(1, events.size());
        // Only the prefix is checked, not the hint text after it.
        assertEquals("failure ", events.get(0).substring(0, 8));
        view.measure(0, 0);
        // This uses integer division of the screen height: a 1920-pixel screen would give 1536.
        assertEquals(ScreenUtil.getScreenHeight(activity) * 8 / 10, view.getMeasuredHeight());
    }

    @Test
    public void unsuccessfulAnswerFailsToOnFailure() throws Exception {
        startServer();
        place();
        view.loadAd("unknown-slot");
        settle();
        // The unsuccessful answer gives exactly one failure, with the hint "no ad", and no
        // success.
        assertEquals(List.of("failure no ad"), events);
    }

    @Test
    public void adTapReportsSkipsClicksAndOpensLandingPage() throws Exception {
        load();
        view.findViewById(R.id.full_screen_img).performClick();
        waitFor(() -> !server.received("/track/click?ad=splash").isEmpty());
        Intent browser = nextStarted();
        assertNotNull(browser);
        assertEquals("https://ads.example/landing/splash", browser.getDataString());
        // Six seconds covers the whole countdown, so the list shows whether its end adds a second
        // skip. It does not, and the tap's skip comes before the click.
        runClock(6);
        assertEquals(List.of("success", "skip", "click"), events);
    }

    @Test
    public void skipTapCountdownEndAndCleanEachSkipAtMostOnce() throws Exception {
        load();
        view.findViewById(R.id.skip_btn).performClick();
        runClock(6);
        assertEquals(List.of("success", "skip"), events);

        events.clear();
        // A new load that does not wait for success. After six seconds the countdown has ended,
        // and its skip is the last event and happens only once.
        view.loadAd("splash");
        runClock(6);
        assertEquals(List.of("skip"), events.subList(events.size() - 1, events.size()));
        assertEquals(1, events.stream().filter("skip"::equals).count());

        events.clear();
        view.loadAd("splash");
        // Calling clean right after loadAd stops the countdown, so no skip arrives even after six
        // seconds.
        view.clean();
        runClock(6);
        assertEquals(0, events.stream().filter("skip"::equals).count());
    }
}
