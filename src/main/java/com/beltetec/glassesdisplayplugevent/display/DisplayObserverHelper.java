/*
 * Tracks external displays and turns add and remove notifications into glasses callbacks.
 * BaseDisplay reports display ids through the inner listener. On add, the display is looked up and
 * wrapped in a DisplayModel; if the model reports HDMI, it is stored by id and announced to HDMI
 * listeners and then to display listeners. On remove, the stored model is taken out and the same
 * two groups are told, with the type and size captured at add time. The id map is the state shared
 * between both paths.
 */
package com.beltetec.glassesdisplayplugevent.display;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.view.Display;

import com.beltetec.glassesdisplayplugevent.IGlassesEvent;
import com.beltetec.glassesdisplayplugevent.display.observers.BaseDisplay;
import com.beltetec.glassesdisplayplugevent.display.observers.IDisplayListener;
import com.beltetec.logcontrol.LogControl;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class DisplayObserverHelper {

    /**
     * Copy-on-write sets ignore duplicate registrations and let callbacks iterate a snapshot, so a
     * listener may unregister itself while being notified.
     */
    private final Set<IGlassesEvent.IDisplayEvent> mIDisplayEvents = new CopyOnWriteArraySet<>();
    private final Set<IGlassesEvent.IHdmiEvent> mIHdmiEvents = new CopyOnWriteArraySet<>();
    private final DisplayManager mDisplayManager;

    public DisplayObserverHelper(Context context) {
        mDisplayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
        // Field initializers run before this body, so the listener and the id map declared further
        // down already exist here.
        mBaseDisplay = new BaseDisplay(context, mIDisplayListener);
        attach();
        // 通知已连接的外接屏
        Display[] currentDisplays = mDisplayManager.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION);
        for (Display display : currentDisplays) {
            displayAdd(display.getDisplayId(), display);
        }

    }

    public void attach() {
        LogControl.w("attach: ");
        // Clearing on attach means displays recorded before a detach are forgotten, and their
        // later removal produces no callback.
        mDisplayIdMap.clear();
        mBaseDisplay.attach();
    }

    public void detach() {
        LogControl.w("detach: ");
        mBaseDisplay.detach();
    }

    private void displayAdd(int displayId, Display display) {
        DisplayModel displayModel = new DisplayModel(display);
        LogControl.i(displayModel.toString());
        if (displayModel.isHdmi()) {
            for (IGlassesEvent.IHdmiEvent iHdmiEvent : mIHdmiEvents) {
                if (iHdmiEvent != null) {
                    iHdmiEvent.onHdmiAdd();
                }
            }
            // Only HDMI displays are recorded; a non-HDMI display is neither stored nor announced.
            // A second add for the same id replaces the earlier model.
            mDisplayIdMap.put(displayId, displayModel);
            for (IGlassesEvent.IDisplayEvent iDisplayEvent : mIDisplayEvents) {
                if (iDisplayEvent != null) {
                    iDisplayEvent.onDisplayAdd(displayModel.getNrealDisplay(), displayModel.getWidth(), displayModel.getHeight());
                }
            }
        }
    }

    private void displayRemove(int displayId) {
        LogControl.i(displayId);
        DisplayModel displayModel = mDisplayIdMap.get(displayId);
        // Ids that were never stored, such as those of non-HDMI displays, end here silently.
        if (displayModel == null) {
            return;
        }
        LogControl.i(displayModel.toString());
        mDisplayIdMap.remove(displayId);
        if (!displayModel.isHdmi()) {
            return;
        }
        for (IGlassesEvent.IHdmiEvent iHdmiEvent : mIHdmiEvents) {
            if (iHdmiEvent != null) {
                iHdmiEvent.onHdmiRemove();
            }
        }
        for (IGlassesEvent.IDisplayEvent iDisplayEvent : mIDisplayEvents) {
            if (iDisplayEvent != null) {
                iDisplayEvent.onDisplayRemove(displayModel.getNrealDisplay(), displayModel.getWidth(), displayModel.getHeight());
            }
        }
    }

    private final BaseDisplay mBaseDisplay;
    private final IDisplayListener mIDisplayListener = new IDisplayListener() {
        @Override
        public void onDisplayAdd(int displayId) {
            LogControl.i("onDisplayAdded: displayId=" + displayId);
            Display display = mDisplayManager.getDisplay(displayId);
            if (display == null) {
                LogControl.i("onDisplayAdded: displayId=" + displayId, "display = null.");
                return;
            }
            displayAdd(displayId, display);
        }

        @Override
        public void onDisplayRemove(int displayId) {
            LogControl.i("onDisplayRemoved: displayId=" + displayId);
            displayRemove(displayId);
        }

        @Override
        public void onDisplayChanged(int displayId) {
            // Changes are only logged and the stored model is not refreshed, so a later remove
            // reports the size seen when the display was added.
            LogControl.i("onDisplayChanged: displayId=" + displayId);
        }
    };

    private final Map<Integer, DisplayModel> mDisplayIdMap = new HashMap<>();
    public static final int MR_DISPLAY_WIDTH = 3840;
    public static final int MR_DISPLAY_HEIGHT = 1080;


    public void registerIDisplayEvent(IGlassesEvent.IDisplayEvent iDisplayEvent) {
        LogControl.w(iDisplayEvent);
        mIDisplayEvents.add(iDisplayEvent);
    }

    public void unregisterIDisplayEvent(IGlassesEvent.IDisplayEvent iDisplayEvent) {
        LogControl.w(iDisplayEvent);
        mIDisplayEvents.remove(iDisplayEvent);
    }

    public void registerIHdmiEvent(IGlassesEvent.IHdmiEvent iHdmiEvent) {
        LogControl.w(iHdmiEvent);
        mIHdmiEvents.add(iHdmiEvent);
    }

    public void unregisterIHdmiEvent(IGlassesEvent.IHdmiEvent iHdmiEvent) {
        LogControl.w(iHdmiEvent);
        mIHdmiEvents.remove(iHdmiEvent);
    }
}
