/*
 * Shows one photo or video full screen from the path in the PreviewPath extra, with a details
 * dialog giving its size and modification date and time. onCreate picks the source: a path inside
 * the cache folder is used directly as a file, while any other path is opened as a stream through
 * the app's folder helper. For such a stream an image is decoded from it, and a video's stream is
 * read as text that becomes the video URI. The size, date and time strings are computed once in
 * onCreate and shared by the info button and the settings menu item. The playback offset survives
 * recreation through the saved instance state and the videoPosition field, which the prepared
 * listener reads.
 */
package com.jalrato.breakin.inspection.activity;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import com.jalrato.breakin.inspection.BaseActionBarActivity;
import com.jalrato.breakin.inspection.EvidensApplication;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.customcamera.ImageDetailsDialogFragment;
import com.jalrato.breakin.inspection.helper.FileCacheHelper;
import com.jalrato.breakin.inspection.logging.ErrorLogger;
import com.jalrato.breakin.inspection.logging.ExceptionFormatter;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ShowMediaPreview extends BaseActionBarActivity implements View.OnClickListener {

    /**
     * Match-parent params shared by whichever image or video view is added to the container.
     */
    private LinearLayout.LayoutParams itemLayoutParams;
    private LinearLayout previewContainer;
    private File mediaFile;
    /**
     * Stays 0 when mediaPath is null or reading the file's time throws.
     */
    private long lastModified;
    private MediaController mediaController;
    private String dateText,timeText,sizeText;
    private VideoView videoView;
    /**
     * Offset in milliseconds to seek to once the video is prepared; 0 means play from the start.
     */
    private int videoPosition=0;

    /**
     * Doubles the factor while both half-dimensions divided by it still exceed the request. For
     * 2480 by 2480 and 620 requested the halves are 1240: 1240/1 is over 620, so the factor
     * becomes 2; 1240/2 is 620, which is not over, so 2 is returned and the image decodes at 1240
     * by 1240. An image already within bounds gets 1.
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int outHeight = options.outHeight;
        final int outWidth = options.outWidth;
        int inSampleSize = 1;
        if (outHeight > reqHeight || outWidth > reqWidth) {
            final int halfHeight = outHeight / 2;
            final int halfWidth = outWidth / 2;
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Decodes in two passes on one options object: the bounds-only pass fills outWidth and
     * outHeight without allocating pixels. inJustDecodeBounds must be reset before the second
     * pass, or it would again return no bitmap.
     */
    private Bitmap decodeScaledBitmap(String filePath, int reqHeight,int reqWidth) {
        final BitmapFactory.Options boundOptions = new BitmapFactory.Options();
        boundOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, boundOptions);
        boundOptions.inSampleSize = calculateInSampleSize(boundOptions, reqHeight, reqWidth);
        boundOptions.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, boundOptions);
    }

    /**
     * A file path is decoded down-sampled toward 620 pixels, a stream at full size. A failed file
     * decode is only printed, and the view is still added with no bitmap.
     */
    private void addImageView(String fileName, InputStream fis){
        Bitmap bitmap = null;
        if (fileName != null) {
            try {
                bitmap = decodeScaledBitmap(fileName, 620, 620);
            }catch (Exception exception){
                exception.printStackTrace();
            }
        } else {
            bitmap = BitmapFactory.decodeStream(fis);
        }
        ImageView imageView = new ImageView(this);
        imageView.setLayoutParams(itemLayoutParams);
        imageView.setImageBitmap(bitmap);
        previewContainer.addView(imageView);
    }

    /**
     * readLine drops line terminators, so lines are joined with nothing between them: "a" and "b"
     * on two lines become "ab". On a read error, whatever was read so far is returned. Closing the
     * reader also closes the given stream.
     */
    private static String readTextFromStream(InputStream inputStream) {
        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
            String line;
            while ((line = bufferedReader.readLine()) != null)
                stringBuilder.append(line);
        } catch (IOException e) {
            ErrorLogger.reportException(e,ShowMediaPreview.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e),
                    "ShowMediaPreview : " + "getStringFromInputStream",null,"Error");
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    ErrorLogger.reportException(e,ShowMediaPreview.class.getSimpleName());
                    EvidensApplication.appConfig.log(ExceptionFormatter.format(e),
                            "ShowMediaPreview : " + "getStringFromInputStream",null,"Error");
                }
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Kept in videoView so the state callbacks can reach it. The controller and the seek are
     * applied in onPrepared, which reads videoPosition when it fires, so an offset restored before
     * preparation ends is still used.
     */
    private void addVideoView(String fileName){
        videoView = new VideoView(this);
        videoView.setLayoutParams(itemLayoutParams);
        videoView.setVideoURI(Uri.parse(fileName));
        previewContainer.addView(videoView);
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                videoView.setMediaController(mediaController);
                mediaController.setAnchorView(videoView);
                videoView.requestFocus();
                videoView.seekTo(videoPosition);
                // A restored non-zero offset leaves the video paused at that frame instead of
                // playing.
                if(videoPosition ==0)
                    videoView.start();
                else
                    videoView.pause();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.imageView_closePreview:
                finish();
                break;
            case R.id.imageView_infoPreview:FragmentTransaction ft = getFragmentManager().beginTransaction();
                ImageDetailsDialogFragment imageDetailsDialogFragment = ImageDetailsDialogFragment.newInstance(sizeText,dateText,timeText);
                imageDetailsDialogFragment.show(ft,"dialogue");
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_media_preview);

        itemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        Intent intent = getIntent();
        String mediaPath = intent.getStringExtra("PreviewPath");

        previewContainer = (LinearLayout) findViewById(R.id.previewContainer);
        ImageView closePreview_button = (ImageView) findViewById(R.id.imageView_closePreview);
        ImageView infoPreview_button = (ImageView) findViewById(R.id.imageView_infoPreview);
        mediaController = new MediaController(this){
        };

        closePreview_button.setOnClickListener(this);
        infoPreview_button.setOnClickListener(this);

        if (mediaPath!= null && !mediaPath.isEmpty()) {
            // Paths outside the cache folder go through the folder helper as a stream; paths
            // inside it are decoded or played as plain files.
            if(!mediaPath.contains(FileCacheHelper.getCacheDirPath())) {
                try {
                    InputStream fis;
                    // For "/x/y/clip.mp4", fileName is "clip.mp4" and mediaPath becomes "/x/y".
                    String[] path_array = mediaPath.split("/");
                    String fileName = path_array[path_array.length-1];
                    // From here on mediaPath holds the containing folder, not the file itself
                    mediaPath = mediaPath.replace("/"+fileName,"");
                    fis = EvidensApplication.folderHelper.readInputStream(fileName, mediaPath,"");
                    // This type check runs on the file name, not on the folder path left after
                    // the strip above.
                    if (fileName.contains(".jpg") || fileName.contains(".jpeg")) {
                        addImageView(null,fis);
                    }
                    else if(fileName.contains(".mp4")){
                        // The stream's content is read as text and used as the video URI, and
                        // mediaPath now holds that text.
                        mediaPath = readTextFromStream(fis);
                        addVideoView(mediaPath);
                    }
                }catch (Exception exception){
                    ErrorLogger.reportException(exception,ShowMediaPreview.class.getSimpleName());
                    EvidensApplication.appConfig.log(ExceptionFormatter.format(exception),
                            ShowMediaPreview.class.getSimpleName()+": onCreate",null,"Error");
                }
            }
            else {
                // Type is matched by substring of the whole path; a path matching neither adds no
                // view.
                if (mediaPath.contains(".jpg") || mediaPath.contains("jpeg")) {
                    addImageView(mediaPath,null);
                }
                else if(mediaPath.contains(".mp4")){
                    addVideoView(mediaPath);
                }
            }
        }

        try {
            if(mediaPath != null) {
                // mediaPath is the original path for cache files, the folder for stream images, or
                // the read text for stream videos, and the date and size describe that.
                // File.lastModified returns 0 when the file does not exist, which shows as the
                // epoch date.
                mediaFile = new File(mediaPath);
                lastModified = mediaFile.lastModified();
            }
        }
        catch (Exception e){
            ErrorLogger.reportException(e,ShowMediaPreview.class.getSimpleName());
            EvidensApplication.appConfig.log(ExceptionFormatter.format(e),
                    ShowMediaPreview.class.getSimpleName()+": onCreate",null,"Error");
        }

        Date date = new Date(lastModified);
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        // The time carries milliseconds after a third colon, e.g. 14:05:09:123.
        SimpleDateFormat format2 = new SimpleDateFormat("HH:mm:ss:SSS", Locale.ENGLISH);
        dateText = format.format(date);
        timeText = format2.format(date);
        sizeText = String.valueOf(mediaFile.length());

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.show_preview, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ImageDetailsDialogFragment imageDetailsDialogFragment = ImageDetailsDialogFragment.newInstance(sizeText,dateText,timeText);
            imageDetailsDialogFragment.show(ft,"dialogue");
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs after onCreate, so any video view already exists, and the restored offset is applied
     * when onPrepared fires.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        videoPosition = savedInstanceState.getInt("mVideoPosition",0);
        if (videoView != null)
            videoView.start();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only a playing video saves its offset. A paused one saves nothing, so after recreation
        // it starts again from 0 and plays.
        if(videoView != null && videoView.isPlaying()){
            outState.putInt("mVideoPosition",videoView.getCurrentPosition());
            videoView.pause();
        }
    }
}
