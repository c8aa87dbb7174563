// Stand-in for the Bluetooth scale SDK com.normevik.bluetoothlib (not served): device.BleDevice, a
// connected device, written from its callers (ScaleDevice, the device, Wi-Fi and weighing screens).
package com.normevik.bluetoothlib.device;

import android.os.Handler;
import android.os.Looper;

import com.normevik.bluetoothlib.BluetoothService;
import com.normevik.bluetoothlib.SimulatedScale;
import com.normevik.bluetoothlib.listener.OnBleVersionListener;

/**
 * A link to one device, made by BluetoothService.connectDevice and got with getBleDevice(mac).
 * Notify frames (BleFrame) are decoded and handed on the main thread to the attached
 * BaseBleDeviceData: MCU frames to onNotifyData(payload, cid), module frames to onNotifyDataA6,
 * except version answers, which go to the OnBleVersionListener.
 */
public class BleDevice {
    private final BluetoothService mService;
    private final SimulatedScale mRemote;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private BaseBleDeviceData mDeviceData;
    private OnBleVersionListener mOnBleVersionListener;
    private boolean mConnected = true;

    public BleDevice(BluetoothService service, SimulatedScale remote) {
        mService = service;
        mRemote = remote;
    }

    public String getMac() {
        return mRemote.getMac();
    }

    public boolean isConnected() {
        return mConnected;
    }

    /**
     * Drops the link; listeners get onDisConnected(mac, 0).
     */
    public void disconnect() {
        mService.linkDown(getMac(), 0);
    }

    /**
     * Writes the bean's frame to the device.
     *
     * @return false when the link is down or the bean is empty
     */
    public boolean sendData(SendDataBean bean, boolean immediately) {
        if (!mConnected || bean == null || bean.getHex() == null) {
            return false;
        }
        mRemote.onWrite(bean.getHex());
        return true;
    }

    public void setOnBleVersionListener(OnBleVersionListener listener) {
        mOnBleVersionListener = listener;
    }

    /**
     * The device data object that gets this link's frames; the device then handshakes with it.
     */
    void attach(BaseBleDeviceData deviceData) {
        mDeviceData = deviceData;
        boolean ok = mRemote.isHandshakeOk();
        mHandler.post(() -> {
            if (mConnected && mDeviceData == deviceData) {
                deviceData.onHandshake(ok);
            }
        });
    }

    /**
     * A notify frame from the device.
     */
    public void onNotify(byte[] raw) {
        BleFrame frame = BleFrame.decode(raw);
        if (frame == null || frame.payload.length == 0) {
            return;
        }
        mHandler.post(() -> {
            if (!mConnected) return;
            if (frame.type == BleFrame.MODULE && (frame.payload[0] & 0xFF) == BleSendCmdUtil.GET_BLE_VERSION) {
                if (mOnBleVersionListener != null) {
                    mOnBleVersionListener.onBmVersion(new String(frame.payload, 1, frame.payload.length - 1));
                }
            } else if (mDeviceData != null) {
                if (frame.type == BleFrame.MCU) {
                    mDeviceData.onNotifyData(frame.payload, frame.cid);
                } else {
                    mDeviceData.onNotifyDataA6(frame.payload);
                }
            }
        });
    }

    /**
     * Called by BluetoothService when the link is gone.
     */
    public void onLinkDown() {
        mConnected = false;
    }
}
