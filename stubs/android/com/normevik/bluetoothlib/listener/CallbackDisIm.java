// Stand-in for the Bluetooth scale SDK com.normevik.bluetoothlib (not served): listener.CallbackDisIm,
// written from its callers (DeviceInfoActivity, WiFiActivity, WiFiSelectActivity).
package com.normevik.bluetoothlib.listener;

import java.util.ArrayList;
import java.util.List;

/**
 * Listeners that get every connection event of BluetoothService besides its single setOnCallback one.
 */
public class CallbackDisIm {
    private static final CallbackDisIm INSTANCE = new CallbackDisIm();
    private final List<OnCallbackBle> mListeners = new ArrayList<>();

    public static CallbackDisIm getInstance() {
        return INSTANCE;
    }

    public void addListListener(OnCallbackBle listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(OnCallbackBle listener) {
        mListeners.remove(listener);
    }

    /**
     * A copy, so a listener may remove itself while being called.
     */
    public List<OnCallbackBle> getListeners() {
        return new ArrayList<>(mListeners);
    }
}
