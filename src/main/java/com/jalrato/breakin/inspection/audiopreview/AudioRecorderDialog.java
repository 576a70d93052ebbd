/*
 * Records a microphone clip for one inspection field into a 3GPP/AMR-NB file inside an "Audio"
 * folder. It then lets the user play, pause and stop the clip, and either hand it to the current
 * InvestigationFragment or delete it. A single onClick dispatches every button by view id, and the
 * two fields recorder and player carry the state between clicks: recorder is non-null while
 * recording, and player is non-null while a playback exists. timerRunnable reposts itself to show
 * either the elapsed recording time or the playback position, and seekRunnable moves the seek bar
 * during playback. Music volume is raised to maximum for playback and put back to originalVolume
 * whenever playback ends. After most state changes the dialog is remeasured and resized to full
 * width and content height.
 */
package com.jalrato.breakin.inspection.audiopreview;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.calsator.investigation.InvestigationActivity;
import com.calsator.investigation.InvestigationFragment;
import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.connection.GPSTracker;
import com.jalrato.breakin.inspection.database.InspectionDao;
import com.jalrato.breakin.inspection.helper.ToastHelper;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;

import app.model.ImageInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * AudioRecorderDialog helps to capture and preview audio for Inspection fields
 */
public class AudioRecorderDialog extends DialogFragment implements OnClickListener, OnCompletionListener {

    /**
     * Its root view is measured every time the dialog is resized, giving dialogHeight.
     */
    View rootView;
    ImageView closeButton, recordButton, playButton, stopButton, pauseButton;
    TextView timerText, statusText, titleText;
    SeekBar seekBar;
    Button saveButton, discardButton;
    /**
     * Non-null from record start until stop or close, which release and null it. releaseMedia
     * releases it but leaves the reference set.
     */
    MediaRecorder recorder;
    MediaPlayer player;
    /**
     * Set only when recording starts. Play, save and discard all read it, so they rely on a
     * recording having been started in this dialog.
     */
    File audioFile;
    private String logTag = AudioRecorderDialog.class.getSimpleName();
    /**
     * Taken from GPSTracker at record time; save passes them on as "latitude,longitude".
     */
    float latitude = 0.0f, longitude = 0.0f;
    Handler handler = new Handler();
    /**
     * Written by timerRunnable only while no player exists. For example, 65000 ms since the start
     * mark gives elapsedTime and recordedMillis of 65000.
     */
    long elapsedTime = 0l, recordedMillis = 0;
    /**
     * fieldId comes from the "fieldID" argument and stays 0 if it cannot be read. originalVolume
     * is the music stream volume read in onCreateView and restored after playback.
     */
    int fieldId = 0, originalVolume;
    /**
     * Read from preferences in onCreateView and inserted into the Audio folder path.
     */
    String uniqueId = "";
    private Handler timerHandler = new Handler();
    /**
     * Has two meanings. While idle or recording it holds an uptime start mark; during playback it
     * holds the player position in milliseconds.
     */
    private long playbackPosition = 0;
    AudioManager audioManager;
    /**
     * The width is set once in onResume to the screen width and reused by every later resize. The
     * height is re-measured each time.
     */
    int dialogHeight;
    int dialogWidth;

    /**
     * Runs updateSeekBar, which posts this runnable again every 10 ms while a player exists.
     */
    Runnable seekRunnable = new Runnable() {
        @Override
        public void run() {
            updateSeekBar();
        }
    };

    /**
     * On each run, shows the player position when a player exists, otherwise the time since the
     * start mark kept in playbackPosition.
     */
    private Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            if (player != null) {

                playbackPosition = player.getCurrentPosition();
                timerText.setVisibility(View.VISIBLE);
                // For a position of 75300 ms, toMinutes gives 1 and toSeconds gives 75, and 75 -
                // 60 = 15, so the text reads "01:15".
                timerText.setText(
                        String.format("%02d", TimeUnit.MILLISECONDS.toMinutes(playbackPosition)) +
                                ":" +
                                String.format("%02d",
                                        TimeUnit.MILLISECONDS.toSeconds(playbackPosition) -
                                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(playbackPosition)))
                );
                seekBar.setProgress((int) playbackPosition);
            } else {
                // For a start mark of 100000 and an uptime of 165000, elapsedTime is 65000, which
                // gives 65 s, that is 1 min 5 s, shown as "01:05".
                elapsedTime = SystemClock.uptimeMillis() - playbackPosition;
                recordedMillis = elapsedTime;
                int secs = (int) (elapsedTime / 1000);
                int mins = secs / 60;
                secs = secs % 60;
                timerText.setText("" + String.format("%02d", mins) + ":"
                        + String.format("%02d", secs));
            }
            // Reposts with no delay, so it runs on every pass of the handler's queue until
            // removeCallbacks clears it. removeCallbacks also drops extra posts left by repeated
            // postDelayed calls.
            timerHandler.postDelayed(this, 0);
        }
    };

    /**
     * Used before save, discard and destroy. Any exception is reported and swallowed, so the
     * caller still goes on to dismiss or delete.
     */
    private void releaseMedia() {
        try {
            if (player != null) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0);
                // A player that is paused is not stopped or released here; only its volume is
                // restored.
                if (player.isPlaying()) {
                    player.stop();
                    player.release();
                    player = null;
                }
            }
            if (recorder != null) {
                // The recorder reference is not nulled here, so later null checks still see it.
                recorder.stop();
                recorder.release();
            }
        } catch (Exception e) {
            ErrorLogger.reportException(e, logTag);
            e.printStackTrace();
        }
    }

    /**
     * seekBar max is the clip duration in ms, so the player position in ms maps directly to
     * progress.
     */
    public void updateSeekBar() {
        try {
            if (player != null) {
                seekBar.setProgress(player.getCurrentPosition());
                handler.postDelayed(seekRunnable, 10);
            }
        } catch (Exception e) {
            ErrorLogger.reportException(e, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), AudioRecorderDialog.class.getSimpleName() + ": seekUpdate", null, "Error");
        }
    }

    @Override
    public void onClick(View view) {
        // All buttons share this handler; the recorder and player fields decide what each click
        // does.
        switch (view.getId()) {
            case R.id.imageView_audiodialogClose:
                // Close stops any active recording or playing player, restores the volume and
                // cancels both loops. The dismiss below runs even if this cleanup throws.
                try {
                    statusText.setVisibility(View.GONE);
                    seekBar.setVisibility(View.GONE);
                    if (player != null) {
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0);
                        if (player.isPlaying()) {
                            player.stop();
                            player.release();
                            player = null;
                        }
                    }
                    if (recorder != null) {
                        recorder.stop();
                        recorder.release();
                        recorder = null;
                    }
                    handler.removeCallbacks(seekRunnable);
                    timerHandler.removeCallbacks(timerRunnable);
                } catch (Exception e) {
                    ErrorLogger.reportException(e, logTag);
                    EvidensApplication.appConfig.log(ExceptionFormatter.format(e), AudioRecorderDialog.class.getSimpleName() + ": onCLick audioClose", null, "Error");
                }
                this.getDialog().dismiss();
                break;

            case R.id.recordAudio:
                // Recording requires a location. Without location access, the alert below offers
                // settings or closes the dialog.
                final GPSTracker gpsTracker = new GPSTracker();
                if (gpsTracker.canGetLocation()) {
                    // The coordinates pass through a String into floats. A zero in either one is
                    // treated as no fix, and a toast is shown instead.
                    latitude = Float.valueOf(gpsTracker.getLatitude() + "");
                    longitude = Float.valueOf(gpsTracker.getLongitude() + "");
                    if (latitude != 0 && longitude != 0) {
                        seekBar.setVisibility(View.GONE);

                        // The start mark for timerRunnable; elapsed time is counted from here.
                        playbackPosition = SystemClock.uptimeMillis();
                        timerHandler.postDelayed(timerRunnable, 0);
                        statusText.setVisibility(View.VISIBLE);
                        statusText.setText("Recording...");
                        timerText.setVisibility(View.VISIBLE);
                        recorder = new MediaRecorder();
                        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
                        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                        File temp = null;
                        try {
                            // If creating the folder throws, temp stays null. The next try then
                            // fails on temp.getAbsolutePath, is caught, and no output file is set.
                            temp = EvidensApplication.folderHelper.createFolder("Audio", this.getString(R.string.appfolder) + uniqueId + "/");
                        } catch (Exception e) {
                            ErrorLogger.reportException(e, logTag);
                            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), AudioRecorderDialog.class.getSimpleName() + ": onClick RecordAudio", null, "Error");
                        }

                        // The first field row with this id supplies the base file name and the
                        // control kind.
                        List<ImageInfo> items = InspectionDao.getInstance().getFieldById(fieldId);
                        Calendar calendar = Calendar.getInstance();
                        // Day, month (Calendar.MONTH counts from 0), year, hour, minute and second
                        // are joined with no separators or zero padding.
                        String timeStamp = "" + calendar.get(Calendar.DAY_OF_MONTH) + calendar.get(Calendar.MONTH) + calendar.get(Calendar.YEAR) + calendar.get(Calendar.HOUR_OF_DAY) + calendar.get(Calendar.MINUTE) + calendar.get(Calendar.SECOND);
                        ImageInfo imageInfo = null;
                        String audioName = "";
                        if (items != null && items.size() > 0) {
                            imageInfo = items.get(0);
                        }
                        if (imageInfo != null) {
                            // Characters < / ? : | \ > * " are stripped from the path before it is
                            // used as a file name.
                            String fieldName = imageInfo.getPath().replaceAll("[</?:|\\>*\"]", "");
                            if (imageInfo.getThumbnail().contentEquals("Media Control")) {
                                audioName = fieldName + "_@" + timeStamp + "@.mp3";
                            } else if (imageInfo.getThumbnail().contentEquals("MediaSwitch")) {
                                audioName = fieldName + "_@" + timeStamp + "@.mp3";
                            } else if (imageInfo.getThumbnail().contentEquals("AudioControl")) {
                                // "AudioControl" fields use a fixed name, so each new recording
                                // reuses the same file name. Any other thumbnail value leaves
                                // audioName empty.
                                audioName = fieldName + ".mp3";
                            }
                        }
                        try {
                            // The file is created and then deleted, so only its path is kept and
                            // the recorder writes a new file there. Any exception is caught in
                            // this block.
                            audioFile = EvidensApplication.folderHelper.getOrCreateFile(audioName, temp.getAbsolutePath());
                            String audioPath = audioFile.getAbsolutePath();
                            EvidensApplication.folderHelper.deleteFile(audioPath);
                            recorder.setOutputFile(audioFile.getAbsolutePath());
                        } catch (Exception e) {
                            ErrorLogger.reportException(e, logTag);
                            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), AudioRecorderDialog.class.getSimpleName() + ": onClick", null, "Error");

                        }
                        try {
                            // If prepare fails, the recorder is released and the timer is stopped,
                            // and the method returns with the buttons unchanged.
                            recorder.prepare();
                        } catch (Exception e) {
                            ErrorLogger.reportException(e, logTag);
                            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), AudioRecorderDialog.class.getSimpleName() + ": onClick", null, "Error");
                            recorder.release();
                            recorder = null;
                            timerHandler.removeCallbacks(timerRunnable);
                            statusText.setVisibility(View.GONE);
                            return;
                        }

                        // Resizes to full width and the newly measured content height after the
                        // status and timer rows become visible.
                        rootView.getRootView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                        dialogHeight = rootView.getRootView().getMeasuredHeight();
                        getDialog().getWindow().setLayout(dialogWidth, dialogHeight);

                        recorder.start();
                        // While recording only stop is usable; play and record are dimmed to alpha
                        // 100 of 255.
                        playButton.setEnabled(false);
                        playButton.setAlpha(100);
                        stopButton.setEnabled(true);
                        stopButton.setAlpha(255);
                        recordButton.setEnabled(false);
                        recordButton.setAlpha(100);
                    } else {
                        ToastHelper.showToast(getActivity(), "Couldn't reterive location! Please try again later");
                    }
                } else {
                    // Not cancelable by back or outside touch, so only its two buttons close it.
                    final Dialog alertDialog = new Dialog(getActivity());
                    alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    alertDialog.setContentView(R.layout.custom_alert_dialog);
                    alertDialog.setCancelable(false);
                    alertDialog.setCanceledOnTouchOutside(false);
                    TextView titleTxt = alertDialog.findViewById(R.id.textView_alertTitle);
                    titleTxt.setText(getString(R.string.app_name));
                    TextView msgTxt = alertDialog.findViewById(R.id.textView_alertMessage);
                    msgTxt.setText("Location is Disabled! Please enable location to capture picture");
                    Button btn = alertDialog.findViewById(R.id.button_alertCancel);
                    btn.setText("Cancel");
                    btn.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            alertDialog.dismiss();
                            // Cancel closes this alert and the recorder dialog as well.
                            AudioRecorderDialog.this.dismiss();
                        }
                    });
                    Button btnSubmit = alertDialog.findViewById(R.id.button_alertSubmit);
                    btnSubmit.setText("Enable Location");
                    btnSubmit.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the system location settings and leaves both dialogs showing.
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivity(intent);
                        }
                    });
                    alertDialog.show();
                }
                break;

            case R.id.stopAudio:
                statusText.setVisibility(View.GONE);
                seekBar.setVisibility(View.GONE);
                // Stop while recording finishes the file, cancels the timer and shows save and
                // discard. Record stays disabled, so a second take needs the clip to play to its
                // end first.
                if (recorder != null) {
                    timerHandler.removeCallbacks(timerRunnable);
                    saveButton.setVisibility(View.VISIBLE);
                    discardButton.setVisibility(View.VISIBLE);
                    recorder.stop();
                    recorder.release();
                    recorder = null;
                    playButton.setEnabled(true);
                    playButton.setAlpha(255);
                    stopButton.setEnabled(false);
                    stopButton.setAlpha(100);
                    recordButton.setEnabled(false);
                    recordButton.setAlpha(100);

                    rootView.getRootView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                    dialogHeight = rootView.getRootView().getMeasuredHeight();
                    getDialog().getWindow().setLayout(dialogWidth, dialogHeight);

                } else if (player != null) {
                    // Stop during playback releases the player, so the next play starts again from
                    // the beginning with a new player.
                    player.stop();
                    player.release();
                    player = null;
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0);
                    handler.removeCallbacks(seekRunnable);
                    timerHandler.removeCallbacks(timerRunnable);

                    playButton.setVisibility(View.VISIBLE);
                    playButton.setEnabled(true);
                    playButton.setAlpha(255);
                    stopButton.setEnabled(false);
                    stopButton.setAlpha(100);
                    pauseButton.setEnabled(false);
                    pauseButton.setAlpha(100);

                    rootView.getRootView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                    dialogHeight = rootView.getRootView().getMeasuredHeight();
                    getDialog().getWindow().setLayout(dialogWidth, dialogHeight);
                } else {
                    // With neither recording nor playback active, only the size is refreshed.
                    rootView.getRootView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                    dialogHeight = rootView.getRootView().getMeasuredHeight();
                    getDialog().getWindow().setLayout(dialogWidth, dialogHeight);
                }
                break;

            case R.id.pauseAudio:
                // The UI switches to paused even if nothing is playing. The timer and seek loops
                // keep running and keep showing the paused position.
                statusText.setVisibility(View.VISIBLE);
                statusText.setText("Paused");
                pauseButton.setVisibility(View.GONE);
                playButton.setVisibility(View.VISIBLE);

                playButton.setEnabled(true);
                playButton.setAlpha(255);
                pauseButton.setEnabled(false);
                pauseButton.setAlpha(100);
                stopButton.setEnabled(true);
                stopButton.setAlpha(255);
                try {
                    if (player != null) {
                        if (player.isPlaying()) {
                            player.pause();
                        }
                    }
                } catch (Exception e) {
                    ErrorLogger.reportException(e, logTag);
                    EvidensApplication.appConfig.log(ExceptionFormatter.format(e), AudioRecorderDialog.class.getSimpleName() + ": onClick processAudio", null, "Error");
                }
                break;

            case R.id.playAudio:
                statusText.setVisibility(View.VISIBLE);
                statusText.setText("Playing...");
                stopButton.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.GONE);
                stopButton.setEnabled(true);
                stopButton.setAlpha(255);
                pauseButton.setVisibility(View.VISIBLE);
                pauseButton.setEnabled(true);
                pauseButton.setAlpha(255);

                // A surviving player here is a paused one. It resumes from its current position,
                // and the loops started earlier are still running.
                if (player != null) {
                    playbackPosition = player.getCurrentPosition();
                    timerText.setText(String.format("%02d", TimeUnit.MILLISECONDS.toMinutes(playbackPosition)) + ":" +
                            String.format("%02d",
                                    TimeUnit.MILLISECONDS.toSeconds(playbackPosition) -
                                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(playbackPosition)))
                    );
                    player.seekTo(player.getCurrentPosition());
                    player.start();
                    seekBar.setProgress((int) playbackPosition);
                    rootView.getRootView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                    dialogHeight = rootView.getRootView().getMeasuredHeight();
                    getDialog().getWindow().setLayout(dialogWidth, dialogHeight);
                } else {
                    // Music volume is raised to maximum for playback. onCompletion and stopping
                    // restore originalVolume.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
                    // No playback exists yet, so a new player is built on the recorded file.
                    player = new MediaPlayer();
                    player.setAudioStreamType(AudioManager.STREAM_MUSIC);

                    try {
                        // Relies on audioFile having been set by a recording. Any failure here
                        // releases the player, restores the volume and resets the play and pause
                        // buttons.
                        player.setDataSource(audioFile.getAbsolutePath());
                        player.prepare();
                    } catch (Exception e) {
                        ErrorLogger.reportException(e, logTag);
                        EvidensApplication.appConfig.log(ExceptionFormatter.format(e), AudioRecorderDialog.class.getSimpleName() + ": onClick playAudio", null, "Error");
                        player.release();
                        player = null;
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0);
                        statusText.setVisibility(View.GONE);
                        pauseButton.setVisibility(View.GONE);
                        playButton.setVisibility(View.VISIBLE);
                        return;
                    }
                    // onCompletion will release this player, restore the volume and reset the
                    // buttons when the clip ends.
                    player.setOnCompletionListener(this);
                    // timerRunnable takes its player branch from now on, so this start mark is
                    // overwritten by the player position on the first run.
                    playbackPosition = SystemClock.uptimeMillis();
                    timerHandler.postDelayed(timerRunnable, 0);
                    seekBar.setVisibility(View.VISIBLE);
                    // The duration is in ms, which matches the progress values set by
                    // updateSeekBar and timerRunnable.
                    seekBar.setMax(player.getDuration());
                    updateSeekBar();
                    player.start();

                    rootView.getRootView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                    dialogHeight = rootView.getRootView().getMeasuredHeight();
                    getDialog().getWindow().setLayout(dialogWidth, dialogHeight);

                    rootView.getRootView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                    dialogHeight = rootView.getRootView().getMeasuredHeight();
                    getDialog().getWindow().setLayout(dialogWidth, dialogHeight);
                }
                break;

            case R.id.saveAudio:
                // Stops any active playback and restores the volume before the file is handed on.
                releaseMedia();
                ToastHelper.showToast(getActivity(), getActivity().getString(R.string.audio_saved));
                FragmentActivity activity = getActivity();
                // The clip is passed on only when the host is InvestigationActivity. With any
                // other host the file stays on disk and the dialog just closes.
                if(activity instanceof InvestigationActivity) {
                    // The target page is the one currently shown in InvestigationActivity's static
                    // viewPager.
                    int currentPosition = InvestigationActivity.viewPager.getCurrentItem();
                    InvestigationFragment fragment = ((InvestigationActivity) activity).pagerAdapter.getFragment(currentPosition);
                    // Sends the file, the field id and the location captured at record time as
                    // "lat,lon".
                    fragment.sendImageToPage(audioFile, fieldId, latitude + "," + longitude);
                }
                dismiss();
                break;

            case R.id.discardAudio:
                // Discard deletes the recorded file. Only when that delete succeeds is deleteFiles
                // also run on its parent folder with the file's name.
                releaseMedia();
                if (EvidensApplication.folderHelper.deleteFile(audioFile.getAbsolutePath())) {
                    List<String> deleteFileList = new ArrayList<>();
                    deleteFileList.add(audioFile.getName());
                    EvidensApplication.folderHelper.deleteFiles(audioFile.getParent().toString(), deleteFileList);
                }
                ToastHelper.showToast(getActivity(), getActivity().getString(R.string.audio_not_saved));
                this.getDialog().dismiss();
                break;

            default:
                break;
        }
    }

    @Override
    public void onCompletion(MediaPlayer audio) {
        // Both loops stop and the volume returns before the player is released and the buttons
        // reset.
        timerHandler.removeCallbacks(timerRunnable);
        handler.removeCallbacks(seekRunnable);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0);
        if (player != null) {
            player.release();
            player = null;
        }

        seekBar.setVisibility(View.GONE);
        statusText.setVisibility(View.GONE);
        playButton.setEnabled(true);
        playButton.setAlpha(255);
        stopButton.setEnabled(false);
        stopButton.setAlpha(100);
        // Reaching the end of playback is the point where record is enabled again.
        recordButton.setEnabled(true);
        recordButton.setAlpha(255);
        pauseButton.setVisibility(View.GONE);
        playButton.setVisibility(View.VISIBLE);

        rootView.getRootView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        dialogHeight = rootView.getRootView().getMeasuredHeight();
        getDialog().getWindow().setLayout(dialogWidth, dialogHeight);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the size is set on the window instead, in onResume and on
        // later resizes.
        rootView = inflater.inflate(R.layout.dialof_fragment_audio, null);

        Bundle data = getArguments();
        try {
            // If the arguments are missing, the exception is caught and fieldId stays 0. uniqueId
            // stays empty if the preference read fails.
            fieldId = data.getInt("fieldID", 0);
            uniqueId = (String) EvidensApplication.prefs.getValue(getActivity().getString(R.string.uniqueIdentifier), 3);
        } catch (Exception e) {
            ErrorLogger.reportException(e, logTag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e), AudioRecorderDialog.class.getSimpleName() + ": onCreateView", null, "Error");
        }

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog cannot be closed by back or an outside touch, so it closes only through
        // close, save, discard or the location alert.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);

        titleText = rootView.findViewById(R.id.textView_audiodialogTitle);
        titleText.setText("Audio Recorder");
        closeButton = rootView.findViewById(R.id.imageView_audiodialogClose);
        recordButton = rootView.findViewById(R.id.recordAudio);
        playButton = rootView.findViewById(R.id.playAudio);
        stopButton = rootView.findViewById(R.id.stopAudio);
        pauseButton = rootView.findViewById(R.id.pauseAudio);
        timerText = rootView.findViewById(R.id.textView_Timer);

        statusText = rootView.findViewById(R.id.textView_Recording);
        seekBar = rootView.findViewById(R.id.playAudioSeekBar);
        saveButton = rootView.findViewById(R.id.saveAudio);
        discardButton = rootView.findViewById(R.id.discardAudio);

        closeButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
        discardButton.setOnClickListener(this);

        // Only record starts enabled; play and stop wait for a recording to exist.
        timerText.setVisibility(View.GONE);
        playButton.setEnabled(false);
        stopButton.setEnabled(false);
        playButton.setAlpha(100);
        stopButton.setAlpha(100);

        // The timer loop runs from the moment the dialog opens, but its text stays hidden until
        // recording or playback shows it.
        playbackPosition = SystemClock.uptimeMillis();
        timerHandler.postDelayed(timerRunnable, 0);

        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // Read before any playback raises the volume, so it keeps the user's own level.
        originalVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops both loops and releases media so nothing keeps running after the fragment is gone.
        timerHandler.removeCallbacks(timerRunnable);
        handler.removeCallbacks(seekRunnable);
        releaseMedia();
    }

    @Override
    public void onResume() {
        super.onResume();
        rootView.getRootView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        dialogHeight = rootView.getRootView().getMeasuredHeight();
        // Stored so that every later resize keeps the full screen width.
        dialogWidth = getResources().getDisplayMetrics().widthPixels;
        //Sizes the dialog to the full screen width and the measured content height
        getDialog().getWindow().setLayout(dialogWidth, dialogHeight);
    }
}
