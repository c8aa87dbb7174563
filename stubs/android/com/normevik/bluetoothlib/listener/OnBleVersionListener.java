// Stand-in for the Bluetooth scale SDK com.normevik.bluetoothlib (not served):
// listener.OnBleVersionListener, written from its implementers (DeviceScanActivity, DeviceInfoActivity).
package com.normevik.bluetoothlib.listener;

public interface OnBleVersionListener {
    /**
     * The module firmware version the device answered to BleSendCmdUtil.getBleVersion().
     */
    default void onBmVersion(String version) {
    }
}
