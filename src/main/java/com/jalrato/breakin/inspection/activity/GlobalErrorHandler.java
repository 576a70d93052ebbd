/*
 * Shows a title-less custom dialog when the activity is created, asking whether to report an
 * unexpected error. Cancel dismisses the dialog and finishes the activity. Submit checks
 * connectivity: when online it starts a LogUploadTask and shows "Report Sent", otherwise it shows
 * a connection hint, and it finishes the activity in both cases. The action bar's home item is
 * routed to back navigation.
 */
package com.jalrato.breakin.inspection.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.jalrato.breakin.inspection.BaseActionBarActivity;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.connection.NetworkChecker;
import com.jalrato.breakin.inspection.helper.LogUploadTask;
import com.jalrato.breakin.inspection.helper.ToastHelper;

public class GlobalErrorHandler extends BaseActionBarActivity {
    /**
     * Kept as a field so the Cancel listener can dismiss the same dialog.
     */
    Dialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_globalerrorhandler);
        alertDialog = new Dialog(this);
        // Must come before setContentView, since Android rejects window feature requests once
        // content has been set.
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setContentView(R.layout.custom_alert_dialog);

        // Looked up on the dialog, not the activity, because these views belong to the dialog's
        // layout.
        TextView alertTitle = (TextView) alertDialog
                .findViewById(R.id.textView_alertTitle);
        alertTitle.setText(R.string.app_name);

        TextView alertMsg = (TextView) alertDialog
                .findViewById(R.id.textView_alertMessage);
        alertMsg.setText("Unexpected error has occured! Do you want to report?");

        final Button cancel = (Button) alertDialog
                .findViewById(R.id.button_alertCancel);
        cancel.setText("Cancel");

        final Button submit = (Button) alertDialog
                .findViewById(R.id.button_alertSubmit);
        submit.setText("Submit");

        alertDialog.show();

        cancel.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(final View v) {
                        Log.v("nobuttonclicked", "Clicked");
                        alertDialog.dismiss();
                        finish();
                    }
                }
        );

        submit.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(final View v) {
                        // A fresh NetworkChecker is made on each click, so the online state is
                        // read at click time.
                        if (new NetworkChecker().isOnline()) {
                            final LogUploadTask logUploadTask = new LogUploadTask(GlobalErrorHandler.this, Boolean.TRUE);
                            logUploadTask.execute();
                            // Shown as soon as execute returns, without waiting for the task's
                            // outcome.
                            ToastHelper.showToast(GlobalErrorHandler.this, "Report Sent");
                        } else {
                            ToastHelper.showToast(GlobalErrorHandler.this, "Please check  your Internet Connection and Try Again");
                        }
                        finish();
                    }
                }
        );
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The home id is the action bar's up button, handled like a back press; the item still
        // goes on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

}
