/*
 * Draws an indeterminate circular spinner as one arc that rotates while it repeatedly grows and
 * shrinks, and it can cycle through colours. start() runs an endless rotation animator together
 * with the sweep animator. When the sweep ends, its listener starts the shrink animator, and when
 * the shrink ends, that listener starts the sweep again, so the two phases hand off in a loop
 * until stop() cancels them. Each phase switch adds to mRotationOffset so the arc does not jump.
 * draw() combines rotation, offset, sweep angle and fade scale into a single drawArc call, and
 * instances come only from Builder.
 */
package com.jalrato.breakin.inspection.utils;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.jalrato.breakin.inspection.R;

public class CircularProgressDrawable extends Drawable implements Animatable {

    public static final Interpolator FADE_INTERPOLATOR = new LinearInterpolator();
    private static final Interpolator DEFAULT_ROTATION_INTERPOLATOR = new DecelerateInterpolator();
    private static final Interpolator DEFAULT_SWEEP_INTERPOLATOR = new LinearInterpolator();
    private static final ArgbEvaluator ARGB_EVALUATOR = new ArgbEvaluator();
    /**
     * Drawing rectangle, inset from the drawable bounds by onBoundsChange.
     */
    private final RectF mBounds = new RectF();
    /**
     * Angle subtracted from mRotation in draw. It only grows, by mMinSweep or 360 - mMaxSweep at
     * each phase switch, and start never resets it.
     */
    private float mRotationOffset = 0;
    private float mSweepAngle;
    private float mRotation = 0;
    private float mStrokeWidth;
    /**
     * Index in mColors of the colour the current cycle settles on; it advances at the end of each
     * shrink.
     */
    private int mColorIndex;
    private int[] mColors;
    private int mCurrentColor;
    private float mSweepSpeed;
    private float mRotationSpeed;
    private int mMinSweep;
    private int mMaxSweep;
    private Paint mPaint;
    /**
     * Share of the arc still visible while fading; 1 means no fade.
     */
    private float mFadeScale = 1.f;
    private Interpolator mSweepInterpolator;
    private Interpolator mRotationInterpolator;
    private boolean mRunning;
    /**
     * True while the arc grows forward from a fixed start; false while it shrinks toward a fixed
     * end, which changes how draw picks the start angle.
     */
    private boolean mSweepActive;
    /**
     * True only during the first sweep after start, when the arc grows from 0 instead of from
     * mMinSweep.
     */
    private boolean mGrowing;
    private ValueAnimator rotationAnimator;
    private ValueAnimator sweepAnimator;
    private ValueAnimator shrinkAnimator;
    private ValueAnimator fadeAnimator;
    /**
     * CircularProgressDrawable constructor
     */
    private CircularProgressDrawable(int[] colors, float strokeWidth, float sweepSpeed, float rotationSpeed,
                                     int minSweep, int maxSweep, CapStyle capStyle, Interpolator rotationInterpolator, Interpolator sweepInterpolator) {
        mSweepInterpolator = sweepInterpolator;
        mRotationInterpolator = rotationInterpolator;
        mStrokeWidth = strokeWidth;
        mColorIndex = 0;
        mColors = colors;
        // colors[0] is read directly, so the array must hold at least one colour.
        mCurrentColor = colors[0];
        mSweepSpeed = sweepSpeed;
        mRotationSpeed = rotationSpeed;
        mMinSweep = minSweep;
        mMaxSweep = maxSweep;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(strokeWidth);

        // Round caps extend half the stroke width past each end of the arc; butt caps stop exactly
        // at the angles.
        mPaint.setStrokeCap(capStyle == CapStyle.ROUNDED ? Paint.Cap.ROUND : Paint.Cap.BUTT);
        mPaint.setColor(mColors[0]);

        // The animators are built last because their durations and value ranges read the fields
        // set above.
        initAnimators();
    }

    /**
     * Cancelling calls each listener's onAnimationCancel before onAnimationEnd, so the cancelled
     * flags stop the sweep and shrink phases from restarting each other after stop().
     */
    private void cancelAnimators() {
        rotationAnimator.cancel();
        sweepAnimator.cancel();
        shrinkAnimator.cancel();
        fadeAnimator.cancel();
    }

    /**
     * Prepares a full first grow for a new run. The rotation offset and colour index are left as
     * they were, so the colours carry on from the previous run.
     */
    private void resetState() {
        mGrowing = true;
        mFadeScale = 1.f;
        mPaint.setColor(mCurrentColor);
    }

    private void beginSweepPhase() {
        mSweepActive = true;
        // Shifting by mMinSweep as the arc flips from shrinking to growing keeps it in place: with
        // min 20, the shrinking start rotation - offset + 340 equals the new growing start
        // rotation - (offset + 20), modulo 360.
        mRotationOffset += mMinSweep;
    }

    private void beginShrinkPhase() {
        mSweepActive = false;
        // With max 300, the growing start rotation - offset equals the shrinking start rotation -
        // (offset + 60) + 360 - 300, so the arc continues without a jump.
        mRotationOffset += 360 - mMaxSweep;
    }

    private void setFadeScale(float fadeScale) {
        mFadeScale = fadeScale;
        invalidateSelf();
    }

    private void initAnimators() {
        rotationAnimator = ValueAnimator.ofFloat(0, 360);
        rotationAnimator.setInterpolator(mRotationInterpolator);
        // Speed 1 gives a 2000 ms revolution and speed 2 gives 1000 ms.
        rotationAnimator.setDuration((long) (2000.f / mRotationSpeed));
        rotationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = ProgressUtils.getAnimatedFraction(animation);
                // The angle is recomputed from the fraction returned by
                // ProgressUtils.getAnimatedFraction instead of from the animator's own value.
                float rotation = 360 * fraction;
                setRotation(rotation);
            }
        });
        rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotationAnimator.setRepeatMode(ValueAnimator.RESTART);

        sweepAnimator = ValueAnimator.ofFloat(mMinSweep, mMaxSweep);
        sweepAnimator.setInterpolator(mSweepInterpolator);
        // Each grow lasts 600 ms at speed 1, the same as each shrink.
        sweepAnimator.setDuration((long) (600.f / mSweepSpeed));
        sweepAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = ProgressUtils.getAnimatedFraction(animation);
                float sweep;
                // The first sweep runs from 0 to max and later sweeps run from min to max. With
                // min 20, max 300 and fraction 0.5, the angle is 150 the first time and 160
                // afterwards.
                if (mGrowing) {
                    sweep = mMaxSweep * fraction;
                } else {
                    sweep = mMinSweep + (mMaxSweep - mMinSweep) * fraction;
                }
                setSweepAngle(sweep);
            }
        });
        sweepAnimator.addListener(new Animator.AnimatorListener() {

            // Set by a cancel so that the onAnimationEnd that follows does not start the shrink
            // phase.
            boolean cancelled = false;

            @Override
            public void onAnimationStart(Animator animation) {
                this.cancelled = false;
                mSweepActive = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only a natural end hands off to the shrink phase, and it also ends the one-time
                // growth from 0.
                if (!cancelled) {
                    mGrowing = false;
                    beginShrinkPhase();
                    shrinkAnimator.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }
        });

        shrinkAnimator = ValueAnimator.ofFloat(mMaxSweep, mMinSweep);
        shrinkAnimator.setInterpolator(mSweepInterpolator);
        shrinkAnimator.setDuration((long) (600.f / mSweepSpeed));
        shrinkAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = ProgressUtils.getAnimatedFraction(animation);
                // The sweep falls from max to min while beginShrinkPhase has fixed the arc's end;
                // with 300 and 20, fraction 0.5 gives 160.
                setSweepAngle(mMaxSweep - (mMaxSweep - mMinSweep) * fraction);

                //Switch color
                long currentPlayTime = animation.getCurrentPlayTime();
                // The colour timing uses raw play time over duration, not the interpolated
                // fraction.
                float currentRatio = (float) currentPlayTime / animation.getDuration();
                if (mColors.length > 1 && currentRatio > 0.7f) {
                    //current color to be changed
                    int currentColor = mCurrentColor;
                    int nextColor = mColors[(mColorIndex + 1) % mColors.length];
                    // In the last 30% of the shrink the paint blends toward the next colour. At
                    // ratio 0.85 the blend factor is (0.85 - 0.7) / 0.3 = 0.5, halfway; with a
                    // single colour this step is skipped.
                    int evaluatedColor = (int) ARGB_EVALUATOR.evaluate((currentRatio - 0.7f) / 0.3f, currentColor, nextColor);
                    mPaint.setColor(evaluatedColor);
                }

            }
        });
        shrinkAnimator.addListener(new Animator.AnimatorListener() {

            boolean cancelled;

            @Override
            public void onAnimationStart(Animator animation) {
                this.cancelled = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    beginSweepPhase();
                    // The index wraps modulo the colour count. The paint is set to the exact
                    // target colour so no partial blend carries into the next sweep.
                    mColorIndex = (mColorIndex + 1) % mColors.length;
                    mCurrentColor = mColors[mColorIndex];
                    mPaint.setColor(mCurrentColor);
                    sweepAnimator.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }
        });

        fadeAnimator = ValueAnimator.ofFloat(1.f, 0.f);
        fadeAnimator.setInterpolator(FADE_INTERPOLATOR);
        // The fade lasts 200 ms whatever speed was configured.
        fadeAnimator.setDuration(200L);
        fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fade = 1.f - ProgressUtils.getAnimatedFraction(animation);
                setFadeScale(fade);
            }
        });
        fadeAnimator.addListener(new Animator.AnimatorListener() {
            private boolean cancelled;

            @Override
            public void onAnimationStart(Animator animation) {
                this.cancelled = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The scale is set to zero on both a natural end and a cancel, which hides the
                // arc; only a natural end also calls stop().
                setFadeScale(0.f);
                // inform stop after fading
                if (!cancelled) {
                    stop();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }
        });
    }

    @Override
    public void draw(Canvas canvas) {
        // While sweeping, the arc starts at the rotation and grows forward. While shrinking, the
        // start is placed sweep degrees before rotation + 360, so the far end stays still as the
        // sweep falls.
        float rotation = mRotation - mRotationOffset;
        float start = (mSweepActive ? rotation : rotation + 360 - mSweepAngle) % 360;
        float sweep = mSweepAngle;
        // Fading keeps the end of the arc and trims its start. Sweep 200 at scale 0.25 leaves 50
        // degrees, starting 150 degrees later.
        if (mFadeScale < 1.f) {
            float inactiveSweep = sweep * mFadeScale;
            start = (start + (sweep - inactiveSweep)) % 360;
            sweep = inactiveSweep;
        }
        canvas.drawArc(mBounds, start, sweep, false, mPaint);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean isRunning() {
        return mRunning;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Each edge is inset by half the stroke plus half a pixel so the stroke stays inside the
        // bounds: stroke 4 on bounds 0 to 100 gives 2.5 to 97.5.
        mBounds.left = bounds.left + mStrokeWidth / 2f + .5f;
        mBounds.right = bounds.right - mStrokeWidth / 2f - .5f;
        mBounds.top = bounds.top + mStrokeWidth / 2f + .5f;
        mBounds.bottom = bounds.bottom - mStrokeWidth / 2f - .5f;
    }

    @Override
    public void setAlpha(int i) {
        mPaint.setAlpha(i);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public void start() {
        // A second start while running returns early, so no animator is started twice.
        if (isRunning()) {
            return;
        }
        mRunning = true;
        // The rotation and sweep animators start together; only the sweep listener starts the
        // shrink animator.
        resetState();
        rotationAnimator.start();
        sweepAnimator.start();
        invalidateSelf();
    }

    @Override
    public void stop() {
        if (!isRunning()) {
            return;
        }
        // mRunning is cleared first, so isRunning already reports false while the cancel callbacks
        // run.
        mRunning = false;
        cancelAnimators();
        invalidateSelf();
    }

    public void setRotation(float rotation) {
        mRotation = rotation;
        invalidateSelf();
    }

    /**
     * This setter is also public, and like setRotation it triggers a redraw.
     */
    public void setSweepAngle(float sweepAngle) {
        mSweepAngle = sweepAngle;
        invalidateSelf();
    }

    /**
     * ROUNDED maps to round stroke caps and NORMAL to butt caps.
     */
    public enum CapStyle {NORMAL, ROUNDED}

    /**
     * Builder to create the CircularProgressDrawable
     */
    public static class Builder {

        private float mStrokeWidth;
        private float mSweepSpeed;
        private float mRotationSpeed;
        private int mMinSweep;
        private int mMaxSweep;
        private int[] mColors;
        private CapStyle mCapStyle;
        private Interpolator mRotationInterpolator = DEFAULT_ROTATION_INTERPOLATOR;
        private Interpolator mSweepInterpolator = DEFAULT_SWEEP_INTERPOLATOR;

        /**
         * CircularProgressDrawable Builder constructor
         *
         * @param context A valid context
         */
        public Builder(Context context) {
            initDefaults(context);
        }

        private void initDefaults(Context context) {
            // The stroke width, colour and sweep limits default to resource values, and both
            // speeds default to 1.
            mStrokeWidth = context.getResources().getDimension(R.dimen.cpb_default_stroke_width);
            mSweepSpeed = 1.0f;
            mRotationSpeed = 1.0f;
            mColors = new int[] {context.getResources().getColor(R.color.myPrimaryColor)};
            mMinSweep = context.getResources().getInteger(R.integer.cpb_default_min_sweep_angle);
            mMaxSweep = context.getResources().getInteger(R.integer.cpb_default_max_sweep_angle);
            mCapStyle = CapStyle.ROUNDED;
        }

        /**
         * Build the CircularProgressDrawable
         *
         * @return a CircularProgressDrawable instance
         */
        public CircularProgressDrawable build() {
            // The builder's current values, including its colours array, go straight to the
            // private constructor.
            return new CircularProgressDrawable(mColors, mStrokeWidth, mSweepSpeed, mRotationSpeed,
                    mMinSweep, mMaxSweep, mCapStyle, mRotationInterpolator, mSweepInterpolator);
        }

        /**
         * Replaces the previously set colors with the one given
         *
         * @return Builder
         */
        public Builder resetColors(int color) {
            // With one colour the shrink phase never blends colours.
            mColors = new int[] {color};
            return this;
        }

        /**
         * Set the colors for the animation
         *
         * @param colors The colors for the CircularProgressDrawable;
         * @return Builder
         */
        public Builder setColors(int[] colors) {
            // The array is checked by ProgressUtils.checkColors before it is kept.
            ProgressUtils.checkColors(colors);
            mColors = colors;
            return this;
        }

        /**
         * Set the max sweep angle for the animation
         *
         * @param maxSweep The angle sweep for the progress
         * @return Builder
         */
        public Builder setMaxSweepAngle(int maxSweep) {
            // The angle is checked by ProgressUtils.checkAngle; it is the largest arc reached at
            // the end of each grow.
            ProgressUtils.checkAngle(maxSweep);
            mMaxSweep = maxSweep;
            return this;
        }

        /**
         * Set the min sweep angle for the animation
         *
         * @param minSweep The angle sweep for the progress
         * @return Builder
         */
        public Builder setMinSweepAngle(int minSweep) {
            // The angle is checked by ProgressUtils.checkAngle; it is the arc left after each
            // shrink and the starting arc of every later grow.
            ProgressUtils.checkAngle(minSweep);
            mMinSweep = minSweep;
            return this;
        }

        /**
         * Set the speed at which the CircularProgressDrawable will rotate
         *
         * @param rotationSpeed The speed of rotation
         * @return Builder
         */
        public Builder setRotationSpeed(float rotationSpeed) {
            // The 2000 ms revolution period is divided by this speed.
            ProgressUtils.checkSpeed(rotationSpeed);
            mRotationSpeed = rotationSpeed;
            return this;
        }

        /**
         * Set the stroke width
         *
         * @param strokeWidth The stroke width for the CircularProgressDrawable
         * @return Builder
         */
        public Builder setStrokeWidth(float strokeWidth) {
            // The width is checked by ProgressUtils.checkPositive; it sets the paint stroke and
            // the inset of the drawing rectangle.
            ProgressUtils.checkPositive(strokeWidth, "StrokeWidth");
            mStrokeWidth = strokeWidth;
            return this;
        }

        /**
         * Set the speed at which the CircularProgressDrawable will sweep
         *
         * @param sweepSpeed The speed of sweep
         * @return Builder
         */
        public Builder setSweepSpeed(float sweepSpeed) {
            // The 600 ms grow and shrink durations are divided by this speed.
            ProgressUtils.checkSpeed(sweepSpeed);
            mSweepSpeed = sweepSpeed;
            return this;
        }
    }
}
