/*
 * Gives the tests fresh library singletons, builds UsbDevice objects, and changes Robolectric's
 * UsbManager list with or without a matching broadcast. plug and unplug change only the list that
 * the library's queries read, while broadcast runs the library's receiver on the main looper.
 * Reflection reaches the private singleton and observer fields.
 */
package com.beltetec.glassesdisplayplugevent;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import com.beltetec.glassesdisplayplugevent.plug.UsbAttachDetachHelper;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * Plays the phone's part for the tests: fresh singletons, USB devices and their broadcasts.
 */
public final class GlassesTestSupport {
    private GlassesTestSupport() {
    }

    /** Forgets the singletons that one sandbox keeps across tests. */
    public static void reset() throws Exception {
        // The target is null because these are static fields; after the reset, the next
        // getInstance builds a new object.
        setField(GlassesInitSetting.class, null, "sInstance", null);
        setField(UsbAttachDetachHelper.class, null, "sInstance", null);
    }

    /** A fresh library, started with this test's app. */
    public static Context resetAndInit() throws Exception {
        reset();
        Context context = RuntimeEnvironment.getApplication();
        // Init runs on the new singleton, so a context or listeners from an earlier test cannot
        // leak in.
        GlassesInitSetting.getInstance().init(context);
        return context;
    }

    public static UsbDevice usbDevice(int vendorId, int productId) {
        // The ids go into the device name so each vendor and product pair gets its own name; the
        // other fields are fixed values.
        return new UsbDevice.Builder("/dev/bus/usb/" + vendorId + "/" + productId, vendorId, productId,
                0, 0, 0, "m", "p", "1", new UsbConfiguration[0], "sn",
                false, false, false, false, false).build(new IUsbSerialReader.Default());
    }

    /** Puts the device into the UsbManager's list without a broadcast. */
    public static UsbDevice plug(int vendorId, int productId) {
        UsbDevice device = usbDevice(vendorId, productId);
        // The true marks the app as having permission for the device.
        shadowOf(usbManager()).addOrUpdateUsbDevice(device, true);
        return device;
    }

    public static void unplug(UsbDevice device) {
        shadowOf(usbManager()).removeUsbDevice(device);
    }

    /** Sends an attach or detach broadcast for the device and delivers it. */
    public static void broadcast(String action, UsbDevice device) {
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(action).putExtra(UsbManager.EXTRA_DEVICE, device));
        // Idling the main looper delivers the broadcast, so the receiver has run before this
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Object getField(Object target, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, not its superclasses, so the
        // field must be declared on that exact class.
        Field field = target.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    private static void setField(Class<?> type, Object target, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    private static UsbManager usbManager() {
        return (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
    }
}
