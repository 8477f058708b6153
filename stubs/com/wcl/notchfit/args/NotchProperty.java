// Stand-in for NotchFit's NotchProperty (com.wcl:notchfit): the display notch found on this device.
package com.wcl.notchfit.args;

public class NotchProperty {

    private boolean notchEnable;
    private int notchWidth;
    private int notchHeight;
    private final String manufacturer;

    /** width: the notch's length along its screen edge; height: its depth into the screen (px). */
    public NotchProperty(boolean notchEnable, int notchWidth, int notchHeight, String manufacturer) {
        this.notchEnable = notchEnable;
        this.notchWidth = notchWidth;
        this.notchHeight = notchHeight;
        this.manufacturer = manufacturer;
    }

    public boolean isNotchEnable() {
        return notchEnable;
    }

    public void setNotchEnable(boolean notchEnable) {
        this.notchEnable = notchEnable;
    }

    public int getNotchWidth() {
        return notchWidth;
    }

    public void setNotchWidth(int notchWidth) {
        this.notchWidth = notchWidth;
    }

    public int getNotchHeight() {
        return notchHeight;
    }

    public void setNotchHeight(int notchHeight) {
        this.notchHeight = notchHeight;
    }

    public String getManufacturer() {
        return manufacturer;
    }
}
