/*
 * Holds four double edges and an int of flags as a mutable value object with plain get and set
 * pairs; it does no arithmetic of its own.
 */
package com.jalrato.breakin.inspection.drawing;

public class BoundingBox
{


    /**
     * Nothing here keeps left below right or top below bottom, because each edge is set on its
     * own.
     */
    private double left;
    private double top;
    private double right;
    private double bottom;
    private int flags;


    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public double getBottom() {
        return bottom;
    }

    public void setBottom(double bottom) {
        this.bottom = bottom;
    }

    public double getTop() {
        return top;
    }

    public void setTop(double top) {
        this.top = top;
    }

    public double getLeft() {
        return left;
    }

    public void setLeft(double left) {
        this.left = left;
    }

    public double getRight() {
        return right;
    }

    public void setRight(double right) {
        this.right = right;
    }

}
