/*
 * Ties a connectivity receiver to the screen's lifecycle. onResume registers it for the view
 * returned by offlineBanner, and onPause unregisters it and clears the field, so each resume
 * creates a new receiver. Subclasses pick the banner view by overriding offlineBanner.
 */
package com.jalrato.breakin.inspection;

import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.jalrato.breakin.inspection.receivers.OfflineMessageReceiver;

/**
 * Base of the screens. While a screen is in front, its offline banner (offlineMessageView, or the
 * view handed to broadcastIntent) follows the connectivity broadcasts through an
 * OfflineMessageReceiver, as CreateCase.registerOfflineReceiver does.
 */
public class BaseActivity extends AppCompatActivity {

    public TextView offlineMessageView;
    OfflineMessageReceiver offlineReceiver;

    /**
     * The view the banner is shown in; null when the screen has none.
     */
    protected View offlineBanner() {
        return offlineMessageView;
    }

    /**
     * Makes offlineView the banner and starts listening for connectivity changes.
     */
    public void broadcastIntent(TextView offlineView) {
        offlineMessageView = offlineView;
        registerOfflineReceiver();
    }

    private void registerOfflineReceiver() {
        // The null check limits this to one registration, and nothing is registered when there is
        // no banner. If broadcastIntent passes a new view while a receiver exists, the receiver
        // keeps the old view until the next pause and resume.
        if (offlineReceiver == null && offlineBanner() != null) {
            offlineReceiver = new OfflineMessageReceiver(this, offlineBanner());
            registerReceiver(offlineReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerOfflineReceiver();
    }

    @Override
    protected void onPause() {
        if (offlineReceiver != null) {
            unregisterReceiver(offlineReceiver);
            // Cleared so that the next onResume registers again instead of skipping.
            offlineReceiver = null;
        }
        super.onPause();
    }
}
