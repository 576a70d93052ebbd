/*
 * Runs a capture screen for one inspection field that takes either a single photo or a video with
 * the android.hardware.Camera API and hands the saved file path back to the caller. onCreate reads
 * cameraMode, cameraType and fieldId from the launching intent, builds the per-user Images and
 * Videos folders, looks up the field record, wires the buttons to onClick and asks for
 * permissions; onResume or the permission result then opens the preview. Capture fills pictureData
 * through pictureCallback or starts a MediaRecorder with a one-second Timer. Save then writes the
 * file and either returns it with the coordinates through setResult or passes it to PreviewAndMark
 * for marking. The camera, its Parameters, the recorder and the timer are shared fields, released
 * on pause, stop, back and the dialog exits.
 */
package com.jalrato.breakin.inspection.customcamera;

import android.Manifest;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.hardware.SensorManager;
import android.media.CamcorderProfile;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.pelsazo.compressionreceiver.CompressionReceiver;
import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.android.material.snackbar.Snackbar;
import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.activity.BaseLocationActivity;
import com.jalrato.breakin.inspection.activity.PreviewAndMark;
import com.jalrato.breakin.inspection.database.InspectionDao;
import com.jalrato.breakin.inspection.formfield.OrientationListener;
import com.jalrato.breakin.inspection.helper.BitmapDecoder;
import com.jalrato.breakin.inspection.helper.FileCacheHelper;
import com.jalrato.breakin.inspection.helper.ShowCamera;
import com.jalrato.breakin.inspection.helper.ToastHelper;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;
import com.jalrato.breakin.inspection.utils.PermissionUtils;
import com.jalrato.breakin.inspection.utils.StorageUtils;

import app.imagecompress.ImageCompressor;
import app.model.HeaderRecord;
import app.model.ImageData;
import app.model.ImageInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CustomCameraPreview extends BaseLocationActivity implements View.OnClickListener,
        ResolutionDialogFragment.ResolutionListener, OrientationListener.OrientationChangeListener {
    /**
     * Folder paths are built once in onCreate. imagesFolder has no trailing separator, while
     * unmarkedFolder, markedFolder and videosFolder end in '/', which is why file names are joined
     * to them differently. videoFilePath is set by getOutputVideoFile and read by Save and the
     * save dialog.
     */
    String uniqueId, imagesFolder, markedFolder, unmarkedFolder, videosFolder, videoFilePath;
    /**
     * rotation is captured in pictureCallback from getCameraOrientation and passed to the bitmap
     * decoder in storeTempImage. fieldId keys the database lookups and the capture-time
     * preference.
     */
    int fieldId, rotation;
    /**
     * First record returned for fieldId in onCreate; its thumbnail kind and path decide the output
     * file names. It stays null if the lookup finds nothing.
     */
    ImageInfo currentItem = null;
    List<ImageInfo> items;
    TextView timerText;
    RelativeLayout previewContainer;
    CoordinatorLayout coordinatorLayout;
    ImageView captureButton, retakeButton, saveButton, settingsButton, flashButton;
    /**
     * photoPending is true while an open preview may take a picture and is cleared once
     * takePicture is issued, so repeated taps cannot start a second capture. recording is true
     * only between mediaRecorder.start and stopVideoRecording or onPause.
     */
    boolean photoPending, recording = false;
    MediaRecorder mediaRecorder;
    Timer recordTimer;
    OrientationListener orientationListener;
    /**
     * Extremes of the supported picture sizes, filled in openImagePreview. The minimums start at
     * 999999 so the first smaller size replaces them. These fields are never reset, so reopening
     * the preview can only widen the range.
     */
    int maxPictureWidth = 0, maxPictureHeight = 0, selectedPictureHeight = 0, selectedPictureWidth = 0, minPictureWidth = 999999, minPictureHeight = 999999;

    /**
     * Elapsed recording time shown in timerText, advanced by the Timer task and set back to zero
     * in onPause and Retake.
     */
    int seconds = 0, minutes = 0;
    private Camera camera;
    private ShowCamera previewSurface;
    /**
     * Shared Parameters object: several methods refresh it from the camera, change it and push it
     * back, and Retake and prepareMediaRecorder reapply it to a newly opened camera.
     */
    private Camera.Parameters cameraParameters;
    /**
     * Last orientation reported by OrientationListener. It is null until the first callback, and
     * in that case getCameraOrientation returns 0.
     */
    private OrientationListener.DeviceOrientation deviceOrientation;
    /**
     * Receives the JPEG bytes after takePicture. The orientation at this moment, not at Save time,
     * is what rotates the image later. The camera is released right away, so the preview stays
     * frozen on the shot until Retake reopens it.
     */
    private Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            rotation = getCameraOrientation();
            pictureData = data;
            releaseCamera();
            captureButton.setEnabled(false);
            retakeButton.setEnabled(true);
        }
    };
    /**
     * Raw JPEG from the last capture. It is null until pictureCallback runs, and storeTempImage
     * treats null as a capture still in progress.
     */
    private byte[] pictureData;
    private String cameraMode, cameraType = "";
    /**
     * Created on a background thread at the end of onCreate and used by storeTempImage to compress
     * the written file.
     */
    private ImageCompressor imageCompressor;
    private CompressionReceiver compressionReceiver;
    /**
     * Set when Capture finds no location fix, so that the next location callback announces the fix
     * once.
     */
    private boolean awaitingLocation = false;
    private String logTag = CustomCameraPreview.class.getSimpleName();

    /**
     * Builds the cache path for a new photo from the field record. The characters < / ? : | > *
     * and " are stripped from the record path, so "Front/Door?" becomes "FrontDoor".
     */
    private File createOutputImageFile() {
        File imageFile = null;
        String extension = "jpg";
        Calendar cal = Calendar.getInstance();
        // Calendar fields are joined with no padding or separators, and MONTH counts from zero, so
        // the stamp varies in length; it is wrapped in _@ and @ to mark it off inside the name.
        String photoDate = "" + cal.get(Calendar.DATE) + cal.get(Calendar.MONTH) + cal.get(Calendar.YEAR) + cal.get(Calendar.HOUR_OF_DAY) + cal.get(Calendar.MINUTE) + cal.get(Calendar.SECOND);

        String fileName = null;

        if (currentItem != null) {

            String thumbnailImage = currentItem.getThumbnail();
            String photoName = currentItem.getPath().replaceAll("[</?:|\\>*\"]", "");

            // The thumbnail value picks the naming scheme. ImageMarker files go into the UnMarked
            // folder with an unmarkedImage_ prefix. Media Control and MediaSwitch add the time
            // stamp, so each capture gets its own file. ImageControl reuses the bare field name.
            if (thumbnailImage.contentEquals("ImageMarker")) {
                // unmarkedFolder already ends in '/', so no separator is added here.
                fileName = unmarkedFolder + "unmarkedImage_" + photoName + "." + extension;
            } else if (thumbnailImage.contentEquals("Media Control")) {
                fileName = imagesFolder + File.separator + photoName + "_@" + photoDate + "@." + extension;
            } else if (thumbnailImage.contentEquals("MediaSwitch")) {
                fileName = imagesFolder + File.separator + photoName + "_@" + photoDate + "@." + extension;
            } else if (thumbnailImage.contentEquals("ImageControl")) {
                fileName = imagesFolder + File.separator + photoName + "." + extension;
            }
        }
        // Every name is placed under the directory returned by FileCacheHelper.getCacheDirPath,
        // with the folder path appended to it.
        imageFile = new File(FileCacheHelper.getCacheDirPath() + fileName);
        return imageFile;
    }

    /**
     * Builds the MP4 path for the current field in the same way as the photo path; here the kind
     * is compared ignoring case. Only VideoControl, Media Control and MediaSwitch records get a
     * name; any other kind is logged and the name stays empty.
     */
    private String getOutputVideoFile() {

        String photoName;
        String photoDate;
        String fileName = "";

        Calendar cal = Calendar.getInstance();
        photoDate = "" + cal.get(Calendar.DATE) + cal.get(Calendar.MONTH) + cal.get(Calendar.YEAR) + cal.get(Calendar.HOUR_OF_DAY) + cal.get(Calendar.MINUTE) + cal.get(Calendar.SECOND);

        if (currentItem != null) {

            String thumbnailImage = currentItem.getThumbnail();
            photoName = currentItem.getPath().replaceAll("[</?:|\\>*\"]", "");

            if (thumbnailImage.equalsIgnoreCase("VideoControl")) {
                fileName = videosFolder + photoName + ".mp4";
            } else if (thumbnailImage.equalsIgnoreCase("Media Control")) {
                fileName = videosFolder + photoName + "_@" + photoDate + "@." + "mp4";
            } else if (thumbnailImage.equalsIgnoreCase("MediaSwitch")) {
                fileName = videosFolder + photoName + "_@" + photoDate + "@." + "mp4";
            } else {
                ErrorLogger.reportMessage(" : getOutputVideoFile" + getString(R.string.somethign_went_wrong), logTag);
                EvidensApplication.appConfig.log(null, CustomCameraPreview.class.getSimpleName() + " : getOutputVideoFile", getString(R.string.somethign_went_wrong), "Error");
            }
        }

        // The only place videoFilePath is assigned, so a video path exists only after
        // prepareMediaRecorder has called this method.
        videoFilePath = FileCacheHelper.getCacheDirPath() + fileName;

        return FileCacheHelper.getCacheDirPath() + fileName;
    }

    /**
     * Opens the camera and attaches a fresh preview surface to the layout, resetting the buttons
     * so only Capture is enabled. In Image mode it scans the supported picture sizes for the
     * largest, smallest and middle entries and applies the saved resolution choice to
     * cameraParameters; its Video branch matches openVideoPreview. If the camera cannot be opened,
     * a dialog lets the user close the screen.
     */
    private void openImagePreview() {
        int number = 0;
        retakeButton.setEnabled(false);
        saveButton.setEnabled(false);
        captureButton.setEnabled(true);
        camera = openCamera();
        if (camera != null) {
            setContinuousFocus();
            if (cameraMode.equals("Image")) {
                cameraParameters = camera.getParameters();
                List<Camera.Size> pictureSize = cameraParameters.getSupportedPictureSizes();

                for (Size size : pictureSize) {
                    // Middle index of the supported list, e.g. 7 sizes give index 3. It is
                    // recomputed on each pass but depends only on the list size.
                    number = pictureSize.size() / 2;

                    // A size replaces an extreme only when both its width and its height beat it,
                    // so a size that is wider but shorter does not count as larger.
                    if (size.width > maxPictureWidth && size.height > maxPictureHeight) {
                        maxPictureWidth = size.width;
                        maxPictureHeight = size.height;
                    }
                    if (size.width < minPictureWidth && size.height < minPictureHeight) {
                        minPictureWidth = size.width;
                        minPictureHeight = size.height;
                    }
                }


                // The middle entry in the order the camera reports its sizes; it becomes the
                // "middle" resolution option.
                Size optimalSize = pictureSize.get(number);
                selectedPictureHeight = optimalSize.height;
                selectedPictureWidth = optimalSize.width;
                // This only changes cameraParameters. The camera gets the size when those
                // parameters are next passed to setParameters.
                setPictureResolution();

                previewSurface = new ShowCamera(this, camera);
                previewSurface.setKeepScreenOn(true);

                previewContainer = (RelativeLayout) findViewById(R.id.relativeLayout);
                // The container is cleared first so that a reopened preview does not stack on an
                // old surface. timerText is added after the surface so that it is drawn on top of
                // it.
                previewContainer.removeAllViews();
                previewContainer.addView(previewSurface);
                previewContainer.addView(timerText);

                photoPending = true;
            }

            if (cameraMode.equals("Video")) {
                cameraParameters = camera.getParameters();
                captureButton.setBackgroundResource(R.drawable.videostart);
                previewSurface = new ShowCamera(this, camera);
                previewSurface.setKeepScreenOn(true);

                previewContainer = (RelativeLayout) findViewById(R.id.relativeLayout);
                previewContainer.removeAllViews();
                previewContainer.addView(previewSurface);
                previewContainer.addView(timerText);

                // getSupportedVideoSizes returns null on cameras without separate video sizes, and
                // then the preview sizes are used. The list is only printed.
                List<Camera.Size> supportedPreviewSizes = cameraParameters.getSupportedVideoSizes();
                if (supportedPreviewSizes == null) {
                    supportedPreviewSizes = camera.getParameters().getSupportedPreviewSizes();
                }
                for (Size size : supportedPreviewSizes) {
                    System.out.println(size.width + " : " + size.height);
                }
                DecimalFormat df = new DecimalFormat("00");
                // Shows the counters as mm:ss with two-digit padding, e.g. 0 and 5 give 00:05.
                timerText.setText("" + df.format(minutes) + ":" + df.format(seconds));
            }
        } else {

            // A null camera means openCamera failed. Dismissing releases whatever is held and
            // finishes without a result.
            new AlertDialog.Builder(this)
                    .setTitle("Camera in use")
                    .setMessage("Camera opened by some other application. Close all other applications and try again")
                    .setPositiveButton("Dismiss", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                            CustomCameraPreview.this.releaseMediaRecorder();
                            CustomCameraPreview.this.releaseCamera();

                            CustomCameraPreview.this.finish();
                        }
                    }).show();

        }
    }

    /**
     * Same as the Video branch of openImagePreview: opens the camera, sets the focus mode,
     * switches Capture to the start-recording icon, attaches the preview and shows the current
     * timer value. It is reached from the permission paths and from onResume when cameraMode is
     * Video.
     */
    private void openVideoPreview() {
        retakeButton.setEnabled(false);
        saveButton.setEnabled(false);
        captureButton.setEnabled(true);
        camera = openCamera();
        if (camera != null) {
            setContinuousFocus();
            if (cameraMode.equals("Video")) {
                cameraParameters = camera.getParameters();
                captureButton.setBackgroundResource(R.drawable.videostart);
                previewSurface = new ShowCamera(this, camera);
                previewSurface.setKeepScreenOn(true);

                previewContainer = (RelativeLayout) findViewById(R.id.relativeLayout);
                previewContainer.removeAllViews();
                previewContainer.addView(previewSurface);
                previewContainer.addView(timerText);
                List<Camera.Size> supportedPreviewSizes = cameraParameters.getSupportedVideoSizes();
                if (supportedPreviewSizes == null) {
                    supportedPreviewSizes = camera.getParameters().getSupportedPreviewSizes();
                }
                for (Size size : supportedPreviewSizes) {
                    System.out.println(size.width + " : " + size.height);
                }
                DecimalFormat df = new DecimalFormat("00");
                timerText.setText("" + df.format(minutes) + ":" + df.format(seconds));
            }
        } else {

            new AlertDialog.Builder(this)
                    .setTitle("Camera in use")
                    .setMessage("Camera opened by some other application. Close all other applications and try again")
                    .setPositiveButton("Dismiss", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                            CustomCameraPreview.this.releaseMediaRecorder();
                            CustomCameraPreview.this.releaseCamera();

                            CustomCameraPreview.this.finish();
                        }
                    }).show();

        }
    }

    /**
     * Opens the default camera with Camera.open and no id. When the camera is busy or unavailable
     * it logs the error and returns null, so callers can show the camera-in-use dialog.
     */
    private Camera openCamera() {
        Camera result = null;
        try {
            result = Camera.open();
        } catch (Exception e) {
            this.releaseCamera();
            ErrorLogger.reportException(e, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), CustomCameraPreview.class.getSimpleName() + ": isCameraAvailable", null, "Error");
        }

        return result;
    }

    /**
     * Sets up a MediaRecorder on a newly opened camera and returns true only if prepare succeeds;
     * onClick calls start right after. The steps follow MediaRecorder's required order: unlock and
     * attach the camera, set the audio and video sources, then the profile, then the output file,
     * limits, preview surface and orientation, with prepare last.
     */
    private boolean prepareMediaRecorder() {
        camera = openCamera();
        // Reapplies the preview's parameters, including focus mode and torch, to the new camera
        // instance.
        camera.setParameters(cameraParameters);
        mediaRecorder = new MediaRecorder();

        // The camera must be unlocked before MediaRecorder can use it; releaseMediaRecorder locks
        // it again.
        camera.unlock();
        mediaRecorder.setCamera(camera);

        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

        // QUALITY_HIGH selects the highest-quality profile the camera offers, which sets format,
        // encoders and frame size, so the video size does not come from the resolution setting.
        mediaRecorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH));

        mediaRecorder.setOutputFile(getOutputVideoFile());

        // The field's configured row count is used as the maximum duration in milliseconds when it
        // is positive, e.g. 30000 stops at 30 s; otherwise the limit is 60000 ms. If no record is
        // found, no duration limit is set here.
        List<HeaderRecord> lstFields = InspectionDao.getInstance().getCameraPreviewDetails(fieldId);

        if (lstFields != null && lstFields.size() > 0) {
            if (lstFields.get(0).getRowCount() > 0) {
                mediaRecorder.setMaxDuration(lstFields.get(0).getRowCount());
            } else {
                mediaRecorder.setMaxDuration(60000);
            }
        }
        // 100000000 bytes, about 95 MiB. Reaching it raises MAX_FILESIZE_REACHED in
        // recordInfoListener.
        mediaRecorder.setMaxFileSize(100000000);

        mediaRecorder.setPreviewDisplay(previewSurface.getHolder().getSurface());
        mediaRecorder.setOnInfoListener(recordInfoListener);
        // Uses the device orientation at the moment recording starts, so turning the phone during
        // the recording does not change the hint.
        int recordOrientation = getCameraOrientation();

        mediaRecorder.setOrientationHint(recordOrientation);
        // On failure the recorder is released and false is returned, and onClick shows a toast
        // instead of starting.
        try {
            mediaRecorder.prepare();
        } catch (Exception e) {
            ErrorLogger.reportException(e, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), CustomCameraPreview.class.getSimpleName() + ": prepareMediRecorder", null, "Error");
            releaseMediaRecorder();
            return false;
        }
        return true;
    }

    /**
     * Releases the camera and nulls the field, so later null checks and the guard in onResume see
     * it as closed. A second call does nothing.
     */
    private void releaseCamera() {
        if (camera != null) {
            camera.release();
            camera = null;
        }
    }

    /**
     * Resets and releases the recorder, then locks the camera to take it back from MediaRecorder.
     * It expects camera to still be set whenever a recorder exists, which is why callers run it
     * before releaseCamera.
     */
    private void releaseMediaRecorder() {
        if (mediaRecorder != null) {
            mediaRecorder.reset();
            mediaRecorder.release();
            mediaRecorder = null;
            camera.lock();
        }
    }

    /**
     * Asks for CAMERA with request code 101, or opens the preview directly when the permission is
     * already held. The answer comes back through onRequestPermissionsResult.
     */
    private void requestCameraPermission() {
        // In case the permission is not granted
        if (!PermissionUtils.hasPermission(this, Manifest.permission.CAMERA)) {
            PermissionUtils.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 101);
        } else {
            openImagePreview();
        }
    }

    /**
     * Requests whichever of CAMERA and RECORD_AUDIO is missing: code 104 for both, 101 for the
     * camera alone and 102 for audio alone. It opens the video preview only when both are already
     * held.
     */
    private void requestCameraAndAudioPermission() {
        boolean[] permissions = {PermissionUtils.hasPermission(this, Manifest.permission.CAMERA),
                PermissionUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)};

        if (!permissions[0] && !permissions[1]) {
            PermissionUtils.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, 104);
        } else if (!permissions[0]) {
            PermissionUtils.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 101);
        } else if (!permissions[1]) {
            PermissionUtils.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 102);
        } else {
            openVideoPreview();
        }
    }

    /**
     * Reloads cameraParameters from the camera, enables continuous video focus when the camera
     * lists it, and writes the parameters back; this also refreshes the shared cameraParameters
     * used later.
     */
    private void setContinuousFocus() {
        if (camera != null) {
            cameraParameters = camera.getParameters();
            if (cameraParameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
            camera.setParameters(cameraParameters);
        }
    }

    /**
     * Handles the recorder's limit events. MediaRecorder stops by itself when it reaches the
     * maximum duration or file size, so stopVideoRecording gets false to skip calling stop, and
     * then the user is asked whether to keep the file.
     */
    final private MediaRecorder.OnInfoListener recordInfoListener = new MediaRecorder.OnInfoListener() {
        @Override
        public void onInfo(MediaRecorder mediaRecorder, int type, int extra) {
            if (MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED == type) {
                // The recording flag stops an event that comes after a manual stop from opening a
                // second dialog.
                if (recording) {
                    stopVideoRecording(false);
                    showVideoSavedDialog("Video reached maximum time. Do you want to save?");
                }
            }
            if (MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED == type) {
                if (recording) {
                    stopVideoRecording(false);
                    showVideoSavedDialog("Video reached maximum size. Do you want to save?");
                }
            }
        }
    };

    /**
     * Non-cancelable dialog shown after a recording ends. Cancel goes through onBackPressed, which
     * releases everything and finishes with no result. Save returns videoFilePath with the
     * coordinates as RESULT_OK.
     */
    final void showVideoSavedDialog(String message) {
        // ask whether the captured video should be saved
        AlertDialog.Builder confirm = new AlertDialog.Builder(this);
        confirm.setCancelable(false);
        confirm.setTitle("Video Captured").setMessage(message)
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        CustomCameraPreview.this.onBackPressed();
                    }
                })
                .setPositiveButton("Save", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        saveButton.setEnabled(false);
                        captureButton.setEnabled(true);
                        // The launching intent is reused as the result, so the caller receives its
                        // own extras plus these.
                        Intent intent = getIntent();
                        intent.putExtra("FromCameraPreview", true);
                        intent.putExtra("LatLon", latitude + "," + longitude);
                        intent.putExtra("ImagePath", videoFilePath);
                        CustomCameraPreview.this.setResult(RESULT_OK, intent);
                        CustomCameraPreview.this.finish();
                    }
                }).show();
    }

    /**
     * Shown when a permission was refused and the system offers no rationale. Its action opens
     * this app's system settings page with request code 100, and the return lands in
     * onActivityResult, which finishes this screen.
     */
    private void showSettingsPermissionSnackbar() {
        Snackbar snackbar = Snackbar.make(coordinatorLayout, getResources().getString(R.string.s_required_permission_settings), Snackbar.LENGTH_INDEFINITE);

        // Add an action

        snackbar.setAction(getResources().getString(R.string.s_action_redirect_settings), new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent reDirectToSettings = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                reDirectToSettings.setData(Uri.fromParts("package", getPackageName(), null));
                startActivityForResult(reDirectToSettings, 100);
            }
        });
        // Show snackbar
        snackbar.show();

    }

    /**
     * Indefinite snackbar with a retry action for the camera permission; the layout listener below
     * makes it impossible to swipe away.
     */
    private void showCameraPermissionSnackbar() {
        Snackbar snackbar = Snackbar.make(coordinatorLayout, getResources().getString(R.string.s_required_permission_camera), Snackbar.LENGTH_INDEFINITE);

        // Add an action

        snackbar.setAction(getResources().getString(R.string.s_action_request_again), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestCameraPermission();
            }
        });
        final Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();

        snackbar.setDuration(Snackbar.LENGTH_INDEFINITE);

        // The behaviour can be swapped only once the snackbar sits inside the CoordinatorLayout
        // with its layout params, so this waits for the first layout pass.
        snackbarLayout.getViewTreeObserver().addOnGlobalLayoutListener(

                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {

                        ViewGroup.LayoutParams layoutParams = snackbarLayout.getLayoutParams();

                        if (layoutParams instanceof CoordinatorLayout.LayoutParams) {

                            CoordinatorLayout.LayoutParams coParams = (CoordinatorLayout.LayoutParams) layoutParams;

                            DisableSwipeBehavior behavior = new DisableSwipeBehavior();

                            // DisableSwipeBehavior refuses swipe dismissal, so the message stays
                            // until its action is used.
                            coParams.setBehavior(behavior);

                            snackbarLayout.setLayoutParams(layoutParams);
                        }

                        // The listener removes itself so it runs only once; the older removal
                        // method is used below API 16.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            snackbarLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            snackbarLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    }});
        // Show snackbar
        snackbar.show();

    }

    /**
     * Same as showCameraPermissionSnackbar, but the retry asks for both camera and audio.
     */
    private void showVideoPermissionSnackbar() {
        Snackbar snackbar = Snackbar.make(coordinatorLayout, getResources().getString(R.string.s_required_permission_video), Snackbar.LENGTH_INDEFINITE);

        // Add an action

        snackbar.setAction(getResources().getString(R.string.s_action_request_again), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestCameraAndAudioPermission();
            }
        });
        final Snackbar.SnackbarLayout snackbarLayout = (Snackbar.SnackbarLayout) snackbar.getView();

        snackbar.setDuration(Snackbar.LENGTH_INDEFINITE);

        // Show snackbar
        snackbar.show();

        snackbarLayout.getViewTreeObserver().addOnGlobalLayoutListener(

                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {

                        ViewGroup.LayoutParams layoutParams = snackbarLayout.getLayoutParams();

                        if (layoutParams instanceof CoordinatorLayout.LayoutParams) {

                            CoordinatorLayout.LayoutParams coParams = (CoordinatorLayout.LayoutParams) layoutParams;

                            DisableSwipeBehavior behavior = new DisableSwipeBehavior();

                            coParams.setBehavior(behavior);

                            snackbarLayout.setLayoutParams(layoutParams);
                        }

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            snackbarLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        } else {
                            snackbarLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        }
                    }});

        snackbar.show();
    }



    /**
     * Ends a recording: calls stop only when saved is true, cancels the timer, releases the
     * recorder and camera, and enables Retake. It expects recordTimer to be set, which onClick
     * does when recording starts.
     */
    final void stopVideoRecording(boolean saved) {
        captureButton.setBackgroundResource(R.drawable.videostart);
        if (saved) {
            try {
                // stop throws a RuntimeException when no valid data was recorded, e.g. after a
                // very short recording; the exception is logged and cleanup continues.
                mediaRecorder.stop();  // stop the recording
            } catch (RuntimeException e) {
                EvidensApplication.appConfig.log(ExceptionFormatter.format(e), CustomCameraPreview.class.getSimpleName() + ": onClick capture", null, "Error");
            }
        }

        recordTimer.cancel();
        recordTimer.purge();

        releaseMediaRecorder();
        releaseCamera();
        retakeButton.setEnabled(true);
        recording = false;
    }

    /**
     * Writes the captured photo and returns the path of the compressed file, or null when nothing
     * could be written. The bytes are decoded through BitmapDecoder, saved as JPEG at quality 100
     * and then passed to imageCompressor. Any exception in that block leaves newFile null, so null
     * is returned. If the picture has not arrived yet, Save is re-enabled and a wait message is
     * shown.
     */
    private String storeTempImage() {

        if (pictureData != null) {
            File pictureFile = createOutputImageFile();

            if (pictureFile == null) {
                ErrorLogger.reportMessage(" : storeImageTemp" + getString(R.string.error_creating_media), logTag);
                EvidensApplication.appConfig.log(null, CustomCameraPreview.class.getSimpleName() + " : storeImageTemp", getString(R.string.error_creating_media), "Error");
                return null;
            }

            File newFile = null;

            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            decodeOptions.inJustDecodeBounds = true;
            BitmapDecoder bitmapDecoder = new BitmapDecoder();
            // 620 and 620 are passed to the decoder as its target dimensions, together with the
            // rotation captured in pictureCallback.
            Bitmap bitmap = bitmapDecoder.decodeRotatedBytes(pictureData, pictureData.length, 620, 620, rotation);

            FileOutputStream fos;

            if (bitmap != null) {

                try {
                    fos = new FileOutputStream(pictureFile);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    fos.close();
                    // Relies on imageCompressor having been assigned by the thread started in
                    // onCreate.
                    newFile = imageCompressor.compressFile(pictureFile);
                    if (pictureFile != null && pictureFile.exists() && pictureFile.getAbsolutePath() != newFile.getAbsolutePath()) {
                        pictureFile.delete();
                    }
                    System.gc();
                } catch (Exception error) {
                    // saving failed, no path is returned
                }
            }

            System.gc();

            return newFile != null ? newFile.getAbsolutePath() : null;
        } else {
            // Save is turned back on so the user can press it again once pictureCallback has
            // delivered the bytes.
            saveButton.setEnabled(true);
            ToastHelper.showToast(this, "Preparing Image, Please Wait");
        }
        return null;
    }

    /**
     * Toggles the flash. When the current mode differs from the requested one, it switches to that
     * mode and shows the flash-on icon; otherwise it sets FLASH_MODE_OFF and shows the flash-off
     * icon. The preview is restarted around the change in both branches, and a toast reports the
     * new state.
     */
    private void setFlashMode2(String flashMode) {

        String message = "";
        if (!cameraParameters.getFlashMode().equals(flashMode)) {
            if (camera == null) {
                return;
            }
            camera.stopPreview();
            cameraParameters = camera.getParameters();
            cameraParameters.setFlashMode(flashMode);
            camera.setParameters(cameraParameters);

            camera.startPreview();
            flashButton.setBackgroundResource(R.drawable.ic_flash_on_white);
            message = "Flash On";
        } else {
            if (camera == null) {
                return;
            }
            cameraParameters = camera.getParameters();
            cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(cameraParameters);
            camera.stopPreview();
            camera.startPreview();
            flashButton.setBackgroundResource(R.drawable.ic_flash_off_white);
            message = "Flash Off";
        }

        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Maps the last device orientation to the degrees used for picture rotation and for the
     * recorder's orientation hint: PORTRAIT gives 90, REVERSED_LANDSCAPE 180, REVERSED_PORTRAIT
     * 270, and anything else or no reading yet gives 0.
     */
    public int getCameraOrientation() {
        int result = 0;
        if (deviceOrientation != null) {
            switch (deviceOrientation) {
                case PORTRAIT:
                    result = 90;
                    break;
                case REVERSED_LANDSCAPE:
                    result = 180;
                    break;
                case REVERSED_PORTRAIT:
                    result = 270;
                    break;
                default:
                    result = 0;
                    break;
            }
        }

        return result;
    }

    /**
     * Reads pictureResolutionMode (default 1) and sets the matching size from the extremes found
     * in openImagePreview; unknown values fall back to the largest. If reading the preference
     * throws, the value stays 0 and the largest size is used.
     */
    public void setPictureResolution() {
        int takePictureSizeType = 0;

        try {
            takePictureSizeType = (int) EvidensApplication.prefs.getValue("pictureResolutionMode", 1);
        } catch (Exception e) {
            ErrorLogger.reportException(e, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), CustomCameraPreview.class.getSimpleName() + ": setImageResolution", null, "Error");
        }

        // 0: largest size, 1: middle supported size, 2: smallest size
        int width = 0, height = 0;
        switch (takePictureSizeType) {
            case 2:
                width = minPictureWidth;
                height = minPictureHeight;
                break;
            case 0:
                width = maxPictureWidth;
                height = maxPictureHeight;
                break;
            case 1:
                width = selectedPictureWidth;
                height = selectedPictureHeight;
                break;
            default:
                width = maxPictureWidth;
                height = maxPictureHeight;
                break;
        }
        cameraParameters.setPictureSize(width, height);
    }

    /**
     * Called by OrientationListener. It only stores the value, which is read when a picture is
     * taken or a recording starts.
     */
    @Override
    public void onDeviceOrientationChanged(OrientationListener.DeviceOrientation orientation) {
        deviceOrientation = orientation;
    }

    /**
     * Stores the choice from ResolutionDialogFragment under a per-mode preference key and then
     * reapplies the picture size, in Video mode too. The new size reaches the camera with the next
     * setParameters call that uses cameraParameters.
     */
    @Override
    public void onResolutionSelected(int which) {
        switch (cameraMode) {
            case "Image":
                try {
                    EvidensApplication.prefs.put("pictureResolutionMode", which, 1);
                } catch (Exception e) {
                    ErrorLogger.reportException(e, logTag);
                    EvidensApplication.appConfig.log(ExceptionFormatter.format(e), CustomCameraPreview.class.getSimpleName() + ": onPositiveClick", null, "Error");
                }
                break;
            case "Video":
                try {
                    EvidensApplication.prefs.put("videoResolutionMode", which, 1);
                } catch (Exception e) {
                    ErrorLogger.reportException(e, logTag);
                    EvidensApplication.appConfig.log(ExceptionFormatter.format(e), CustomCameraPreview.class.getSimpleName() + ": onPositiveClick", null, "Error");
                }
                break;
            default:
                ErrorLogger.reportMessage(" : onPositiveClick" + getString(R.string.unknown_camera_mode), logTag);
                EvidensApplication.appConfig.log(null, CustomCameraPreview.class.getSimpleName() + " : onPositiveClick", getString(R.string.unknown_camera_mode), "Error");
                break;
        }
        setPictureResolution();
    }

    /**
     * Request code 100 is shared by PreviewAndMark and the settings screen. On RESULT_OK the
     * marked image list and the coordinates are copied onto the launching intent as this screen's
     * result; in every case the screen then finishes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
                if (resultCode == RESULT_OK) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    Intent intent = getIntent();
                    intent.putExtra("LatLon", data.getExtras().getString("LatLon"));
                    intent.putExtra("FromCameraPreview", true);
                    intent.putParcelableArrayListExtra("imagedatalist", data.getParcelableArrayListExtra("imagedatalist"));
                    CustomCameraPreview.this.setResult(RESULT_OK, intent);
                }
                this.finish();
                break;
        }
    }

    /**
     * Cancels any recording timer and frees the recorder and camera, so no camera hardware stays
     * held after leaving.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (recordTimer != null) {
            recordTimer.cancel();
            recordTimer.purge();
        }
        System.gc();

        releaseMediaRecorder();
        releaseCamera();

        CustomCameraPreview.this.finish();
    }

    /**
     * Dispatches the five buttons. Capture checks storage and location, then takes a photo or
     * starts or stops a recording. Retake reopens the camera. Save stores the result and either
     * ends the screen or moves on to marking.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_Settings:
                FragmentManager cameraUserOptionSetting = getFragmentManager();

                ResolutionDialogFragment cameraOptionDialog = ResolutionDialogFragment.newInstance(cameraMode);
                cameraOptionDialog.show(cameraUserOptionSetting, "alert_dialog_radio");

                break;

            case R.id.button_Flash:
                // In Image mode the toggle is offered only when FLASH_MODE_AUTO is listed, and it
                // switches to FLASH_MODE_ON. In Video mode FLASH_MODE_TORCH keeps the light on for
                // the whole recording.
                if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                    switch (cameraMode) {
                        case "Image":
                            if (cameraParameters.getSupportedFlashModes().contains(
                                    Camera.Parameters.FLASH_MODE_AUTO)) {
                                setFlashMode2(Camera.Parameters.FLASH_MODE_ON);
                            } else {
                                Toast.makeText(this, "Your device doesn't support auto flash !", Toast.LENGTH_LONG).show();
                            }
                            break;
                        case "Video":
                            setFlashMode2(Camera.Parameters.FLASH_MODE_TORCH);
                            break;
                    }
                } else {

                    AlertDialog alertBuilder = new AlertDialog.Builder(this).create();
                    alertBuilder.setTitle("Error");
                    alertBuilder.setMessage("Sorry, your device doesn't support flash light!");
                    alertBuilder.setButton("OK", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alertBuilder.show();
                }
                break;

            case R.id.button_Capture:

                //Make sure that device is not running on a low memory
                if (StorageUtils.hasEnoughSpace(100)) {
                    captureButton.setEnabled(false);
                    saveButton.setEnabled(true);

                    // Exactly 0.0 in either coordinate is taken as no fix yet. Capture is refused
                    // and re-enabled, and the location callback shows a toast when a fix arrives.
                    if (latitude == 0.0 || longitude == 0.0) {
                        awaitingLocation = true;
                        ToastHelper.showToast(this, "Fetching location. Please wait…");
                        recheckLocationSettings();
                        captureButton.setEnabled(true);
                        return;
                    }

                    switch (cameraMode) {
                        case "Image":

                            // Plays the shutter sound and fades the preview in over 50 ms after a
                            // 20 ms delay as capture feedback.
                            MediaPlayer shutter = MediaPlayer.create(this, R.raw.shutter);
                            Animation animCapture = new AlphaAnimation(0, 1);
                            animCapture.setDuration(50);
                            animCapture.setStartOffset(20);
                            previewContainer.startAnimation(animCapture);
                            shutter.start();
                            // Allows only one takePicture per opened preview: photoPending is set
                            // by openImagePreview and Retake and cleared here.
                            if ((camera != null) && (photoPending)) {
                                Camera.Parameters parameters = camera.getParameters();
                                parameters.setJpegQuality(100);

                                // Picks the widest supported size, e.g. from 4000x3000, 1920x1080
                                // and 640x480 it takes 4000x3000. For this shot it replaces the
                                // size set by setPictureResolution.
                                List<Size> pictureSizes = parameters.getSupportedPictureSizes();
                                Size bestSize = pictureSizes.get(0);
                                for (int i = 0; i < pictureSizes.size(); i++) {
                                    if (pictureSizes.get(i).width > bestSize.width) {
                                        bestSize = pictureSizes.get(i);
                                    }
                                }
                                parameters.setPictureSize(bestSize.width, bestSize.height);
                                camera.setParameters(parameters);
                                // Only the JPEG callback is given; pictureCallback receives the
                                // bytes asynchronously.
                                camera.takePicture(null, null, pictureCallback);
                                photoPending = false;
                            }
                            break;
                        case "Video":
                            Typeface font = Typeface.createFromAsset(getAssets(), "fonts/AMAZB.ttf");
                            timerText.setTypeface(font);
                            timerText.setVisibility(View.VISIBLE);
                            DecimalFormat df = new DecimalFormat("00");
                            // Capture toggles recording: a second tap stops and keeps the file,
                            // which Save then returns.
                            if (recording) {
                                stopVideoRecording(true);
                            } else {
                                saveButton.setEnabled(false);
                                retakeButton.setEnabled(false);
                                captureButton.setEnabled(true);
                                captureButton.setBackgroundResource(R.drawable.videostop);
                                // The preview camera is released because prepareMediaRecorder
                                // opens its own instance.
                                CustomCameraPreview.this.releaseCamera();
                                if (prepareMediaRecorder()) {
                                    mediaRecorder.start();
                                    recording = true;

                                    // Ticks every second from time zero and updates the label on
                                    // the UI thread. The tick that raises seconds to 60 stops the
                                    // recording and asks whether to save; counting from the first
                                    // tick at zero, that is the sixtieth tick, about 59 s in.
                                    recordTimer = new Timer();
                                    recordTimer.scheduleAtFixedRate(new TimerTask() {
                                        @Override
                                        public void run() {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    timerText.setText("" + df.format(minutes) + ":" + df.format(seconds));
                                                    if (seconds == 60) {
                                                        timerText.setText("" + df.format(minutes) + ":" + df.format(seconds));
                                                        seconds = 0;
                                                        minutes++;
                                                    }
                                                    seconds++;

                                                    if (seconds == 60) {
                                                        stopVideoRecording(true);
                                                        showVideoSavedDialog("Video reached maximum time. Do you want to save?");
                                                    }

                                                }
                                            });
                                        }
                                    }, 0, 1000);
                                } else {
                                    ToastHelper.showToast(this, getString(R.string.somethign_went_wrong));
                                }
                            }
                            break;
                        default:

                            EvidensApplication.appConfig.log(null, CustomCameraPreview.class.getSimpleName() + " : onClick", getString(R.string.unknown_camera_mode), "Error");
                            break;
                    }
                } else {
                    ToastHelper.showToast(this, "Capture image failed. Low device memory.");
                }
                break;

            case R.id.button_Retake:
                // Rebuilds the preview with a new camera and the last cameraParameters and resets
                // the timer label to 00:00. The counters are reset only if a timer exists, so the
                // next Capture starts fresh.
                previewContainer.removeAllViews();
                camera = openCamera();
                previewSurface = new ShowCamera(this, camera);
                camera.setParameters(cameraParameters);

                previewSurface.setKeepScreenOn(true);
                previewContainer.addView(previewSurface);
                previewContainer.addView(timerText);

                retakeButton.setEnabled(false);
                saveButton.setEnabled(false);
                captureButton.setEnabled(true);
                DecimalFormat df = new DecimalFormat("00");
                timerText.setText("" + df.format(0) + ":" + df.format(0));

                if (recordTimer != null) {
                    recordTimer.cancel();
                    recordTimer.purge();
                    seconds = 0;
                    minutes = 0;
                }
                photoPending = true;
                break;

            case R.id.button_Save:
                saveButton.setEnabled(false);
                captureButton.setEnabled(true);
                // The capture time is stored under the field id before the result is handed on.
                long nMilliSeconds = Calendar.getInstance().getTimeInMillis();
                if (cameraMode.equals("Image")) {
                    String lastImageBackupPath = storeTempImage();
                    if (lastImageBackupPath != null) {
                        // ImageNormal returns the path directly. ImageMarker sends it to
                        // PreviewAndMark and waits for onActivityResult with request code 100.
                        if (cameraType.equals("ImageNormal")) {

                            Intent intent = getIntent();
                            try {
                                EvidensApplication.prefs.put(String.valueOf(fieldId), nMilliSeconds, 5);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            intent.putExtra("LatLon", latitude + "," + longitude);
                            intent.putExtra("FromCameraPreview", true);
                            intent.putExtra("ImagePath", lastImageBackupPath);
                            CustomCameraPreview.this.setResult(RESULT_OK, intent);
                            CustomCameraPreview.this.finish();
                        } else if (cameraType.equals("ImageMarker")) {
                            Intent intent = new Intent(this, PreviewAndMark.class);
                            try {
                                EvidensApplication.prefs.put(String.valueOf(fieldId), nMilliSeconds, 5);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            intent.putExtra("LatLon", latitude + "," + longitude);
                            ArrayList<ImageData> imageDataList = new ArrayList<>();

                            // A single ImageData entry carries the field, the stored path, the
                            // coordinates cast to float and the capture time.
                            ImageData imageData = new ImageData(0, fieldId, lastImageBackupPath, "", "", 1, (float) latitude, (float) longitude, nMilliSeconds, "");
                            imageDataList.add(imageData);
                            intent.putParcelableArrayListExtra("imagedatalist", imageDataList);

                            startActivityForResult(intent, 100);
                        }
                    }
                } else if (cameraMode.equals("Video")) {
                    try {
                        EvidensApplication.prefs.put(String.valueOf(fieldId), nMilliSeconds, 5);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Video mode returns the path set by getOutputVideoFile when the recording
                    // started.
                    Intent intent = getIntent();
                    intent.putExtra("FromCameraPreview", true);
                    intent.putExtra("LatLon", latitude + "," + longitude);
                    intent.putExtra("ImagePath", videoFilePath);
                    CustomCameraPreview.this.setResult(RESULT_OK, intent);
                    CustomCameraPreview.this.finish();
                }
                break;
        }
    }

    /**
     * When FromPreview is set, the screen skips its own UI, goes straight to PreviewAndMark with
     * the passed images and relays the answer in onActivityResult. Otherwise it builds the
     * folders, reads mode, type and field from the intent, loads the field record and wires the
     * buttons and the location callback. On API 23 and above it also disables the buttons and
     * starts the permission requests. In both cases the image compressor is built on a background
     * thread.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        Boolean fromPreviewPage = bundle.getBoolean("FromPreview");
        if (fromPreviewPage) {
            Intent intent = new Intent(this, PreviewAndMark.class);
            intent.putExtra("LatLon", getIntent().getExtras().getString("LatLon"));

            intent.putParcelableArrayListExtra("imagedatalist", getIntent().getExtras().getParcelableArrayList("imagedatalist"));
            startActivityForResult(intent, 100);
        } else {
            setContentView(R.layout.activity_custom_camera_preview);
            coordinatorLayout = (CoordinatorLayout) findViewById(R.id.camera_coordinate_layout);
            AnimationUtils.loadAnimation(this, R.anim.rotate1);
            AnimationUtils.loadAnimation(this, R.anim.rotate2);
            AnimationUtils.loadAnimation(this, R.anim.rotate3);
            AnimationUtils.loadAnimation(this, R.anim.rotate4);

            // Feeds onDeviceOrientationChanged. It is enabled only when the sensor can report
            // orientation; otherwise the orientation stays null and rotation is 0.
            orientationListener = new OrientationListener(this, SensorManager.SENSOR_DELAY_NORMAL, this);
            if (orientationListener.canDetectOrientation()) {
                orientationListener.enable();
            }

            try {
                uniqueId = (String) EvidensApplication.prefs.getValue(getString(R.string.uniqueIdentifier), 3);
            } catch (Exception e) {
                ErrorLogger.reportException(e, logTag);
                EvidensApplication.appConfig.log(ExceptionFormatter.format(e), CustomCameraPreview.class.getSimpleName() + ": onCreate", null, "Error");
            }

            //create a image folder to save data
            imagesFolder = getString(R.string.appfolder) + uniqueId + File.separator + "Images";
            try {
                // imagesFolder ends in a separator plus Images, 7 characters, so the substring is
                // the parent folder that Images is created in.
                EvidensApplication.folderHelper.createFolder("Images", imagesFolder.substring(0, imagesFolder.length() - 7));
            } catch (Exception e) {
                ErrorLogger.reportException(e, logTag);
                EvidensApplication.appConfig.log(ExceptionFormatter.format(e), CustomCameraPreview.class.getSimpleName() + ": onCreate", null, "Error");
            }

            //create a UnMarked folder inside image folder to save images
            unmarkedFolder = imagesFolder + getString(R.string.unmarkedfolder) + "/";
            try {
                // The parent is everything before the last /UnMarkedImages. If that text is not in
                // the path, substring throws and the catch logs it.
                EvidensApplication.folderHelper.createFolder(getString(R.string.unmarkedfolder), unmarkedFolder.substring(0, unmarkedFolder.lastIndexOf("/UnMarkedImages")));
            } catch (Exception e) {
                ErrorLogger.reportException(e, logTag);
                EvidensApplication.appConfig.log(ExceptionFormatter.format(e), CustomCameraPreview.class.getSimpleName() + ": onCreate", null, "Error");
            }

            //create a Marked folder inside image folder to save images
            markedFolder = imagesFolder + getString(R.string.markedfolder) + "/";
            try {
                EvidensApplication.folderHelper.createFolder(getString(R.string.markedfolder), markedFolder.substring(0, markedFolder.lastIndexOf("/MarkedImages")));
            } catch (Exception e) {
                ErrorLogger.reportException(e, logTag);
                EvidensApplication.appConfig.log(ExceptionFormatter.format(e), CustomCameraPreview.class.getSimpleName() + ": onCreate", null, "Error");
            }

            //create video folder to save videos
            videosFolder = getString(R.string.appfolder) + uniqueId + File.separator + "Videos" + File.separator;
            try {
                // videosFolder ends in Videos followed by a separator, 7 characters, so the parent
                // passed here keeps its trailing separator.
                EvidensApplication.folderHelper.createFolder("Videos", videosFolder.substring(0, videosFolder.length() - 7));
            } catch (Exception e) {
                ErrorLogger.reportException(e, logTag);
                EvidensApplication.appConfig.log(ExceptionFormatter.format(e), CustomCameraPreview.class.getSimpleName() + ": onCreate", null, "Error");
            }

            if (getIntent().getStringExtra("cameraMode") != null) {
                cameraMode = getIntent().getStringExtra("cameraMode");
            }

            // A fieldId of zero is treated as absent, leaving the field at its default 0.
            if (getIntent().getIntExtra("fieldId", 0) != 0) {
                fieldId = getIntent().getIntExtra("fieldId", 0);
            }

            if (getIntent().getStringExtra("cameraType") != null) {
                cameraType = getIntent().getStringExtra("cameraType");
            }

            // Only the first record returned is used.
            items = InspectionDao.getInstance().getFieldById(fieldId);

            if (items != null && items.size() > 0) {
                currentItem = items.get(0);
            }

            captureButton = (ImageView) findViewById(R.id.button_Capture);
            retakeButton = (ImageView) findViewById(R.id.button_Retake);
            saveButton = (ImageView) findViewById(R.id.button_Save);
            flashButton = (ImageView) findViewById(R.id.button_Flash);
            settingsButton = (ImageView) findViewById(R.id.button_Settings);
            timerText = (TextView) findViewById(R.id.textView_Timer);

            captureButton.setOnClickListener(this);
            retakeButton.setOnClickListener(this);
            saveButton.setOnClickListener(this);
            flashButton.setOnClickListener(this);
            settingsButton.setOnClickListener(this);

            // Every fix updates the inherited latitude and longitude. Capture checks these values,
            // and Save puts them into the result.
            locationCallback = new LocationCallback() {

                @Override
                public void onLocation(double locationLatitude, double locationLongitude) {
                    if (awaitingLocation) {
                        Toast.makeText(CustomCameraPreview.this, "Location has been fetched", Toast.LENGTH_LONG).show();
                        awaitingLocation = false;
                    }
                    latitude = locationLatitude;
                    longitude = locationLongitude;
                }
            };


            // Below API 23 there is no runtime request, and onResume opens the preview. When
            // permission is already held, the preview opens here, and onResume then finds camera
            // set and returns.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                retakeButton.setEnabled(false);
                saveButton.setEnabled(false);
                captureButton.setEnabled(false);

                if (cameraMode.equals("Image")) {
                    requestCameraPermission();
                } else if (cameraMode.equals("Video")) {
                    requestCameraAndAudioPermission();
                }
            }
        }

        // The compressor is built off the main thread; storeTempImage needs imageCompressor to
        // have been assigned here before Save runs.
        Thread compressionThread = new Thread(new Runnable() {
            @Override
            public void run() {
                imageCompressor = new ImageCompressor(CustomCameraPreview.this);
                imageCompressor.fetchStatus();

            }
        });
        compressionThread.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // compressionReceiver is unregistered only if it was set.
        if (compressionReceiver != null) {
            unregisterReceiver(compressionReceiver);
        }
    }

    /**
     * Leaving the foreground frees the recorder and camera and resets the counters and the
     * recording flag without showing the save dialog. onResume reopens a preview if permissions
     * allow.
     */
    @Override
    protected void onPause() {
        super.onPause();
        releaseMediaRecorder();
        releaseCamera();
        seconds = 0;
        minutes = 0;
        recording = false;
        if (recordTimer != null) {
            recordTimer.cancel();
            recordTimer.purge();
        }
    }

    /**
     * Code 101 opens the preview for the current mode, 102 opens the video preview, and 104 needs
     * both grants. A refusal that still allows a rationale shows a retry snackbar; otherwise the
     * settings snackbar is offered.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        boolean granted;
        switch (requestCode) {
            case 101:
                granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (granted) {
                    if (cameraMode.equals("Image")) {
                        openImagePreview();
                    } else {
                        openVideoPreview();
                    }
                } else if (PermissionUtils.shouldShowRationale(this,
                        Manifest.permission.CAMERA)) {
                    showCameraPermissionSnackbar();
                } else {
                    showSettingsPermissionSnackbar();
                }
                break;

            case 102:
                granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (granted) {
                    openVideoPreview();
                } else if (PermissionUtils.shouldShowRationale(this,
                        Manifest.permission.RECORD_AUDIO)) {
                    showVideoPermissionSnackbar();
                } else {
                    showSettingsPermissionSnackbar();
                }
                break;

            case 104:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    openVideoPreview();
                } else if (PermissionUtils.shouldShowRationale(this,
                        Manifest.permission.CAMERA) || PermissionUtils.shouldShowRationale(this,
                        Manifest.permission.RECORD_AUDIO)) {
                    showVideoPermissionSnackbar();
                } else {
                    showSettingsPermissionSnackbar();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // No preview is opened without a mode, or while the camera is already open.
        if (cameraMode == null || camera != null) {
            return;
        }
        // From API 23 the preview opens here only when the needed permissions are already held;
        // otherwise the permission flow opens it once they are granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (cameraMode.equals("Image")) {
                if (!PermissionUtils.hasPermission(this, Manifest.permission.CAMERA)) {
                    return;
                } else {
                    openImagePreview();
                }
            } else if (cameraMode.equals("Video")) {
                if (!PermissionUtils.hasPermission(this, Manifest.permission.CAMERA) || !PermissionUtils.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
                    return;
                } else {
                    openVideoPreview();
                }
            }
        } else {
            if (cameraMode.equals("Image")) {
                openImagePreview();
            } else if (cameraMode.equals("Video")) {
                openVideoPreview();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {

            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Releasing here as well as in onPause means nothing is held once the screen is hidden. Both
     * release methods return early when there is nothing to free.
     */
    @Override
    public void onStop() {
        super.onStop();
        releaseMediaRecorder();
        releaseCamera();
        Log.v("onStop", "Entered onStop");
    }

    /**
     * Swipe behaviour that never allows dismissal; it is attached to the permission snackbars so
     * they stay on screen.
     */
    public class DisableSwipeBehavior extends SwipeDismissBehavior<Snackbar.SnackbarLayout> {

        @Override
        public boolean canSwipeDismiss(View child) {
            return false;
        }
    }
}
