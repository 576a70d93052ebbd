/*
 * Shows the host PreviewAndMark activity's imageDataList as a grid of images through a
 * GalleryAdapter, together with the current user id read from shared preferences.
 */
package com.jalrato.breakin.inspection.fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.activity.PreviewAndMark;
import com.jalrato.breakin.inspection.adapter.GalleryAdapter;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 *The class will display all the images in the grid format
 */
public class PreviewFragment2 extends Fragment{
	View rootView ; 
	private String userId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.preview_new, container,false);		

		List<HashMap<String, String>> fillMaps2 = new ArrayList<HashMap<String, String>>();		
		try{
			// The id falls back to "1" when the preference is absent; if reading preferences
			// throws, the error is logged and userId is still null when it is passed to the
			// adapter.
			SharedPreferences userDetails = getActivity().getSharedPreferences(getString(R.string.sharedpreference), Context.MODE_PRIVATE);
			userId = userDetails.getString(getString(R.string.uniqueIdentifier), "1");
		}catch(Exception e){
			         ErrorLogger.reportException(e, this.getClass().getSimpleName());
			         EvidensApplication.appConfig.log(ExceptionFormatter.format(e), this.getClass().getSimpleName() + ": onCreateView" , null, "Error");
		}

		RecyclerView recyclerView = (RecyclerView)rootView.findViewById(R.id.PhoneImageGrid_new);
		recyclerView.setHasFixedSize(true);
		// The column count comes from an integer resource, so it can differ by screen
		// configuration.
		GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), getActivity().getResources().getInteger(R.integer.preview_fragment_image_adapter_column_size));
		recyclerView.setLayoutManager(layoutManager);
		// The cast means this fragment can only be hosted by PreviewAndMark; any other activity
		// throws a ClassCastException here.
		RecyclerView.Adapter adapter = new GalleryAdapter(getActivity(), userId, ((PreviewAndMark)getActivity()).imageDataList);
		recyclerView.setAdapter(adapter);
		return rootView ; 
	}
}
