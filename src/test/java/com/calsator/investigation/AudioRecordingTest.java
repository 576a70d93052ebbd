/*
 * Opens a new break-in case, moves to page 1 and taps the audio field. It steps the main looper
 * until the recorder dialog is built, then presses record, stop and save. The checks are the saved
 * toast and the field switching from its tag icon to the audio preview.
 */
package com.calsator.investigation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.jalrato.breakin.inspection.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** An audio answer on the photos page of a break-in case: the field's recorder dialog records at the current location and hands the file to the page's field. */
@RunWith(RobolectricTestRunner.class)
public class AudioRecordingTest {

    @Test
    public void recordedAudioGoesToItsField() throws Exception {
        // the inspector is at a known place, the microphone allowed
        CameraFieldsTest.device();

        InvestigationActivity investigation = InvestigationTest.newBreakinCase();
        investigation.viewPager.setCurrentItem(1);
        InvestigationFragment page = investigation.pagerAdapter.getFragment(1);
        page.getView().findViewById(R.id.tagname_audio_imgview).performClick();
        // the recorder's clock reposts itself at once, so the looper is stepped, not idled
        for (int i = 0; i < 20 && ShadowDialog.getLatestDialog().findViewById(R.id.recordAudio) == null; i++)
            shadowOf(Looper.getMainLooper()).runOneTask();
        Dialog recorder = ShadowDialog.getLatestDialog();
        // Pressed in the order a user would: record, stop, save.
        for (int button : new int[]{R.id.recordAudio, R.id.stopAudio, R.id.saveAudio})
            recorder.findViewById(button).performClick();
        assertEquals(investigation.getString(R.string.audio_saved), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, page.getView().findViewById(R.id.audiocontrol_preview_imgview).getVisibility());
        // The tag icon is hidden once a recording is attached.
        assertEquals(View.GONE, page.getView().findViewById(R.id.tagname_audio_imgview).getVisibility());
    }
}
