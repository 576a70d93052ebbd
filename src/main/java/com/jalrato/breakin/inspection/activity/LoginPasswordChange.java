/*
 * Collects an old password, a new one and its confirmation for the user named in the intent's
 * userName extra, and sends them to RetailServiceClient.changePassword. Two TextWatchers gate the
 * form as the user types: a new password is accepted only after the old one is filled in, the
 * confirmation is enabled only once the new one has at least 6 characters, and the change button
 * is switched on or off by whether the confirmation matches. A click on changePassword starts
 * ChangePasswordTask, which shows a blocking progress dialog, makes the call off the UI thread and
 * reacts to two exact reply strings. Success and cancel both open LoginActivity and finish this
 * screen.
 */
package com.jalrato.breakin.inspection.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.analytics.Tracker;
import com.jalrato.breakin.inspection.BaseActionBarActivity;
import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.helper.DeviceInfo;
import com.jalrato.breakin.inspection.helper.ToastHelper;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;
import com.jalrato.breakin.inspection.utils.NetworkMonitor;

import app.evidence.dto.RetailServiceClient;

public class LoginPasswordChange extends BaseActionBarActivity implements
		View.OnClickListener {

	private EditText oldPasswordField, newPasswordField, confirmPasswordField;
	private Button changePasswordButton;
	/**
	 * Analytics tracker also used by ChangePasswordTask to send exceptions.
	 */
	Tracker tracker;
	/**
	 * Null when the starting intent has no userName extra; passed unchanged to changePassword.
	 */
	private String userName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_password_change);
		tracker = ((EvidensApplication) getApplicationContext())
				.getTracker(EvidensApplication.TrackerId.APP_TRACKER);
		tracker.setAppInstallerId(DeviceInfo.deviceId);
		tracker.setScreenName(getString(R.string.ga_rejected_fragment));
		userName = getIntent().getStringExtra("userName");

		offlineTextView = (TextView) findViewById(R.id.offline_msg);
		oldPasswordField = (EditText) findViewById(R.id.oldPassword);
		newPasswordField = (EditText) findViewById(R.id.newPassword);
		confirmPasswordField = (EditText) findViewById(R.id.confirmPassword);
		changePasswordButton = (Button) findViewById(R.id.changePassword);
		Button cancelButton = (Button) findViewById(R.id.passwordCancel);
		changePasswordButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		oldPasswordField.setLongClickable(false);
		oldPasswordField.setTextIsSelectable(false);
		// A lift within the right icon's width of the field's right edge flips between masked
		// input (type 129) and visible text, swapping the icon to match.
		oldPasswordField.setOnTouchListener(new android.view.View.OnTouchListener() {
			public boolean onTouch(android.view.View v, MotionEvent event) {

				final int DRAWABLE_RIGHT = 2;

				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (event.getRawX() >= (oldPasswordField.getRight() - oldPasswordField
							.getCompoundDrawables()[DRAWABLE_RIGHT]
							.getBounds().width())) {
						// tapping the right drawable toggles password visibility
						if (oldPasswordField.getInputType() == 129) {
							oldPasswordField.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
							oldPasswordField.setCompoundDrawablesWithIntrinsicBounds(
									0, 0, R.drawable.ic_hide_password_grey, 0);
						} else {
							oldPasswordField.setInputType(InputType.TYPE_CLASS_TEXT
									| InputType.TYPE_TEXT_VARIATION_PASSWORD);
							oldPasswordField.setCompoundDrawablesWithIntrinsicBounds(
									0, 0, R.drawable.ic_show_password_grey, 0);
						}
						return true;
					}
				}
				return false;
			}
		});

		newPasswordField.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// A new password typed before the old one is refused: the old field gets an error
				// and focus, and the new field is emptied. Emptying it fires this watcher again,
				// but the new text is then empty, so it is not cleared a second time and the loop
				// ends.
				if (oldPasswordField.getText().toString().length() == 0) {
					oldPasswordField.setError("Enter old Password");
					oldPasswordField.requestFocus();
					if (!newPasswordField.getText().toString().equals("")) {
						newPasswordField.setText("");
					}
				} else {
					oldPasswordField.setError(null);
					// Under 6 characters the confirmation is emptied and disabled, so abc12 (5) is
					// rejected and abc123 (6) passes. Emptying the confirmation fires its own
					// watcher, which compares it with the new password and disables the button
					// when they differ.
					if (newPasswordField.getText().toString().length() < 6) {
						newPasswordField
								.setError("Password must be minimum 6 characters");
						if (!confirmPasswordField.getText().toString()
								.equals("")) {
							confirmPasswordField.setText("");
						}
						confirmPasswordField.setEnabled(false);
					} else {
						newPasswordField.setError(null);
						// At 6 or more characters the match is checked again here, because editing
						// the new password after confirming can break or restore the match.
						confirmPasswordField.setEnabled(true);
						boolean matches = newPasswordField.getText().toString()
								.equals(confirmPasswordField.getText().toString());
						confirmPasswordField.setError(matches ? null : "Password doesn't match");
						changePasswordButton.setEnabled(matches);
					}
				}
			}

		});
		
		newPasswordField.setLongClickable(false);
		newPasswordField.setTextIsSelectable(false);
		// Same visibility toggle as on the old-password field.
		newPasswordField.setOnTouchListener(new android.view.View.OnTouchListener() {
			public boolean onTouch(android.view.View v, MotionEvent event) {

				final int DRAWABLE_RIGHT = 2;

				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (event.getRawX() >= (newPasswordField.getRight() - newPasswordField
							.getCompoundDrawables()[DRAWABLE_RIGHT]
							.getBounds().width())) {
						// tapping the right drawable toggles password visibility
						if (newPasswordField.getInputType() == 129) {
							newPasswordField.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
							newPasswordField.setCompoundDrawablesWithIntrinsicBounds(
									0, 0, R.drawable.ic_hide_password_grey, 0);
						} else {
							newPasswordField.setInputType(InputType.TYPE_CLASS_TEXT
									| InputType.TYPE_TEXT_VARIATION_PASSWORD);
							newPasswordField.setCompoundDrawablesWithIntrinsicBounds(
									0, 0, R.drawable.ic_show_password_grey, 0);
						}
						return true;
					}
				}
				return false;
			}
		});

		confirmPasswordField.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// Runs on every confirmation edit; only an exact, case-sensitive match with the
				// new password enables the change button.
				if (newPasswordField.getText().toString().equals(s.toString())) {
					confirmPasswordField.setError(null);
					changePasswordButton.setEnabled(true);
				} else {
					confirmPasswordField.setError("Password doesn't match");
					changePasswordButton.setEnabled(false);
				}
			}
		});

	}

	/**
	 * onPreExecute shows the dialog before doInBackground runs, and onPostExecute, back on the UI
	 * thread, dismisses it and acts on the reply.
	 */
	private class ChangePasswordTask extends AsyncTask<Void, Void, String> {
		Dialog progressDialog = null;

		@Override
		protected String doInBackground(Void... params) {
			RetailServiceClient rsc = new RetailServiceClient(
					LoginPasswordChange.this);
			rsc.setServiceUrl(getString(R.string.serviceurl));
			String result = null;
			// On any exception result stays null after the error is sent to analytics, reported
			// and logged, and the network speed is refreshed and reported.
			try {
				result = rsc.changePassword(userName, oldPasswordField
						.getText().toString(),
						newPasswordField.getText().toString());
			} catch (Exception e) {
				EvidensApplication.sendException(tracker, ExceptionFormatter.format(e));
				ErrorLogger.reportException(e,
						ChangePasswordTask.class.getSimpleName());
				EvidensApplication.appConfig.log(ExceptionFormatter.format(e),
						ChangePasswordTask.class.getSimpleName() + ": "
								+ "doInBackground", null, "Error");
				NetworkMonitor.getInstance().refreshNetworkSpeed();
				NetworkMonitor.getInstance().reportNetworkSpeed();
			}
			return result;
		}

		@Override
		protected void onPostExecute(final String result) {
			super.onPostExecute(result);
			// progressDialog is set in onPreExecute, which runs before this method.
			if (progressDialog.isShowing())
				progressDialog.dismiss();
			// A null result, or any reply other than the two strings below, only closes the
			// dialog; the switch needs an exact match, including case and punctuation.
			if (result != null) {
				switch (result) {
				case "The current password is incorrect or the new password is invalid.":
					oldPasswordField.setError("Existing password is incorrect");
					oldPasswordField.requestFocus();
					break;
				case "Password changed successfully":
					ToastHelper.showToast(LoginPasswordChange.this,
							"Password Changed Successfully! Login with new password");
					// On success LoginActivity is reopened and this screen finished, so the user
					// signs in again with the new password.
					Intent loginIntent = new Intent(LoginPasswordChange.this,
							LoginActivity.class);
					startActivity(loginIntent);
					finish();
					break;
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(LoginPasswordChange.this);
			progressDialog.show();
			// Not cancelable, so the dialog stays up until onPostExecute dismisses it;
			// setContentView after show() swaps in the custom layout whose title and text are
			// filled in below.
			progressDialog.setCancelable(false);
			progressDialog.setContentView(R.layout.custom_progress_dialog);
			((TextView) progressDialog.findViewById(R.id.textView_Title))
					.setText(getString(R.string.app_name));
			((TextView) progressDialog.findViewById(R.id.textView_Text))
					.setText(getString(R.string.authentication_message));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.changePassword:
			// A new task for each click, because an AsyncTask instance can be executed only once.
			new ChangePasswordTask().execute();
			break;

		case R.id.passwordCancel:
			Intent loginIntent = new Intent(LoginPasswordChange.this,
					LoginActivity.class);
			// Cancel returns to LoginActivity without any server call and finishes this screen.
			startActivity(loginIntent);
			finish();
			break;

		}

	}
}
