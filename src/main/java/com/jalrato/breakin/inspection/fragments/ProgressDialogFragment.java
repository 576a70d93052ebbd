/*
 * Shows a text message in a dialog that the user cannot cancel, so whoever shows it must also
 * dismiss it.
 */
package com.jalrato.breakin.inspection.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.jalrato.breakin.inspection.R;

/**
 * Customized, non-cancelable progress dialog on a transparent background.
 */
public class ProgressDialogFragment extends DialogFragment{
	TextView progressText;	
	String message = "" ;
	View rootView ;

	public ProgressDialogFragment(){

	}

	public static ProgressDialogFragment newInstance(String text){
		ProgressDialogFragment dialog = new ProgressDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putString("progressText", text);
		dialog.setArguments(bundle);
		return dialog ;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The title feature is requested before the content is inflated. The transparent window
		// background leaves only the layout's own drawing visible.
		this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE); 
		getDialog().setCancelable(false);
		getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		rootView = inflater.inflate(R.layout.fragment_dialog_progress, container, false);
		progressText = (TextView) rootView.findViewById(R.id.progresstext);
		if (getArguments() != null) {
			// Missing arguments or a missing key keep the empty default message.
			message = getArguments().getString("progressText", message);
		}
		progressText.setText(message);
		return rootView;
	}
}
