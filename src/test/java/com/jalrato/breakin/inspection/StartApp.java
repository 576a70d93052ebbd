/*
 * Walks the app's start as a chain of screens, printing what each shows rather than asserting it.
 * Once the SOAP stub listens on port 8089, Screens.launch starts the launcher; each screen's text
 * and PNG path are printed, then Screens.next waits up to five seconds for the following screen.
 */
package com.jalrato.breakin.inspection;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubserver.SoapServer;

/**
 * The start: with the replacement SOAP server running, Android's start of the app (Application,
 * then the launcher activity), followed screen by screen; prints what each screen shows and
 * writes its picture to target/start-N-Screen.png. Run: mvn -q -o test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        SoapServer.start(8089);
        Activity screen = Screens.launch();
        // The loop ends when next returns null, that is, when no screen of this package opened
        // within five seconds; n numbers the pictures from 1 in the order the screens are met.
        for (int n = 1; screen != null; n++) {
            String name = screen.getClass().getSimpleName();
            System.out.println("== " + name + "\n" + Screens.text(screen.getWindow().getDecorView())
                    + "PNG: " + Screens.png(screen, "start-" + n + "-" + name));
            screen = Screens.next(screen, 5000);
        }
    }
}
