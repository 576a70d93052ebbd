/*
 * Gives the pagers a fade-and-shrink swipe through one transformPage call, which sets alpha,
 * offset and scale from each page's position.
 */
package com.jalrato.breakin.inspection.animation;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Depth effect for the form pagers: the page moving out to the right stays in place while it fades
 * and shrinks, so the next page seems to slide out from under it. Pagers set it with reverse
 * drawing order, so the page on the left is drawn on top.
 */
public class PageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View page, float position) {
        // Positions are counted in page widths from the current page, so -1 and 1 are fully off
        // screen.
        if (position <= -1 || position >= 1) {
            // Off screen on either side
            page.setAlpha(0f);
        } else if (position <= 0) {
            // The page on the left moves as usual
            page.setAlpha(1f);
            page.setTranslationX(0f);
            page.setScaleX(1f);
            page.setScaleY(1f);
        } else {
            // The page on the right holds still against the swipe while it fades and shrinks
            page.setAlpha(1 - position);
            // For example, at position 0.5 the page has alpha 0.5, is shifted left by half its
            // width to cancel the pager's scroll, and is scaled to 0.75 + 0.25 * 0.5 = 0.875.
            page.setTranslationX(page.getWidth() * -position);
            float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - position);
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
