/*
 * Guides the user through a timed series of captioned photos for one field and then hands the
 * saved images to PreviewAndMark. onResume loads the caption and time limit for each step from
 * InspectionDao on a background thread and signals cameraHandler, which calls startCountdown on
 * the UI thread. Each step runs a countdown: the user shoots, then retakes or moves on, and each
 * accepted JPEG is written to a Temp folder. After the last step, MoveImagesTask moves the Temp
 * files into the unmarked images folder and rewrites the recorded paths. The camera, the pending
 * image bytes, captureIndex and the timer are shared by all of these callbacks.
 */
package com.jalrato.breakin.inspection.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.connection.GPSTracker;
import com.jalrato.breakin.inspection.database.InspectionDao;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;
import com.jalrato.breakin.inspection.helper.ToastHelper;

import app.model.HeaderRecord;
import app.model.ImageData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CameraActivity extends Activity implements Camera.PictureCallback, SurfaceHolder.Callback, Camera.ErrorCallback {

    /**
     * Request code used both times PreviewAndMark is started, so onActivityResult can recognise
     * its reply.
     */
    private static final int RESULT_PREVIEWMARK = 100;
    private String TAG = CameraActivity.class.getSimpleName();
    private Camera camera;
    private SurfaceView previewView;
    private ImageView cameraImageView;
    private ImageView captureButton;
    private ImageView nextButton;
    private ImageView retakeButton;
    /**
     * True while the live preview should run; openCamera and surfaceChanged start the preview only
     * when it is set, and it is saved across recreation.
     */
    private boolean capturing;
    /**
     * JPEG of the last shot, kept until Next saves it, Retake discards it or onPause drops it; a
     * non-null value means a photo is waiting for a decision.
     */
    private byte[] imageBytes;
    private TextView captionView;
    private TextView timerView;
    /**
     * Pads timer parts to two digits, e.g. 5 becomes "05".
     */
    NumberFormat numberFormat = new DecimalFormat("00");
    Camera.Parameters cameraParameters;
    /**
     * Position in captions and timerDurations of the current step; Next advances it before saving,
     * and a value equal to the list size means every step is done.
     */
    int captureIndex = 0;
    /**
     * Filled in parallel with timerDurations by onResume, one entry per record, so the same index
     * selects a step's caption and its limit in seconds.
     */
    private List<String> captions;
    private List<Integer> timerDurations;
    private CountDownTimer countDownTimer;
    /**
     * Keeps the disabled-location toast to once per activity instance.
     */
    private boolean locationWarningShown = false;
    private HeaderRecord currentItem;
    private List<HeaderRecord> items;
    /**
     * Identifies the field whose steps are loaded; zero makes onCreate skip the camera screen.
     */
    private int fieldId = 0;
    private String uniqueIdentifier;
    /**
     * Accumulates one ImageData per saved photo, in save order, for MoveImagesTask to pass on.
     */
    private List<ImageData> capturedImages = new ArrayList<>();

    /**
     * Coordinates read by the capture click and stamped into the ImageData built when the shot is
     * saved.
     */
    float latitude, longitude;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The trailing 3 is passed unchanged to the prefs getter; a failure is logged and
            // leaves uniqueIdentifier null, which then becomes part of the folder paths.
            uniqueIdentifier = (String) EvidensApplication.prefs.getValue(getString(R.string.uniqueIdentifier), 3);
        }
        catch (Exception e) {
            ErrorLogger.reportException(e, TAG);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), CameraActivity.class.getSimpleName() + ": onCreate", null, "Error");
        }
        // With no extras at all, no layout is set and the activity stays empty.
        if (getIntent().getExtras() != null) {
            fieldId = getIntent().getExtras().getInt("fieldID");
            // A non-zero fieldID opens the camera screen; otherwise a FromPreview extra sends the
            // supplied image list straight on to PreviewAndMark, and anything else closes the
            // activity.
            if (fieldId != 0) {
                initViews();
            }
            else if (getIntent().getExtras().get("FromPreview") != null) {
                Intent intent = new Intent(CameraActivity.this, PreviewAndMark.class);
                intent.putParcelableArrayListExtra("imagedatalist", getIntent().getExtras().getParcelableArrayList("imagedatalist"));
                startActivityForResult(intent, RESULT_PREVIEWMARK);
            }
            else {
                finish();
            }
        }
    }

    /**
     * Binds the views and listeners and creates empty step lists; onResume fills the lists later.
     */
    private void initViews() {
        setContentView(R.layout.activity_camera);
        // The returned preferences object is not kept.
        getSharedPreferences(getString(R.string.app_name), MODE_PRIVATE);

        previewView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder previewHolder = previewView.getHolder();
        previewHolder.addCallback(this);
        // Push-buffer surfaces are what the old Camera API expects for its preview on older
        // Android versions.
        previewHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        cameraImageView = (ImageView) findViewById(R.id.camera_image_view);
        cameraImageView.setVisibility(View.INVISIBLE);
        captureButton = (ImageView) findViewById(R.id.capture_image_button);
        captureButton.setOnClickListener(captureClickListener);
        nextButton = (ImageView) findViewById(R.id.next_button);
        nextButton.setOnClickListener(nextClickListener);
        retakeButton = (ImageView) findViewById(R.id.retake_button);
        retakeButton.setOnClickListener(retakeClickListener);
        // Placeholder record until onResume replaces it with the loaded records.
        currentItem = new HeaderRecord();
        items = new ArrayList<>();
        captions = new ArrayList<String>();
        timerDurations = new ArrayList<Integer>();
        captionView = (TextView) findViewById(R.id.caption);
        timerView = (TextView) findViewById(R.id.textView_Timer);
    }

    /**
     * Runs on the UI thread through cameraHandler or resumeCapture. It opens the camera if needed,
     * then either starts the timer for step captureIndex or, once every step has been handled,
     * releases the camera and moves the images.
     */
    private void startCountdown() {
        if(camera==null){
            openCamera();
        }
            if (captions.size() > 0) {
                if (captureIndex < captions.size()) {
                    try {
                        String caption = captions.get(captureIndex);
                        int duration = timerDurations.get(captureIndex);
                        captionView.setText(caption);
                        // The limit is stored in seconds, so a value of 90 gives a 90000 ms timer
                        // that ticks once per second.
                        countDownTimer = new CountDownTimer(duration * 1000, 1000) {
                            @Override
                            public void onFinish() {
                                ToastHelper.showToast(CameraActivity.this, getString(R.string.camera_timeout));
                                new TempFolderTask().execute();
                                if (camera != null) {
                                    camera.release();
                                }
                                countDownTimer.cancel();
                                timerView.setText(getString(R.string.image_capture_timer, numberFormat.format(0), numberFormat.format(0)));
                                Intent intent = getIntent();
                                intent.putExtra("resultSuccess", "Failed");
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            }
                            @Override
                            public void onTick(long millisUntilFinished) {
                                // Splits the remaining time into minutes and seconds, e.g. 95000
                                // ms gives 95 % 60 = 35 seconds and 1 minute, shown as 01 and 35.
                                int seconds = (int) (millisUntilFinished / 1000) % 60;
                                int minutes = (int) ((millisUntilFinished / (1000 * 60)) % 60);
                                timerView.setText(getString(R.string.image_capture_timer, numberFormat.format(minutes), numberFormat.format(seconds)));
                                // The font asset is loaded again on every tick.
                                Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/AMAZB.ttf");
                                timerView.setTypeface(typeface);
                            }
                        }.start();
                    }
                    catch (Exception e) {
                        ErrorLogger.reportException(e, TAG);
                        e.printStackTrace();
                    }
                }
                else {
                    // Reached when captureIndex equals the number of captions, i.e. after the last
                    // step's photo has been saved.
                    if (camera != null) {
                        camera.release();
                    }
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    new MoveImagesTask().execute();
                }
            }

    }

    /**
     * Only the JPEG callback is supplied, so the result arrives in onPictureTaken.
     */
    private void capturePicture() {
        if (camera != null) {
            camera.takePicture(null, null, this);
        }
    }

    /**
     * Runs on the worker thread started by Next. It decodes the pending bytes, re-encodes them as
     * JPEG at quality 100, records a timestamp and appends an ImageData. If the bytes do not
     * decode, nothing is written and nothing is recorded.
     */
    private void saveImage(final File file) {
        Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
        if (bitmap != null) {
            try {
                FileOutputStream fos = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                // Clears the pending shot once it is written, so a later Next without a new shot
                // shows the capture prompt instead.
                imageBytes = null;
                fos.close();
                fos.flush();
                bitmap.recycle();
                long timestamp = Calendar.getInstance().getTimeInMillis();
                // Stores the save time under the field id as a key; the 5 is passed unchanged to
                // prefs.
                EvidensApplication.prefs.put(fieldId+"", timestamp, 5);
                // captureIndex has already been advanced by Next, so the first step's photo gets 1
                // + 1 = 2 here. currentItem is the last record from onResume's loop, so every
                // photo gets that record's index.
                capturedImages.add(new ImageData(0, currentItem.getIndex(), file.getAbsolutePath(), "", "",
                        captureIndex + 1, latitude, longitude, timestamp, ""));
            }
            catch (Exception e) {
                ErrorLogger.reportException(e, TAG);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastHelper.showToast(CameraActivity.this, "Unable to save image to file");
                    }
                });
            }
        }
    }


    private View.OnClickListener captureClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Hidden at once so a second tap cannot start another shot while one is in progress.
            captureButton.setVisibility(View.INVISIBLE);

            GPSTracker mGps = new GPSTracker();
            if (mGps.canGetLocation()) {
                latitude = Float.valueOf("" + mGps.getLatitude());
                longitude = Float.valueOf("" + mGps.getLongitude());
                // A coordinate of exactly zero is treated as no fix: the shot is cancelled and the
                // button is shown again so the user can retry.
                if (latitude == 0 || longitude == 0) {
                    ToastHelper.showToast(CameraActivity.this, "Unable to fetch location");
                    captureButton.setVisibility(View.VISIBLE);
                    return;
                }
            }
            else {
                if (!locationWarningShown) {
                    ToastHelper.showToast(CameraActivity.this, "Location is disabled");
                    locationWarningShown = true;
                }
                // With location services off, the shot still goes ahead with 0,0 coordinates.
                latitude = 0;
                longitude = 0;
            }
            capturePicture();
        }
    };

    private View.OnClickListener retakeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            captureButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.INVISIBLE);
            retakeButton.setVisibility(View.INVISIBLE);
            // resumePreview also drops the rejected bytes.
            resumePreview();
        }
    };

    private View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            nextButton.setVisibility(View.INVISIBLE);
            retakeButton.setVisibility(View.INVISIBLE);
            // Advanced before the range check, so after the last step it can reach captions.size()
            // and still take the save path below.
            captureIndex++;
            if (captureIndex <= captions.size()) {
                // Stops the current step's timer so it cannot expire while the photo is being
                // saved.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                if (imageBytes != null) {
                    // File creation and JPEG encoding run off the UI thread; only the button and
                    // preview updates return to it.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            File tempFolder = null;
                            try {
                                tempFolder = EvidensApplication.folderHelper.createFolder(uniqueIdentifier + File.separator + "Temp", getString(R.string.appfolder));
                            }
                            catch (Exception e) {
                                ErrorLogger.reportException(e, TAG);
                                EvidensApplication.appConfig.log(ExceptionFormatter.format(e), getClass().getSimpleName() + ": captureNextImage", null, "Error");
                            }
                            // The file name is built from the caption on screen and the record
                            // index, e.g. prefix + "Front door_3" + extension.
                            String outputFileName = (getString(R.string.image_name_unmarked)) + captionView.getText().toString().trim() + "_"
                                    + currentItem.getIndex() + (getString(R.string.image_extension_jpg));
                            // strip characters that are not allowed in file names
                            outputFileName = outputFileName.replaceAll("[</?:|\\>*\"]", "");
                            final File outputFile = new File(tempFolder + File.separator + outputFileName);
                            saveImage(outputFile);
                            // resumeCapture restarts the preview and calls startCountdown, which
                            // either starts the next step or, if captureIndex now equals the step
                            // count, moves the images.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    captureButton.setVisibility(View.VISIBLE);
                                    resumeCapture();
                                }
                            });
                        }
                    }).start();
                }
                else {
                    Toast.makeText(CameraActivity.this, "Capture Image and Click Next", Toast.LENGTH_SHORT).show();
                }
            }
            else {
                // Reached only when captureIndex exceeds the step count.
                if (camera != null) {
                    camera.release();
                }
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                new MoveImagesTask().execute();
            }
        }
    };

    /**
     * Continuous-video focus keeps the preview focused without an explicit autofocus call; the
     * parameters are written back even when that mode is unsupported.
     */
    private void configureFocus() {
        if (camera != null) {
            cameraParameters = camera.getParameters();
            if (cameraParameters.getSupportedFocusModes().contains(
                    Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                // set the focus mode
                cameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
            // set Camera parameters
            camera.setParameters(cameraParameters);
        }
    }

    /**
     * Retake path: returns to the live preview and discards the rejected shot without touching the
     * timer or step.
     */
    private void resumePreview() {
        if (camera != null) {
            cameraImageView.setVisibility(View.INVISIBLE);
            previewView.setVisibility(View.VISIBLE);
            camera.startPreview();
            capturing = true;
            imageBytes = null;
            captureButton.setOnClickListener(captureClickListener);
        }
    }

    /**
     * Next path: restarts the preview and advances to the next step's countdown, leaving
     * imageBytes to saveImage.
     */
    private void resumeCapture() {
        if (camera != null) {
            cameraImageView.setVisibility(View.INVISIBLE);
            previewView.setVisibility(View.VISIBLE);
            camera.startPreview();
            capturing = true;
            captureButton.setOnClickListener(captureClickListener);
            startCountdown();
        }
    }

    /**
     * Camera.open() takes the first back-facing camera. A failure only shows a toast and leaves
     * camera null, so most later calls do nothing. The UI then shows the pending shot, if any, or
     * the live preview.
     */
    private void openCamera() {
        try {
            camera = Camera.open();
            camera.setPreviewDisplay(previewView.getHolder());
            camera.setErrorCallback(this);
            configureFocus();
            // Preview starts here only when capturing; otherwise startCapturing below starts it.
            if (capturing) {
                camera.startPreview();
            }
        }
        catch (Exception e) {
            Toast.makeText(this, "Unable to open camera.", Toast.LENGTH_LONG).show();
        }
        if (imageBytes != null) {
            showCapturedImage();
        }
        else {
            captureButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.INVISIBLE);
            retakeButton.setVisibility(View.INVISIBLE);
            startCapturing();
        }
    }

    /**
     * Shows the live preview and restarts the existing timer, if there is one, from its full
     * duration.
     */
    private void startCapturing() {
        if (camera != null) {
            cameraImageView.setVisibility(View.INVISIBLE);
            previewView.setVisibility(View.VISIBLE);
            camera.startPreview();
            capturing = true;
            captureButton.setOnClickListener(captureClickListener);
            if (countDownTimer != null)
                countDownTimer.start();
        }
    }

    /**
     * Freezes the preview and shows the taken shot with Next and Retake; it needs a non-null
     * camera and non-null imageBytes.
     */
    private void showCapturedImage() {
        if (camera != null) {
            camera.stopPreview();
            previewView.setVisibility(View.INVISIBLE);
            capturing = false;
            cameraImageView.setVisibility(View.VISIBLE);
            Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
            cameraImageView.setImageBitmap(bitmap);
            nextButton.setVisibility(View.VISIBLE);
            retakeButton.setVisibility(View.VISIBLE);
            nextButton.setOnClickListener(nextClickListener);
        }
    }

    /**
     * Gives the layout's back control the same behaviour as the system back key.
     */
    public void buttonBack(View view) {
        onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == RESULT_PREVIEWMARK) {
                Intent intent = getIntent();
                intent.putExtra("FromCameraPreview", true);
                intent.putParcelableArrayListExtra("imagedatalist", data.getParcelableArrayListExtra("imagedatalist"));
                setResult(RESULT_OK, intent);
            }
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        new TempFolderTask().execute();
    }

    @Override
    public void onError(int error, Camera camera) {
        if (error == Camera.CAMERA_ERROR_UNKNOWN) {
            ToastHelper.showToast(this, "Unknown error occurred while opening camera");
        }
        else if (error == Camera.CAMERA_ERROR_SERVER_DIED) {
            this.camera.release();
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            camera.release();
            camera = null;
            imageBytes = null;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        imageBytes = data;
        showCapturedImage();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Falls back to capturing mode when no saved flag exists and no shot is pending.
        capturing = savedInstanceState.getBoolean("is_capturing", imageBytes == null);
        if (camera != null) {
            if (imageBytes != null) {
                showCapturedImage();
            }
            else {
                captureButton.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.INVISIBLE);
                retakeButton.setVisibility(View.INVISIBLE);
                startCapturing();
            }
        }
        else {
            openCamera();
        }
    }

    /**
     * Created with the activity on the main thread, so messages from onResume's worker run on the
     * UI thread. A value of 0 starts the countdown, 2 reports missing attributes and closes, and
     * any other value falls through the switch with no action.
     */
    Handler cameraHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {
                case 0:
                    startCountdown();
                    break;
                case 2:
                    ToastHelper.showToast(CameraActivity.this, getString(R.string.rotator_field_attributes_not_available));
                    finish();
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onResume() {
        // Every resume reloads the steps from the database, replacing the caption and timer lists,
        // and restarts the countdown.
        super.onResume();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    items = InspectionDao.getInstance().getCameraPreviewDetails(fieldId);
                    if (items != null && items.size() > 0) {
                        captions.clear();
                        timerDurations.clear();
                        for (int index = 0; index < items.size(); index++) {
                            // Each pass overwrites currentItem, so it ends as the last record.
                            currentItem = (HeaderRecord) items.get(index);
                            captions.add(currentItem.getTitle());
                            // Each record's row count is used as that step's time limit in
                            // seconds.
                            timerDurations.add(currentItem.getRowCount());
                        }
                    if (captions.size() > 0) {
                        capturing = true;
                        cameraHandler.sendMessage(Message.obtain(cameraHandler, 0));
                    }
                        else {
                            // No Captions Found
                        cameraHandler.sendMessage(Message.obtain(cameraHandler, 2));
                    }
                } else {
                    // No Captions Found
                    cameraHandler.sendMessage(Message.obtain(cameraHandler, 1));
                }
            }
        }).start();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the capturing flag survives recreation; imageBytes does not.
        outState.putBoolean("is_capturing", capturing);
    }

    /**
     * Rebinds the preview to the surface whenever its size or format changes, and resumes the
     * preview only when capturing.
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (camera != null) {
            try {
                camera.setPreviewDisplay(holder);
                if (capturing) {
                    camera.startPreview();
                }
            }
            catch (IOException e) {
                Toast.makeText(this, "Unable to start camera preview.", Toast.LENGTH_LONG).show();
            }
        }
    }

    public void surfaceCreated(SurfaceHolder holder) {

    }

    public void surfaceDestroyed(SurfaceHolder holder) {

    }


    /**
     * Deletes every file in this identifier's Temp folder, which holds photos saved during the
     * current series. A missing or empty folder is logged and the delete is still called with an
     * empty name list.
     */
    class TempFolderTask extends AsyncTask<String, String, Boolean> {
        @Override
        protected Boolean doInBackground(String... strings) {
            File[] listFiles = null;
            final List<String> fileNames = new ArrayList<String>();
            String folderPath = getString(R.string.appfolder) + uniqueIdentifier + "/" + "Temp" + "/";

            try {
                File[] fileList = EvidensApplication.folderHelper.listFiles(folderPath, null);
                if (fileList != null) {
                    if (fileList.length != 0) {
                        for (File file : fileList) {
                            fileNames.add(file.getName());
                        }
                    }
                    else {
                        ErrorLogger.reportMessage(getString(R.string.folder_empty), TAG);
                        EvidensApplication.appConfig.log(null, getClass().getSimpleName() + " : doInBackground", getString(R.string.folder_empty), "Error");
                    }
                }
                else {
                    ErrorLogger.reportMessage(getString(R.string.folder_not_exist), TAG);
                    EvidensApplication.appConfig.log(null, getClass().getSimpleName() + " : doInBackground", getString(R.string.folder_not_exist), "Error");
                }
            }
            catch (Exception e) {
                ErrorLogger.reportException(e, TAG);
                EvidensApplication.appConfig.log(ExceptionFormatter.format(e), TempFolderTask.class.getSimpleName() + ": Constructor", null, "Error");
            }
            // The delete result becomes the task result, but onPostExecute does not use it.
            return EvidensApplication.folderHelper.deleteFiles(folderPath, fileNames);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Moves every file in the Temp folder into the unmarked images folder behind a modal progress
     * dialog, then opens PreviewAndMark with the updated records or closes if the move failed.
     */
    private class MoveImagesTask extends AsyncTask<String, String, Boolean> {
        ProgressDialog progressDialog;
        String tempFolder, unmarkedFolder;
        boolean moved;
        List<String> tempFileNames = new ArrayList<String>();
        ArrayList<ImageData> movedImages = new ArrayList<>();

        /**
         * Paths are built on the thread that creates the task, from the same app folder and
         * identifier that saveImage used.
         */
        public MoveImagesTask() {
            unmarkedFolder = (getString(R.string.appfolder) + uniqueIdentifier + File.separator + "Images" +
                    File.separator + getString(R.string.unmarkedfolder) + File.separator);
            tempFolder = getString(R.string.appfolder) + uniqueIdentifier + "/" + "Temp" + "/";

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be cancelled, so the user waits until the move has finished.
            progressDialog = ProgressDialog.show(CameraActivity.this, "", "Saving Images", false, false);
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            try {
                File[] tempList = EvidensApplication.folderHelper.listFiles(tempFolder, null);
                if (tempList != null && tempList.length != 0) {
                    for (File file : tempList) {
                        tempFileNames.add(file.getName());
                    }
                }
                // A failed move leaves moved false, so no records are passed on.
                moved = EvidensApplication.folderHelper.moveFiles(tempFolder, tempFileNames, unmarkedFolder);

                if (moved && capturedImages != null && capturedImages.size() > 0) {
                    for (ImageData imageData : capturedImages) {
                        // Swaps the Temp segment for the literal Images/UnMarkedImages segment,
                        // e.g. .../id/Temp/a.jpg becomes .../id/Images/UnMarkedImages/a.jpg.
                        imageData.setImagePath(imageData.getImagePath().replace("Temp" + "/", "Images" + "/" + "UnMarkedImages" + "/"));
                        movedImages.add(imageData);
                    }
                }
            }
            catch (Exception e) {
                ErrorLogger.reportException(e, TAG);
                EvidensApplication.appConfig.log(ExceptionFormatter.format(e), MoveImagesTask.class.getSimpleName() + ": moveImages doInBackground", null, "Error");
            }
            // An exception before the move leaves moved false.
            return moved;
        }

        @Override
        protected void onPostExecute(Boolean moved) {
            super.onPostExecute(moved);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (moved) {
                ToastHelper.showToast(CameraActivity.this, getString(R.string.image_saved_successfully));
                Intent intent = new Intent(CameraActivity.this, PreviewAndMark.class);
                intent.putParcelableArrayListExtra("imagedatalist", movedImages);
                // The result of this request comes back through onActivityResult, which forwards
                // the marked list and closes the activity.
                startActivityForResult(intent, RESULT_PREVIEWMARK);
            }
            else {
                ToastHelper.showToast(CameraActivity.this, getString(R.string.no_pictures_for_preview));
                finish();
            }
        }
    }
}
