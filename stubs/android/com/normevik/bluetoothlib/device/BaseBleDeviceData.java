// Stand-in for the Bluetooth scale SDK com.normevik.bluetoothlib (not served):
// device.BaseBleDeviceData, written from its subclass ble/device/ScaleDevice.
package com.normevik.bluetoothlib.device;

/**
 * The protocol side of one device: gets the decoded frames of its BleDevice and writes commands.
 * Creating it attaches it to the link, and the device answers with onHandshake.
 */
public abstract class BaseBleDeviceData {
    private final BleDevice mBleDevice;

    public BaseBleDeviceData(BleDevice bleDevice) {
        mBleDevice = bleDevice;
        if (bleDevice != null) {
            bleDevice.attach(this);
        }
    }

    /**
     * A scale-board (A7) frame's payload; cid is the device class.
     */
    public abstract void onNotifyData(byte[] payload, int cid);

    /**
     * A module (A6) frame's payload.
     */
    public void onNotifyDataA6(byte[] payload) {
    }

    public void onHandshake(boolean success) {
    }

    public void sendData(SendDataBean bean) {
        if (mBleDevice != null) {
            mBleDevice.sendData(bean, false);
        }
    }
}
