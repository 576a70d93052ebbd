/*
 * Shows a modal dialog that plays one audio file, with play, pause, stop and close controls, a
 * seek bar and a mm:ss timer. onCreateView wires the views, reads the "fileName" argument and
 * saves the current music volume, and onResume sizes the window to the screen width and the
 * measured content height. The first play click creates and prepares a MediaPlayer, raises the
 * music stream to its maximum and starts two handler loops that poll the player position; a play
 * click after pause resumes the existing player. Stop and completion release the player and put
 * back the saved volume, while close puts back the volume when a player exists.
 */
package com.jalrato.breakin.inspection.audiopreview;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;

import java.util.concurrent.TimeUnit;

/**
 * Dialog that plays the audio file named by the "fileName" argument. Playback is forced to maximum
 * music volume, and the saved volume is put back on completion, stop or close.
 */
public class AudioPreviewDialog extends DialogFragment implements View.OnClickListener,
        MediaPlayer.OnCompletionListener {
    /**
     * Root of the inflated layout; it is re-measured after visibility changes to recompute the
     * dialog height.
     */
    View contentView;
    TextView titleText;
    TextView timerText;
    TextView statusText;
    SeekBar seekBar;
    AudioManager audioManager;
    MediaPlayer mediaPlayer;
    Handler seekHandler = new Handler();
    ImageView closeButton;
    ImageView playButton;
    ImageView stopButton;
    ImageView pauseButton;
    /**
     * Path passed to fileExists and setDataSource; it keeps its initial value if the arguments
     * cannot be read.
     */
    String audioFileName = "";
    /**
     * Set in onResume to the display width in pixels and reused by every later setLayout call.
     */
    int dialogWidth;
    int dialogHeight;
    /**
     * Music stream volume captured in onCreateView before playback raises it to the maximum.
     */
    int originalVolume;
    private String tag = AudioPreviewDialog.class.getSimpleName();

    // updates the seekbar progress
    Runnable seekRunnable = new Runnable() {
        @Override
        public void run() {
            seekUpdate();
        }
    };

    /**
     * Copies the player position in milliseconds onto the seek bar and reposts itself 10 ms later,
     * so it keeps polling until seekRunnable is removed. If the read throws, for example on a null
     * player, the repost is skipped and the loop ends after the error is reported and logged.
     */
    public void seekUpdate() {

        try {
            seekBar.setProgress(mediaPlayer.getCurrentPosition());
            seekHandler.postDelayed(seekRunnable, 10);
        }
        catch (Exception e) {
            ErrorLogger.reportException(e, tag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e),
                    AudioPreviewDialog.class.getSimpleName() + ": seekUpdate",
                    null, "Error");
        }

    }

    @Override
    public void onClick(View v) {
        // Only the first-play path and stop fall through to the resize after the switch; resume,
        // pause, close and unknown ids return early.
        switch (v.getId()) {
            case R.id.playAudioPreview:
                // set the status text and show the stop button, disable audio button
                statusText.setVisibility(View.VISIBLE);
                statusText.setText("Playing...");

                stopButton.setVisibility(View.VISIBLE);
                playButton.setEnabled(false);
                playButton.setAlpha(100);
                stopButton.setEnabled(true);
                stopButton.setAlpha(255);

                pauseButton.setVisibility(View.VISIBLE);
                pauseButton.setEnabled(true);
                pauseButton.setAlpha(255);

                // A non-null player here means playback was paused, so it resumes from the current
                // position without recreating the player or changing the volume.
                if (mediaPlayer != null) {
                    playbackPosition = mediaPlayer.getCurrentPosition();
                    // Shows minutes, then the seconds left over after whole minutes: 75,300 ms
                    // gives toMinutes 1 and toSeconds 75, and 75 - 60 = 15, so the text reads
                    // "01:15".
                    timerText.setText(String.format("%02d", TimeUnit.MILLISECONDS.toMinutes(playbackPosition)) + ":"
                            + String.format("%02d", TimeUnit.MILLISECONDS.toSeconds(playbackPosition)
                            - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(playbackPosition))));

                    mediaPlayer.seekTo(mediaPlayer.getCurrentPosition());
                    mediaPlayer.start();
                    seekBar.setProgress((int) playbackPosition);
                    return;
                }

                // set volume to max
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);

                // A new player is made only when none exists; stop, completion or closing while
                // playing null the field, which sends the next play click back here.
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // set source of the player to the file

                try {
                    // The file is given to the player only if folderHelper reports it exists; a
                    // failure in setDataSource or prepare is reported and logged, and the steps
                    // below still run.
                    if (EvidensApplication.folderHelper.fileExists(audioFileName)) {
                        mediaPlayer.setDataSource(audioFileName);
                        mediaPlayer.prepare();
                    }
                }
                catch (Exception e) {
                    ErrorLogger.reportException(e, tag);
                    EvidensApplication.appConfig.log(ExceptionFormatter.format(e),
                            AudioPreviewDialog.class.getSimpleName() + ": onClick playAudioPreview",
                            null, "Error");
                }

                // show timer
                mediaPlayer.setOnCompletionListener(this);

                playbackPosition = SystemClock.uptimeMillis();
                // Starts the timer loop at once; timerRunnable keeps reposting itself until its
                // callbacks are removed.
                timerHandler.postDelayed(timerRunnable, 0);

                // show the seekbar
                seekBar.setVisibility(View.VISIBLE);
                // Duration in milliseconds, so it shares units with the positions set as progress.
                seekBar.setMax(mediaPlayer.getDuration());
                seekUpdate();

                // start audio
                mediaPlayer.start();

                break;
            // Stop expects a player to exist; releasing and nulling it makes the next play start a
            // fresh player from the beginning, and both polling loops are removed.
            case R.id.stopAudioPreview:
                statusText.setVisibility(View.GONE);
                // hide the seekbar
                seekBar.setVisibility(View.GONE);
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0);
                seekHandler.removeCallbacks(seekRunnable);
                timerHandler.removeCallbacks(timerRunnable);

                playButton.setEnabled(true);
                playButton.setAlpha(255);
                stopButton.setEnabled(false);
                stopButton.setAlpha(100);
                pauseButton.setEnabled(false);
                pauseButton.setAlpha(100);

                break;
            // Pause keeps the player and its position so the next play click takes the resume
            // path; pause is called only while the player reports it is playing.
            case R.id.pauseAudioPreview:
                statusText.setVisibility(View.VISIBLE);
                statusText.setText("Paused");

                playButton.setEnabled(true);
                playButton.setAlpha(255);
                pauseButton.setEnabled(false);
                pauseButton.setAlpha(100);
                stopButton.setEnabled(true);
                stopButton.setAlpha(255);

                try {
                    if (mediaPlayer != null) {
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.pause();
                        }
                    }
                }
                catch (Exception e) {
                    ErrorLogger.reportException(e, tag);
                    EvidensApplication.appConfig.log(ExceptionFormatter.format(e),
                            AudioPreviewDialog.class.getSimpleName() + ": onClick pauseAudioPreview",
                            null, "Error");
                    e.printStackTrace();
                }

                return;
            // The volume is restored whenever a player exists, but the player is stopped and
            // released only if it is playing. Both loops are removed and the dialog is dismissed
            // even if a step throws.
            case R.id.imageView_audioplayClose:
                try {
                    statusText.setVisibility(View.GONE);
                    // hide the seekbar
                    seekBar.setVisibility(View.GONE);

                    if (mediaPlayer != null) {
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0);
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                            mediaPlayer.release();
                            mediaPlayer = null;
                        }
                    }

                    // cleanup handlers
                    seekHandler.removeCallbacks(seekRunnable);
                    timerHandler.removeCallbacks(timerRunnable);

                }
                catch (Exception e) {
                    ErrorLogger.reportException(e, tag);
                    EvidensApplication.appConfig.log(ExceptionFormatter.format(e),
                            AudioPreviewDialog.class.getSimpleName() + ": onClick audioPlayClose",
                            null, "Error");
                }

                getDialog().dismiss();
                return;
            default:
                return;
        }

        // measure(0, 0) passes unspecified specs, so the root reports its natural height after the
        // visibility changes above; the width keeps the value from onResume.
        contentView.getRootView().measure(0, 0);
        dialogHeight = contentView.getRootView().getMeasuredHeight();

        getDialog().getWindow().setLayout(dialogWidth, dialogHeight);
    }

    @Override
    public void onCompletion(MediaPlayer player) {

        timerHandler.removeCallbacks(timerRunnable);

        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, originalVolume, 0);

        mediaPlayer.stop();
        mediaPlayer.release();
        mediaPlayer = null;
        seekBar.setVisibility(View.GONE);
        timerText.setVisibility(View.GONE);
        statusText.setVisibility(View.GONE);

        playButton.setEnabled(true);
        playButton.setAlpha(255);
        stopButton.setEnabled(false);
        stopButton.setAlpha(100);
        pauseButton.setEnabled(false);
        pauseButton.setAlpha(100);

        contentView.getRootView().measure(0, 0);
        dialogHeight = contentView.getRootView().getMeasuredHeight();

        getDialog().getWindow().setLayout(dialogWidth, dialogHeight);
    }

    private Handler timerHandler = new Handler();
    /**
     * Last position in milliseconds, written by timerRunnable and by the resume path.
     */
    private long playbackPosition = 0;
    /**
     * Reads the position, shows it as mm:ss, mirrors it on the seek bar and reposts itself with
     * zero delay, so it runs repeatedly on the handler's looper until removed.
     */
    private Runnable timerRunnable = new Runnable() {

        @Override
        public void run() {
            playbackPosition = mediaPlayer.getCurrentPosition();
            timerText.setVisibility(View.VISIBLE);
            timerText.setText(String.format("%02d", TimeUnit.MILLISECONDS.toMinutes(playbackPosition)) + ":"
                    + String.format("%02d", TimeUnit.MILLISECONDS.toSeconds(playbackPosition)
                    - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(playbackPosition))));

            seekBar.setProgress((int) playbackPosition);

            timerHandler.postDelayed(this, 0);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup
            container, Bundle savedInstanceState) {
        // Inflated without a parent, so the window size is set by hand in onResume and after state
        // changes.
        contentView = inflater.inflate(R.layout.dialog_fragment_audio_preview, null);
        Bundle bundle = this.getArguments();
        try {
            // If there are no arguments the resulting exception is caught and logged, and the file
            // name stays at its initial value.
            audioFileName = bundle.getString("fileName", "");
        }
        catch (Exception e) {
            ErrorLogger.reportException(e, tag);
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e),
                    AudioPreviewDialog.class.getSimpleName() + ": onCreateView",
                    null, "Error");
        }
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With cancel and outside-touch dismissal off, the close button is the only way out, and
        // its handler is where the volume is restored.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);

        titleText = (TextView) contentView.findViewById(R.id.textView_audioplayTitle);
        titleText.setText("Preview Audio");

        closeButton = (ImageView) contentView.findViewById(R.id.imageView_audioplayClose);
        closeButton.setOnClickListener(this);

        timerText = (TextView) contentView.findViewById(R.id.textView_Timer);
        statusText = (TextView) contentView.findViewById(R.id.textView_Preview);
        seekBar = (SeekBar) contentView.findViewById(R.id.previewAudioSeekBar);

        playButton = (ImageView) contentView.findViewById(R.id.playAudioPreview);
        stopButton = (ImageView) contentView.findViewById(R.id.stopAudioPreview);
        pauseButton = (ImageView) contentView.findViewById(R.id.pauseAudioPreview);

        playButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
        // Stop and pause start disabled and dimmed until the first play click.
        stopButton.setEnabled(false);
        stopButton.setAlpha(100);
        pauseButton.setEnabled(false);
        pauseButton.setAlpha(100);

        timerText.setVisibility(View.GONE);

        // The volume is read once here, before any play click raises it.
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // get the original starting volume of the device and save it
        originalVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();

        contentView.getRootView().measure(0, 0);
        dialogHeight = contentView.getRootView().getMeasuredHeight();
        // The dialog takes the full display width; the height comes from measuring the content
        // with unspecified specs.
        dialogWidth = getResources().getDisplayMetrics().widthPixels;

        getDialog().getWindow().setLayout(dialogWidth, dialogHeight);
    }
}
