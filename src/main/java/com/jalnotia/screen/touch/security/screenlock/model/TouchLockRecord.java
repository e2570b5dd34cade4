/*
 * Holds one touch-lock row as strings, with getters for the ID, the X and Y values, both left
 * bounds and the right X bound.
 */
package com.jalnotia.screen.touch.security.screenlock.model;

public class TouchLockRecord {

    private String id;
    private String xValue;
    private String yValue;

    private String leftX;
    private String leftY;

    private String rightX;

    // rightY is accepted but not stored
    public TouchLockRecord(String id, String xValue, String leftX, String rightX, String yValue, String leftY, String rightY) {

        // Arguments follow the TouchLockData column order (X, left X, right X, Y, left Y), not the
        // field order, so callers pass all X-axis values before the Y-axis ones.
        this.id = id;
        this.xValue = xValue;
        this.leftX=leftX;
        this.rightX=rightX;
        this.yValue = yValue;
        this.leftY=leftY;
    }

    public String getXValue() {
        return xValue;
    }

    public String getYValue() {
        return yValue;
    }

    public String getLeftX() {
        return leftX;
    }

    public String getLeftY() {
        return leftY;
    }

    public String getId() {
        return id;
    }

    public String getRightX() {
        return rightX;
    }

}
