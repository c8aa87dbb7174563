// Stand-in for the Bluetooth scale SDK com.normevik.bluetoothlib (not served): device.SendBleBean,
// written from its callers (ScaleDevice, DeviceScanActivity, DeviceInfoActivity).
package com.normevik.bluetoothlib.device;

/**
 * A command for the Bluetooth/Wi-Fi module (A6 frame).
 */
public class SendBleBean extends SendDataBean {

    public SendBleBean() {
    }

    public SendBleBean(byte[] payload) {
        setHex(payload);
    }

    public void setHex(byte[] payload) {
        mHex = BleFrame.encode(BleFrame.MODULE, -1, payload);
    }
}
