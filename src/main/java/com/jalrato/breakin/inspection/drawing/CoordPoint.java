/*
 * A mutable pair of int coordinates with no bounds checks; a setter call moves the point for every
 * object holding the same reference.
 */
package com.jalrato.breakin.inspection.drawing;

/**
 * One corner of a shape in view pixels. Shapes and their handles share the same instance.
 */
public class CoordPoint {
    private int x;
    private int y;

    public CoordPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }
}
