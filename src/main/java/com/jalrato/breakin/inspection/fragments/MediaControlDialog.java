/*
 * Offers three media actions for one form field: photo, video or audio recording. The field id
 * arrives in the arguments under "fieldID" and is read in onCreate. A tap dismisses the dialog and
 * then starts the matching capture for that id. Photo and video store the id in
 * InvestigationActivity.currentPage and launch CustomCameraPreview from the host activity with
 * request code 1000, so the host must be an InvestigationActivity. Audio opens AudioRecorderDialog
 * with the same id.
 */
package com.jalrato.breakin.inspection.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.calsator.investigation.InvestigationActivity;
import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.audiopreview.AudioRecorderDialog;
import com.jalrato.breakin.inspection.customcamera.CustomCameraPreview;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;

public class MediaControlDialog extends DialogFragment implements View.OnClickListener {
	int fieldId ;
	private View rootView;


	public MediaControlDialog(){

	}
	/**
	 * Carries the id in the arguments rather than only in a field, so it is restored when the
	 * system recreates the fragment.
	 */
	public static MediaControlDialog newInstance(int fieldId){
		MediaControlDialog dialog = new MediaControlDialog();
		Bundle bundle = new Bundle();
		bundle.putInt("fieldID", fieldId);
		dialog.setArguments(bundle);
		return dialog ;
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	@Override
	public void onClick(View v) {
		this.dismiss();
		switch (v.getId()) {
		case R.id.imagecapture:
			((InvestigationActivity)getActivity()).currentPage = fieldId ;
			Intent imageCapture = new Intent(getActivity(), CustomCameraPreview.class);		
			imageCapture.putExtra("fieldId", ((InvestigationActivity)getActivity()).currentPage);
			imageCapture.putExtra("cameraMode", "Image");
			imageCapture.putExtra("cameraType", "ImageNormal");
			getActivity().startActivityForResult(imageCapture, 1000);
			break;
		case R.id.imagevideo:
			// Unlike the photo path, failures here are caught and reported to ErrorLogger and the
			// app log instead of propagating. No cameraType extra is sent for video.
			try {
				FragmentActivity activity = getActivity();
				Intent intent = new Intent(getActivity(), CustomCameraPreview.class);
				((InvestigationActivity)getActivity()).currentPage = fieldId ;
				intent.putExtra("fieldId", fieldId);
				intent.putExtra("cameraMode", "Video");	
				activity.startActivityForResult(intent, 1000);
			} catch (Exception e) {
				ErrorLogger.reportException(e, this.getClass().getSimpleName());
				     EvidensApplication.appConfig.log(ExceptionFormatter.format(e), this.getClass().getSimpleName()+ ": onClick ImageVideo", null, "Error");
			}

			break;
		case R.id.imageaudio:
			FragmentActivity activity = getActivity();
			Bundle bundle = new Bundle();
			// Passes the id under the same "fieldID" key that this dialog's own arguments use.
			bundle.putInt("fieldID", fieldId);
			AudioRecorderDialog audioDialog =new AudioRecorderDialog();
			audioDialog.setArguments(bundle);
			audioDialog.show(activity.getSupportFragmentManager(), "AudioDialogFragment");
			break;		
		}


	}

	@Override
	public void onCreate(Bundle savedInstanceState) {


		super.onCreate(savedInstanceState);

		// Without arguments fieldId stays 0.
		if (getArguments() != null) {
			fieldId =  getArguments().getInt("fieldID");
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		rootView = inflater.inflate(R.layout.template_mediacontrol_actions, container, false);					

		ImageView capture = (ImageView) rootView.findViewById(R.id.imagecapture);

		capture.setOnClickListener(this);

		ImageView video = (ImageView) rootView.findViewById(R.id.imagevideo);
		video.setOnClickListener(this);

		ImageView audio = (ImageView) rootView.findViewById(R.id.imageaudio);
		audio.setOnClickListener(this);

		return rootView;
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}


}
