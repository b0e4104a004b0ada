/*
 * Checks the two kinds of USB listener through real broadcasts. A listener registered with the
 * one-argument method hears only glasses, while one registered with true also hears other devices,
 * whose type comes through as -1. After unregistering, neither listener changes.
 */
package com.beltetec.glassesdisplayplugevent;

import static com.beltetec.glassesdisplayplugevent.GlassesTestSupport.broadcast;
import static com.beltetec.glassesdisplayplugevent.GlassesTestSupport.resetAndInit;
import static com.beltetec.glassesdisplayplugevent.GlassesTestSupport.usbDevice;
import static org.junit.Assert.assertEquals;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UsbPlugEventTest {

    static class Recorder implements IGlassesEvent.IUsbPlugEvent {
        final List<String> mEvents = new ArrayList<>();

        @Override
        public void onPlugIn(int glassesType) {
            mEvents.add("in " + glassesType);
        }

        @Override
        public void onPlugOut() {
            mEvents.add("out");
        }
    }

    @Test
    public void plugEventsReachGlassesOnlyAndAllUsbListeners() throws Exception {
        resetAndInit();
        GlassesInitSetting setting = GlassesInitSetting.getInstance();
        Recorder glassesOnly = new Recorder();
        Recorder allUsb = new Recorder();
        // The one-argument registration makes this listener hear glasses only, as the assertions
        // below show.
        setting.registerIUsbPlugEvent(glassesOnly);
        setting.registerIUsbPlugEvent(true, allUsb);

        UsbDevice glasses = usbDevice(0x3318, 0x0432);
        UsbDevice mouse = usbDevice(0x046d, 0xc077);
        broadcast(UsbManager.ACTION_USB_DEVICE_ATTACHED, glasses);
        broadcast(UsbManager.ACTION_USB_DEVICE_ATTACHED, mouse);
        broadcast(UsbManager.ACTION_USB_DEVICE_DETACHED, mouse);
        broadcast(UsbManager.ACTION_USB_DEVICE_DETACHED, glasses);
        // The glasses 0x3318/0x0432 give type 4; the mouse attach and detach never reach the
        // glasses-only listener.
        assertEquals(Arrays.asList("in 4", "out"), glassesOnly.mEvents);
        // The all-USB listener sees the mouse attach as -1 and both detaches as plain "out".
        assertEquals(Arrays.asList("in 4", "in -1", "out", "out"), allUsb.mEvents);

        setting.unregisterIUsbPlugEvent(glassesOnly);
        setting.unregisterIUsbPlugEvent(allUsb);
        broadcast(UsbManager.ACTION_USB_DEVICE_ATTACHED, glasses);
        assertEquals(2, glassesOnly.mEvents.size());
        // After both listeners are unregistered, an attach leaves their counts at 2 and 4.
        assertEquals(4, allUsb.mEvents.size());
    }
}
