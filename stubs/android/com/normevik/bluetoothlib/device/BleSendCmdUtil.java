// Stand-in for the Bluetooth scale SDK com.normevik.bluetoothlib (not served): device.BleSendCmdUtil,
// written from its callers (ScaleDevice, DeviceScanActivity, DeviceInfoActivity).
package com.normevik.bluetoothlib.device;

/**
 * Module (A6) command payloads of the SDK itself.
 */
public class BleSendCmdUtil {
    /** Asks for the module firmware version; the answer is GET_BLE_VERSION + ASCII version. */
    public static final int GET_BLE_VERSION = 0x0E;
    /** Sets the device clock: SET_SYS_TIME, sync flag, 6 time bytes (BleDataUtils.getCurrentTime). */
    public static final int SET_SYS_TIME = 0x1B;

    private static final BleSendCmdUtil INSTANCE = new BleSendCmdUtil();

    public static BleSendCmdUtil getInstance() {
        return INSTANCE;
    }

    public byte[] getBleVersion() {
        return new byte[]{GET_BLE_VERSION};
    }

    public byte[] setSysTime(byte[] time, boolean sync) {
        byte[] out = new byte[2 + time.length];
        out[0] = SET_SYS_TIME;
        out[1] = (byte) (sync ? 1 : 0);
        System.arraycopy(time, 0, out, 2, time.length);
        return out;
    }
}
