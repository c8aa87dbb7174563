// Stand-in for the Bluetooth scale SDK com.normevik.bluetoothlib (not served): its Bluetooth service,
// the type of BaseActivity.mBluetoothService, written from the callers of mBluetoothService in the
// device, Wi-Fi and weighing screens. The devices it finds and connects are SimulatedScale ones.
package com.normevik.bluetoothlib;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.normevik.bluetoothlib.bean.BleValueBean;
import com.normevik.bluetoothlib.device.BleDevice;
import com.normevik.bluetoothlib.listener.CallbackDisIm;
import com.normevik.bluetoothlib.listener.OnCallbackBle;
import com.normevik.bluetoothlib.listener.OnScanFilterListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

/**
 * The one Bluetooth service of the process (all screens share it and its connected devices).
 * <p>
 * API note for BaseActivity:
 * <pre>
 *   protected BluetoothService mBluetoothService;
 *   bindService(new Intent(this, BluetoothService.class), conn, Context.BIND_AUTO_CREATE);
 *   // ServiceConnection.onServiceConnected(name, binder):
 *   mBluetoothService = BluetoothService.from(binder);  // the shared instance, also when binder is null
 *   onServiceSuccess();
 *   // connectBle(mac): mBluetoothService.connectDevice(mac)
 * </pre>
 * (Under Robolectric bindService answers onServiceConnected(null, null) unless a test registers the
 * binder, hence from(binder) falls back to getInstance().) The manifest may declare
 * {@code <service android:name="com.normevik.bluetoothlib.BluetoothService"/>}.
 * <p>
 * All callbacks come on the main thread, posted: each connection/scan event goes to the
 * setOnCallback listener and to every CallbackDisIm listener.
 */
public class BluetoothService extends Service {
    /** service UUID advertised by broadcast-only modules */
    public static final UUID BROADCAST_UUID = UUID.fromString("0000F0A0-0000-1000-8000-00805F9B34FB");

    private static BluetoothService sShared;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, BleDevice> mDevices = new LinkedHashMap<>();
    private final Set<String> mConnecting = new HashSet<>();
    private OnCallbackBle mOnCallback;
    private OnScanFilterListener mOnScanFilterListener;
    private boolean mScanning;
    private UUID[] mScanUuids = new UUID[0];
    private final Runnable mScanTimeout = this::stopScan;

    public static synchronized BluetoothService getInstance() {
        if (sShared == null) {
            sShared = new BluetoothService();
        }
        return sShared;
    }

    public static BluetoothService from(IBinder binder) {
        return binder instanceof BluetoothBinder ? ((BluetoothBinder) binder).getService() : getInstance();
    }

    public class BluetoothBinder extends Binder {
        public BluetoothService getService() {
            return getInstance();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new BluetoothBinder();
    }

    public void setOnCallback(OnCallbackBle onCallback) {
        mOnCallback = onCallback;
    }

    public void setOnScanFilterListener(OnScanFilterListener listener) {
        mOnScanFilterListener = listener;
    }

    /**
     * Scans for devices advertising one of uuids (any device when none given).
     *
     * @param timeout ms after which the scan stops; <= 0 scans until stopScan()
     */
    public void scanLeDevice(long timeout, UUID... uuids) {
        mHandler.removeCallbacks(mScanTimeout);
        mScanning = true;
        mScanUuids = uuids == null ? new UUID[0] : uuids;
        dispatch(OnCallbackBle::onStartScan);
        for (SimulatedScale scale : SimulatedScale.advertising()) {
            onAdvertisement(scale);
        }
        if (timeout > 0) {
            mHandler.postDelayed(mScanTimeout, timeout);
        }
    }

    public void stopScan() {
        mHandler.removeCallbacks(mScanTimeout);
        mScanning = false;
    }

    public boolean isScanStatus() {
        return mScanning;
    }

    /**
     * True while a connect is under way (asked for, device not linked yet).
     */
    public boolean isConnectStatus() {
        return !mConnecting.isEmpty();
    }

    /**
     * Connects: onConnecting, then (when the device is in range and accepts) onConnectionSuccess
     * and onServicesDiscovered, after which getBleDevice(mac) gives the link; a broadcast-only module
     * gives onDisConnected(mac, 133). A device out of range is connected once it advertises.
     * Connecting to a device already linked reports it again.
     */
    public void connectDevice(String mac) {
        if (mac == null) return;
        if (mDevices.containsKey(mac)) {
            dispatch(cb -> cb.onConnectionSuccess(mac));
            dispatch(cb -> cb.onServicesDiscovered(mac));
            return;
        }
        mConnecting.add(mac);
        dispatch(cb -> cb.onConnecting(mac));
        SimulatedScale scale = SimulatedScale.find(mac);
        if (scale != null && scale.isAdvertising()) {
            mHandler.post(() -> {
                if (mConnecting.contains(mac)) linkUp(scale);
            });
        }
    }

    public BleDevice getBleDevice(String mac) {
        return mac == null ? null : mDevices.get(mac);
    }

    /**
     * Cancels pending connects and drops every link (onDisConnected(mac, 0) each).
     */
    public void disconnectAll() {
        mConnecting.clear();
        for (String mac : new ArrayList<>(mDevices.keySet())) {
            linkDown(mac, 0);
        }
    }

    /* ---- driven by SimulatedScale and BleDevice ---- */

    void onAdvertisement(SimulatedScale scale) {
        if (mConnecting.contains(scale.getMac())) {
            linkUp(scale);
        }
        if (!mScanning || (mScanUuids.length > 0 && !Arrays.asList(mScanUuids).contains(scale.getServiceUuid()))) {
            return;
        }
        BleValueBean bean = new BleValueBean(scale.getName(), scale.getMac(), scale.getRssi(),
                scale.getManufacturerData(), BROADCAST_UUID.equals(scale.getServiceUuid()));
        mHandler.post(() -> {
            if (!mScanning) return;
            if (mOnScanFilterListener != null && !mOnScanFilterListener.onFilter(bean)) return;
            if (bean.isBroadcastModule()) {
                if (mOnScanFilterListener != null) mOnScanFilterListener.onScanRecord(bean);
            } else {
                dispatch(cb -> cb.onScanning(bean));
            }
        });
    }

    private void linkUp(SimulatedScale scale) {
        String mac = scale.getMac();
        mConnecting.remove(mac);
        if (BROADCAST_UUID.equals(scale.getServiceUuid())) {
            dispatch(cb -> cb.onDisConnected(mac, 133));
            return;
        }
        BleDevice device = new BleDevice(this, scale);
        mDevices.put(mac, device);
        dispatch(cb -> cb.onConnectionSuccess(mac));
        dispatch(cb -> cb.onServicesDiscovered(mac));
    }

    /**
     * The link to mac is gone (asked for by the app: status 0; by the device: its status).
     */
    public void linkDown(String mac, int status) {
        BleDevice device = mDevices.remove(mac);
        if (device != null) {
            device.onLinkDown();
            dispatch(cb -> cb.onDisConnected(mac, status));
        }
    }

    void reset() {
        mHandler.removeCallbacksAndMessages(null);
        for (BleDevice device : mDevices.values()) device.onLinkDown();
        mDevices.clear();
        mConnecting.clear();
        mScanning = false;
        mOnCallback = null;
        mOnScanFilterListener = null;
    }

    private void dispatch(Consumer<OnCallbackBle> event) {
        mHandler.post(() -> {
            List<OnCallbackBle> targets = CallbackDisIm.getInstance().getListeners();
            if (mOnCallback != null && !targets.contains(mOnCallback)) targets.add(0, mOnCallback);
            for (OnCallbackBle cb : targets) event.accept(cb);
        });
    }
}
