/*
 * Shows a rejection comment in a non-cancelable dialog built from the case header layout, with
 * that layout's caption and info sections hidden and its comment text shown.
 */
package com.jalrato.breakin.inspection.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.jalrato.breakin.inspection.R;

public class RejectionCommentDialog extends DialogFragment {
	
	TextView commentView;
	ImageView closeButton;
	TextView titleView;
	LinearLayout captionLayout; 
	LinearLayout infoLayout;
	View dialogView ; 
	String rejectionComment ;

	@Override
	public void onResume() {
		super.onResume();
	   
	}
	
	public RejectionCommentDialog(){
		
		
	}
	/**
	 * The comment travels in the arguments under "rejectionComment" and is read back in
	 * onCreateView.
	 */
	public static RejectionCommentDialog newInstance(String comment){
		RejectionCommentDialog dialog = new RejectionCommentDialog();
		Bundle bundle = new Bundle();
		bundle.putString("rejectionComment", comment);
		dialog.setArguments(bundle);
		return dialog ;
		
	}
	
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		dialogView = inflater.inflate(R.layout.dialog_fragment_case_header, null);
		// Outside touches and back presses cannot close the dialog, so the close icon is the only
		// way out.
		getDialog().setCanceledOnTouchOutside(false);
		getDialog().setCancelable(false);
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		
		// Without arguments the exception is printed and rejectionComment stays null, which the
		// TextView shows as empty text.
		try{
			rejectionComment = this.getArguments().getString("rejectionComment");
		}catch(Exception e){
			e.printStackTrace();
		}
		
		// The shared header layout is reused here, so its other sections are hidden explicitly,
		// and commentView is set visible rather than relying on the layout's default.
		captionLayout = (LinearLayout) dialogView.findViewById(R.id.fragment_caption_layout);
		captionLayout.setVisibility(View.GONE);
		infoLayout = (LinearLayout) dialogView.findViewById(R.id.fragment_info_layout);
		infoLayout.setVisibility(View.GONE);
		titleView = (TextView) dialogView.findViewById(R.id.textView_title);
		closeButton = (ImageView) dialogView.findViewById(R.id.imageView_close);
		commentView = (TextView) dialogView.findViewById(R.id.textView_Comment);
		commentView.setVisibility(View.VISIBLE);
		commentView.setText(rejectionComment);
		titleView.setText("Rejection Comment");
		closeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getDialog().dismiss();
			}
		});	
		
		return dialogView;
	}

}
