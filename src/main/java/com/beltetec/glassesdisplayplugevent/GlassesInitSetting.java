/*
 * Process-wide entry point for glasses detection. After init stores the application context, looks
 * up the display service and builds the display observer, callers can ask for the glasses type,
 * for the first glasses display and its size, or for whether any HDMI display is present. Callers
 * also register plug, display and HDMI listeners here. Type queries go to GlassesTypeUtil and USB
 * plug listeners go to the UsbAttachDetachHelper singleton, so neither waits on init. Display
 * queries and display or HDMI listener calls depend on init having run; before it they log and
 * then return a default or false, or do nothing.
 */
package com.beltetec.glassesdisplayplugevent;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.view.Display;

import com.beltetec.glassesdisplayplugevent.display.CheckDisplayResult;
import com.beltetec.glassesdisplayplugevent.display.DisplayModel;
import com.beltetec.glassesdisplayplugevent.display.DisplayObserverHelper;
import com.beltetec.glassesdisplayplugevent.helper.GlassesThreadHelper;
import com.beltetec.glassesdisplayplugevent.helper.GlassesType;
import com.beltetec.glassesdisplayplugevent.helper.GlassesTypeUtil;
import com.beltetec.glassesdisplayplugevent.plug.UsbAttachDetachHelper;
import com.beltetec.logcontrol.LogControl;

/**
 * 1. 支持注册设备插拔监听；
 * 2. 支持检测插入的USB设备类型；
 * 3. 支持检测插入设备的分辨率；
 */
public class GlassesInitSetting {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile GlassesInitSetting sInstance = null;
    private Context mContext;
    private DisplayManager mDisplayManager;

    private DisplayObserverHelper mDisplayObserverHelper;

    private GlassesInitSetting() {
    }

    public static GlassesInitSetting getInstance() {
        if (sInstance == null) {
            synchronized (GlassesInitSetting.class) {
                if (sInstance == null) {
                    sInstance = new GlassesInitSetting();
                }
            }
        }
        return sInstance;
    }

    /**
     * Guards init so only the first call takes effect; later calls, even with a different context,
     * keep the first context and helpers.
     */
    private boolean isInit = false;

    /**
     * 需要在使用GlassesDisplayManage开始前端调用init进行初始化
     */
    public void init(Context context) {
        if (isInit) {
            LogControl.d(" init has been called");
            return;
        }
        isInit = true;
        LogControl.d("context=", context);
        // Keeping the application context instead of the passed one means the long-lived singleton
        // never holds a reference to the caller's context.
        mContext = context.getApplicationContext();
        mDisplayManager = (DisplayManager) mContext.getSystemService(Context.DISPLAY_SERVICE);
        // Building the observer registers for display changes and at once records displays already
        // connected; listeners registered later are not told about those displays.
        mDisplayObserverHelper = new DisplayObserverHelper(mContext);
        GlassesThreadHelper.get();
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * 判断当前插入玩家的设备类型
     *
     * @return glassesType ，具体类型定义看：GlassesType文件
     */
    public int checkGlassesType() {
        int glassesType = GlassesTypeUtil.checkGlassesType();
        LogControl.d("result=", glassesType);
        return glassesType;
    }

    /**
     * 判断手机插的是HSeries 1.0 系列眼镜，支持Type 10，11眼镜
     *
     * @return true=支持系列 false=不支持
     */
    public boolean isHSeriesGlasses10_11() {
        int glassesType = checkGlassesType();
        LogControl.d("glassesType=", glassesType);
        return glassesType == GlassesType.GLASSES_10 || glassesType == GlassesType.GLASSES_11;
    }


    /**
     * 判断手机插的是G系列眼镜，等同于isEthernetSeriesGlasses()
     *
     * @return true=支持系列 false=不支持
     */
    public boolean isGSeriesGlasses() {
        return isEthernetSeriesGlasses();
    }

    /**
     * 判断手机插的是带网线眼镜类型；未知类型(-1)、Type 1~5、10~19 以及 1001 不属于
     *
     * @return true=支持系列 false=不支持
     */
    public boolean isEthernetSeriesGlasses() {
        int glassesType = checkGlassesType();
        LogControl.d("glassesType=", glassesType);
        // Starts as true and is cleared only for excluded types: no glasses, a type inside
        // GLASSES_1..GLASSES_5 or GLASSES_10..19, or exactly 1001 gives false. Any other type, for
        // example one above 19 that lies outside the first range, returns true.
        boolean isEthernet = true;
        if (glassesType == GlassesType.NO_GLASSES) {
            isEthernet = false;
        } else {
            if ((glassesType >= GlassesType.GLASSES_1 && glassesType <= GlassesType.GLASSES_5)
                    || (glassesType >= GlassesType.GLASSES_10 && glassesType <= 19)) {
                isEthernet = false;
            }
            if (glassesType == 1001) {
                isEthernet = false;
            }
        }
        LogControl.d("isEthernet = ", isEthernet);

        return isEthernet;
    }

    /**
     * 检查是不是：plug in from other operating system
     *
     * @return true 不支持
     */
    public boolean isOtherXREALGlasses() {
        boolean result = GlassesTypeUtil.isOtherXREALGlasses();
        LogControl.d("result=", result);
        return result;
    }


    /**
     * 检查屏幕信息
     */
    public CheckDisplayResult checkDisplayInfo() {

        CheckDisplayResult result = new CheckDisplayResult();
        if (mDisplayManager == null) {
            LogControl.d("mDisplayManager is null");
            return result;
        }

        int xrealDisplay = GlassesType.NO_GLASSES;
        Display[] displays = mDisplayManager.getDisplays();//获取屏幕数组，如果有XREAL屏和手机屏，则这里获取到2个
        DisplayModel hmdDisplayVo = null;
        Display curDisplay = null;
        // The break test sits at the top of the loop, so once a display with a non-negative
        // glasses type is found, the next pass exits and hmdDisplayVo still holds that display's
        // model. For phone, glasses A, glasses B, A is reported and B is never examined.
        for (Display display : displays) {
            if (xrealDisplay >= 0) {//如果有1个或多个xearl屏，只取第1个；
                break;
            }
            hmdDisplayVo = new DisplayModel(display);
            xrealDisplay = hmdDisplayVo.getNrealDisplay();
            if (xrealDisplay >= 0) {
                curDisplay = display;
            }
        }
        LogControl.d("current display=", curDisplay);
        if (curDisplay == null) {
            //表示，未找着正确的渲染屏
            return result;
        }

        // Type, display and size all come from the same matched model, so the result fields
        // describe one display.
        result.setGlassesType(hmdDisplayVo.getNrealDisplay());
        result.setHdmiDisplay(curDisplay);
        result.setWidth(hmdDisplayVo.getWidth());
        result.setHeight(hmdDisplayVo.getHeight());

        return result;
    }

    /**
     * 判断是不是XREAL glasses 的渲染屏
     *
     * @return true=是的 false=不是
     */
    public boolean isXREALDisplay(Display display) {
        if (display == null) {
            LogControl.d(" display is null");
            return false;
        }
        DisplayModel hmdDisplayVo = new DisplayModel(display);
        int xrealDisplay = hmdDisplayVo.getNrealDisplay();
        LogControl.d("xrealDisplay=", xrealDisplay);
        // A non-negative glasses type from the model marks an XREAL display; any negative value
        // returns false.
        return xrealDisplay >= 0;
    }

    /**
     * 判断是否支持HDMI
     *
     * @return true=支持 false=不支持
     */
    public boolean checkHdmi() {
        if (mDisplayManager == null) {
            LogControl.d("mDisplayManager is null");
            return false;
        }
        Display[] displays = mDisplayManager.getDisplays();
        boolean hdmiResult = false;
        DisplayModel hmdDisplayVo = null;
        // Returns true as soon as any display's model reports HDMI, and the remaining displays are
        // not inspected; with no displays the answer is false.
        for (Display display : displays) {
            if (hdmiResult) {//找到第1个HDMI屏即停止；
                break;
            }
            hmdDisplayVo = new DisplayModel(display);
            if (hmdDisplayVo.isHdmi()) {
                hdmiResult = true;
            }
        }
        LogControl.d("current check result hasHdmi=", hdmiResult);
        return hdmiResult;
    }

    /**
     * 监听PlugIn
     */
    public void registerIUsbPlugEvent(IGlassesEvent.IUsbPlugEvent iUsbPlugEvent) {
        // The single-argument form passes false for allUsbEvent; what that flag filters is decided
        // inside UsbAttachDetachHelper.
        registerIUsbPlugEvent(false, iUsbPlugEvent);
    }

    /**
     * 监听PlugIn
     */
    public void registerIUsbPlugEvent(boolean allUsbEvent, IGlassesEvent.IUsbPlugEvent iUsbPlugEvent) {
        UsbAttachDetachHelper.getInstance().registerIUsbPlugEvent(allUsbEvent, iUsbPlugEvent);
    }

    public void unregisterIUsbPlugEvent(IGlassesEvent.IUsbPlugEvent iUsbPlugEvent) {
        UsbAttachDetachHelper.getInstance().unregisterIUsbPlugEvent(iUsbPlugEvent);
    }

    /**
     * 提供注册屏幕变化的监听；
     */
    public void registerIDisplayEvent(IGlassesEvent.IDisplayEvent iDisplayEvent) {
        // Before init the observer does not exist, so registrations made then are dropped with
        // only a log line and must be repeated after init.
        if (mDisplayObserverHelper == null) {
            LogControl.d("mDisplayObserverHelper is null");
            return;
        }
        mDisplayObserverHelper.registerIDisplayEvent(iDisplayEvent);

    }

    public void unregisterIDisplayEvent(IGlassesEvent.IDisplayEvent iDisplayEvent) {
        if (mDisplayObserverHelper == null) {
            LogControl.d("mDisplayObserverHelper is null");
            return;
        }
        mDisplayObserverHelper.unregisterIDisplayEvent(iDisplayEvent);
    }

    /**
     * 注册hdmi变化监听（只作为辅助，不要用来做渲染屏的判断）；
     */
    public void registerIHdmiEvent(IGlassesEvent.IHdmiEvent iHdmiEvent) {
        if (mDisplayObserverHelper == null) {
            LogControl.d("mDisplayObserverHelper is null");
            return;
        }
        mDisplayObserverHelper.registerIHdmiEvent(iHdmiEvent);
    }

    public void unregisterIHdmiEvent(IGlassesEvent.IHdmiEvent iHdmiEvent) {
        if (mDisplayObserverHelper == null) {
            LogControl.d("mDisplayObserverHelper is null");
            return;
        }
        mDisplayObserverHelper.unregisterIHdmiEvent(iHdmiEvent);
    }
}
