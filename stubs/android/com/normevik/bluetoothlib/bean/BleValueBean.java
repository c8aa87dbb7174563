// Stand-in for the Bluetooth scale SDK com.normevik.bluetoothlib (not served): bean.BleValueBean, one
// scanned advertisement, written from its callers (the scan screens).
package com.normevik.bluetoothlib.bean;

/**
 * Manufacturer data read here: 2-byte company id, then cid, vid, pid as 16-bit big-endian values.
 * Data too short for a field leaves it 0.
 */
public class BleValueBean {
    private final String mName;
    private final String mMac;
    private final int mRssi;
    private final boolean mBroadcastModule;
    private final int mCid, mVid, mPid;

    public BleValueBean(String name, String mac, int rssi, byte[] manufacturerData, boolean broadcastModule) {
        mName = name;
        mMac = mac;
        mRssi = rssi;
        mBroadcastModule = broadcastModule;
        mCid = u16(manufacturerData, 2);
        mVid = u16(manufacturerData, 4);
        mPid = u16(manufacturerData, 6);
    }

    private static int u16(byte[] data, int at) {
        return data != null && data.length >= at + 2 ? ((data[at] & 0xFF) << 8) | (data[at + 1] & 0xFF) : 0;
    }

    public String getName() {
        return mName;
    }

    public String getMac() {
        return mMac;
    }

    public int getRssi() {
        return mRssi;
    }

    public int getCid() {
        return mCid;
    }

    public int getVid() {
        return mVid;
    }

    public int getPid() {
        return mPid;
    }

    /**
     * True for a broadcast-only module (advertises the broadcast service, cannot be connected).
     */
    public boolean isBroadcastModule() {
        return mBroadcastModule;
    }

    /**
     * Whether this advertisement is from the device with this MAC (case-insensitive).
     */
    public boolean equals(String mac) {
        return mMac != null && mMac.equalsIgnoreCase(mac);
    }
}
