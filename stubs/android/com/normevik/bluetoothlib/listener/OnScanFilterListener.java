// Stand-in for the Bluetooth scale SDK com.normevik.bluetoothlib (not served):
// listener.OnScanFilterListener, written from its implementers.
package com.normevik.bluetoothlib.listener;

import com.normevik.bluetoothlib.bean.BleValueBean;

public interface OnScanFilterListener {
    /**
     * @return true to report this advertisement (onScanning, or onScanRecord for a broadcast module)
     */
    default boolean onFilter(BleValueBean bleValueBean) {
        return true;
    }

    /**
     * An advertisement of a broadcast-only module that passed onFilter.
     */
    default void onScanRecord(BleValueBean bleValueBean) {
    }
}
