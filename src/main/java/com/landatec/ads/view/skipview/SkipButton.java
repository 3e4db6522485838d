/*
 * Implements a skip label that counts down 5 seconds in one-second ticks, rounding the time left
 * up to whole seconds. When the count ends it shows 0 and calls its OnReciprocalListener.
 * countDown always restarts from 5 by cancelling any running timer first. stopDownTimer cancels
 * without calling the listener.
 */
package com.landatec.ads.view.skipview;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The full-screen ad's skip button: it counts down a few seconds, shows the seconds left, and
 * tells its OnReciprocalListener when the count ends.
 */
public class SkipButton extends TextView {
    private static final int SECONDS = 5;
    private OnReciprocalListener reciprocalListener;
    private CountDownTimer timer;

    public SkipButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Shows the full 5 seconds before countDown is ever called.
        showSeconds(SECONDS);
    }

    private void showSeconds(long seconds) {
        setText("跳过 " + seconds);
    }

    public void setOnReciprocalListener(OnReciprocalListener listener) {
        reciprocalListener = listener;
    }

    /**
     * Starts the count again from the top.
     */
    public void countDown() {
        // Cancelling first keeps two timers from ticking and finishing on the same label.
        stopDownTimer();
        timer = new CountDownTimer(SECONDS * 1000L, 1000L) {
            @Override
            public void onTick(long millisLeft) {
                // Rounds up, so 4200 ms left shows 5 and 1 ms left shows 1. The label never reads
                // 0 before onFinish.
                showSeconds((millisLeft + 999) / 1000);
            }

            @Override
            public void onFinish() {
                // The listener is read when the count ends, so setting it after countDown still
                // takes effect.
                showSeconds(0);
                if (reciprocalListener != null) {
                    reciprocalListener.onReciprocalFinish();
                }
            }
        }.start();
    }

    /**
     * Cancelling an already finished or cancelled timer does nothing, so this may be called at any
     * time.
     */
    public void stopDownTimer() {
        if (timer != null) {
            timer.cancel();
        }
    }
}
