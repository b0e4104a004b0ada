/*
 * Drives the display side with Robolectric's ShadowDisplayManager and records the HDMI and display
 * callbacks in the order they arrive. The display callbacks reach listeners through the main
 * looper, so each test idles it before asserting. USB state is set with plug and unplug, which
 * change the UsbManager's device list without sending a broadcast, and this list decides the
 * glasses type a display gets when it is added.
 */
package com.beltetec.glassesdisplayplugevent;

import static com.beltetec.glassesdisplayplugevent.GlassesTestSupport.getField;
import static com.beltetec.glassesdisplayplugevent.GlassesTestSupport.plug;
import static com.beltetec.glassesdisplayplugevent.GlassesTestSupport.reset;
import static com.beltetec.glassesdisplayplugevent.GlassesTestSupport.resetAndInit;
import static com.beltetec.glassesdisplayplugevent.GlassesTestSupport.unplug;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.hardware.usb.UsbDevice;
import android.os.Looper;
import android.view.Display;

import com.beltetec.glassesdisplayplugevent.display.CheckDisplayResult;
import com.beltetec.glassesdisplayplugevent.display.observers.EvaDisplay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDisplayManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DisplayEventsTest {
    /**
     * This Robolectric qualifier, at the default density, gives a 1920x1080 pixel display, the
     * size the tests assert.
     */
    private static final String EXTERNAL = "w1920dp-h1080dp";

    /** Records the display and HDMI events in the order they come. */
    static class Recorder implements IGlassesEvent.IDisplayEvent, IGlassesEvent.IHdmiEvent {
        final List<String> mEvents = new ArrayList<>();

        @Override
        public void onDisplayAdd(int glassesType, int width, int height) {
            mEvents.add("displayAdd " + glassesType + " " + width + "x" + height);
        }

        @Override
        public void onDisplayRemove(int glassesType, int width, int height) {
            mEvents.add("displayRemove " + glassesType + " " + width + "x" + height);
        }

        @Override
        public void onHdmiAdd() {
            mEvents.add("hdmiAdd");
        }

        @Override
        public void onHdmiRemove() {
            mEvents.add("hdmiRemove");
        }
    }

    /**
     * Registers one Recorder for both the display and the HDMI events, so the two streams come out
     * interleaved in a single list.
     */
    private static Recorder register() {
        Recorder recorder = new Recorder();
        GlassesInitSetting.getInstance().registerIDisplayEvent(recorder);
        GlassesInitSetting.getInstance().registerIHdmiEvent(recorder);
        return recorder;
    }

    /**
     * Runs the display callbacks queued on the main looper; without it, the recorder would still
     * be empty.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void externalDisplayGivesHdmiAndDisplayEventsWithTheValuesRecordedAtAdd() throws Exception {
        // Plugged in before init and without a broadcast, so the glasses type (0x0424 gives 2)
        // comes only from the device list when the display is added.
        UsbDevice glasses = plug(0x3318, 0x0424);
        resetAndInit();
        Recorder recorder = register();

        // A display of the default type is not HDMI, so it gives no event of either kind.
        ShadowDisplayManager.addDisplay("w800dp-h600dp");
        idle();
        assertEquals(Collections.emptyList(), recorder.mEvents);

        int id = ShadowDisplayManager.addDisplay(EXTERNAL, Display.TYPE_EXTERNAL);
        idle();
        assertEquals(Arrays.asList("hdmiAdd", "displayAdd 2 1920x1080"), recorder.mEvents);

        // The glasses leave USB before the display goes, yet the removal still reports type 2 and
        // 1920x1080, because those values were recorded when the display was added.
        unplug(glasses);
        ShadowDisplayManager.removeDisplay(id);
        idle();
        assertEquals(Arrays.asList("hdmiAdd", "displayAdd 2 1920x1080", "hdmiRemove", "displayRemove 2 1920x1080"),
                recorder.mEvents);

        GlassesInitSetting.getInstance().unregisterIDisplayEvent(recorder);
        GlassesInitSetting.getInstance().unregisterIHdmiEvent(recorder);
        // After both listeners are unregistered, a full add and remove cycle must leave the count
        // at the four earlier events.
        ShadowDisplayManager.removeDisplay(ShadowDisplayManager.addDisplay(EXTERNAL, Display.TYPE_EXTERNAL));
        idle();
        assertEquals(4, recorder.mEvents.size());
    }

    @Test
    public void checkDisplayInfoGivesTheFirstGlassesDisplay() throws Exception {
        reset();
        GlassesInitSetting setting = GlassesInitSetting.getInstance();
        // Before init, checkDisplayInfo gives type -1.
        assertEquals(-1, setting.checkDisplayInfo().getGlassesType());

        Context context = RuntimeEnvironment.getApplication();
        setting.init(context);
        ShadowDisplayManager.addDisplay(EXTERNAL, Display.TYPE_EXTERNAL);
        // An HDMI display without glasses on USB is not the glasses' display.
        CheckDisplayResult none = setting.checkDisplayInfo();
        assertEquals(-1, none.getGlassesType());
        assertEquals(0, none.getWidth());
        assertEquals(0, none.getHeight());
        assertNull(none.getHdmiDisplay());

        // 0x0435 is type 11. With glasses now on USB, the first external display counts as theirs,
        // so the result is that 1920x1080 display, not the 1280x720 one added after it.
        plug(0x3318, 0x0435);
        ShadowDisplayManager.addDisplay("w1280dp-h720dp", Display.TYPE_EXTERNAL);
        CheckDisplayResult result = setting.checkDisplayInfo();
        assertEquals(11, result.getGlassesType());
        assertEquals(1920, result.getWidth());
        assertEquals(1080, result.getHeight());
        Display[] displays = ((DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE)).getDisplays();
        assertEquals(displays[1].getDisplayId(), result.getHdmiDisplay().getDisplayId());

        assertTrue(setting.isXREALDisplay(result.getHdmiDisplay()));
        // displays[0] is the built-in display, and a null display is also rejected.
        assertFalse(setting.isXREALDisplay(displays[0]));
        assertFalse(setting.isXREALDisplay(null));
    }

    @Test
    public void checkHdmiNeedsAnExternalDisplay() throws Exception {
        resetAndInit();
        GlassesInitSetting setting = GlassesInitSetting.getInstance();
        assertFalse(setting.checkHdmi());
        ShadowDisplayManager.addDisplay("w800dp-h600dp");
        // A display of the default type does not count; only a TYPE_EXTERNAL display makes
        // checkHdmi true.
        assertFalse(setting.checkHdmi());
        ShadowDisplayManager.addDisplay(EXTERNAL, Display.TYPE_EXTERNAL);
        assertTrue(setting.checkHdmi());
    }

    @Test
    public void evaProductHearsOnlyTheDisplay3566Callbacks() throws Exception {
        // The product name "eva" makes the library observe displays through EvaDisplay, so the
        // standard display listener gives no events.
        ShadowBuild.setProduct("eva");
        plug(0x3318, 0x0424);
        resetAndInit();
        Recorder recorder = register();

        int id = ShadowDisplayManager.addDisplay(EXTERNAL, Display.TYPE_EXTERNAL);
        idle();
        assertEquals(Collections.emptyList(), recorder.mEvents);

        // The vendor ROM's part: it calls the listener that EvaDisplay registered.
        Object helper = getField(GlassesInitSetting.getInstance(), "mDisplayObserverHelper");
        // This reads private fields by name along the path GlassesInitSetting, then
        // mDisplayObserverHelper, then mBaseDisplay, then mAbsDisplay; renaming any of them breaks
        // the test.
        Object observer = getField(getField(helper, "mBaseDisplay"), "mAbsDisplay");
        assertTrue(observer instanceof EvaDisplay);
        DisplayManager.Display3566Listener listener =
                (DisplayManager.Display3566Listener) getField(observer, "mDisplay3566Listener");
        listener.onDisplay3566Added(id);
        ShadowDisplayManager.removeDisplay(id);
        idle();
        // The removed callback comes after the display is gone, yet the event still carries the
        // size and type recorded at add.
        listener.onDisplay3566Removed(id);
        assertEquals(Arrays.asList("hdmiAdd", "displayAdd 2 1920x1080", "hdmiRemove", "displayRemove 2 1920x1080"),
                recorder.mEvents);
    }
}
