/*
 * Draws the login screen's PIN indicators to bitmaps and compares their centre colours. Native
 * graphics mode is needed so drawing yields real pixels, and the main looper is idled before each
 * draw so clicks have taken effect. The empty colour is sampled before typing; after three digits
 * the first three indicators share a new colour and the fourth keeps the empty one, and deleting
 * one digit returns the third to empty.
 */
package com.jalrato.breakin.inspection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.jalrato.breakin.inspection.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The PIN pad of the login screen: its four indicators show, in colour, how many digits were typed. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PinEntryTest {

    /** the colour that the indicator shows at its centre */
    static int shown(Activity screen, int indicator) {
        // Pending UI work from earlier clicks runs first, so the drawing reflects every key
        // pressed.
        shadowOf(Looper.getMainLooper()).idle();
        View view = screen.findViewById(indicator);
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // The centre pixel stands for the indicator's colour, away from any edge or border.
        return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }

    @Test
    public void indicatorsShowHowManyDigitsWereTyped() {
        Activity login = Screens.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        login.findViewById(R.id.phLogin).performClick();
        int[] indicators = {R.id.firstpin, R.id.secpin, R.id.thirdpin, R.id.fourthpin};
        // Sampled before any digit, as the reference for an indicator not yet filled.
        int empty = shown(login, R.id.firstpin);
        for (int key : new int[]{R.id.text4, R.id.text7, R.id.text2})
            login.findViewById(key).performClick();
        int typed = shown(login, R.id.firstpin);
        assertNotEquals(empty, typed);
        assertEquals(typed, shown(login, R.id.secpin));
        assertEquals(typed, shown(login, R.id.thirdpin));
        // Only three digits were typed, so the fourth indicator still shows the empty colour.
        assertEquals(empty, shown(login, R.id.fourthpin));
        login.findViewById(R.id.delPin).performClick();
        // The delete key removes the last digit, turning the third indicator back to empty.
        assertEquals(empty, shown(login, R.id.thirdpin));
    }
}
