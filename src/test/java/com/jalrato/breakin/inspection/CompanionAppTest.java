/*
 * Checks that launching the app starts GetLocationService of the companion package as the first
 * service started.
 */
package com.jalrato.breakin.inspection;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The companion location app (package evidens.latlongservice): the first start of the app starts its GetLocationService. */
@RunWith(RobolectricTestRunner.class)
public class CompanionAppTest {

    @Test
    public void firstStartStartsTheCompanionLocationService() {
        // Screens.launch starts the app fresh, so the next started service is the one from this
        // first start.
        Screens.launch();
        assertEquals(new ComponentName("evidens.latlongservice", "evidens.latlongservice.GetLocationService"),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent());
    }
}
