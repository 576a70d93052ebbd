/*
 * Sets up a device with a back camera, storage, a location and a JPEG-producing camera shadow,
 * then opens the second page of a new break-in case before each test. tap() finds a control on
 * that page and returns the screen it opens. The video test hands back a result on the recorded
 * clip's path, with shadow metadata registered for it, and plays it from the preview. The
 * guided-camera tests step through the Front and Rear angles before checking the stored pictures
 * or reopening the saved draft.
 */
package com.calsator.investigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.media.CamcorderProfile;
import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.example.casecreation.ApprovalCaseTest;
import com.jalrato.breakin.inspection.R;
import com.jalrato.breakin.inspection.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowVideoView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.List;

import javax.imageio.ImageIO;

import app.model.ImageData;

/** The camera fields of a page: the video field records a clip that its preview plays; the guided camera shoots each angle. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraFieldsTest.JpegCamera.class)
public class CameraFieldsTest {
    /**
     * The case screen from page(), shared by tap() and the tests.
     */
    private InvestigationActivity investigation;

    /** The photos page of a new break-in case, with the served video field and guided camera of two angles, on a device with a back camera, free space and a location. */
    @Before
    public void page() throws Exception {
        device();
        investigation = InvestigationTest.newBreakinCase();
        // Index 1 is the page whose fragment tap() and the tests look up.
        investigation.viewPager.setCurrentItem(1);
    }

    /** A device with a back camera, its shutter sound, free space and a location, camera and microphone allowed. */
    public static void device() {
        // Granting these through the shadow application lets permission checks pass without any
        // request dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        // The profile is registered under camera id 0, the same id as the back camera added above.
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH, ShadowCamcorderProfile.createProfile(
                30, CamcorderProfile.QUALITY_HIGH, 2, 2, 8000000, 30, 1280, 720, 3, 128000, 48000, 2));
        // Registers 1<<20 blocks in all, with 1<<19 of them free and available, so half the data
        // directory counts as free.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 19, 1 << 19);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(12.97);
        here.setLongitude(77.59);
        LocationManager locations = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Simulating the fix sets it as the provider's last known location and delivers it to
        // registered listeners.
        shadowOf(locations).simulateLocation(here);
        // Every player source gets an empty MediaInfo, so setting any data source on a shadow
        // player finds info to use.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    /** The device's camera: its shutter hands the picture callback a 1600x1300 JPEG, as a camera does. */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        /**
         * The shadowed Camera itself, passed back to the picture callback as a real camera passes
         * itself.
         */
        @RealObject private Camera camera;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            ByteArrayOutputStream picture = new ByteArrayOutputStream();
            try {
                // Encodes an all-default 1600x1300 RGB image, whose size
                // guidedCameraStoresEachAnglesPicture later checks through size().
                ImageIO.write(new BufferedImage(1600, 1300, BufferedImage.TYPE_INT_RGB), "jpg", picture);
            } catch (java.io.IOException e) {
                // Writing to an in-memory stream is not expected to fail, so a failure aborts the
                // test as an assertion error.
                throw new AssertionError(e);
            }
            // The shutter callback runs before the JPEG one, as on a device; null callbacks are
            // skipped, and the raw callback is never called.
            if (shutter != null) shutter.onShutter();
            if (jpeg != null) jpeg.onPictureTaken(picture.toByteArray(), camera);
        }
    }

    /** "width x height" of a stored picture */
    public static String size(String path) throws Exception {
        BufferedImage picture = ImageIO.read(new File(path));
        return picture.getWidth() + "x" + picture.getHeight();
    }

    /** Taps a control of the page and returns the screen that it opens. */
    private Activity tap(int control) throws Exception {
        // Fragment 1 is the page selected in page().
        investigation.pagerAdapter.getFragment(1).getView().findViewById(control).performClick();
        // Screens.next gets a limit of 5000 to find the screen the tap started.
        return Screens.next(investigation, 5000);
    }

    @Test
    public void videoFieldRecordsAClipThatItsPreviewPlays() throws Exception {
        Activity camera = tap(R.id.tagname_video_imgview);
        // Save is tapped last, after two taps of Capture.
        for (int button : new int[]{R.id.button_Capture, R.id.button_Capture, R.id.button_Save})
            camera.findViewById(button).performClick();
        Intent clip = shadowOf(camera).getResultIntent();
        // The path comes from the result the camera screen set when Save was tapped.
        String path = clip.getStringExtra("ImagePath");
        // what the recorder wrote: a 64x48 clip of 2 s, whose middle frame is the field's thumbnail
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "64");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "48");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        // Frame times are in microseconds: 1000000 µs is 1 s, half of the 2000 ms duration.
        ShadowMediaMetadataRetriever.addFrame(path, 1000000, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        // The metadata above must be registered before this delivery, because the result goes
        // straight to the investigation screen, as Android does when the camera screen closes.
        shadowOf(investigation).receiveResult(shadowOf(investigation).getNextStartedActivityForResult().intent, shadowOf(camera).getResultCode(), clip);
        assertTrue(path.endsWith(".mp4"));
        View page = investigation.pagerAdapter.getFragment(1).getView();
        // Once the clip is stored, the preview replaces the capture icon.
        assertEquals(View.VISIBLE, page.findViewById(R.id.videocontrol_preview_imgview).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.tagname_video_imgview).getVisibility());
        Activity preview = tap(R.id.videocontrol_preview_imgview);
        // The preview screen puts its VideoView as the first child of previewContainer.
        ShadowVideoView player = shadowOf((VideoView) ((ViewGroup) preview.findViewById(R.id.previewContainer)).getChildAt(0));
        assertEquals(path, player.getVideoURIString());
        // Preparing the player with a null MediaPlayer is enough for the screen's listener to
        // start playback.
        player.getOnPreparedListener().onPrepared(null);
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
    }

    @Test
    public void guidedCameraStoresEachAnglesPicture() throws Exception {
        List<ImageData> shots = shootEachAngle(tap(R.id.tagname_imageRotator_camera)).getIntent().getParcelableArrayListExtra("imagedatalist");
        // One picture for each of the two angles that shootEachAngle shoots.
        assertEquals(2, shots.size());
        for (ImageData shot : shots)
            assertTrue(shot.getImagePath().endsWith(".jpg") && size(shot.getImagePath()).equals("1600x1300"));
    }

    /** Shoots the guided camera's angles in turn and returns the preview screen that follows. */
    private static Activity shootEachAngle(Activity camera) throws Exception {
        // The caption names the angle currently being shot.
        TextView caption = camera.findViewById(R.id.caption);
        for (String angle : new String[]{"Front", "Rear"}) {
            // each angle has its countdown, then the user shoots it and goes on
            for (int i = 0; i < 50 && !angle.contentEquals(caption.getText()); i++) {
                // Each round advances the paused main looper by 100 ms and also sleeps 100 ms of
                // real time; 50 rounds cap the wait at about 5 s.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(100);
            }
            // The countdown reads 00:00 to 00:39 when the angle is reached.
            assertTrue(((TextView) camera.findViewById(R.id.textView_Timer)).getText().toString().matches("00:[0-3][0-9]"));
            camera.findViewById(R.id.capture_image_button).performClick();
            camera.findViewById(R.id.next_button).performClick();
        }
        // After the last angle, Next leads to the screen that follows.
        return Screens.next(camera, 5000);
    }

    @Test
    public void guidedPhotosOfADraftCanStillBeDeleted() throws Exception {
        Activity camera = tap(R.id.tagname_imageRotator_camera);
        Activity mark = shootEachAngle(camera);
        // Two seconds of main-looper time pass before leaving the screen that follows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        mark.onBackPressed();
        // Results go back in order: first to the camera screen, then to the case screen that
        // opened it.
        InvestigationTest.returnResult(camera, mark);
        InvestigationTest.returnResult(investigation, camera);
        investigation.viewPager.setCurrentItem(0);
        // Page 0, the break-in page, needs its mandatory fields saved before the photos page can
        // be saved.
        InvestigationTest.savedWithItsMandatoryFields(investigation.pagerAdapter.getFragment(0).getView());
        investigation.viewPager.setCurrentItem(1);
        View photos = investigation.pagerAdapter.getFragment(1).getView();
        for (String cell : new String[]{"TableET_175022_1_1", "TableET_175022_2_1"})
            ((TextView) photos.findViewWithTag(cell).findViewById(R.id.table_editresponse)).setText("4");
        ApprovalCaseTest.input(photos, "Damage Remarks").setText("Scratch");
        // Save on the photos page must report success before the draft is reopened.
        assertEquals("Save Successful", InvestigationTest.tap(photos, R.id.action_section_save));
        // a Draft case is still being filled in: its shots keep their delete button
        View again = InvestigationTest.reopenFromDraft(investigation).pagerAdapter.getFragment(1).getView();
        assertEquals(View.VISIBLE, again.findViewById(R.id.imagecontrol_delete_imageRotator).getVisibility());
    }
}
