/*
 * Shows a hybrid Google map centred on the device's position, lets the user search for a place,
 * takes a snapshot of the map and hands it on for marking. onStart connects the location client,
 * and onConnected then takes the last known fix or polls for one, falling back to saved
 * coordinates after a minute or more. createMap draws the marker and moves the camera, in the
 * fallback case only after the showMap question. The screenshot button captures the map into a
 * preview, and save writes it as a JPEG and opens PreviewAndMark with request code 100.
 * onActivityResult passes that activity's result back to this activity's caller and finishes. The
 * coordinates, snapshot bitmap and field id live in fields these steps share, and the last
 * coordinates are also kept in the application preferences.
 */
package com.jalrato.breakin.inspection.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.jalrato.breakin.inspection.BaseActivity;
import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.connection.NetworkChecker;
import com.jalrato.breakin.inspection.database.InspectionDao;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;
import com.jalrato.breakin.inspection.helper.ToastHelper;

import app.model.ImageData;
import app.model.ImageInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * This activity class helps to capture the map screenshot using the google map and location services.
 */
public class MapActivity extends BaseActivity implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener, OnMapReadyCallback {

    /**
     * Built in onCreate, connected in onStart and disconnected in onStop; its connection drives
     * onConnected, which is where the location lookup starts.
     */
    private GoogleApiClient googleApiClient;
    /**
     * Null until onMapReady delivers the map; while it is null createMap draws nothing and
     * captureMapScreen fails into its catch, so a fix that arrives before the map is ready leaves
     * the map undrawn for that call.
     */
    GoogleMap googleMap;

    LocationRequest locationRequest;
    /**
     * Last fix read from the fused provider, written both on the main thread and on the polling
     * timer thread.
     */
    Location lastLocation;

    RelativeLayout previewLayout, displayLayout, mapLayout;
    ImageView screenshotView;
    ImageView screenshotButton;
    Button saveButton;
    Button cancelButton;
    TextView offlineMessage;


    AutoCompleteTextView searchField;


    Bitmap mapBitmap;
    /**
     * Current coordinates shared by createMap, showMap, saveMapScreen and the polling timer; as
     * floats they keep about seven significant digits, and createMap reads a value of exactly 0.0
     * in either one as no location.
     */
    float latitude = 0.0f;
    float longitude = 0.0f;

    /**
     * Field this map belongs to, taken from the fieldID extra; it is 0 when the extra is absent,
     * and saveMapScreen refuses to save in that case.
     */
    int fieldId;

    /**
     * Set by the fallback paths that load coordinates from preferences; createMap reads it to
     * offer the search field and explain that the last location is shown, then clears it.
     */
    boolean usedSavedLocation = false;

    /**
     * Read from preferences in onCreate and used as a folder segment for the saved image.
     */
    String uniqueIdentifier;

    /**
     * Shown while onConnected polls for a fix and dismissed by whichever tick ends the polling.
     */
    ProgressDialog progressDialog;

    NetworkChecker networkChecker;

    /**
     * Created anew on every lookup rather than reused.
     */
    Geocoder geocoder;

    /**
     * This function saves the current location and populates the base map with
     * appropriate UI settings
     */
    private void createMap() {

        try {

            //save last location
            if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {
                // Both branches store the current coordinates under the same keys, even when they
                // are 0.0, so the preference fallbacks in onConnected later read back whatever was
                // drawn last.
                EvidensApplication.prefs.put(getString(R.string.latitude), latitude, 4);
                EvidensApplication.prefs.put(getString(R.string.longitude), longitude, 4);
            } else {
                EvidensApplication.prefs.put(getString(R.string.latitude), latitude, 4);
                EvidensApplication.prefs.put(getString(R.string.longitude), longitude, 4);
                // Without Play services the coordinates count as a saved location, so the search
                // field and the last-location dialog are offered below.
                usedSavedLocation = true;
            }

            LatLng currentLocation = new LatLng(latitude, longitude);
            try {
                // Both coordinates must be non-zero; for example (0.0, 30.5) is treated as no
                // location and gets the error dialog below instead of a map.
                if (latitude != 0.0f && longitude != 0.0f) {
                    // With no map yet nothing is drawn, but usedSavedLocation is still cleared
                    // further down.
                    if (googleMap != null) {

                        String address = "";
                        //get loc from geocoder
                        try {
                            geocoder = new Geocoder(this, Locale.getDefault());
                            // Reverse-geocodes one result for the marker title; any failure,
                            // including an empty result list, is logged and leaves the title empty
                            // while drawing continues.
                            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
                            address = addresses.get(0).getAddressLine(0);
                        } catch (Exception e) {
                            ErrorLogger.reportException(e, this.getClass().getSimpleName());
                            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), this.getClass().getSimpleName() + ": createMap", null, "Error");
                        }

                        try {
                            //add to marker
                            googleMap.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude)).title(address).visible(true));
                            //display
                            googleMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);

                            // Proceeds when either fine or coarse location is granted; with
                            // neither, the method returns after the marker and map type are set,
                            // leaving the camera unmoved and usedSavedLocation not cleared.
                            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
                                return;
                            }
                            googleMap.setMyLocationEnabled(true);
                            googleMap.getUiSettings().setMyLocationButtonEnabled(true);
                            googleMap.getUiSettings().setZoomGesturesEnabled(true);
                            googleMap.getUiSettings().setCompassEnabled(true);

                            // Zoom level 16 gives a close street-level view; the search selection
                            // handler in onCreate uses the same level.
                            CameraUpdate zoom = CameraUpdateFactory.newLatLngZoom(currentLocation, 16);
                            googleMap.animateCamera(zoom);

                            //the last saved location is shown, so the search input field is offered
                            if (usedSavedLocation) {

                                // Offline, the field is disabled and given a notice text; setting
                                // that text fires the text watcher from onCreate, which while
                                // offline shows the no-internet toast.
                                if (!networkChecker.isOnline()) {
                                    searchField.setEnabled(false);
                                    searchField.setText(getString(R.string.no_internet_serach_disabled));

                                } else {
                                    searchField.setEnabled(true);
                                }

                                final AlertDialog dialog = new AlertDialog.Builder(MapActivity.this).create();
                                dialog.setTitle(getString(R.string.map));
                                dialog.setButton(getString(R.string.button_ok), new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });

                                dialog.setMessage(getString(R.string.showing_last_location));
                                dialog.show();

                            }
                        } catch (Exception e) {
                            ErrorLogger.reportException(e, this.getClass().getSimpleName());
                            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), this.getClass().getSimpleName() + ": createMap", null, "Error");
                        }
                    }
                    // Cleared so a later call, such as one from a later polled fix, does not show
                    // the saved-location notice again.
                    usedSavedLocation = false;

                } else {
                    // Reached when either coordinate is 0.0, which includes the fields' initial
                    // values when neither a fix nor a saved value replaced them.
                    final AlertDialog dialog = new AlertDialog.Builder(MapActivity.this).create();
                    dialog.setTitle("Map Display");
                    dialog.setButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    dialog.setMessage("Could not get the location!!! Please try again later");
                    dialog.show();
                }
            } catch (Exception e) {
                ErrorLogger.reportException(e, this.getClass().getSimpleName());
                EvidensApplication.appConfig.log(ExceptionFormatter.format(e), this.getClass().getSimpleName() + ": createMap", null, "Error");
            }


        }catch (Exception e){
            ErrorLogger.reportException(e, MapActivity.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), MapActivity.class.getSimpleName() + ": createMap", null, "Error");
        }
    }

    /**
     * This function uses the inherent GeoCoder class to fetch recommendations as the user types in
     * search field
     *
     * @param s search text input
     */
    private void getLocations(CharSequence s) {
        // Runs on every text change while online; empty text does nothing and leaves the previous
        // suggestions attached.
        if (s.length() > 0) {
            List<String> locations = new ArrayList<>();
            geocoder = new Geocoder(this, Locale.getDefault());
            String searchText = String.valueOf(s);
            try {
                List<Address> listOfAddresses;
                if (Geocoder.isPresent()) {
                    // Asks the geocoder for up to 20 matches and lists the first address line of
                    // each; with no matches the adapter is not replaced.
                    listOfAddresses = geocoder.getFromLocationName(searchText, 20);
                    if (listOfAddresses.size() > 0) {
                        for (int i = 0; i < listOfAddresses.size(); i++) {
                            locations.add(listOfAddresses.get(i).getAddressLine(0));
                        }

                        // A new adapter is attached for each change that had matches, so the
                        // drop-down reflects the latest such text.
                        ArrayAdapter<String> adapter = new ArrayAdapter<>(MapActivity.this, android.R.layout.select_dialog_item, locations);
                        searchField.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                }
            } catch (IOException ioError) {
                // Only IOException is caught here; other exceptions propagate to the text watcher
                // that called this method.
                ErrorLogger.reportException(ioError, MapActivity.class.getSimpleName());
                EvidensApplication.appConfig.log(ExceptionFormatter.format(ioError), MapActivity.class.getSimpleName() + ": getLocations", null, "Error");
            }
        }
    }

    /**
     * Writes the captured snapshot as a JPEG for the current field and opens PreviewAndMark with
     * it. It needs a snapshot from captureMapScreen and a non-zero fieldId; without them it shows
     * a toast and switches from the preview back to the live map and search field.
     */
    private void saveMapScreen() {
        try {
            if (mapBitmap == null || fieldId == 0) {
                ToastHelper.showToast(MapActivity.this, getString(R.string.couldnt_save_map));
                previewLayout.setVisibility(View.GONE);
                displayLayout.setVisibility(View.VISIBLE);
                searchField.setVisibility(View.VISIBLE);
            } else {
                File imageFile = null;
                try {
                    //save the raw image if exists

                    List<ImageInfo> imagePathList = InspectionDao.getInstance().getFieldById(fieldId);

                    ImageInfo unmarkedImage = null;
                    if (imagePathList != null && imagePathList.size() > 0) {
                        unmarkedImage = imagePathList.get(0);
                    }

                    if (unmarkedImage != null) {
                        // The target folder is appfolder, then uniqueIdentifier, then /Images,
                        // then unmarkedfolder; it is created before the bytes are written.
                        String imagePath = getString(R.string.appfolder) + uniqueIdentifier + "/Images" + getString(R.string.unmarkedfolder);
                        EvidensApplication.folderHelper.createFolder(imagePath, "");

                        byte[] bytes = EvidensApplication.folderHelper.bitmapToJpegBytes(mapBitmap);
                        // Strips characters that file names cannot hold: a stored path img/01:a
                        // becomes unmarkedImage_img01a.jpg.
                        String photoName = "unmarkedImage_" + unmarkedImage.getPath().replaceAll("[</?:|\\>*\"]", "") + ".jpg";
                        imageFile = EvidensApplication.folderHelper.createFileWithBytes(photoName, imagePath, bytes);
                    }


                } catch (Exception e) {
                    ErrorLogger.reportException(e, this.getClass().getSimpleName());
                    EvidensApplication.appConfig.log(ExceptionFormatter.format(e), this.getClass().getSimpleName() + ": saveMapScreen", null, "Error");
                } finally {
                    //send the imagedata to preview mark
                    Intent previewIntent = new Intent(MapActivity.this, PreviewAndMark.class);
                    // The finally block builds and starts the preview whether or not writing
                    // succeeded; the coordinates travel as a comma-joined string such as
                    // 12.34,56.78.
                    previewIntent.putExtra("LatLon", latitude + "," + longitude);
                    // The same millisecond value is stored in preferences under the field id as
                    // key and placed in the ImageData below.
                    long mapSaveTime = Calendar.getInstance().getTimeInMillis();
                    //update map timestamp for reference
                    EvidensApplication.prefs.put(String.valueOf(fieldId), mapSaveTime, 5);
                    ArrayList<ImageData> imagedatalist = new ArrayList<>();
                    // A single ImageData entry is sent, with id 0, the field id, the written
                    // file's path, and the current coordinates and time.
                    imagedatalist.add(new ImageData(0, fieldId, imageFile.getAbsolutePath(), "", "", 1, latitude, longitude, mapSaveTime, ""));
                    previewIntent.putParcelableArrayListExtra("imagedatalist", imagedatalist);
                    // Request code 100 is the one onActivityResult checks before forwarding the
                    // result.
                    startActivityForResult(previewIntent, 100);
                }
            }
        }catch (Exception e){
            ErrorLogger.reportException(e, MapActivity.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), MapActivity.class.getSimpleName() + ": saveMapScreen", null, "Error");
        }
    }


    /**
     * Offers the system location settings; both answers finish this activity, the yes answer after
     * opening the settings screen, so the user does not come back to this map.
     */
    private void showSettings() {
        try {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(MapActivity.this).setCancelable(true);
            alertDialog.setTitle(getString(R.string.location_settings));
            alertDialog.setMessage(getString(R.string.location_alert_msg));
            alertDialog.setPositiveButton(getString(R.string.button_yes), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    MapActivity.this.startActivity(intent);
                    dialog.dismiss();
                    finish();
                }
            });

            alertDialog.setNegativeButton(getString(R.string.button_no), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    dialog.dismiss();
                    finish();
                }
            });
            alertDialog.create().show();
        }catch (Exception e){
            ErrorLogger.reportException(e, MapActivity.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), MapActivity.class.getSimpleName() + ": showSettings", null, "Error");
        }
    }

    /**
     * This function captures the location map as bitmap by capturing the current viewport
     */
    public void captureMapScreen() {
        try {
            // The shutter player is created before the snapshot request so the callback can play
            // it as soon as the image arrives.
            final MediaPlayer shutterSound = MediaPlayer.create(this, R.raw.shutter);
            GoogleMap.SnapshotReadyCallback callback = new GoogleMap.SnapshotReadyCallback() {
                @Override
                public void onSnapshotReady(Bitmap snapshot) {

                    try {
                        // Switches from the live map to the preview of the snapshot; the cancel
                        // button and a failed save switch back.
                        previewLayout.setVisibility(View.VISIBLE);
                        displayLayout.setVisibility(View.GONE);
                        searchField.setVisibility(View.GONE);
                        // Kept for saveMapScreen, which refuses to save while this is null.
                        mapBitmap = snapshot;
                        screenshotView.setImageBitmap(mapBitmap);

                        // Fades from transparent to opaque over 50 ms after a 20 ms delay, a brief
                        // flash over the map layout.
                        Animation fadeIn = new AlphaAnimation(0, 1);
                        fadeIn.setDuration(50);
                        fadeIn.setStartOffset(20);
                        mapLayout.startAnimation(fadeIn);

                        shutterSound.start();

                    }catch (Exception e){
                        ErrorLogger.reportException(e, getClass().getSimpleName());
                        EvidensApplication.appConfig.log(ExceptionFormatter.format(e), getClass().getSimpleName() + ": CaptureMapScreen", null, "Error");
                    }

                }
            };
            // The image is delivered later through the callback above; if the map is not ready yet
            // this call throws and is logged below.
            googleMap.snapshot(callback);
        }catch (Exception e){
            ErrorLogger.reportException(e, MapActivity.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), MapActivity.class.getSimpleName() + ": CaptureMapScreen", null, "Error");
        }
    }

    /**
     * This function asks the user whether to load the map at the last known location or to open
     * the location settings
     */
    public void showMap() {
        try {

            final AlertDialog.Builder alertDialog = new AlertDialog.Builder(MapActivity.this).setCancelable(true);
            alertDialog.setTitle(getString(R.string.map));
            String message;
            // Online, the message names the saved location from one reverse-geocoding result using
            // its first two address lines; offline, a generic question is used.
            if (networkChecker.isOnline()) {
                geocoder = new Geocoder(this, Locale.getDefault());
                // Any failure here, such as an empty result list, is caught below and no dialog is
                // shown.
                List<Address> address = geocoder.getFromLocation(latitude, longitude, 1);
                String addressLine0 = address.get(0).getAddressLine(0);
                String addressLine1 = address.get(0).getAddressLine(1);

                message = getString(R.string.last_location_is) + addressLine0 + " ," + addressLine1 + getString(R.string.load_same_location);
            } else {
                message = getString(R.string.load_last_known_loc);
            }
            alertDialog.setMessage(message);
            alertDialog.setPositiveButton(getString(R.string.button_yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // Yes draws the map at the coordinates the caller loaded; because the caller
                    // set usedSavedLocation, createMap also shows its saved-location notice.
                    createMap();

                }
            });

            alertDialog.setNegativeButton(getString(R.string.button_no), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    // No leads to the settings prompt, whose answers both finish this activity.
                    showSettings();
                }
            });
            alertDialog.create().show();
        }catch (Exception e){
            ErrorLogger.reportException(e, MapActivity.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), MapActivity.class.getSimpleName() + ": showMap", null, "Error");
        }
    }

    /**
     * This function receives the imagedata object from preview and mark activity and returns the object to the caller intent
     *
     * @param requestCode corresponding request code to identify the source activity
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 100 from PreviewAndMark is forwarded; the
        // coordinates and image list it returned are copied onto this activity's launch intent,
        // which becomes this activity's result.
        if (resultCode == RESULT_OK && requestCode == 100) {
            Intent intent = getIntent();
            intent.putExtra("LatLon", data.getExtras().getString("LatLon"));
            intent.putExtra("FromCameraPreview", true);
            intent.putParcelableArrayListExtra("imagedatalist", data.getParcelableArrayListExtra("imagedatalist"));
            setResult(RESULT_OK, intent);
        }
        // Finishes for every result, so backing out of the preview also closes the map without
        // setting a result here.
        finish();
    }

    /**
     * This function handles click events for UI
     */
    @Override
    public void onClick(View viewID) {
        // Dispatches by view id: the screenshot button captures, save writes and opens the
        // preview, and cancel returns from the preview to the live map with the search field.
        switch (viewID.getId()) {
            case R.id.take_map_screenshot:
                try {
                    captureMapScreen();
                } catch (Exception e) {
                    ErrorLogger.reportException(e, MapActivity.class.getSimpleName());
                    EvidensApplication.appConfig.log(ExceptionFormatter.format(e), MapActivity.class.getSimpleName() + ": onClick", null, "Error");
                }

                break;
            case R.id.map_save:
                try {
                    saveMapScreen();
                } catch (Exception e) {
                    ErrorLogger.reportException(e, MapActivity.class.getSimpleName());
                    EvidensApplication.appConfig.log(ExceptionFormatter.format(e), MapActivity.class.getSimpleName() + ": onClick", null, "Error");
                }

                break;
            case R.id.map_cancel:
                try {
                    searchField.setVisibility(View.VISIBLE);
                    previewLayout.setVisibility(View.GONE);
                    displayLayout.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    ErrorLogger.reportException(e, MapActivity.class.getSimpleName());
                    EvidensApplication.appConfig.log(ExceptionFormatter.format(e), MapActivity.class.getSimpleName() + ": onClick", null, "Error");
                }

                break;
        }
    }

    /**
     * This function overrides the google location service API callback and on connected creates a
     * location request and receives the current location
     */
    @Override
    public void onConnected(Bundle connectionHint) {

        // A high-accuracy request whose interval and fastest interval are both 900000 ms, that is
        // 15 minutes.
        locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(900000L);
        locationRequest.setFastestInterval(900000L);

        if (locationRequest != null) {

            // The double negation reads as: continue if fine or coarse location is granted; with
            // neither, nothing further happens on this connection.
            if (!(ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED))) {
                // Can be null; a non-null fix draws the map at once, otherwise the timer below
                // polls for one.
                lastLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
                try {
                    if (lastLocation != null) {
                        latitude = (float) lastLocation.getLatitude();
                        longitude = (float) lastLocation.getLongitude();
                        createMap();
                    }
                    //Poll for the current location every 30 seconds for one minute
                    else {

                        final long startTime = Calendar.getInstance().getTimeInMillis();
                        // A daemon timer, so its thread does not keep the process alive; its ticks
                        // run off the main thread, which is why map work is posted with
                        // runOnUiThread.
                        final Timer timer = new Timer(true);

                        runOnUiThread(new Runnable() {
                            public void run() {
                                try {

                                    // Made cancellable before show and not cancellable after it,
                                    // so the dialog ends up closing only when a tick ends the
                                    // polling.
                                    progressDialog = new ProgressDialog(MapActivity.this);
                                    progressDialog.setCancelable(true);
                                    progressDialog.setTitle(getString(R.string.map));
                                    progressDialog.setMessage(getString(R.string.waiting_for_location));
                                    progressDialog.show();
                                    progressDialog.setCancelable(false);

                                } catch (Exception e) {
                                    ErrorLogger.reportException(e, getClass().getSimpleName());
                                    EvidensApplication.appConfig.log(ExceptionFormatter.format(e), getClass().getSimpleName() + ": onConnected", null, "Error");
                                }
                            }
                        });

                        timer.scheduleAtFixedRate(new TimerTask() {
                            @Override
                            public void run() {
                                long currentTime = Calendar.getInstance().getTimeInMillis();
                                // When the client is not connected, for example after onStop
                                // disconnected it, a tick does nothing, including the 60-second
                                // fallback, and the timer keeps running.
                                if (googleApiClient.isConnected()) {
                                    if (!(ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED))) {
                                        lastLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);

                                        if (lastLocation != null) {
                                            latitude = (float) lastLocation.getLatitude();
                                            longitude = (float) lastLocation.getLongitude();
                                            // the map and its dialogs may only be touched on the main thread
                                            runOnUiThread(new Runnable() {
                                                public void run() {
                                                    createMap();
                                                }
                                            });
                                            if (progressDialog != null && progressDialog.isShowing()) {
                                                progressDialog.dismiss();
                                            }
                                            // Cancelling and returning stop further ticks, so
                                            // createMap runs once for the polled fix.
                                            timer.cancel();
                                            return;
                                        }

                                        // Ticks come at 0, 30, 60 and 90 seconds, and the elapsed
                                        // time must exceed 60000 ms. So the fallback fires on the
                                        // 60-second tick once a few milliseconds have passed, and
                                        // otherwise on the 90-second one. A tick that has just
                                        // found a location returns before this check.
                                        if (currentTime - startTime > 60000) {

                                            timer.cancel();

                                            try {
                                                // The fallback reads the coordinates that createMap,
                                                // onLocationChanged or a search selection last
                                                // stored; if the read fails, the current field
                                                // values are kept and reach showMap.
                                                latitude = (float) EvidensApplication.prefs.getValue(getString(R.string.latitude), 4);
                                                longitude = (float) EvidensApplication.prefs.getValue(getString(R.string.longitude), 4);
                                            } catch (Exception e) {
                                                ErrorLogger.reportException(e, getClass().getSimpleName());
                                                EvidensApplication.appConfig.log(ExceptionFormatter.format(e), getClass().getSimpleName() + ": onConnected", null, "Error");
                                            }


                                            // Set before showMap so that a yes answer there makes
                                            // createMap show the saved-location notice.
                                            usedSavedLocation = true;
                                            runOnUiThread(new Runnable() {
                                                public void run() {
                                                    try {

                                                        // showMap runs whether or not the progress dialog
                                                        // was still showing.
                                                        if (progressDialog != null && progressDialog.isShowing()) {
                                                            progressDialog.dismiss();
                                                            showMap();
                                                        } else {
                                                            showMap();
                                                        }
                                                    } catch (Exception e) {
                                                        ErrorLogger.reportException(e, getClass().getSimpleName());
                                                        EvidensApplication.appConfig.log(ExceptionFormatter.format(e), getClass().getSimpleName() + ": onConnected", null, "Error");
                                                    }

                                                }
                                            });
                                        }

                                    }
                                }
                            }
                        }, 0, 30000L);
                    }
                } catch (NullPointerException ne) {
                    // A NullPointerException in the lookup above falls back to the saved
                    // coordinates and draws them at once, without the showMap question.
                    ErrorLogger.reportException(ne, MapActivity.class.getSimpleName());
                    EvidensApplication.appConfig.log(ExceptionFormatter.format(ne), MapActivity.class.getSimpleName() + ": onConnected", null, "Error");
                    ToastHelper.showToast(this, getString(R.string.connection_failed));


                    try {
                        latitude = (float) EvidensApplication.prefs.getValue(getString(R.string.latitude), 4);
                        longitude = (float) EvidensApplication.prefs.getValue(getString(R.string.longitude), 4);
                    } catch (Exception e) {
                        ErrorLogger.reportException(ne, MapActivity.class.getSimpleName());
                        EvidensApplication.appConfig.log(ExceptionFormatter.format(ne), MapActivity.class.getSimpleName() + ": onConnected", null, "Error");

                    }
                    usedSavedLocation = true;
                    createMap();
                }
            }
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        try {
            // Only stores the new fix in preferences, as doubles; the coordinate fields and the
            // map stay unchanged, so the fix reaches the map only when a preference fallback in
            // onConnected reads it.
            EvidensApplication.prefs.put(getString(R.string.latitude), location.getLatitude(), 4);
            EvidensApplication.prefs.put(getString(R.string.longitude), location.getLongitude(), 4);
        } catch (Exception e) {
            ErrorLogger.reportException(e, MapActivity.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), MapActivity.class.getSimpleName() + ": onLocationChanged", null, "Error");

        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Only tells the user; no retry or fallback location is attempted here.
        ToastHelper.showToast(this, getString(R.string.connection_failed));
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Connecting leads to onConnected, so each time the activity starts again the location
        // lookup reruns and createMap can add another marker to the same map.
        googleApiClient.connect();
    }

    @Override
    protected void onStop() {

        // After this, any poll ticks still scheduled do nothing until the client connects again.
        googleApiClient.disconnect();
        super.onStop();

    }

    /**
     * This function is called after the current activity view and layout is initialized
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_map);

        try {
            // This activity is the client's callback target, so onConnected or onConnectionFailed
            // follows once onStart connects it.
            googleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();

            // A missing extra gives 0, which saveMapScreen treats as having no field to save to.
            fieldId = getIntent().getIntExtra("fieldID", 0);


            MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
            // The map arrives later through onMapReady; until then googleMap is null.
            mapFragment.getMapAsync(this);

            networkChecker = new NetworkChecker();
            // Read once here; it names the folder that saveMapScreen writes into.
            uniqueIdentifier = (String) EvidensApplication.prefs.getValue(getString(R.string.uniqueIdentifier), 3);


            // Setting the UI elements & their event handlers
            offlineMessageView = offlineMessage = (TextView) findViewById(R.id.offline_msg);
            screenshotButton = (ImageView) findViewById(R.id.take_map_screenshot);
            screenshotButton.setOnClickListener(this);

            saveButton = (Button) findViewById(R.id.map_save);
            saveButton.setOnClickListener(this);
            cancelButton = (Button) findViewById(R.id.map_cancel);
            cancelButton.setOnClickListener(this);


            previewLayout = (RelativeLayout) findViewById(R.id.map_preview);
            displayLayout = (RelativeLayout) findViewById(R.id.map_display);
            mapLayout = (RelativeLayout) findViewById(R.id.map_layout);

            searchField = (AutoCompleteTextView) findViewById(R.id.searchLocation);
            screenshotView = (ImageView) findViewById(R.id.map_screenshot);

            // onConnected replaces this with a newly configured request.
            locationRequest = new LocationRequest();


            searchField.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                    // Runs on each change, so each keystroke while online starts a geocoder search
                    // through getLocations.
                    if (!networkChecker.isOnline()) {
                        ToastHelper.showToast(MapActivity.this, getString(R.string.no_internet));
                    } else {
                        getLocations(s);
                    }

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            searchField.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    try {
                        // Skips empty items, then geocodes the chosen address line again, taking
                        // up to 10 matches, and uses the first one.
                        if (!parent.getItemAtPosition(position).toString().isEmpty()) {

                            geocoder = new Geocoder(MapActivity.this, Locale.getDefault());
                            List<Address> addresses = geocoder.getFromLocationName(parent.getItemAtPosition(position).toString(), 10);

                            // Only the marker, camera and preferences take the picked place; the
                            // latitude and longitude fields that saveMapScreen sends keep their
                            // earlier values.
                            if (googleMap != null) {
                                googleMap.addMarker(new MarkerOptions().position(new LatLng(addresses.get(0).getLatitude(), addresses.get(0).getLongitude())).
                                        title(parent.getItemAtPosition(position).toString()).
                                        visible(true));

                                CameraUpdate location = CameraUpdateFactory.newLatLngZoom(new LatLng(
                                        addresses.get(0).getLatitude(), addresses.get(0).getLongitude()), 16);
                                googleMap.animateCamera(location);

                                // Stored as doubles under the same keys createMap uses, so the
                                // preference fallbacks in onConnected read this place back.
                                EvidensApplication.prefs.put(getString(R.string.latitude), addresses.get(0).getLatitude(), 4);
                                EvidensApplication.prefs.put(getString(R.string.longitude), addresses.get(0).getLongitude(), 4);
                            }
                        }
                    } catch (Exception e) {
                        ErrorLogger.reportException(e, getClass().getSimpleName());
                        EvidensApplication.appConfig.log(ExceptionFormatter.format(e), getClass().getSimpleName() + ": onCreate", null, "Error");

                    }

                }
            });

        }catch (Exception e){
            ErrorLogger.reportException(e, MapActivity.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), MapActivity.class.getSimpleName() + ": onCreate", null, "Error");
        }
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // Stores the map for createMap, captureMapScreen and the search handler; until this runs,
        // those draw nothing or fail into their catch blocks.
        googleMap = map;
    }

}
