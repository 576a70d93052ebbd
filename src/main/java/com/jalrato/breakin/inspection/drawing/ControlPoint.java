/*
 * Pairs a bitmap decoded from a drawable resource with a coordinate and a serial number, so a
 * shape can draw and hit-test one handle per point.
 */
package com.jalrato.breakin.inspection.drawing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ControlPoint {

    Bitmap image;
    CoordPoint position;
    int serial;
    /**
     * Shared by all instances; each constructor takes the current value as its serial and then
     * increments it.
     */
    static int instanceCount = 0;

    public int getSerial() {
        return serial;
    }

    public ControlPoint(Context context, int resId, CoordPoint point) {
        image = BitmapFactory.decodeResource(context.getResources(), resId);
        // Stores the passed CoordPoint itself, so the position setters below write through to that
        // object.
        position = point;
        serial = instanceCount++;
    }

    public Bitmap getImage() {
        return image;
    }

    public int getImageHeight() {
        return image.getHeight();
    }

    public int getImageWidth() {
        return image.getWidth();
    }

    public int getPositionX() {
        return position.getX();
    }

    public int getPositionY() {
        return position.getY();
    }

    public void setPositionX(int value) {
        position.setX(value);
    }

    public void setPositionY(int value) {
        position.setY(value);
    }
}
