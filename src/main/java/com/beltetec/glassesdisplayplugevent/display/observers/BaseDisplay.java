/*
 * Chooses one concrete display observer at construction time and forwards attach and detach to it,
 * so callers need not know which platform listener is in use.
 */
package com.beltetec.glassesdisplayplugevent.display.observers;

import android.content.Context;
import android.os.Build;

import com.beltetec.logcontrol.LogControl;

public class BaseDisplay extends AbsDisplay {
    private final AbsDisplay mAbsDisplay;

    public BaseDisplay(Context context, IDisplayListener iDisplayListener) {
        super(context, iDisplayListener);
        // Only an exact match of the build product name "eva" selects EvaDisplay; any other
        // product uses NativeDisplay.
        if (Build.PRODUCT.equals("eva")) {
            LogControl.w("attach: current device is eva.");
            mAbsDisplay = new EvaDisplay(context, iDisplayListener);
        } else {
            mAbsDisplay = new NativeDisplay(context, iDisplayListener);
        }
    }

    @Override
    public void attach() {
        mAbsDisplay.attach();
    }

    @Override
    public void detach() {
        mAbsDisplay.detach();
    }
}
