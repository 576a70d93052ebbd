/*
 * Hosts PreviewFragment2 for a list of images and a "lat,lon" string, then hands both back to the
 * caller as the activity result. The inputs come from the launching intent's extras, or from the
 * saved state when the activity is recreated. Leaving the screen through back or the home button
 * is refused until one second after onResume, and the images and location are returned only after
 * that.
 */
package com.jalrato.breakin.inspection.activity;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;

import com.jalrato.breakin.inspection.BaseActionBarActivity;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.helper.ToastHelper;
import com.jalrato.breakin.inspection.fragments.PreviewFragment2;

import app.model.ImageData;

import java.util.ArrayList;

public class PreviewAndMark extends BaseActionBarActivity {
    public ArrayList<ImageData> imageDataList;
    /**
     * Kept as "0,0" when no LatLon extra is supplied.
     */
    String latLon = "0,0";
    private ActionBar actionBar;
    /**
     * Set only by the delayed runnable in onResume and never cleared, so once it is true, back
     * always returns the result.
     */
    boolean initialized = false;

    @Override
    public void onBackPressed() {
        if (initialized) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            // Reuses the launching intent as the result, so any extras the caller sent are
            // returned along with the updated values.
            Intent resultIntent = getIntent();
            resultIntent.putParcelableArrayListExtra("imagedatalist", imageDataList);
            resultIntent.putExtra("resultSuccess", "Succeed");
            resultIntent.putExtra("LatLon", latLon);
            setResult(RESULT_OK, resultIntent);
            System.gc();
            finish();

        } else {
            ToastHelper.showToast(this,"Initializing Image, Please wait");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_mark);
        actionBar = getSupportActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);
        imageDataList = new ArrayList<>();
        // On recreation the fragment manager restores the fragment by itself, so only the data is
        // read back and no new fragment is added.
        if (savedInstanceState != null) {
            imageDataList = savedInstanceState.getParcelableArrayList("imagedatalist");
            latLon = savedInstanceState.getString("LatLon");
        } else {
            // Assumes the activity was started with extras, because getExtras() is dereferenced
            // without a null check.
            ArrayList<ImageData> list = getIntent().getExtras().getParcelableArrayList("imagedatalist");
            if (list != null)
                imageDataList = getIntent().getParcelableArrayListExtra("imagedatalist");

            String latlon = getIntent().getExtras().getString("LatLon");
            if (latlon != null)
                latLon = getIntent().getExtras().getString("LatLon");

            PreviewFragment2 fragment = new PreviewFragment2();
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.preview_marklayout, fragment);
            // The fragment is added to the back stack.
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();

        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // There is no break, so after onBackPressed the item still reaches the superclass
                // handler.
                onBackPressed();

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The handler is created on the main thread, so the flag is set on the UI thread one
        // second after every resume.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initialized = true;
            }
        }, 1000);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("ActivityRecreated", true);
        outState.putParcelableArrayList("imagedatalist", imageDataList);
        outState.putString("resultSuccess", "Succeed");
        outState.putString("LatLon", latLon);
    }
}
