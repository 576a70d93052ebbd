/*
 * Activity that shows, in a three-column grid, the media that InspectionDao returns for the
 * "fieldID" extra and for the unique id from shared preferences (default "1"). On back it returns
 * the launching intent as an OK result, with "changepreview" telling whether the grid was empty at
 * that moment.
 */
package com.jalrato.breakin.inspection.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.model.ImageData;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.adapter.GalleryAdapter;
import com.jalrato.breakin.inspection.database.InspectionDao;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;

import java.util.ArrayList;
import java.util.List;

public class PreviewImages_new extends Activity {
	int  fieldId =0;
	List<ImageData> photoList;
	private RecyclerView imageGrid;
	private RecyclerView.LayoutManager layoutManager;
	private RecyclerView.Adapter adapter;
	private String uniqueId;
	@Override
	public void onBackPressed() {
		Intent returnIntent = getIntent();
		// "changepreview" is "true" only when the adapter reports zero items.
		if (imageGrid.getAdapter().getItemCount() == 0) {
			returnIntent.putExtra("changepreview", "true");
		} else {
			returnIntent.putExtra("changepreview", "false");
		}
		// The result is set before finish so the caller receives it.
		setResult(Activity.RESULT_OK,returnIntent);
		finish();
		super.onBackPressed();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preview_new);
		photoList = new ArrayList<ImageData>();
		try {
			// If the extras are missing, the exception is logged and fieldId stays 0, which skips
			// the query below and leaves the grid with an empty list.
			fieldId = getIntent().getExtras().getInt("fieldID");
			SharedPreferences sharedPrefs = getSharedPreferences(getString(R.string.sharedpreference), MODE_PRIVATE);
			uniqueId= sharedPrefs.getString(getString(R.string.uniqueIdentifier),"1");
		} catch (Exception e) {
			ErrorLogger.reportException(e,PreviewImages_new.class.getSimpleName());
			EvidensApplication.appConfig.log(ExceptionFormatter.format(e),PreviewImages_new.class.getSimpleName()+": "+"onCreate",null,"Error");
		}
		if(fieldId!=0)
		{
			photoList=InspectionDao.getInstance().getMediaAssociatedToField(fieldId, uniqueId);

		}
        imageGrid = (RecyclerView) findViewById(R.id.PhoneImageGrid_new);
        imageGrid.setHasFixedSize(true);
		// Three columns per row.
		layoutManager=new GridLayoutManager(PreviewImages_new.this,3);
		imageGrid.setLayoutManager(layoutManager);

        adapter=new GalleryAdapter(PreviewImages_new.this,uniqueId,photoList);
        imageGrid.setAdapter(adapter);
	}
}
