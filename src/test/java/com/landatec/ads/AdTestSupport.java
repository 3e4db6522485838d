/*
 * Gives Robolectric tests of the SDK shared helpers: an AdServiceStub server, control of the
 * READ_PHONE_STATE grant, a bare host Activity, and loops that run the main looper while
 * background HTTP threads work. waitFor and settle alternate 5 ms of looper time with 20 ms of
 * real sleep. Posted main-thread callbacks run, and OkHttp has wall-clock time to answer.
 * answerPermission and failingRequests build on these to drive AndPermission's screen and to count
 * failed ad requests. After each test, the server is stopped and Glide is torn down.
 */
package com.landatec.ads;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.yanzhenjie.permission.PermissionActivity;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import adservice.AdServiceStub;

/**
 * Shared setup for tests that run the SDK in a host Activity against the stand-in ad service.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AdTestSupport {
    /**
     * Stays null unless startServer ran, which is why stopAll checks it.
     */
    protected AdServiceStub server;

    @After
    public void stopAll() {
        if (server != null) {
            server.stop();
        }
        // Tearing Glide down keeps one test's image loads and caches from reaching the next.
        Glide.tearDown();
    }

    protected Application app() {
        return RuntimeEnvironment.getApplication();
    }

    protected void startServer() throws Exception {
        server = AdServiceStub.start();
    }

    protected void grantPhoneState() {
        setPhoneState(true);
    }

    /**
     * Grants or takes READ_PHONE_STATE, as the app and the package manager see it (Robolectric's
     * package manager counts a permission of the app's own manifest as granted while it is listed).
     */
    protected void setPhoneState(boolean granted) {
        // The shadow's mutable package info is what the package manager answers from, so changing
        // it changes what permission checks see.
        PackageInfo info = shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName());
        // Copying into an ArrayList allows removal. Removing before adding keeps the permission
        // listed at most once.
        List<String> requested = new ArrayList<>(Arrays.asList(info.requestedPermissions));
        requested.remove(Manifest.permission.READ_PHONE_STATE);
        if (granted) {
            requested.add(Manifest.permission.READ_PHONE_STATE);
            shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
            // AndPermission confirms the grant by reading the device id
            shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("490154203237518");
        } else {
            shadowOf(app()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        }
        info.requestedPermissions = requested.toArray(new String[0]);
        // requestedPermissionsFlags runs parallel to requestedPermissions. Clearing it avoids a
        // flags array whose length no longer matches.
        info.requestedPermissionsFlags = null;
    }

    /** A started host Activity whose page is an empty vertical LinearLayout. */
    protected Activity hostActivity() {
        // setup drives the Activity through create, start and resume, so views added to it are
        // attached.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout page = new LinearLayout(activity);
        page.setOrientation(LinearLayout.VERTICAL);
        activity.setContentView(page);
        return activity;
    }

    /** The host Activity's page, the first child of its content frame. */
    protected ViewGroup page(Activity activity) {
        return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Runs the main looper, a few milliseconds of its time each round, until done or 10 s pass. */
    protected void waitFor(BooleanSupplier done) throws InterruptedException {
        // 500 rounds of about 20 ms real time each give roughly 10 s. Each round also advances the
        // looper clock by 5 ms, so delayed messages come due.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
            Thread.sleep(20);
        }
        // Checking once more after the loop turns a timeout into a failed assertion instead of a
        // silent return.
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Runs the main looper for about a second when nothing is to be waited for. */
    protected void settle() throws InterruptedException {
        // 50 rounds are about 1 s of real time and 250 ms of looper time.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
            Thread.sleep(20);
        }
    }

    /** Answers the PermissionActivity that AndPermission started, as the user would. */
    protected void answerPermission(boolean grant) {
        // Consumes the next started intent, so AndPermission must have just started its
        // PermissionActivity.
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class, nextStarted()).setup().get();
        // The grant is set before the result arrives, so AndPermission's own re-check agrees with
        // the answer.
        setPhoneState(grant);
        // the system's own permission screen that PermissionActivity asked for
        shadowOf(app()).clearNextStartedActivities();
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{grant ? 0 : -1});
        // One second of looper time lets AndPermission deliver its result to the waiting callback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Runs load while something on ads.example accepts each connection and closes it at once, so
     * every ad request fails; answers how many requests were made.
     */
    protected int failingRequests(Runnable load) throws Exception {
        AtomicInteger attempts = new AtomicInteger();
        // Closing the server socket at the end of the try makes accept throw, which ends the
        // counting thread.
        try (ServerSocket closing = new ServerSocket()) {
            // Binds port 443, the HTTPS port, on the loopback address. The bind fails if something
            // else already holds that port.
            closing.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443));
            new Thread(() -> {
                while (true) {
                    try (Socket socket = closing.accept()) {
                        // Each accepted connection is counted and then closed by the
                        // try-with-resources, so the client sees it drop at once.
                        attempts.incrementAndGet();
                    } catch (IOException e) {
                        return;
                    }
                }
            }).start();
            load.run();
            // Waits for the first failed attempt. The two settles after it give retries about 2 s
            // of real time to arrive before counting stops.
            waitFor(() -> attempts.get() > 0);
            settle();
            settle();
        }
        return attempts.get();
    }

    protected Intent nextStarted() {
        // Pops the next started intent, or returns null when none is queued.
        return shadowOf(app()).getNextStartedActivity();
    }
}
