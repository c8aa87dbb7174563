// Stand-in for the Bluetooth scale SDK com.normevik.bluetoothlib (not served): utils.BleDataUtils,
// written from its caller (ScaleDevice.setSyncTime).
package com.normevik.bluetoothlib.utils;

import java.util.Calendar;

public class BleDataUtils {
    private static final BleDataUtils INSTANCE = new BleDataUtils();

    public static BleDataUtils getInstance() {
        return INSTANCE;
    }

    /**
     * The local time as 6 bytes: year - 2000, month (1-12), day, hour, minute, second.
     */
    public byte[] getCurrentTime() {
        Calendar c = Calendar.getInstance();
        return new byte[]{(byte) (c.get(Calendar.YEAR) - 2000), (byte) (c.get(Calendar.MONTH) + 1),
                (byte) c.get(Calendar.DAY_OF_MONTH), (byte) c.get(Calendar.HOUR_OF_DAY),
                (byte) c.get(Calendar.MINUTE), (byte) c.get(Calendar.SECOND)};
    }
}
