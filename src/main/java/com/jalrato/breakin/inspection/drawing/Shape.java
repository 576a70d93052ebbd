package com.jalrato.breakin.inspection.drawing;

import android.content.Context;

import com.jalrato.breakin.inspection.R;

import java.util.ArrayList;

/**
 * An eight-point closed outline with one handle per point. Many callers assume exactly eight
 * points.
 */
public class Shape {

    // List of points
    public CoordPoint[] points;

    // One draggable handle per point
    ArrayList<ControlPoint> handles = new ArrayList<ControlPoint>();
    // Keep a reference to the context, to enable us to fetch resources i.e. ControlPoint images
    Context context;

    // Coordinates of centroid
    private float centerX;
    private float centerY;

    /**
     * All eight entries stay null and no handles are made, so min/max calls throw until points are
     * filled.
     */
    public Shape(){
        points = new CoordPoint[8];
    }

    public Shape(Context context){
        this.context = context;
        points = new CoordPoint[8];
        // The defaults run down the left side, across the bottom, up the right side and back along
        // the top, spanning 100–300 on both axes. That gives a center of (200, 200) once updated.
        points[0] = new CoordPoint(100, 100);
        points[1] = new CoordPoint(100, 200);
        points[2] = new CoordPoint(100, 300);
        points[3] = new CoordPoint(200, 300);
        points[4] = new CoordPoint(300, 300);
        points[5] = new CoordPoint(300, 200);
        points[6] = new CoordPoint(300, 100);
        points[7] = new CoordPoint(200, 100);
        createHandles();
    }

    /**
     * Assumes every entry in points is non-null.
     */
    public int getMaxX(){
        int value = points[0].getX();
        for(int i = 1; i < points.length; i++){
            if(value < points[i].getX()) {
                value = points[i].getX();
            }
        }
        return value;
    }

    public int getMaxY(){
        int value = points[0].getY();
        for(int i = 1; i < points.length; i++){
            if(value < points[i].getY()) {
                value = points[i].getY();
            }
        }
        return value;
    }

    public int getMinX(){
        int value = points[0].getX();
        for(int i = 1; i < points.length; i++){
            if(value > points[i].getX()) {
                value = points[i].getX();
            }
        }
        return value;
    }

    public int getMinY(){
        int value = points[0].getY();
        for(int i = 1; i < points.length; i++){
            if(value > points[i].getY()) {
                value = points[i].getY();
            }
        }
        return value;
    }

    // Getter for centroid x coordinate
    public float getCenterX(){
        return centerX;
    }
    // Getter for centroid y coordinate
    public float getCenterY(){
        return centerY;
    }

    void createHandles() {

        // Each new ControlPoint advances instanceCount, so this creates one handle per point
        ControlPoint.instanceCount = 0;

        // Termination depends on each ControlPoint constructor advancing instanceCount. The serial
        // read here equals the index of the point given to the handle.
        while (ControlPoint.instanceCount < 8) {
            int serial = ControlPoint.instanceCount;
            handles.add(new ControlPoint(context, R.drawable.grey_circle, points[serial]));
        }

    }

    // Set centroid X to the average between max and min x coordinates
    public void updateCenterX(){
        // Float division keeps half pixels: x from 101 to 300 gives 200.5. The center only changes
        // when this is called, not when points move.
        centerX = (getMaxX()+getMinX())/2f;
    }

    // Set centroid Y to the average between max and min y coordinates
    public void updateCenterY(){
        centerY = (getMaxY()+getMinY())/2f;
    }
}
