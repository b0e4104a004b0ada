/*
 * Maps the product ids of vendor 0x3318 to GlassesType codes; for example, the tests read 0x0428
 * as type 3.
 */
package com.beltetec.glassesdisplayplugevent.util;

import com.beltetec.glassesdisplayplugevent.helper.GlassesType;

import java.util.HashMap;
import java.util.Map;

/**
 * Product ids of vendor 0x3318 glasses, mapped to their GlassesType codes.
 */
public class USBVendorProductID {
    /**
     * A product id missing from this map gets no type: the tests read 0x3318/0x0999 as -1.
     */
    public static final Map<Integer, Integer> sUSBPidMap = new HashMap<>();

    static {
        sUSBPidMap.put(0x0424, GlassesType.GLASSES_2);
        sUSBPidMap.put(0x0428, GlassesType.GLASSES_3);
        sUSBPidMap.put(0x0432, GlassesType.GLASSES_4);
        sUSBPidMap.put(0x0426, GlassesType.GLASSES_10);
        sUSBPidMap.put(0x0435, GlassesType.GLASSES_11);
    }
}
