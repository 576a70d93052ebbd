// Stand-in for Google Maps' com.google.android.gms.maps.UiSettings: which map controls show.
package com.google.android.gms.maps;

public final class UiSettings {
    private final GoogleMap map;
    boolean myLocationButton = true, zoomGestures = true, compass = true;

    UiSettings(GoogleMap map) {
        this.map = map;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButton = enabled;
        map.view.invalidate();
    }

    /**
     * Only stored here, because this stub map has no gestures to turn off.
     */
    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGestures = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compass = enabled;
        map.view.invalidate();
    }
}
