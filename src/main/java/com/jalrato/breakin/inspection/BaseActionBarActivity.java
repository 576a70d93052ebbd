/*
 * Extends BaseActivity with two hooks: a banner lookup that also accepts a plain View or a
 * TextView, and a separate override point for preparing the options menu.
 */
package com.jalrato.breakin.inspection;

import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * Base of the screens with an action bar. A screen names its offline banner in offlineView,
 * offlineTextView or offlineMessageView; the first one set is the banner.
 */
public class BaseActionBarActivity extends BaseActivity {

    public View offlineView;
    public TextView offlineTextView;

    @Override
    protected View offlineBanner() {
        // For example, a screen that sets only offlineTextView, as InvestigationActivity does,
        // gets that view; offlineMessageView is used only when both others are null.
        return offlineView != null ? offlineView : offlineTextView != null ? offlineTextView : offlineMessageView;
    }

    @Override
    public boolean onPreparePanel(int featureId, View view, Menu menu) {
        return featureId == Window.FEATURE_OPTIONS_PANEL ? onPrepareOptionsPanel(view, menu) : super.onPreparePanel(featureId, view, menu);
    }

    /**
     * The options-menu step of onPreparePanel: a screen overrides it to adjust the menu before it
     * shows.
     */
    protected boolean onPrepareOptionsPanel(View view, Menu menu) {
        // Calls the superclass method directly, so this default does not loop back into
        // onPreparePanel above.
        return super.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, view, menu);
    }
}
