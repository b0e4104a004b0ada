package com.beltetec.glassesdisplayplugevent;

public interface IGlassesEvent {
    /**
     * usb plug in 和 plug out 监听；
     */
    interface IUsbPlugEvent {
        /**
         * @param glassesType 类型，具体值请看：GlassesType文件；
         */
        void onPlugIn(int glassesType);

        /**
         * Carries no type, so callers must remember what was plugged in.
         */
        void onPlugOut();
    }

    /**
     * 监听屏幕的变化；
     */
    interface IDisplayEvent {
        /**
         * @param glassesType 类型，具体值请看：GlassesType文件
         * @param width       屏幕宽；
         * @param height      屏幕高；
         */
        void onDisplayAdd(int glassesType, int width, int height);

        /**
         * Receives the type and size recorded when the display was added, not the current values.
         */
        void onDisplayRemove(int glassesType, int width, int height);
    }

    /**
     * 监听HDMI的变化；
     */
    interface IHdmiEvent {
        /**
         * Fires only for displays whose model reports HDMI, just before the matching IDisplayEvent
         * callback.
         */
        void onHdmiAdd();

        void onHdmiRemove();
    }
}
