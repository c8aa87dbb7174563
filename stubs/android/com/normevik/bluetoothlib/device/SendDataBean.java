// Stand-in for the Bluetooth scale SDK com.normevik.bluetoothlib (not served): the common type of
// SendBleBean and SendMcuBean that BaseBleDeviceData.sendData and BleDevice.sendData take.
package com.normevik.bluetoothlib.device;

public abstract class SendDataBean {
    protected byte[] mHex;

    /**
     * The whole frame to write (BleFrame), null until set.
     */
    public byte[] getHex() {
        return mHex;
    }
}
