// Stand-in for the Bluetooth scale SDK com.normevik.bluetoothlib (not served): listener.OnCallbackBle,
// written from its implementers (the device, Wi-Fi and weighing screens). Each overrides a different
// subset, so every event has an empty default.
package com.normevik.bluetoothlib.listener;

import com.normevik.bluetoothlib.bean.BleValueBean;

public interface OnCallbackBle {
    default void onStartScan() {
    }

    default void onScanning(BleValueBean bleValueBean) {
    }

    default void onConnecting(String mac) {
    }

    default void onConnectionSuccess(String mac) {
    }

    default void onServicesDiscovered(String mac) {
    }

    /**
     * @param status 0 for a disconnect asked for by the app, otherwise the link's error status
     */
    default void onDisConnected(String mac, int status) {
    }

    default void bleOpen() {
    }

    default void bleClose() {
    }
}
