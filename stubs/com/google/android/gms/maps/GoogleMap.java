// Stand-in for Google Maps' com.google.android.gms.maps.GoogleMap (not served by Maven Central): no
// tiles are fetched; the map is drawn on the device in Web Mercator around the camera: a background
// by map type, a tile grid, the markers with their titles, the enabled controls and the camera's
// position. snapshot draws the same into a Bitmap.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GoogleMap {
    public static final int MAP_TYPE_NONE = 0, MAP_TYPE_NORMAL = 1, MAP_TYPE_SATELLITE = 2, MAP_TYPE_TERRAIN = 3, MAP_TYPE_HYBRID = 4;

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    final View view;
    private final UiSettings uiSettings = new UiSettings(this);
    private final List<MarkerOptions> markers = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private LatLng target = new LatLng(0, 0);
    private float zoom = 2;

    GoogleMap(Context context) {
        view = new View(context) {
            @Override
            protected void onDraw(Canvas canvas) {
                render(canvas, getWidth(), getHeight());
            }
        };
        view.setMinimumHeight(300);
    }

    /**
     * Returns nothing here, while the library's addMarker returns the Marker it has added.
     */
    public void addMarker(MarkerOptions options) {
        markers.add(options);
        view.invalidate();
    }

    public void setMapType(int type) {
        mapType = type;
        view.invalidate();
    }

    /**
     * No location permission is checked here, while the library throws a SecurityException when
     * that permission is missing.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        view.invalidate();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * Jumps to the new camera at once and redraws, while the library moves the camera there in an
     * animation.
     */
    public void animateCamera(CameraUpdate update) {
        target = update.target;
        zoom = update.zoom;
        view.invalidate();
    }

    public void snapshot(final SnapshotReadyCallback callback) {
        int w = view.getWidth() > 0 ? view.getWidth() : 640, h = view.getHeight() > 0 ? view.getHeight() : 480;
        final Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        render(new Canvas(bitmap), w, h);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSnapshotReady(bitmap);
            }
        });
    }

    /** World pixel coordinates of a point at the current zoom (256 px tiles). */
    private double[] project(LatLng p) {
        double size = 256 * Math.pow(2, zoom), sin = Math.sin(Math.toRadians(p.latitude));
        return new double[]{(p.longitude + 180) / 360 * size, (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size};
    }

    private void render(Canvas canvas, int w, int h) {
        boolean aerial = mapType == MAP_TYPE_SATELLITE || mapType == MAP_TYPE_HYBRID;
        canvas.drawColor(mapType == MAP_TYPE_NONE ? Color.LTGRAY : aerial ? Color.rgb(46, 74, 46) : mapType == MAP_TYPE_TERRAIN ? Color.rgb(220, 232, 200) : Color.rgb(242, 239, 233));
        double[] c = project(target);
        double left = c[0] - w / 2.0, top = c[1] - h / 2.0;
        paint.setStrokeWidth(1);
        paint.setColor(aerial ? Color.rgb(90, 120, 90) : Color.rgb(200, 200, 200));
        for (double x = -(left % 256 + 256) % 256; x < w; x += 256) canvas.drawLine((float) x, 0, (float) x, h, paint);
        for (double y = -(top % 256 + 256) % 256; y < h; y += 256) canvas.drawLine(0, (float) y, w, (float) y, paint);
        paint.setTextSize(24);
        for (MarkerOptions m : markers) {
            if (!m.visible || m.position == null) continue;
            double[] p = project(m.position);
            float x = (float) (p[0] - left), y = (float) (p[1] - top);
            paint.setColor(Color.RED);
            canvas.drawCircle(x, y - 24, 14, paint);
            canvas.drawLine(x, y - 24, x, y, paint);
            if (m.title != null && !m.title.isEmpty()) {
                paint.setColor(aerial ? Color.WHITE : Color.BLACK);
                canvas.drawText(m.title, x + 18, y - 30, paint);
            }
        }
        paint.setColor(aerial ? Color.WHITE : Color.DKGRAY);
        if (uiSettings.compass) canvas.drawText("N", 16, 32, paint);
        if (myLocationEnabled && uiSettings.myLocationButton) canvas.drawCircle(w - 32, 32, 14, paint);
        canvas.drawText(String.format(Locale.US, "%.5f, %.5f  z%.0f", target.latitude, target.longitude, zoom), 16, h - 16, paint);
    }
}
