// Stand-in for the Bluetooth scale SDK com.normevik.bluetoothlib (not served): utils.BleStrUtils,
// written from its callers (ScaleDevice, BroadcastScaleDeviceData).
package com.normevik.bluetoothlib.utils;

import java.nio.charset.StandardCharsets;

public class BleStrUtils {

    /**
     * Bytes as upper-case hex pairs separated by spaces, e.g. {0x0E, (byte) 0xA7} gives "0E A7".
     */
    public static String byte2HexStr(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            if (sb.length() > 0) sb.append(' ');
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    /**
     * The length bits of b starting at bit start (0 = least significant).
     */
    public static int getBits(byte b, int start, int length) {
        return ((b & 0xFF) >> start) & ((1 << length) - 1);
    }

    public static byte[] stringToBytes(String value) {
        return value == null ? null : value.getBytes(StandardCharsets.UTF_8);
    }
}
