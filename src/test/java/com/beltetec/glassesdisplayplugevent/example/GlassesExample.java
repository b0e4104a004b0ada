/*
 * Uses the library the way an app does: init with the application context, then register USB,
 * display and HDMI listeners that print what they receive. Robolectric then plays the phone: the
 * glasses are put in the USB list and announced by broadcast, then their external display is added
 * and the main looper is idled so the display callbacks run. The example ends by printing the
 * results of the three queries.
 */
package com.beltetec.glassesdisplayplugevent.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.view.Display;

import com.beltetec.glassesdisplayplugevent.GlassesInitSetting;
import com.beltetec.glassesdisplayplugevent.GlassesTestSupport;
import com.beltetec.glassesdisplayplugevent.IGlassesEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDisplayManager;

/**
 * The library as an app uses it: Robolectric plays the phone, which plugs in one pair of glasses
 * and their display. Run it with: mvn -q test -Dtest=GlassesExample
 */
@RunWith(RobolectricTestRunner.class)
public class GlassesExample {

    @Test
    public void run() {
        Context context = RuntimeEnvironment.getApplication();
        GlassesInitSetting setting = GlassesInitSetting.getInstance();
        // Init must come first, because the USB listener's receiver is registered on the context
        // that init keeps.
        setting.init(context);

        setting.registerIUsbPlugEvent(new IGlassesEvent.IUsbPlugEvent() {
            @Override
            public void onPlugIn(int glassesType) {
                System.out.println("USB plug in, glasses type " + glassesType);
            }

            @Override
            public void onPlugOut() {
                System.out.println("USB plug out");
            }
        });
        setting.registerIDisplayEvent(new IGlassesEvent.IDisplayEvent() {
            @Override
            public void onDisplayAdd(int glassesType, int width, int height) {
                System.out.println("display added: glasses type " + glassesType + ", " + width + "x" + height);
            }

            @Override
            public void onDisplayRemove(int glassesType, int width, int height) {
                System.out.println("display removed: glasses type " + glassesType + ", " + width + "x" + height);
            }
        });
        setting.registerIHdmiEvent(new IGlassesEvent.IHdmiEvent() {
            @Override
            public void onHdmiAdd() {
                System.out.println("HDMI added");
            }

            @Override
            public void onHdmiRemove() {
                System.out.println("HDMI removed");
            }
        });

        // The phone's part: the glasses come in on USB, then their display.
        UsbDevice glasses = GlassesTestSupport.plug(0x3318, 0x0424);
        GlassesTestSupport.broadcast(UsbManager.ACTION_USB_DEVICE_ATTACHED, glasses);
        ShadowDisplayManager.addDisplay("w1920dp-h1080dp", Display.TYPE_EXTERNAL);
        // Idling delivers the HDMI and display callbacks for the 1920x1080 display, which the
        // display listener prints with glasses type 2.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("checkGlassesType: " + setting.checkGlassesType());
        System.out.println("checkDisplayInfo: " + setting.checkDisplayInfo());
        System.out.println("checkHdmi: " + setting.checkHdmi());
    }
}
