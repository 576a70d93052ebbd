package com.jalrato.breakin.inspection.drawing;

import android.graphics.Point;

import java.util.ArrayList;

/**
 * Bounds of a drawn shape. Every getter reads points.get(0) first, so an empty cluster throws
 * IndexOutOfBoundsException.
 */
public class PointCluster {

    public ArrayList<Point> points = new ArrayList<Point>();

    public PointCluster(){}

    /**
     * Iterates over each point, returning the largest x value in the PointCluster.
     * @return the largest x value in the PointCluster
     */
    public int getMaxX() {
        // Starting from the first point rather than 0 keeps negative coordinates correct. For
        // (3,5) and (-2,8), getMaxX is 3, getMinX -2, getMaxY 8 and getMinY 5.
        int maxX = points.get(0).x;
        for (int i = 1; i < points.size(); i++) {
            if (maxX < points.get(i).x) {
                maxX = points.get(i).x;
            }
        }
        return maxX;
    }

    /**
     * Iterates over each point, returning the largest y value in the PointCluster.
     * @return the largest y value in the PointCluster
     */
    public int getMaxY() {
        int maxY = points.get(0).y;
        for (int i = 1; i < points.size(); i++) {
            if (maxY < points.get(i).y) {
                maxY = points.get(i).y;
            }
        }
        return maxY;
    }

    /**
     * Iterates over each point, returning the smallest x value in the PointCluster.
     * @return the smallest x value in the PointCluster
     */
    public int getMinX() {
        int minX = points.get(0).x;
        for (int i = 1; i < points.size(); i++) {
            if (minX > points.get(i).x) {
                minX = points.get(i).x;
            }
        }
        return minX;
    }

    /**
     * Iterates over each point, returning the smallest y value in the PointCluster.
     * @return the smallest y value in the PointCluster
     */
    public int getMinY() {
        int minY = points.get(0).y;
        for (int i = 1; i < points.size(); i++) {
            if (minY > points.get(i).y) {
                minY = points.get(i).y;
            }
        }
        return minY;
    }
}
