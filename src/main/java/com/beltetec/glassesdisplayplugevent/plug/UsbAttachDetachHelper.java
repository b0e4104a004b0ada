/*
 * Passes USB attach and detach broadcasts on to registered listeners, each stored with a flag that
 * says whether it also wants devices that are not glasses. The first registration installs one
 * shared receiver on the context held by GlassesInitSetting, so init must run before any listener
 * registers. For each broadcast the device is classified once with
 * GlassesTypeUtil.checkGlassesType, and the map is then walked: glasses-only listeners skip other
 * devices, attach calls onPlugIn with the type, and detach calls onPlugOut.
 */
package com.beltetec.glassesdisplayplugevent.plug;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.beltetec.glassesdisplayplugevent.GlassesInitSetting;
import com.beltetec.glassesdisplayplugevent.IGlassesEvent;
import com.beltetec.glassesdisplayplugevent.helper.GlassesType;
import com.beltetec.glassesdisplayplugevent.helper.GlassesTypeUtil;
import com.beltetec.logcontrol.LogControl;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands USB attach and detach broadcasts on to the registered IUsbPlugEvent listeners. A listener
 * registered with allUsbEvent false hears glasses only; one registered with true hears every
 * device.
 */
public class UsbAttachDetachHelper {
    /**
     * volatile makes the double-checked locking in getInstance work, so another thread can never
     * see a reference to a half-built object.
     */
    private static volatile UsbAttachDetachHelper sInstance = null;

    /**
     * Listener to its allUsbEvent flag. A concurrent map lets callbacks unregister during dispatch.
     */
    private final Map<IGlassesEvent.IUsbPlugEvent, Boolean> mIUsbPlugEvents = new ConcurrentHashMap<>();
    /**
     * Read and written only inside the synchronized registerIUsbPlugEvent, so the receiver is
     * installed once however many listeners register.
     */
    private boolean isReceiverRegistered = false;

    private UsbAttachDetachHelper() {
    }

    public static UsbAttachDetachHelper getInstance() {
        // The outer check skips the lock once the instance exists; the inner check stops two
        // threads that both passed the outer one from each building an instance.
        if (sInstance == null) {
            synchronized (UsbAttachDetachHelper.class) {
                if (sInstance == null) {
                    sInstance = new UsbAttachDetachHelper();
                }
            }
        }
        return sInstance;
    }

    /**
     * Registering the same listener again only replaces its flag in the map, so it is still called
     * once per broadcast.
     */
    public synchronized void registerIUsbPlugEvent(boolean allUsbEvent, IGlassesEvent.IUsbPlugEvent iUsbPlugEvent) {
        LogControl.w(iUsbPlugEvent, "allUsbEvent=", allUsbEvent);
        mIUsbPlugEvents.put(iUsbPlugEvent, allUsbEvent);
        if (isReceiverRegistered) {
            return;
        }
        // One receiver serves every listener; it is registered on the context given to init.
        IntentFilter filter = new IntentFilter();
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        // The context comes from GlassesInitSetting, so GlassesInitSetting.init must have been
        // called before the first registration.
        GlassesInitSetting.getInstance().getContext().registerReceiver(mUsbReceiver, filter);
        isReceiverRegistered = true;
    }

    public void unregisterIUsbPlugEvent(IGlassesEvent.IUsbPlugEvent iUsbPlugEvent) {
        LogControl.w(iUsbPlugEvent);
        // Only the map entry goes; the receiver stays registered, so later broadcasts walk an
        // empty map.
        mIUsbPlugEvents.remove(iUsbPlugEvent);
    }

    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            // Computed once per broadcast and shared by every listener; the tests show a null
            // device or one not in the rules giving -1 (NO_GLASSES).
            int glassesType = GlassesTypeUtil.checkGlassesType(usbDevice);
            LogControl.d("action=", action, "glassesType=", glassesType);
            boolean isGlasses = glassesType != GlassesType.NO_GLASSES;
            for (Map.Entry<IGlassesEvent.IUsbPlugEvent, Boolean> entry : mIUsbPlugEvents.entrySet()) {
                // For a mouse (type -1), a glasses-only listener is skipped, while an all-USB
                // listener still gets onPlugIn(-1) on attach and onPlugOut on detach.
                if (!isGlasses && !entry.getValue()) {
                    continue;
                }
                if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                    entry.getKey().onPlugIn(glassesType);
                } else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                    entry.getKey().onPlugOut();
                }
            }
        }
    };
}
