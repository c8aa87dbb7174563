// Stand-in for the Bluetooth scale SDK com.normevik.bluetoothlib (not served): the frame format the
// stand-in's devices and app exchange over the link (the originals' wire format is not known here).
package com.normevik.bluetoothlib.device;

import com.normevik.bluetoothlib.utils.BleStrUtils;

import java.util.Arrays;

/**
 * One frame on the link:
 * MCU (scale board) frame:  A7 cid len payload... sum 7A, sum = (cid + len + payload) & 0xFF;
 * module (Bluetooth/Wi-Fi module) frame: A6 len payload... sum 6A, sum = (len + payload) & 0xFF.
 */
public final class BleFrame {
    public static final int MCU = 0xA7;
    public static final int MODULE = 0xA6;

    /** MCU or MODULE */
    public final int type;
    /** device class of an MCU frame, -1 for a module frame */
    public final int cid;
    public final byte[] payload;

    private BleFrame(int type, int cid, byte[] payload) {
        this.type = type;
        this.cid = cid;
        this.payload = payload;
    }

    public static byte[] encode(int type, int cid, byte[] payload) {
        int head = type == MCU ? 3 : 2;
        byte[] out = new byte[head + payload.length + 2];
        out[0] = (byte) type;
        if (type == MCU) out[1] = (byte) cid;
        out[head - 1] = (byte) payload.length;
        System.arraycopy(payload, 0, out, head, payload.length);
        int sum = 0;
        for (int i = 1; i < head + payload.length; i++) sum += out[i] & 0xFF;
        out[out.length - 2] = (byte) sum;
        out[out.length - 1] = (byte) (type == MCU ? 0x7A : 0x6A);
        return out;
    }

    /**
     * @return the frame, or null when raw is not a whole frame with a right checksum
     */
    public static BleFrame decode(byte[] raw) {
        if (raw == null || raw.length < 4) return null;
        int type = raw[0] & 0xFF;
        if (type != MCU && type != MODULE) return null;
        int head = type == MCU ? 3 : 2;
        if (raw.length < head + 2) return null;
        int len = raw[head - 1] & 0xFF;
        if (raw.length != head + len + 2 || (raw[raw.length - 1] & 0xFF) != (type == MCU ? 0x7A : 0x6A)) return null;
        int sum = 0;
        for (int i = 1; i < head + len; i++) sum += raw[i] & 0xFF;
        if ((byte) sum != raw[raw.length - 2]) return null;
        return new BleFrame(type, type == MCU ? raw[1] & 0xFF : -1, Arrays.copyOfRange(raw, head, head + len));
    }

    @Override
    public String toString() {
        return (type == MCU ? "A7/" + cid : "A6") + ": " + BleStrUtils.byte2HexStr(payload);
    }
}
