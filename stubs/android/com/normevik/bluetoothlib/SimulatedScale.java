// Part of the stand-in for the Bluetooth scale SDK com.normevik.bluetoothlib (not served): the remote
// side, a scale in radio range that tests (or a demo) drive. Not an SDK type.
package com.normevik.bluetoothlib;

import com.normevik.bluetoothlib.device.BleDevice;
import com.normevik.bluetoothlib.device.BleFrame;
import com.normevik.bluetoothlib.device.BleSendCmdUtil;
import com.normevik.bluetoothlib.listener.CallbackDisIm;
import com.normevik.bluetoothlib.listener.OnCallbackBle;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A simulated scale for BluetoothService.
 * <pre>
 *   SimulatedScale scale = new SimulatedScale("AA:BB:CC:DD:EE:01", "Scale", 14, 2, 3).advertise();
 *   // app scans / connects; idle the main looper; scale.isConnected() is then true
 *   scale.pushMcu(0x0E, 0x01, 0x00, 0x02, 0xBC, 0x10);   // -> ScaleDevice.onNotifyData({01 00 02 BC 10}, 0x0E)
 *   scale.pushModule(0x94, 'h', 'o', 'm', 'e');           // -> ScaleDevice.onNotifyDataA6({94 ...})
 *   scale.getWritten();                                   // frames the app wrote, decoded
 *   scale.disconnect(8);                                  // the scale drops the link
 *   SimulatedScale.reset();                               // between tests
 * </pre>
 * The scale answers the version request (BleSendCmdUtil.getBleVersion) by itself with version().
 */
public class SimulatedScale {
    /** service UUID of connectable scales (ScaleConfig.SERVER_UUID2) */
    public static final UUID SCALE_UUID = UUID.fromString("0000FFC0-0000-1000-8000-00805F9B34FB");
    /** manufacturer data company id "none" (0xFFFF, the Bluetooth SIG value for tests) */
    private static final int COMPANY_ID = 0xFFFF;

    private static final List<SimulatedScale> sScales = new ArrayList<>();

    private final String mMac;
    private final String mName;
    private UUID mServiceUuid;
    private byte[] mManufacturerData;
    private int mRssi = -60;
    private boolean mAdvertising;
    private boolean mHandshakeOk = true;
    private String mVersion = "V1.0.0";
    private final List<BleFrame> mWritten = new ArrayList<>();

    /**
     * A connectable scale of device class cid (14 scale, 17 Wi-Fi scale, 19 eight-electrode scale).
     */
    public SimulatedScale(String mac, String name, int cid, int vid, int pid) {
        this(mac, name, SCALE_UUID, new byte[]{(byte) COMPANY_ID, (byte) (COMPANY_ID >> 8),
                (byte) (cid >> 8), (byte) cid, (byte) (vid >> 8), (byte) vid, (byte) (pid >> 8), (byte) pid});
    }

    /**
     * Any advertiser: service UUID and raw manufacturer data (see BleValueBean for its layout).
     */
    public SimulatedScale(String mac, String name, UUID serviceUuid, byte[] manufacturerData) {
        mMac = mac;
        mName = name;
        mServiceUuid = serviceUuid;
        mManufacturerData = manufacturerData;
        synchronized (sScales) {
            sScales.add(this);
        }
    }

    /**
     * Makes it a broadcast-only module (advertises BluetoothService.BROADCAST_UUID, refuses connects).
     */
    public SimulatedScale broadcastModule() {
        mServiceUuid = BluetoothService.BROADCAST_UUID;
        return this;
    }

    public SimulatedScale rssi(int rssi) {
        mRssi = rssi;
        return this;
    }

    /** handshake result given to the app's device data object (default true) */
    public SimulatedScale handshake(boolean ok) {
        mHandshakeOk = ok;
        return this;
    }

    /** module firmware version it reports (default "V1.0.0") */
    public SimulatedScale version(String version) {
        mVersion = version;
        return this;
    }

    /**
     * Sends one advertisement (call again for a repeat, e.g. after rssi()): a scanning service reports
     * it, a pending connect to this MAC goes ahead. The scale is in range from now on.
     */
    public SimulatedScale advertise() {
        mAdvertising = true;
        BluetoothService.getInstance().onAdvertisement(this);
        return this;
    }

    /** the scale drops the link: the app gets onDisConnected(mac, status) */
    public void disconnect(int status) {
        BluetoothService.getInstance().linkDown(mMac, status);
    }

    public boolean isConnected() {
        return link() != null;
    }

    /** notify a scale-board (A7) frame of device class cid */
    public void pushMcu(int cid, int... payload) {
        pushRaw(BleFrame.encode(BleFrame.MCU, cid, bytes(payload)));
    }

    /** notify a module (A6) frame */
    public void pushModule(int... payload) {
        pushRaw(BleFrame.encode(BleFrame.MODULE, -1, bytes(payload)));
    }

    /** notify raw bytes as they would come over the air */
    public void pushRaw(byte[] raw) {
        BleDevice device = link();
        if (device != null) {
            device.onNotify(raw);
        }
    }

    /** the frames the app wrote to this scale, oldest first */
    public List<BleFrame> getWritten() {
        return new ArrayList<>(mWritten);
    }

    public void clearWritten() {
        mWritten.clear();
    }

    /** forgets all simulated scales and drops the service's links, scan and listeners */
    public static void reset() {
        synchronized (sScales) {
            sScales.clear();
        }
        BluetoothService.getInstance().reset();
        for (OnCallbackBle l : CallbackDisIm.getInstance().getListeners()) {
            CallbackDisIm.getInstance().removeListener(l);
        }
    }

    /* ---- used by the service and BleDevice ---- */

    public String getMac() {
        return mMac;
    }

    public String getName() {
        return mName;
    }

    public UUID getServiceUuid() {
        return mServiceUuid;
    }

    public byte[] getManufacturerData() {
        return mManufacturerData;
    }

    public int getRssi() {
        return mRssi;
    }

    public boolean isAdvertising() {
        return mAdvertising;
    }

    public boolean isHandshakeOk() {
        return mHandshakeOk;
    }

    /** a frame written by the app; the version request is answered */
    public void onWrite(byte[] raw) {
        BleFrame frame = BleFrame.decode(raw);
        if (frame == null) return;
        mWritten.add(frame);
        if (frame.type == BleFrame.MODULE && frame.payload.length > 0
                && (frame.payload[0] & 0xFF) == BleSendCmdUtil.GET_BLE_VERSION) {
            byte[] v = mVersion.getBytes();
            byte[] answer = new byte[1 + v.length];
            answer[0] = (byte) BleSendCmdUtil.GET_BLE_VERSION;
            System.arraycopy(v, 0, answer, 1, v.length);
            pushRaw(BleFrame.encode(BleFrame.MODULE, -1, answer));
        }
    }

    static List<SimulatedScale> advertising() {
        List<SimulatedScale> out = new ArrayList<>();
        synchronized (sScales) {
            for (SimulatedScale s : sScales) if (s.mAdvertising) out.add(s);
        }
        return out;
    }

    static SimulatedScale find(String mac) {
        synchronized (sScales) {
            for (int i = sScales.size() - 1; i >= 0; i--) {
                if (sScales.get(i).mMac.equalsIgnoreCase(mac)) return sScales.get(i);
            }
        }
        return null;
    }

    private BleDevice link() {
        BleDevice device = BluetoothService.getInstance().getBleDevice(mMac);
        return device != null && device.isConnected() ? device : null;
    }

    private static byte[] bytes(int[] values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) out[i] = (byte) values[i];
        return out;
    }
}
