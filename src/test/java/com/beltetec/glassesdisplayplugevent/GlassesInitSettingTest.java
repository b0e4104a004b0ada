/*
 * Tests GlassesInitSetting's USB-side queries against devices placed in Robolectric's UsbManager
 * list, and GlassesTypeUtil's rules on single devices. Most tests start from fresh singletons
 * through resetAndInit; oneDeviceRules calls the static rules directly on built devices, with no
 * library state.
 */
package com.beltetec.glassesdisplayplugevent;

import static com.beltetec.glassesdisplayplugevent.GlassesTestSupport.plug;
import static com.beltetec.glassesdisplayplugevent.GlassesTestSupport.resetAndInit;
import static com.beltetec.glassesdisplayplugevent.GlassesTestSupport.unplug;
import static com.beltetec.glassesdisplayplugevent.GlassesTestSupport.usbDevice;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.hardware.usb.UsbDevice;

import com.beltetec.glassesdisplayplugevent.helper.GlassesTypeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class GlassesInitSettingTest {
    @Test
    public void initRunsOnceAndKeepsTheFirstApplicationContext() throws Exception {
        Context app = resetAndInit();
        GlassesInitSetting setting = GlassesInitSetting.getInstance();
        // This wrapper reports itself as its own application context, so if the second init were
        // not ignored, getContext would return it instead of app.
        Context other = new ContextWrapper(app) {
            @Override
            public Context getApplicationContext() {
                return this;
            }
        };
        setting.init(other);
        assertSame(app, setting.getContext());
    }

    @Test
    public void vendor3318GlassesTypesComeFromTheProductMap() throws Exception {
        resetAndInit();
        GlassesInitSetting setting = GlassesInitSetting.getInstance();
        // With no device plugged in, the type is -1 and no other glasses are reported.
        assertEquals(-1, setting.checkGlassesType());
        assertFalse(setting.isOtherXREALGlasses());

        UsbDevice mapped = plug(0x3318, 0x0428);
        assertEquals(3, setting.checkGlassesType());
        assertFalse(setting.isOtherXREALGlasses());
        unplug(mapped);

        // The vendor is 0x3318 but the product id is missing from the map, so the type is -1 while
        // isOtherXREALGlasses is true.
        plug(0x3318, 0x0999);
        assertEquals(-1, setting.checkGlassesType());
        assertTrue(setting.isOtherXREALGlasses());

        // The 0x3318/0x0999 device is still plugged in, yet with this device added the type is 1
        // and isOtherXREALGlasses turns false.
        plug(0x483, 0x5740);
        assertEquals(1, setting.checkGlassesType());
        assertFalse(setting.isOtherXREALGlasses());
    }

    @Test
    public void seriesRules() throws Exception {
        resetAndInit();
        GlassesInitSetting setting = GlassesInitSetting.getInstance();
        // No glasses: neither series.
        assertFalse(setting.isHSeriesGlasses10_11());
        assertFalse(setting.isEthernetSeriesGlasses());

        // Each row is a vendor and product id pair, and column i of the two boolean arrays gives
        // its expected results; the G series is asserted equal to the ethernet column. For
        // example, 4251/24579 is type 1002 and is the only ethernet and G series device here.
        int[][] devices = {{0x3318, 0x0426}, {0x3318, 0x0435}, {21315, 512}, {0x482, 0x573c}, {4251, 24579}};
        boolean[] hSeries = {true, true, false, false, false};
        boolean[] ethernet = {false, false, false, false, true};
        for (int i = 0; i < devices.length; i++) {
            UsbDevice device = plug(devices[i][0], devices[i][1]);
            assertEquals("H series " + i, hSeries[i], setting.isHSeriesGlasses10_11());
            assertEquals("ethernet " + i, ethernet[i], setting.isEthernetSeriesGlasses());
            assertEquals("G series " + i, ethernet[i], setting.isGSeriesGlasses());
            // Unplugging keeps only one device in the list at a time.
            unplug(device);
        }
    }

    @Test
    public void oneDeviceRules() {
        assertEquals(1, GlassesTypeUtil.checkGlassesType(usbDevice(0x483, 0x5740)));
        assertEquals(1, GlassesTypeUtil.checkGlassesType(usbDevice(0x486, 0x573c)));
        // Both the vendor and the product id must match; either one alone gives -1.
        assertEquals(-1, GlassesTypeUtil.checkGlassesType(usbDevice(0x483, 0x1234)));
        assertEquals(-1, GlassesTypeUtil.checkGlassesType(usbDevice(0x1234, 0x5740)));
        assertEquals(5, GlassesTypeUtil.checkGlassesType(usbDevice(21315, 512)));
        assertEquals(1002, GlassesTypeUtil.checkGlassesType(usbDevice(4251, 24579)));
        assertEquals(-1, GlassesTypeUtil.checkGlassesType(usbDevice(0x1234, 0x5678)));
        assertEquals(-1, GlassesTypeUtil.checkGlassesType(null));
        // && binds tighter than ||: 24579 needs vendor 4251, 24578 matches any vendor.
        assertEquals(-1, GlassesTypeUtil.isCustomGlasses(1, 24579));
        assertEquals(1002, GlassesTypeUtil.isCustomGlasses(1, 24578));
        assertEquals(-1, GlassesTypeUtil.isCustomGlasses(4251, 1));
    }

    @Test
    public void bootUsbMatchesTheProductIdAlone() throws Exception {
        resetAndInit();
        // No device is plugged in, so this is false.
        assertFalse(GlassesTypeUtil.checkBootUsb());
        // The vendor id here is in no rule, so a match on product id 0x441 alone is enough.
        plug(0x1234, 0x441);
        assertTrue(GlassesTypeUtil.checkBootUsb());
        // The list overload is true when any listed id matches a plugged device; an empty list or
        // null gives false.
        assertTrue(GlassesTypeUtil.checkBootUsb(Arrays.asList(7, 0x441)));
        assertFalse(GlassesTypeUtil.checkBootUsb(Collections.singletonList(0x43f)));
        assertFalse(GlassesTypeUtil.checkBootUsb(Collections.emptyList()));
        assertFalse(GlassesTypeUtil.checkBootUsb(null));
    }
}
