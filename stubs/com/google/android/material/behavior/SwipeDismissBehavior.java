// Stands in for com.google.android.material.behavior.SwipeDismissBehavior: says whether its view may be swiped away.
package com.google.android.material.behavior;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class SwipeDismissBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {
    public boolean canSwipeDismiss(View view) {
        return true;
    }
}
