/*
 * Callback a display observer uses to report added, removed and changed display ids.
 */
package com.beltetec.glassesdisplayplugevent.display.observers;

public interface IDisplayListener {

    void onDisplayAdd(int displayId);

    void onDisplayRemove(int displayId);

    void onDisplayChanged(int displayId);
}
