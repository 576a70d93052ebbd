/*
 * Maps raw sensor angles to four 90-degree sectors centred on 0, 90, 180 and 270 degrees, and
 * reports only changes between them. The last reported sector is kept in a field, so repeated
 * readings in the same sector stay silent. The sensor calls onOrientationChanged, which skips
 * unknown readings, classifies the angle and passes a change to the listener given at
 * construction.
 */
package com.jalrato.breakin.inspection.formfield;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * Turns the sensor's degrees into one of four device orientations and tells the listener each
 * time the orientation changes.
 */
public class OrientationListener extends OrientationEventListener {

    public enum DeviceOrientation {PORTRAIT, LANDSCAPE, REVERSED_PORTRAIT, REVERSED_LANDSCAPE}

    public interface OrientationChangeListener {
        void onDeviceOrientationChanged(DeviceOrientation orientation);
    }

    private final OrientationChangeListener listener;
    private DeviceOrientation current;

    public OrientationListener(Context context, int rate, OrientationChangeListener listener) {
        super(context, rate);
        this.listener = listener;
    }

    @Override
    public void onOrientationChanged(int degrees) {
        // ORIENTATION_UNKNOWN is -1, which would otherwise pass the < 45 test below and be
        // reported as PORTRAIT.
        if (degrees == ORIENTATION_UNKNOWN) {
            return;
        }
        DeviceOrientation orientation;
        // The wrap-around sector needs the OR, so 350 and 10 both give PORTRAIT. Each boundary
        // belongs to the sector above it: exactly 45 gives REVERSED_LANDSCAPE and 270 gives
        // LANDSCAPE.
        if (degrees >= 315 || degrees < 45) {
            orientation = DeviceOrientation.PORTRAIT;
        } else if (degrees < 135) {
            orientation = DeviceOrientation.REVERSED_LANDSCAPE;
        } else if (degrees < 225) {
            orientation = DeviceOrientation.REVERSED_PORTRAIT;
        } else {
            orientation = DeviceOrientation.LANDSCAPE;
        }
        // current starts as null, so the first known reading always notifies the listener.
        if (orientation != current) {
            current = orientation;
            listener.onDeviceOrientationChanged(orientation);
        }
    }
}
