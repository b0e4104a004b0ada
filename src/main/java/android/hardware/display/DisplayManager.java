/*
 * Minimal display-service type whose queries return fixed results: the category query returns an
 * empty array, the plain query and the single-id lookup return null, and listener registration and
 * removal do nothing.
 */
package android.hardware.display;

import android.os.Handler;
import android.view.Display;

public final class DisplayManager {


    public static final String DISPLAY_CATEGORY_PRESENTATION = "android.hardware.display.category.PRESENTATION";


    public Display[] getDisplays(String category) {
        return new Display[0];
    }

    public Display[] getDisplays() {

        return null;
    }


    public Display getDisplay(int displayId) {
        return null;
    }

    public interface DisplayListener {
        void onDisplayAdded(int displayId);

        void onDisplayRemoved(int displayId);

        void onDisplayChanged(int displayId);
    }

    /**
     * Extends the standard listener with two extra add and remove callbacks; nothing in this class
     * invokes them.
     */
    public interface Display3566Listener extends DisplayListener {

        void onDisplay3566Added(int displayId);

        void onDisplay3566Removed(int displayId);
    }


    public void registerDisplayListener(DisplayListener listener, Handler handler) {

    }

    public void unregisterDisplayListener(DisplayListener listener) {

    }
}
