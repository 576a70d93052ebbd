/*
 * Rotates an ImageView through three drawables on a fixed period. startSlideshow shows the slide
 * at the saved index at once and starts a Timer whose background thread posts each step to the UI
 * thread. stopTimer cancels that timer but keeps the index, so a restart resumes at the last slide
 * shown.
 */
package com.jalrato.breakin.inspection.helper;

import android.app.Activity;
import android.widget.ImageView;

import com.jalrato.breakin.inspection.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Cycles the header image of a screen through the header slides.
 */
public class HeaderImageCarousel {
    private static final int[] SLIDES = {R.drawable.header_slide_1, R.drawable.header_slide_2, R.drawable.header_slide_3};
    private static final long PERIOD_MS = 3000;

    private final ImageView imageView;
    private final Activity activity;
    private Timer timer;
    /**
     * Index into SLIDES. It is advanced only inside the posted Runnable and is never reset.
     */
    private int current;

    public HeaderImageCarousel(ImageView imageView, Activity activity) {
        this.imageView = imageView;
        this.activity = activity;
    }

    /**
     * Shows the current slide, then the next one every PERIOD_MS. The timer thread only posts the
     * change, the image is set on the UI thread.
     */
    public void startSlideshow() {
        // Cancels any running timer first, so calling start twice never leaves two timers
        // advancing the slide.
        stopTimer();
        imageView.setImageResource(SLIDES[current]);
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Wraps around: after index 2, (2 + 1) % 3 gives 0.
                        current = (current + 1) % SLIDES.length;
                        imageView.setImageResource(SLIDES[current]);
                    }
                });
            }
        }, PERIOD_MS, PERIOD_MS);
    }

    /**
     * Stops the slideshow. A second call does nothing.
     */
    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
