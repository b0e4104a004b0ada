/*
 * Watches display hot-plug on the "eva" product through DisplayManager.Display3566Listener. Only
 * its onDisplay3566Added and onDisplay3566Removed events are forwarded to the stored
 * IDisplayListener.
 */
package com.beltetec.glassesdisplayplugevent.display.observers;

import android.content.Context;
import android.hardware.display.DisplayManager;

import com.beltetec.logcontrol.LogControl;

public class EvaDisplay extends AbsDisplay {

    public EvaDisplay(Context context, IDisplayListener iDisplayListener) {
        super(context, iDisplayListener);
    }

    /**
     * The generic added, changed and removed callbacks only log, so no change event ever reaches
     * the IDisplayListener from this class.
     */
    private final DisplayManager.Display3566Listener mDisplay3566Listener = new DisplayManager.Display3566Listener() {
        @Override
        public void onDisplayAdded(int displayId) {
            LogControl.i("onDisplayAdded: displayId=" + displayId);
        }

        @Override
        public void onDisplayChanged(int displayId) {
            LogControl.i("onDisplayChanged: displayId=" + displayId);
        }

        @Override
        public void onDisplayRemoved(int displayId) {
            LogControl.i("onDisplayRemoved: displayId=" + displayId);
        }

        @Override
        public void onDisplay3566Added(int displayId) {
            LogControl.i("onDisplay3566Added: displayId=" + displayId);
            // The constructor stores whatever listener it is given, which may be null, so each
            // forward is guarded.
            if (mIDisplayListener != null) {
                mIDisplayListener.onDisplayAdd(displayId);
            }
        }
        @Override
        public void onDisplay3566Removed(int displayId) {
            LogControl.i("onDisplay3566Removed: displayId=" + displayId);
            if (mIDisplayListener != null) {
                mIDisplayListener.onDisplayRemove(displayId);
            }
        }

    };

    @Override
    public void attach() {
        LogControl.d("attach");
        // detach passes this same listener instance to unregister, so attach and detach must be
        // paired on one EvaDisplay object.
        mDisplayManager.registerDisplayListener(mDisplay3566Listener, null);
    }

    @Override
    public void detach() {
        LogControl.d("detach");
        mDisplayManager.unregisterDisplayListener(mDisplay3566Listener);
    }
}
