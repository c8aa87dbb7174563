// Stand-in for the Bluetooth scale SDK com.normevik.bluetoothlib (not served): device.SendMcuBean,
// written from its caller (ScaleDevice).
package com.normevik.bluetoothlib.device;

/**
 * A command for the scale board of device class cid (A7 frame).
 */
public class SendMcuBean extends SendDataBean {

    public void setHex(int cid, byte[] payload) {
        mHex = BleFrame.encode(BleFrame.MCU, cid, payload);
    }
}
