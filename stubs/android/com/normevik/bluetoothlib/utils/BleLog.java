// Stand-in for the Bluetooth scale SDK com.normevik.bluetoothlib (not served): utils.BleLog, written
// from its callers (BroadcastScaleDeviceData, ScaleWeighingActivity).
package com.normevik.bluetoothlib.utils;

import android.util.Log;

/**
 * SDK log: silent until init(true).
 */
public class BleLog {
    private static boolean sEnabled = false;

    public static void init(boolean enabled) {
        sEnabled = enabled;
    }

    public static void i(String tag, String msg) {
        if (sEnabled) {
            Log.i(tag, msg);
        }
    }
}
