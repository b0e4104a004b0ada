/*
 * Classifies attached USB devices into GlassesType codes by vendor and product id. Each device
 * goes through isElla first, then isAir, which itself falls back to a fixed id pair and then to
 * isCustomGlasses; the first result other than NO_GLASSES wins. The no-argument methods read the
 * device list from the UsbManager of GlassesInitSetting's context, so that context must already be
 * set. isOtherXREALGlasses and checkBootUsb reuse the same scan for looser tests.
 */
package com.beltetec.glassesdisplayplugevent.helper;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.beltetec.glassesdisplayplugevent.GlassesInitSetting;
import com.beltetec.glassesdisplayplugevent.util.USBVendorProductID;
import com.beltetec.logcontrol.LogControl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class GlassesTypeUtil {
    public static final String TAG = GlassesTypeUtil.class.getSimpleName();

    /**
     * Returns the type of the first attached device that matches. HashMap iteration order is
     * unspecified, so when several devices match, which one wins is not fixed. The result is
     * NO_GLASSES when the manager is missing, the list is empty or nothing matches.
     */
    public static int checkGlassesType() {
        int curGlassesType = GlassesType.NO_GLASSES;
        Context context = GlassesInitSetting.getInstance().getContext();
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if (usbManager == null) {
            LogControl.d(TAG, "checkGlassesType:size usbManager == null");
            return curGlassesType;
        }

        HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
        LogControl.d(TAG, "checkGlassesType deviceList:size= " + deviceList.size());

        if (deviceList.size() == 0) {
            return curGlassesType;
        }

        for (UsbDevice usbDevice : deviceList.values()) {
            if (usbDevice == null) {
                continue;
            }
            int vendorId = usbDevice.getVendorId();//获取厂商id
            int productId = usbDevice.getProductId();//获取产品id
            LogControl.d(TAG, "checkGlassesType: vendorId = " + vendorId + " ,productId= " + productId);

            // The variable is reassigned for each device, so a device that does not match leaves
            // it at NO_GLASSES and the loop moves on.
            curGlassesType = isElla(usbDevice);
            if (curGlassesType != GlassesType.NO_GLASSES) {
                LogControl.d("find ella glasses. type=", curGlassesType);
                return curGlassesType;
            }

            curGlassesType = isAir(usbDevice);
            if (curGlassesType != GlassesType.NO_GLASSES) {
                LogControl.d("find air glasses. type=", curGlassesType);
                return curGlassesType;
            }

        }

        return curGlassesType;
    }

    /**
     * Single-device form of the scan for a device already in hand; a null device gives NO_GLASSES.
     */
    public static int checkGlassesType(UsbDevice usbDevice) {
        int curGlassesType = GlassesType.NO_GLASSES;
        if (usbDevice == null) {
            return curGlassesType;
        }

        int vendorId = usbDevice.getVendorId();//获取厂商id
        int productId = usbDevice.getProductId();//获取产品id
        LogControl.d(TAG, "checkGlassesType: vendorId = " + vendorId + " ,productId= " + productId);

        curGlassesType = isElla(usbDevice);
        if (curGlassesType != GlassesType.NO_GLASSES) {
            LogControl.d("find ella glasses.");
            return curGlassesType;
        }

        curGlassesType = isAir(usbDevice);
        if (curGlassesType != GlassesType.NO_GLASSES) {
            LogControl.d("find air glasses.");
            return curGlassesType;
        }

        return curGlassesType;
    }

    private static int isElla(UsbDevice usbDevice) {
        int vendorId = usbDevice.getVendorId();//获取厂商id
        int productId = usbDevice.getProductId();//获取产品id
        // Example: vendor 0x483 with product 0x573c gives GLASSES_1. Any of the three vendors
        // combined with either product matches, and nothing else does.
        boolean result = ((vendorId == 0x483 || vendorId == 0x486 || vendorId == 0x482)
                && (productId == 0x5740 || productId == 0x573c));
        if (result) {
            return GlassesType.GLASSES_1;
        }
        return GlassesType.NO_GLASSES;
    }

    private static int isAir(UsbDevice usbDevice) {
        int vendorId = usbDevice.getVendorId();
        int productId = usbDevice.getProductId();

        // Only vendor 0x3318 consults sUSBPidMap; a missing entry or a mapped 0 falls through to
        // the checks below instead of returning.
        boolean result = 0x3318 == vendorId ;
        if (result) {
            Integer glassesTypeValue = USBVendorProductID.sUSBPidMap.get(productId);
            LogControl.d(TAG, "isAir: vendorId=" + vendorId + " ,productId=" + productId + " ,result=" + result + " ,glassesTypeValue=" + glassesTypeValue);

            if (glassesTypeValue != null && glassesTypeValue != 0) {
                return glassesTypeValue;
            }
        }

        // Example: product 512 with vendor 21315 is GLASSES_5 without a map lookup; anything still
        // unmatched is passed to isCustomGlasses.
        if (512 == productId && 21315 == vendorId) {
            return GlassesType.GLASSES_5;
        }

        return isCustomGlasses(vendorId,productId);
    }

    /**
     * Public so callers can test raw ids without a UsbDevice; the result is GLASSES_1002 or
     * NO_GLASSES.
     */
    public static int isCustomGlasses(int vendorId , int productId) {
        // product id 24578 matches regardless of the vendor id
        if (4251 == vendorId && 24579 == productId
                || 24578 == productId
        ) {
            return GlassesType.GLASSES_1002;
        }

        return GlassesType.NO_GLASSES;
    }

    /**
     * 是否是其他眼镜：非 ella/air，仅使用 vendor id 作为判断
     */
    public static boolean isOtherXREALGlasses(){
        // Any recognized type, including a custom one, returns false before the vendor-only scan
        // below runs.
        int glassesType = checkGlassesType();
        if(glassesType != GlassesType.NO_GLASSES){
            return false;
        }

        Context context = GlassesInitSetting.getInstance().getContext();
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if (usbManager == null) {
            LogControl.d(TAG, "checkGlassesType:size usbManager == null");
            return false;
        }

        HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
        LogControl.d(TAG, "checkGlassesType deviceList:size= " + deviceList.size());

        if (deviceList.isEmpty()) {
            return false;
        }

        for (UsbDevice usbDevice : deviceList.values()) {
            if (usbDevice == null) {
                continue;
            }
            int vendorId = usbDevice.getVendorId();//获取厂商id
            int productId = usbDevice.getProductId();//获取产品id
            LogControl.d(TAG, "checkGlassesType: vendorId = " + vendorId + " ,productId= " + productId);

            // Reached only when no type matched, so this is true for a 0x3318 device whose product
            // id sUSBPidMap does not map to a nonzero type and which does not match the custom
            // ids.
            if (0x3318 == vendorId) {
                return true;
            }

        }

        return false;
    }

    public static boolean checkBootUsb() {
        // Default product ids for the boot check; vendor ids are not compared.
        return checkBootUsb(Arrays.asList(0x43f,0x441));
    }


    /**
     * 如果有，返回true，否则返回false
     */
    public static boolean checkBootUsb(List<Integer> list) {
        // String.valueOf turns a null list into "null", so logging before the null check does not
        // throw.
        LogControl.d(" checkBootUsb:list size=", String.valueOf(list));
        if(list == null || list.isEmpty()){
            return false;
        }

        Context context = GlassesInitSetting.getInstance().getContext();
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if (usbManager == null) {
            LogControl.d(TAG, "checkGlassesType:size usbManager == null");
            return false;
        }

        HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
        LogControl.d(TAG, "checkGlassesType deviceList:size= " + deviceList.size());

        if (deviceList.isEmpty()) {
            return false;
        }

        for (UsbDevice usbDevice : deviceList.values()) {
            if (usbDevice == null) {
                continue;
            }
            int productId = usbDevice.getProductId();//获取产品id
            // The int is boxed to Integer, so contains compares by value; the first device whose
            // product id is in the list returns true, whatever its vendor.
            if(list.contains(productId)){
                LogControl.d(" checkBootUsb:productId=", productId);
                return true;
            }
        }

        return false;
    }
}
