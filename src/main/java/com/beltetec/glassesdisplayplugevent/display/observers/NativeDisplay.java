/*
 * Relays standard DisplayManager callbacks to the stored IDisplayListener, mapping added, changed
 * and removed one-to-one. attach registers the relay and detach unregisters that same instance.
 */
package com.beltetec.glassesdisplayplugevent.display.observers;

import android.content.Context;
import android.hardware.display.DisplayManager;

import com.beltetec.logcontrol.LogControl;

public class NativeDisplay extends AbsDisplay {

    public NativeDisplay(Context context, IDisplayListener iDisplayListener) {
        super(context, iDisplayListener);
    }

    /**
     * Built as a field initializer, so the relay exists once construction finishes. Each callback
     * is skipped when the IDisplayListener is null.
     */
    private final DisplayManager.DisplayListener mDisplayListener = new DisplayManager.DisplayListener() {
        @Override
        public void onDisplayAdded(int displayId) {
            LogControl.i("onDisplayAdded: displayId=" + displayId);
            if (mIDisplayListener != null) {
                mIDisplayListener.onDisplayAdd(displayId);
            }
        }

        @Override
        public void onDisplayChanged(int displayId) {
            LogControl.i("onDisplayChanged: displayId=" + displayId);
            if (mIDisplayListener != null) {
                mIDisplayListener.onDisplayChanged(displayId);
            }
        }

        @Override
        public void onDisplayRemoved(int displayId) {
            LogControl.i("onDisplayRemoved: displayId=" + displayId);
            if (mIDisplayListener != null) {
                mIDisplayListener.onDisplayRemove(displayId);
            }
        }
    };

    @Override
    public void attach() {
        LogControl.d("attach");
        // With a null handler, DisplayManager delivers the callbacks on the looper of the thread
        // that calls attach.
        mDisplayManager.registerDisplayListener(mDisplayListener, null);
    }

    @Override
    public void detach() {
        LogControl.d("detach");
        // Removing the exact object registered in attach stops further events from being relayed.
        mDisplayManager.unregisterDisplayListener(mDisplayListener);
    }
}
