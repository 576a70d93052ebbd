/*
 * Shows the auto-sync setting as a switch and keeps it in sync with the stored isautosyncenabled
 * flag and with the AutoSyncCases service. onCreate reads the stored flag and the selected drawer
 * item, sets up the UI, and only then attaches the switch listener. Turning the switch on or off
 * saves the new value and starts or stops the service. Back and home both store the drawer
 * selection and return to NavigationDrawer.
 */
package com.jalrato.breakin.inspection.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.jalrato.breakin.inspection.BaseActionBarActivity;
import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;
import com.jalrato.breakin.inspection.helper.ToastHelper;
import com.jalrato.breakin.inspection.services.AutoSyncCases;

public class SettingsActivity extends BaseActionBarActivity implements View.OnClickListener {
    boolean autoSyncEnabled;
    TextView offlineMessageText;
    Switch autoSyncSwitch;
    TextView autoSyncStatusText;
    /**
     * Read once in onCreate and stays 0 if reading it fails; it is written back and passed to the
     * drawer when leaving.
     */
    private int selectedNavItem;

    @Override
    public void onBackPressed() {
        // The superclass already finishes the activity, and the drawer is then relaunched
        // explicitly with the saved selection.
        super.onBackPressed();
        try {
            EvidensApplication.prefs.put(getString(R.string.nav_drawer_selected_item), selectedNavItem, 1);
        } catch (Exception exc) {
            ErrorLogger.reportException(exc, SettingsActivity.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(exc),SettingsActivity.class.getSimpleName()+": onBackPressed",null,"Error");
        }
        Intent menuIntent = new Intent(SettingsActivity.this, NavigationDrawer.class);
        menuIntent.putExtra("navDrawerStatus", selectedNavItem);
        // CLEAR_TOP brings back an existing NavigationDrawer instance and closes anything above
        // it, instead of stacking a new copy.
        menuIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(menuIntent);
        SettingsActivity.this.finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The revoke button only shows a confirmation toast and changes no stored state.
            case R.id.button_Revoke:
                ToastHelper.showToast(SettingsActivity.this, "No configuration is set with defaults. Revoke successful");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        // Assigns the same view to both this activity's field and the offlineMessageView field it
        // inherits.
        offlineMessageView = offlineMessageText = (TextView) findViewById(R.id.offline_msg);
        Button buttonRevoke = (Button) findViewById(R.id.button_Revoke);
        try {
            selectedNavItem = (int) EvidensApplication.prefs.getValue(getResources().getString(R.string.nav_drawer_selected_item), 1);
        } catch (Exception exc) {
            EvidensApplication.appConfig.log(ExceptionFormatter.format(exc),SettingsActivity.class.getSimpleName()+": onCreate",null,"Error");
        }
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        autoSyncStatusText = (TextView) findViewById(R.id.textView_AutoSyncSecondary);
        autoSyncSwitch = (Switch) findViewById(R.id.switch_autoSync);
        try {
            // If reading the flag fails, the field stays false and the screen shows manual sync.
            autoSyncEnabled = (boolean) EvidensApplication.prefs.getValue(getString(R.string.isautosyncenabled), 2);
        } catch (Exception exc) {
            ErrorLogger.reportException(exc, SettingsActivity.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(exc),SettingsActivity.class.getSimpleName()+": onCreate",null,"Error");
        }

        if (autoSyncEnabled) {
            autoSyncStatusText.setText(getString(R.string.autosync_cases));
            autoSyncSwitch.setChecked(true);
        } else {
            autoSyncStatusText.setText(getString(R.string.manual_sync_cases));
            autoSyncSwitch.setChecked(false);
        }

        // The listener is attached after the initial setChecked call, so showing the stored state
        // does not save it again or start or stop the service.
        autoSyncSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    autoSyncStatusText.setText(getString(R.string.autosync_cases));
                    try {
                        // Stored with the same type code 2 and boolean value used when the flag is
                        // read back in onCreate and after login.
                        EvidensApplication.prefs.put(getString(R.string.isautosyncenabled), true, 2);
                    } catch (Exception exc) {
                        EvidensApplication.appConfig.log(ExceptionFormatter.format(exc),SettingsActivity.class.getSimpleName()+": onCreate",null,"Error");
                    }
                    Intent autoSync = new Intent(SettingsActivity.this, AutoSyncCases.class);
                    startService(autoSync);
                } else {
                    autoSyncStatusText.setText(getString(R.string.manual_sync_cases));
                    try {
                        EvidensApplication.prefs.put(getString(R.string.isautosyncenabled), false, 2);
                    } catch (Exception exc) {
                        ErrorLogger.reportException(exc, SettingsActivity.class.getSimpleName());
                        EvidensApplication.appConfig.log(ExceptionFormatter.format(exc),SettingsActivity.class.getSimpleName()+": onCreate",null,"Error");
                    }
                    Intent autoSync = new Intent(SettingsActivity.this, AutoSyncCases.class);
                    // Stopping the service follows the stored flag, so the service and the setting
                    // change together in both branches.
                    stopService(autoSync);
                }
            }
        });

        buttonRevoke.setOnClickListener(this);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Routes the action-bar home button through the same save-and-return path as the
                // hardware back button.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
