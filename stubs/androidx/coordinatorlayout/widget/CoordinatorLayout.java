// Stands in for androidx.coordinatorlayout.widget.CoordinatorLayout: a FrameLayout whose children's LayoutParams carry
// a Behavior (read by the views that honour one, such as the Snackbar stand-in).
package androidx.coordinatorlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class CoordinatorLayout extends FrameLayout {
    public CoordinatorLayout(Context context) {
        super(context);
    }

    public CoordinatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Has no callbacks and the layout never calls it, so anchoring, dodging and nested scrolls
     * that the library runs through behaviors do not happen.
     */
    public abstract static class Behavior<V extends View> {
    }

    public static class LayoutParams extends FrameLayout.LayoutParams {
        private Behavior behavior;

        /**
         * A layout_behavior attribute is not read, so a behavior comes only from setBehavior; the
         * library instantiates the named class.
         */
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(int width, int height, int gravity) {
            super(width, height, gravity);
        }

        public Behavior getBehavior() {
            return behavior;
        }

        public void setBehavior(Behavior b) {
            behavior = b;
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, -1);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }
}
