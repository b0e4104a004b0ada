package com.beltetec.glassesdisplayplugevent.display;

import android.graphics.Point;
import android.view.Display;

import com.beltetec.glassesdisplayplugevent.helper.GlassesType;
import com.beltetec.glassesdisplayplugevent.helper.GlassesTypeUtil;

/**
 * Type and size of one display, read once when the model is built, so a removal reports the
 * values recorded at add.
 */
public class DisplayModel {
    private final int mNrealDisplay;
    private final int mWidth;
    private final int mHeight;
    private final boolean mHdmi;

    public DisplayModel(Display display) {
        Point size = new Point();
        display.getRealSize(size);
        mWidth = size.x;
        mHeight = size.y;
        // Android sets FLAG_PRESENTATION on HDMI and USB-C DisplayPort displays, never on the
        // built-in screen.
        mHdmi = (display.getFlags() & Display.FLAG_PRESENTATION) != 0;
        // Only an HDMI display can be the glasses' display; its type is that of the glasses on USB.
        mNrealDisplay = mHdmi ? GlassesTypeUtil.checkGlassesType() : GlassesType.NO_GLASSES;
    }

    /**
     * @return GlassesType code of the glasses on this display; >= 0 marks the glasses' display
     */
    public int getNrealDisplay() {
        return mNrealDisplay;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public boolean isHdmi() {
        return mHdmi;
    }

    @Override
    public String toString() {
        return "DisplayModel{" +
                "nrealDisplay=" + mNrealDisplay +
                ", width=" + mWidth +
                ", height=" + mHeight +
                ", hdmi=" + mHdmi +
                '}';
    }
}
