/*
 * Drives the device screens end to end under Robolectric: SimulatedScale objects advertise, and
 * the test walks the device list, type picker and scan screen. It then checks the local device
 * table through DBHelper and the rows the ServerRule server stored. Each test signs in and turns
 * Bluetooth on first, and SimulatedScale is reset after each one. The Wi-Fi test plays the scale's
 * side of the exchange: it waits with Ui.idleUntil until the app has written a command, then
 * pushes the reply with pushModule, so every reply follows its request. ScaleTest's static helpers
 * (open, row, text, wrote, num) do the view lookups and the written-byte checks.
 */
package com.callatro.aifit.pro;

import static com.callatro.aifit.pro.ScaleTest.num;
import static com.callatro.aifit.pro.ScaleTest.open;
import static com.callatro.aifit.pro.ScaleTest.row;
import static com.callatro.aifit.pro.ScaleTest.text;
import static com.callatro.aifit.pro.ScaleTest.wrote;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.greendao.bean.DeviceBean;
import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.ui.activity.device.DeviceActivity;
import com.callatro.aifit.pro.ui.activity.device.DeviceInfoActivity;
import com.callatro.aifit.pro.ui.activity.device.DeviceScanActivity;
import com.callatro.aifit.pro.ui.activity.device.DeviceSelectActivity;
import com.callatro.aifit.pro.ui.activity.device.wifi.WiFiActivity;
import com.callatro.aifit.pro.ui.activity.device.wifi.WiFiPwdActivity;
import com.callatro.aifit.pro.ui.activity.device.wifi.WiFiSelectActivity;
import com.callatro.aifit.pro.ui.activity.scale.ScaleWeighingActivity;
import com.normevik.bluetoothlib.SimulatedScale;
import com.normevik.bluetoothlib.listener.CallbackDisIm;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** Binding, listing and unbinding a scale; putting a Wi-Fi scale on the network. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {
    /**
     * A new server for each test; server.rows(table) returns the rows the app has posted to that
     * table, and the assertions read those rows.
     */
    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void signedInWithBluetooth() throws InterruptedException {
        // Signing in comes first so the account link rows carry this account, which the bind test
        // compares with ScaleTest.me().
        ScaleTest.signIn(server);
        ScaleTest.bluetoothOn();
    }

    @After
    public void resetStandIns() {
        // SimulatedScale is reset after every test, because each test builds and advertises its
        // own scales.
        SimulatedScale.reset();
    }

    /** Device list → (+) → a type → scan; returns the scan screen once it lists `expected` rows. */
    private ActivityController<DeviceScanActivity> scan(DeviceActivity devices, int typeCard, int expected)
            throws InterruptedException {
        // The device list's add button opens the type picker; the clicked type card decides which
        // kind of scale the scan looks for.
        devices.findViewById(R.id.iv_to_add).performClick();
        DeviceSelectActivity select = Ui.next(devices, DeviceSelectActivity.class);
        select.findViewById(typeCard).performClick();
        // open hands back the controller rather than only the activity, so a caller can later
        // destroy the scan itself, as the Wi-Fi test does.
        ActivityController<DeviceScanActivity> scan = open(select, DeviceScanActivity.class);
        RecyclerView found = scan.get().findViewById(R.id.rv_device);
        // After the count first reaches expected, the test idles 500 ms more and checks again. A
        // scale of another type that shows up late, such as the E8 in the first test, would then
        // fail the equality instead of going unnoticed.
        Ui.idleUntil(expected + " listed", () -> found.getAdapter().getItemCount() == expected);
        Ui.idle(500);
        assertEquals(expected, found.getAdapter().getItemCount());
        return scan;
    }

    private static void bindFirst(DeviceScanActivity scan) {
        // Row 0 is picked by clicking its content area, then next step starts the bind; binding
        // finishes asynchronously, so callers poll the device table afterwards.
        row(scan.findViewById(R.id.rv_device), 0).findViewById(R.id.cons_content).performClick();
        scan.findViewById(R.id.tv_next_step).performClick();
    }

    @Test
    public void bindAScaleFromTheScanThenListItAndUnbindItFromItsInfo() throws InterruptedException {
        // Two scales of different types advertise; only the S1 matches the BLE scale card, which
        // is why the scan below expects exactly one row.
        new SimulatedScale("C0:FF:EE:00:00:14", "AiFit S1", 14, 2, 3).version("V2.1.7").advertise();
        new SimulatedScale("C0:FF:EE:00:00:19", "AiFit E8", 19, 2, 3).advertise(); // another type
        DeviceActivity devices = Robolectric.buildActivity(DeviceActivity.class).setup().get();
        // With an empty device table, the list shows its empty-state view.
        assertEquals(View.VISIBLE, devices.findViewById(R.id.cons_no_device).getVisibility());

        DeviceScanActivity scan = scan(devices, R.id.card_ble_scale, 1).get();
        assertEquals("AiFit S1", text(row(scan.findViewById(R.id.rv_device), 0), R.id.tv_name));
        bindFirst(scan);
        // Polls the local device table, since binding completes asynchronously after the click.
        Ui.idleUntil("bound", () -> DBHelper.getDeviceHelper().getDeviceList().size() == 1);

        DeviceBean bound = DBHelper.getDeviceHelper().getDeviceList().get(0);
        // Binding leaves two server rows: the device in sysDevice and the account link in
        // sysAccountDevice. The link's deviceId equals the sysDevice id, and its own id is stored
        // locally as the bind id.
        List<Map<String, Object>> registered = server.rows("sysDevice");
        List<Map<String, Object>> binds = server.rows("sysAccountDevice");
        assertEquals(1, registered.size());
        // The registered model string is derived from this scale's version and constructor values;
        // the firmware is stored locally in full as V2.1.7.
        assertEquals("V2.1_14_3_2", registered.get(0).get("deviceModel"));
        assertEquals(1, binds.size());
        assertEquals(ScaleTest.me(), num(binds.get(0).get("accountId")));
        assertEquals(num(registered.get(0).get("id")), num(binds.get(0).get("deviceId")));
        assertEquals(num(binds.get(0).get("id")), (long) bound.getBindId());
        assertEquals("C0:FF:EE:00:00:14", bound.getDeviceMac());
        assertEquals(14, (int) bound.getDeviceType());
        assertEquals("V2.1.7", bound.getDeviceFirmware());
        // the scan closes (and the type picker with it) and hands the scale to the weighing screen
        assertEquals(1, shadowOf(scan).getResultCode());
        Intent weigh = shadowOf(scan).getNextStartedActivity();
        assertEquals(ScaleWeighingActivity.class.getName(), weigh.getComponent().getClassName());
        assertEquals("C0:FF:EE:00:00:14", weigh.getStringExtra("mac"));

        // the list shows it; its info screen unbinds it
        Ui.idle(500);
        // The device list is still open; after the idle it has reloaded and shows the bound scale
        // in place of the empty view.
        RecyclerView list = devices.findViewById(R.id.rv_device);
        assertEquals(View.VISIBLE, list.getVisibility());
        row(list, 0).findViewById(R.id.cons_content).performClick();
        DeviceInfoActivity info = Ui.next(devices, DeviceInfoActivity.class);
        assertEquals("AiFit S1", text(info, R.id.tv_name));
        assertEquals("V2.1.7", text(info, R.id.tv_version));
        // Delete on the info screen removes both the local row and the server link, finishes the
        // info screen, and the list falls back to its empty view.
        info.findViewById(R.id.tv_delete).performClick();
        Ui.idleUntil("unbound", () -> DBHelper.getDeviceHelper().getDeviceList().isEmpty());
        assertTrue(server.rows("sysAccountDevice").isEmpty());
        assertTrue(info.isFinishing());
        Ui.idle(200);
        assertEquals(View.VISIBLE, devices.findViewById(R.id.cons_no_device).getVisibility());
    }

    @Test
    public void aLicenceBroadcastScaleIsBoundFromItsAdvertisementAlone() throws InterruptedException {
        // A broadcast-module scale and a second one of the same type advertise, but the broadcast
        // card's scan must list only the AiFit B1.
        SimulatedScale licence = new SimulatedScale("C0:FF:EE:00:00:21", "AiFit B1", 33, 16, 1)
                .broadcastModule().advertise();
        new SimulatedScale("C0:FF:EE:00:00:22", "Other B2", 33, 16, 3).broadcastModule().advertise();
        DeviceActivity devices = Robolectric.buildActivity(DeviceActivity.class).setup().get();

        DeviceScanActivity scan = scan(devices, R.id.card_ble_broadcast_scale, 1).get();
        assertEquals("AiFit B1", text(row(scan.findViewById(R.id.rv_device), 0), R.id.tv_name));
        bindFirst(scan);
        Ui.idleUntil("bound", () -> DBHelper.getDeviceHelper().getDeviceList().size() == 1);

        DeviceBean bound = DBHelper.getDeviceHelper().getDeviceList().get(0);
        assertEquals(33, (int) bound.getDeviceType());
        // Bound from the advertisement alone: no firmware is stored, the server model is the app's
        // unknown string, and getWritten() stays empty because nothing was ever written to the
        // scale.
        assertNull(bound.getDeviceFirmware());
        assertEquals(scan.getString(R.string.unknown), server.rows("sysDevice").get(0).get("deviceModel"));
        assertEquals(1, server.rows("sysAccountDevice").size());
        assertTrue("never connected", licence.getWritten().isEmpty());
    }

    @Test
    public void aWiFiScaleIsBoundByItsSerialThenSentTheNetworkAndPassword() throws InterruptedException {
        // A Wi-Fi scale is bound by the serial it reports: after the bind click the app writes
        // command 0x93, and the reply carries the serial.
        SimulatedScale wifi = new SimulatedScale("C0:FF:EE:00:00:17", "AiFit W1", 17, 2, 3).advertise();
        DeviceActivity devices = Robolectric.buildActivity(DeviceActivity.class).setup().get();
        ActivityController<DeviceScanActivity> scanning = scan(devices, R.id.card_ble_wifi_scale, 1);
        DeviceScanActivity scan = scanning.get();
        bindFirst(scan);
        Ui.idleUntil("serial asked", () -> wrote(wifi, 0x93));
        // The four payload bytes read big-endian as 0x0001E240 = 1·65536 + 226·256 + 64 = 123456,
        // the device id asserted below.
        wifi.pushModule(0x93, 0x00, 0x01, 0xE2, 0x40); // SN 123456
        Ui.idleUntil("bound", () -> DBHelper.getDeviceHelper().getDeviceList().size() == 1);
        assertEquals(123456L, (long) DBHelper.getDeviceHelper().getDeviceList().get(0).getDeviceId());
        assertTrue("a Wi-Fi scale is not registered", server.rows("sysDevice").isEmpty());
        // With no sysDevice row, the account link uses the serial itself as its deviceId.
        assertEquals(123456L, num(server.rows("sysAccountDevice").get(0).get("deviceId")));

        // the scan closes (dropping the link); its info screen connects again, then the Wi-Fi set-up
        assertTrue(scan.isFinishing());
        // Destroying the scan controller tears the scan down, so the info screen opened next
        // starts without that link; after 300 ms its Wi-Fi label still reads offline.
        scanning.destroy();
        ActivityController<DeviceInfoActivity> info = open(scan, DeviceInfoActivity.class);
        Ui.idle(300);
        assertEquals(scan.getString(R.string.offline), text(info.get(), R.id.tv_wifi));
        info.get().findViewById(R.id.cons_wifi).performClick();
        ActivityController<WiFiActivity> setup = open(info.get(), WiFiActivity.class);
        Ui.idle(200);
        ActivityController<WiFiSelectActivity> select = open(setup.get(), WiFiSelectActivity.class);
        // The network list starts with command 0x80 0x01. The scale answers 0x81 with the name
        // bytes of Home, 0x82 with an entry whose first six bytes come back later in the 0x84
        // command, and 0x83 to end the list, after which the spinner hides.
        Ui.idleUntil("Wi-Fi scan asked", () -> wrote(wifi, 0x80, 0x01));
        wifi.pushModule(0x81, 0x01, 'H', 'o', 'm', 'e');
        wifi.pushModule(0x82, 0x01, 10, 20, 30, 40, 50, 60, 0x40, 0x03, 0x00);
        wifi.pushModule(0x83, 0x01);
        Ui.idle(300);
        RecyclerView networks = select.get().findViewById(R.id.recycler_view);
        assertEquals(View.GONE, select.get().findViewById(R.id.progress_sync).getVisibility());
        assertEquals("Home", text(row(networks, 0), R.id.tv_name));
        row(networks, 0).performClick();
        ActivityController<WiFiPwdActivity> pwd = open(select.get(), WiFiPwdActivity.class);

        // a secured network refuses a password shorter than 8
        ((EditText) pwd.get().findViewById(R.id.et_pwd)).setText("short");
        pwd.get().findViewById(R.id.tv_start).performClick();
        // A five-character password is refused with a toast and the screen stays open; home-pass-9
        // has 11 characters and is accepted.
        assertEquals(pwd.get().getString(R.string.wifi_pwd_length), ShadowToast.getTextOfLatestToast());
        assertFalse(pwd.get().isFinishing());
        ((EditText) pwd.get().findViewById(R.id.et_pwd)).setText("home-pass-9");
        pwd.get().findViewById(R.id.tv_start).performClick();
        assertTrue(pwd.get().isFinishing());
        // Robolectric does not pass results between these activities by itself, so each result
        // intent is handed over with receiveResult and request code 1, here and for the set-up
        // screen below.
        shadowOf(select.get()).receiveResult(pwd.getIntent(), 1, shadowOf(pwd.get()).getResultIntent());
        assertTrue(select.get().isFinishing());
        Intent chosen = shadowOf(select.get()).getResultIntent();
        select.destroy();

        // the scale's replies lead the set-up step by step; a refused password fails it
        configure(wifi, 1, () -> shadowOf(setup.get()).receiveResult(select.getIntent(), 1, chosen));
        // The first run answers the password step with 1, and the title shows the failure; the
        // retry run answers 0 and the set-up goes on.
        assertEquals(setup.get().getString(R.string.config_fail), text(setup.get(), R.id.tv_title));
        configure(wifi, 0, () -> setup.get().findViewById(R.id.tv_retry).performClick());
        // After a good password, the app asks the scale to connect (0x88 0x01) and then asks for
        // its state (0x26).
        Ui.idleUntil("connect asked", () -> wrote(wifi, 0x88, 0x01));
        wifi.pushModule(0x88, 0x00);
        Ui.idleUntil("state asked", () -> wrote(wifi, 0x26));
        wifi.pushModule(0x26, 0x30); // state 3: connected
        Ui.idle(300);
        assertEquals(setup.get().getString(R.string.config_success), text(setup.get(), R.id.tv_title));
        // Success also hides the retry button, and the device row for this MAC now holds the
        // network name.
        assertFalse("Retry goes with the failure", setup.get().findViewById(R.id.tv_retry).isShown());
        assertEquals("Home", DBHelper.getDeviceHelper().getDeviceByMac("C0:FF:EE:00:00:17").getDeviceWiFiName());
        // After success, the set-up screen finishes by itself within 2.5 s, and the info screen
        // shows the saved network.
        Ui.idle(2500);
        assertTrue(setup.get().isFinishing());
        assertEquals("Home", text(info.get(), R.id.tv_wifi));
    }

    @Test
    public void cancellingTheExplanationAfterDenyingBluetoothClosesTheScan() throws InterruptedException {
        String[] bluetooth = {Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE,
                Manifest.permission.BLUETOOTH_CONNECT};
        // With all three Bluetooth permissions denied, the scan opens with an explanation dialog
        // whose OK leads to the permission request.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(bluetooth);
        DeviceScanActivity scan = Robolectric.buildActivity(DeviceScanActivity.class).setup().get();
        Ui.idleUntil("explanation", () -> Session.text(scan.getString(android.R.string.ok)) != null);
        Session.text(scan.getString(android.R.string.ok)).performClick();
        Ui.idle(100);
        ShadowActivity.PermissionsRequest asked = shadowOf(scan).getLastRequestedPermission();
        // The denial is delivered by hand, with -1 (PackageManager.PERMISSION_DENIED) for each of
        // the three permissions. The explanation then shows again, and Cancel must finish the scan
        // rather than leave it waiting.
        scan.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{-1, -1, -1});
        Ui.idleUntil("explanation again", () -> Session.text(scan.getString(android.R.string.cancel)) != null);
        Session.text(scan.getString(android.R.string.cancel)).performClick();
        Ui.idle(100);
        assertTrue("the scan waits for an answer that never comes", scan.isFinishing());
    }

    @Test
    public void theInfoScreenClosedBeforeTheServiceBindsStopsListening() {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), DeviceInfoActivity.class).putExtra("mac", "C0:FF:EE:00:00:14");
        // The activity is only created, never started, then destroyed, yet it must still be off
        // CallbackDisIm's listener list.
        ActivityController<DeviceInfoActivity> info = Robolectric.buildActivity(DeviceInfoActivity.class, open).create();
        info.destroy();
        assertFalse(CallbackDisIm.getInstance().getListeners().contains(info.get()));
    }

    /** Answers the address, port and network steps; the password step with pwdReply. */
    private static void configure(SimulatedScale wifi, int pwdReply, Runnable start) throws InterruptedException {
        // Clearing the written bytes first makes each wait below match only commands from this
        // run, not from an earlier attempt.
        wifi.clearWritten();
        start.run();
        // Each step waits for the app's write before pushing the scale's 0x00 reply, so the order
        // is fixed: address, port, network, then password.
        Ui.idleUntil("address sent", () -> wrote(wifi, 0x8b, 0x00));
        wifi.pushModule(0x8b, 0x00);
        Ui.idleUntil("port sent", () -> wrote(wifi, 0x8d, 0x00, 80));
        wifi.pushModule(0x8d, 0x00);
        Ui.idleUntil("network sent", () -> wrote(wifi, 0x84, 10, 20, 30, 40, 50, 60));
        wifi.pushModule(0x84, 0x00);
        // The password command carries the typed home-pass-9 byte by byte after 0x00.
        Ui.idleUntil("password sent", () -> wrote(wifi, 0x86, 0x00, 'h', 'o', 'm', 'e', '-', 'p', 'a', 's', 's', '-', '9'));
        // pwdReply 1 makes the set-up fail, and 0 lets it continue to the connect step.
        wifi.pushModule(0x86, pwdReply);
        Ui.idle(300);
    }
}
