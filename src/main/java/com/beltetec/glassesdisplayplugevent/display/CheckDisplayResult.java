/*
 * Mutable holder for the outcome of a display check: glasses type, width, height and the matched
 * display.
 */
package com.beltetec.glassesdisplayplugevent.display;

import android.view.Display;

import com.beltetec.glassesdisplayplugevent.helper.GlassesType;

public class CheckDisplayResult {
    /**
     * These defaults stay in place when no glasses display is found, so callers see the no-glasses
     * type, a 0 by 0 size and a null display.
     */
    private int glassesType = GlassesType.NO_GLASSES;
    private int width = 0;
    private int height = 0;
    private Display mHdmiDisplay;

    public CheckDisplayResult() {
    }

    public int getGlassesType() {
        return glassesType;
    }

    public void setGlassesType(int glassesType) {
        this.glassesType = glassesType;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public Display getHdmiDisplay() {
        return mHdmiDisplay;
    }

    public void setHdmiDisplay(Display hdmiDisplay) {
        mHdmiDisplay = hdmiDisplay;
    }

    @Override
    public String toString() {
        // The display reference is left out of the text form.
        return "CheckDisplayResult{" +
                "glassesType=" + glassesType +
                ", width=" + width +
                ", height=" + height +
                '}';
    }
}
