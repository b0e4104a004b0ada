/*
 * Abstract base for display observers: it keeps the caller's IDisplayListener and the system
 * DisplayManager, and subclasses register their callbacks in attach and remove them in detach.
 */
package com.beltetec.glassesdisplayplugevent.display.observers;

import android.content.Context;
import android.hardware.display.DisplayManager;

public abstract class AbsDisplay {
    protected IDisplayListener mIDisplayListener;
    protected DisplayManager mDisplayManager;

    public AbsDisplay(Context context, IDisplayListener iDisplayListener) {
        this.mIDisplayListener = iDisplayListener;
        this.mDisplayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
    }

    public abstract void attach();

    public abstract void detach();
}
