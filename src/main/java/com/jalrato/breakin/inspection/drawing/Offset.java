/*
 * Mutable holder for a count and a pair of double offsets on the x and y axes, reached only
 * through get and set pairs with no checks.
 */
package com.jalrato.breakin.inspection.drawing;

public class Offset {
    private int count;
    private double offsetX;
    private double offsetY;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public double getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(double offsetX) {
        this.offsetX = offsetX;
    }

    public double getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(double offsetY) {
        this.offsetY = offsetY;
    }
}
