// Stands in for com.google.android.material.snackbar.Snackbar: a bar with a message and an optional action, added at
// the bottom of the nearest CoordinatorLayout (or the content view) and removed after its duration, on its action,
// or when swiped away while its SwipeDismissBehavior allows it.
package com.google.android.material.snackbar;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.behavior.SwipeDismissBehavior;

public class Snackbar {
    public static final int LENGTH_INDEFINITE = -2, LENGTH_SHORT = -1, LENGTH_LONG = 0;
    private final ViewGroup parent;
    private final SnackbarLayout view;
    private int duration;

    public static class SnackbarLayout extends LinearLayout {
        final TextView message;
        final Button action;
        private float downX;

        public SnackbarLayout(Context context) {
            super(context);
            setBackgroundColor(Color.DKGRAY);
            message = new TextView(context);
            message.setTextColor(Color.WHITE);
            action = new Button(context);
            action.setVisibility(GONE);
            addView(message, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            addView(action);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent e) {
            if (e.getActionMasked() == MotionEvent.ACTION_DOWN) downX = e.getX();
            return false;
        }

        @Override
        public boolean onTouchEvent(MotionEvent e) {
            if (e.getActionMasked() == MotionEvent.ACTION_DOWN) downX = e.getX();
            if (e.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(e.getX() - downX) > getWidth() / 2f
                    && getLayoutParams() instanceof CoordinatorLayout.LayoutParams) {
                CoordinatorLayout.Behavior b = ((CoordinatorLayout.LayoutParams) getLayoutParams()).getBehavior();
                if (b instanceof SwipeDismissBehavior && ((SwipeDismissBehavior) b).canSwipeDismiss(this)) {
                    ((ViewGroup) getParent()).removeView(this);
                }
            }
            return true;
        }
    }

    private Snackbar(ViewGroup parent, CharSequence text, int duration) {
        this.parent = parent;
        this.duration = duration;
        view = new SnackbarLayout(parent.getContext());
        view.message.setText(text);
    }

    public static Snackbar make(View view, CharSequence text, int duration) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v instanceof CoordinatorLayout || v.getId() == android.R.id.content) {
                return new Snackbar((ViewGroup) v, text, duration);
            }
        }
        throw new IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.");
    }

    /**
     * The action always shows here, while the library hides it when the text is empty or the
     * listener is null.
     */
    public Snackbar setAction(CharSequence text, View.OnClickListener listener) {
        view.action.setText(text);
        view.action.setVisibility(View.VISIBLE);
        view.action.setOnClickListener(v -> {
            listener.onClick(v);
            dismiss();
        });
        return this;
    }

    public Snackbar setDuration(int d) {
        duration = d;
        return this;
    }

    public View getView() {
        return view;
    }

    /**
     * Several bars can show at once here, while the library's Snackbar shows one at a time, and a
     * new one replaces the one shown.
     */
    public void show() {
        if (view.getParent() != null) return;
        int w = ViewGroup.LayoutParams.MATCH_PARENT, h = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (parent instanceof CoordinatorLayout) {
            CoordinatorLayout.LayoutParams lp = new CoordinatorLayout.LayoutParams(w, h, Gravity.BOTTOM);
            lp.setBehavior(new SwipeDismissBehavior<SnackbarLayout>());
            parent.addView(view, lp);
        } else {
            parent.addView(view, new FrameLayout.LayoutParams(w, h, Gravity.BOTTOM));
        }
        if (duration != LENGTH_INDEFINITE) view.postDelayed(this::dismiss, duration == LENGTH_SHORT ? 1500 : duration == LENGTH_LONG ? 2750 : duration);
    }

    public void dismiss() {
        // The bar is removed at once, without the library's slide-out animation.
        if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
    }
}
