package com.callatro.aifit.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.ui.activity.auth.AuthActivity;
import com.callatro.aifit.pro.ui.fragment.auth.AuthLoginFragment;
import com.callatro.aifit.pro.util.MD5Util;
import com.callatro.aifit.pro.util.SP;
import com.normevik.bluetoothlib.SimulatedScale;
import com.normevik.bluetoothlib.device.BleFrame;

import org.junit.After;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** J09–J15: weighing, manual weight, history, share, claim, circumferences, body-status questionnaire. */
@RunWith(RobolectricTestRunner.class)
public class ScaleTest {
    static final String PHONE = "13800138021", PASSWORD = "scale-pass-1";

    @Rule
    public ServerRule server = new ServerRule();

    @After
    public void resetStandIns() {
        SimulatedScale.reset();
    }

    // ------------------------------------------------------------------ support (also used by DeviceTest)

    /**
     * An existing account with a profile (sex 1, born 1990-05-20, 175 cm) on the stand-in, signed in
     * through the login tab with its password. Returns the signed-in AuthActivity (MainActivity is
     * its next started activity).
     */
    static AuthActivity signIn(ServerRule server) throws InterruptedException {
        Map<String, Object> account = server.server().insertRow("sysAccount", map("userAccount", PHONE,
                "userPassword", MD5Util.getMd5(PASSWORD), "accountNo", 10000321L, "status", 0L,
                "loginStatus", 0L, "accountType", 0L));
        long id = ((Number) account.get("id")).longValue();
        server.server().insertRow("sysAccountDetail", map("createUserId", id, "accountId", id,
                "nickName", "Lena", "sex", 1L, "birthday", "1990-05-20", "height", 175L,
                "ponitWeight", 68L, "pointType", 2L));
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class).setup().get();
        View login = null;
        for (Fragment f : auth.getSupportFragmentManager().getFragments()) {
            if (f instanceof AuthLoginFragment) login = f.getView();
        }
        assertNotNull("login tab", login);
        login.findViewById(R.id.iv_agree).performClick();
        ((EditText) login.findViewById(R.id.et_phone)).setText(PHONE);
        ((EditText) login.findViewById(R.id.et_verify)).setText(PASSWORD);
        login.findViewById(R.id.tv_confirm).performClick();
        Ui.idleUntil("signed in with a profile", () -> SP.getToken() != null
                && DBHelper.getUserDetailHelper().getUserDetailBean() != null);
        return auth;
    }

    static long me() {
        return DBHelper.getUserHelper().getCurUser().getAccountId();
    }

    /** Bluetooth and location on, their permissions granted, as a phone ready to weigh. */
    static void bluetoothOn() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /** Like Ui.next, but keeps the controller so the screen can be destroyed when it closes. */
    static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started from " + from, intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The row view at position (laid out first). */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 20000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    /** Every visible text under view, in layout order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof RecyclerView) row((RecyclerView) view, 0);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Whether the app wrote a frame to the scale whose payload starts with these bytes. */
    static boolean wrote(SimulatedScale scale, int... payloadStart) {
        for (BleFrame f : scale.getWritten()) {
            if (f.payload.length < payloadStart.length) continue;
            boolean same = true;
            for (int i = 0; i < payloadStart.length && same; i++) same = (f.payload[i] & 0xFF) == payloadStart[i];
            if (same) return true;
        }
        return false;
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static long num(Object o) {
        return ((Number) o).longValue();
    }

    static void assertShown(List<String> texts, String expected) {
        assertTrue(expected + " not in " + texts, texts.contains(expected));
    }
}
