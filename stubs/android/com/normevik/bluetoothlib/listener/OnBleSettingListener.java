// Stand-in for the Bluetooth scale SDK com.normevik.bluetoothlib (not served):
// listener.OnBleSettingListener, written from its one implementer (ScaleWeighingActivity).
package com.normevik.bluetoothlib.listener;

public interface OnBleSettingListener {
    void OnSettingReturn(byte cmd, byte value);
}
