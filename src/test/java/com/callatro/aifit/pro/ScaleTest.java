/*
 * Drives the weighing, history, sharing, claim, circumference and questionnaire screens against a
 * SimulatedScale over Bluetooth and ServerRule's server for the API. Most tests sign in with
 * signIn, move to MainActivity with Ui.next and switch Bluetooth and location on with bluetoothOn.
 * They weigh through weighFromHome, which opens the weighing screen, pushes scale frames and
 * returns the report the app started. Outcomes are checked in the local tables behind DBHelper, in
 * the server rows (deDataBfr, deDataBwh, sysIntegralLog, sysAccountSelfEvaluation) and in screen
 * text. Static state in SimulatedScale and ThirdLoginShare is reset after each test.
 */
package com.callatro.aifit.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.config.EnumConfig;
import com.callatro.aifit.pro.greendao.bean.ScaleDataBean;
import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.ui.MainActivity;
import com.callatro.aifit.pro.ui.activity.auth.AuthActivity;
import com.callatro.aifit.pro.ui.activity.main.AddCircumActivity;
import com.callatro.aifit.pro.ui.activity.me.MeCircumActivity;
import com.callatro.aifit.pro.ui.activity.me.body_status.MeBodyStatusActivity1;
import com.callatro.aifit.pro.ui.activity.me.body_status.MeBodyStatusActivity2;
import com.callatro.aifit.pro.ui.activity.me.body_status.MeBodyStatusActivity3;
import com.callatro.aifit.pro.ui.activity.me.body_status.MeBodyStatusActivity4;
import com.callatro.aifit.pro.ui.activity.me.body_status.MeBodyStatusActivity5;
import com.callatro.aifit.pro.ui.activity.me.body_status.MeBodyStatusActivityInit;
import com.callatro.aifit.pro.ui.activity.me.body_status.MeBodyStatusActivityReport;
import com.callatro.aifit.pro.ui.activity.scale.ScaleCalendarActivity;
import com.callatro.aifit.pro.ui.activity.scale.ScaleClaimActivity;
import com.callatro.aifit.pro.ui.activity.scale.ScaleDataLineActivity;
import com.callatro.aifit.pro.ui.activity.scale.ScaleReportActivity;
import com.callatro.aifit.pro.ui.activity.scale.ScaleWeighingActivity;
import com.callatro.aifit.pro.ui.activity.scale.share.ScaleCompareShareResultActivity;
import com.callatro.aifit.pro.ui.activity.scale.share.ScaleCompareShareSelectActivity;
import com.callatro.aifit.pro.ui.activity.scale.share.ScaleEightShareResultActivity;
import com.callatro.aifit.pro.ui.activity.scale.share.ScaleSingleShareResultActivity;
import com.callatro.aifit.pro.ui.bean.me.body_status.MeBodyStatusBean;
import com.callatro.aifit.pro.ui.bean.scale.ScaleDataLineBean;
import com.callatro.aifit.pro.ui.fragment.auth.AuthLoginFragment;
import com.callatro.aifit.pro.ui.fragment.scale.ScaleClaimAutoMatchFragment;
import com.callatro.aifit.pro.ui.fragment.scale.ScaleClaimToBeFragment;
import com.callatro.aifit.pro.util.DateUtil;
import com.callatro.aifit.pro.util.EnumUtil;
import com.callatro.aifit.pro.util.MD5Util;
import com.callatro.aifit.pro.util.NumUtil;
import com.callatro.aifit.pro.util.SP;
import com.callatro.aifit.pro.util.ScaleUtil;
import com.callatro.aifit.pro.util.UnitUtil;
import com.callatro.aifit.pro.view.ScaleDataLineView;
import com.callatro.aifit.pro.view.TextScrollView;
import com.holtek.libHTBodyfat.HTBodyBasicInfo;
import com.holtek.libHTBodyfat.HTBodyResultAllBody;
import com.king.zxing.util.CodeUtils;
import com.normevik.bluetoothlib.SimulatedScale;
import com.normevik.bluetoothlib.device.BleFrame;
import com.normevik.bluetoothlib.device.BleSendCmdUtil;
import com.normevik.modulethird.ThirdLoginShare;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Weighing, manual weight, history, share, claim, circumferences, body-status questionnaire. */
@RunWith(RobolectricTestRunner.class)
public class ScaleTest {
    /**
     * signIn stores MD5Util's digest of PASSWORD on the server and types the plain PASSWORD and
     * PHONE on the login tab.
     */
    static final String PHONE = "13800138021", PASSWORD = "scale-pass-1";

    @Rule
    public ServerRule server = new ServerRule();

    /**
     * SimulatedScale and ThirdLoginShare keep static state. Without this reset, a scale, an
     * installed flag or recorded shares from one test would carry into the next.
     */
    @After
    public void resetStandIns() {
        SimulatedScale.reset();
        ThirdLoginShare.sWxInstalled = false;
        ThirdLoginShare.sShares.clear();
    }

    // ------------------------------------------------------------------ weigh

    /** The scale's frames for one weighing: a stable weight (tenths of kg), the impedance, done. */
    static void weigh(SimulatedScale scale, int tenthsKg, int adc) {
        // The weight is sent as two bytes, high then low: 700 tenths gives 700 >> 8 = 2 and 700 &
        // 0xFF = 188.
        scale.pushMcu(0x0E, 0x01, 0x00, tenthsKg >> 8, tenthsKg & 0xFF, 0x10);
        // The impedance is split the same way. adc 0 gives two zero bytes, the case the
        // refused-weighing test uses.
        scale.pushMcu(0x0E, 0x05, adc >> 8, adc & 0xFF);
        scale.pushMcu(0x0E, 0x0A);
    }

    static ActivityController<ScaleReportActivity> weighFromHome(MainActivity main, SimulatedScale scale,
                                                                 int tenthsKg, int adc) throws InterruptedException {
        // Shorthand for the usual sequence of stable weight, impedance and done frames.
        return weighFromHome(main, scale, () -> weigh(scale, tenthsKg, adc));
    }

    /** Home → scale icon → weighing on the simulated scale (the frames it sends) → the report it opens. */
    static ActivityController<ScaleReportActivity> weighFromHome(MainActivity main, SimulatedScale scale,
                                                                 Runnable frames) throws InterruptedException {
        main.findViewById(R.id.iv_scale).performClick();
        ActivityController<ScaleWeighingActivity> weighing = open(main, ScaleWeighingActivity.class);
        // Frames are pushed only once the app reports the scale connected. The idles on either
        // side let the app finish connecting, then handle the frames before the report is looked
        // for.
        Ui.idleUntil("scale connected", scale::isConnected);
        Ui.idle(200);
        frames.run();
        Ui.idle(200);
        // The report is started by the weighing screen, not by main, so its intent is read from
        // the weighing activity.
        ActivityController<ScaleReportActivity> report = open(weighing.get(), ScaleReportActivity.class);
        // back from the report closes the weighing screen too
        shadowOf(weighing.get()).receiveResult(report.getIntent(), Activity.RESULT_CANCELED, null);
        assertTrue(weighing.get().isFinishing());
        // With the weighing screen destroyed, a later weighFromHome starts a fresh one.
        weighing.pause().stop().destroy();
        return report;
    }

    static String reportValue(ScaleReportActivity report, int typeTitle) {
        return reportText(report, typeTitle, R.id.tv_val);
    }

    /**
     * Walks the report rows, laying each out with row, and matches tv_type against the title
     * string, so row order does not matter. The first match wins; no match is an AssertionError.
     */
    static String reportText(ScaleReportActivity report, int typeTitle, int id) {
        RecyclerView rows = report.findViewById(R.id.rv_report);
        String title = report.getString(typeTitle);
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            View row = row(rows, i);
            if (title.equals(text(row, R.id.tv_type))) return text(row, id);
        }
        throw new AssertionError(title + " not in the report");
    }

    @Test
    public void weighingOnTheScaleIsComputedStoredUploadedAndReported() throws InterruptedException {
        // signIn returns the auth screen, whose next started activity is MainActivity.
        MainActivity main = Ui.next(signIn(server), MainActivity.class);
        bluetoothOn();
        SimulatedScale scale = new SimulatedScale("C0:FF:EE:00:00:14", "AiFit S1", 14, 2, 3).advertise();

        // 700 tenths is 70.0 kg, with an impedance of 500.
        ActivityController<ScaleReportActivity> first = weighFromHome(main, scale, 700, 500);
        Ui.idleUntil("uploaded", () -> server.rows("deDataBfr").size() == 1);
        // wrote compares only leading payload bytes, so any frame that starts with these counts.
        assertTrue("the app synced time and unit", wrote(scale, BleSendCmdUtil.SET_SYS_TIME) && wrote(scale, 0x81));
        List<ScaleDataBean> stored = DBHelper.getScaleDataHelper().getScaleDataList(me());
        assertEquals(1, stored.size());
        ScaleDataBean a = stored.get(0);
        // Weights are kept in grams: 70.0 kg is stored as 70000.
        assertEquals(70000f, a.getWeight(), 0.01f);
        assertEquals(500, (int) a.getAdc());
        // The 175 cm height comes from signIn's profile: 70 / 1.75² = 22.857, which passes as 22.9
        // within the 0.01 tolerance.
        assertEquals(22.9f, a.getBmi(), 0.01f); // 70 kg / 1.75 m²
        assertTrue(a.getBfr() > 0);
        Map<String, Object> up = server.rows("deDataBfr").get(0);
        assertEquals(a.getBfr(), ((Number) up.get("bfr")).floatValue(), 0.001f);
        // The server id is written back to the local record after the upload reply, so the test
        // waits for it instead of reading it at once.
        Ui.idleUntil("record given its server id", () -> DBHelper.getScaleDataHelper().getScaleDataList(me()).get(0).getScaleDataId() == num(up.get("id")));
        // Expected strings come from UnitUtil and NumUtil, so the checks follow the app's own unit
        // and rounding format.
        assertEquals(UnitUtil.getWeightUnitStr(70f, 1), reportValue(first.get(), R.string.weight));
        String advice = reportText(first.get(), R.string.weight, R.id.tv_eva_text); // 70 kg at 175 cm: standard
        assertTrue(advice, advice.contains("standard") && !advice.contains("underweight"));
        assertEquals(NumUtil.getPreFloat(a.getBfr()) + "%", reportValue(first.get(), R.string.scale_bfr));
        // a tap on a row's title opens its rating, the next folds it away to the title line
        RecyclerView rows = first.get().findViewById(R.id.rv_report);
        // Two taps on the first row's title: the first opens its rating, the second folds it.
        for (int tap = 0; tap < 2; tap++) {
            Ui.tap(row(rows, 0).findViewById(R.id.tv_type));
            Ui.idle(300);
        }
        View folded = row(rows, 0);
        // Folded, the content is exactly as tall as the simple line, while the rating block still
        // keeps a non-zero height of its own.
        assertEquals(folded.findViewById(R.id.cons_simple).getHeight(), folded.findViewById(R.id.cons_content).getHeight());
        assertTrue(folded.findViewById(R.id.cons_eva).getHeight() > 0);
        first.get().findViewById(R.id.iv_title_back).performClick();
        first.pause().stop().destroy();

        // a second weighing with other input gives another report, compared with the first
        ActivityController<ScaleReportActivity> second = weighFromHome(main, scale, 712, 430);
        Ui.idleUntil("uploaded", () -> server.rows("deDataBfr").size() == 2);
        ScaleDataBean b = DBHelper.getScaleDataHelper().getScaleDataList(me()).get(0);
        assertEquals(71200f, b.getWeight(), 0.01f);
        assertTrue(b.getBfr() != a.getBfr());
        assertEquals(UnitUtil.getWeightUnitStr(71.2f, 1), reportValue(second.get(), R.string.weight));
        assertEquals(NumUtil.getPreFloat(b.getBfr()) + "%", reportValue(second.get(), R.string.scale_bfr));
        // The change since the first weighing: 71.2 − 70.0 = 1.2, shown with a plus sign.
        assertEquals("+" + UnitUtil.getWeightStr(1.2f, 1), text(second.get(), R.id.tv_weight_val));
        // The score is shown rounded to a whole number.
        assertEquals(String.valueOf(Math.round(b.getWeighScore())), text(second.get(), R.id.tv_score));
    }

    @Test
    public void weighingsThatLookWrongAreAskedAboutOrRefused() throws InterruptedException {
        MainActivity main = Ui.next(signIn(server), MainActivity.class);
        bluetoothOn();
        SimulatedScale scale = new SimulatedScale("C0:FF:EE:00:00:14", "AiFit S1", 14, 2, 3).advertise();
        // This first weighing is the baseline the next ones are compared with.
        weighFromHome(main, scale, 700, 500).get().finish();
        Ui.idleUntil("uploaded", () -> server.rows("deDataBfr").size() == 1);

        // 3 kg more than last time: someone else? confirming drops it
        ScaleReportActivity jump = weighFromHome(main, scale, 730, 480).get();
        Ui.dialog().findViewById(R.id.tv_confirm).performClick();
        assertTrue(jump.isFinishing());
        assertEquals(1, DBHelper.getScaleDataHelper().getScaleDataList(me()).size());

        // no impedance: only a weight; keeping it uploads it
        weighFromHome(main, scale, 704, 0);
        Ui.dialog().findViewById(R.id.tv_cancel).performClick();
        Ui.idleUntil("weight only uploaded", () -> server.rows("deDataBfr").size() == 2);
        assertEquals(0.0, ((Number) server.rows("deDataBfr").get(1).get("bfr")).doubleValue(), 0.0);

        // a done frame without any weight: the error dialog, nothing stored
        main.findViewById(R.id.iv_scale).performClick();
        ScaleWeighingActivity weighing = open(main, ScaleWeighingActivity.class).get();
        Ui.idleUntil("scale connected", scale::isConnected);
        // Only the done frame is sent, with no weight before it.
        scale.pushMcu(0x0E, 0x0A);
        Ui.idle(200);
        // The error dialog has a close icon. No report is started, and the local count stays at
        // the two kept records.
        assertNotNull(Ui.dialog().findViewById(R.id.iv_close));
        assertNull(shadowOf(weighing).getNextStartedActivity());
        assertEquals(2, DBHelper.getScaleDataHelper().getScaleDataList(me()).size());
    }

    @Test
    public void weighingOnAnEightElectrodeScaleReportsAndSharesEachLimb() throws InterruptedException {
        MainActivity main = Ui.next(signIn(server), MainActivity.class);
        bluetoothOn();
        // Granted so the share image can be saved at the end.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        SimulatedScale scale = new SimulatedScale("C0:FF:EE:00:00:19", "AiFit E8", 19, 2, 3).advertise();
        // impedances of channels 0-7: both legs, both arms, left/right arm, left/right leg, left/right body
        int[] ohms = {420, 380, 330, 370, 250, 280, 480, 500};
        ScaleReportActivity report = weighFromHome(main, scale, () -> {
            scale.pushMcu(0x13, 0x01, 0x01, 0x00, 0x02, 0xC0, 0x10, 0x00); // stable 70.4 kg
            // Each channel frame carries its index i and its impedance as two bytes, high then
            // low: 420 gives 1 and 164.
            for (int i = 0; i < ohms.length; i++) scale.pushMcu(0x13, 0x02, 0x00, i, 0, 0, ohms[i] >> 8, ohms[i] & 0xFF, 0x00, 0x00);
            scale.pushMcu(0x13, 0x0F, 0x00);
        }).get();
        Ui.idleUntil("uploaded", () -> server.rows("deDataBfr").size() == 1);
        ScaleDataBean stored = DBHelper.getScaleDataHelper().getLastScaleData(me());
        assertEquals(EnumConfig.DATA_SOURCE_EIGHT, (int) stored.getDataSource());
        assertEquals(70400f, stored.getWeight(), 0.01f);
        // The expected limb values are worked out separately, with the same body-fat library, from
        // the profile (sex 1, 175 cm, age from the birthday) and the 70.4 kg weight.
        HTBodyBasicInfo info = new HTBodyBasicInfo(1, 175, 70.4f, DateUtil.getAgeByBirth("1990-05-20"));
        // By the channel order in the comment above, 500 is channel 7; 330 and 370 are channels 2
        // and 3; 250 and 280 are channels 4 and 5.
        info.htZAllBodyImpedance = 500;
        info.htZLeftArmImpedance = 330;
        info.htZRightArmImpedance = 370;
        info.htZLeftLegImpedance = 250;
        info.htZRightLegImpedance = 280;
        HTBodyResultAllBody limbs = new HTBodyResultAllBody();
        limbs.getBodyfatWithBasicInfo(info);
        // The library gives kg and the record holds grams, so values are scaled by 1000 and may
        // differ by 1 g. LeftTop pairs with the left arm and RightBottom with the right leg.
        assertEquals(limbs.htMuscleKgLeftArm * 1000, stored.getMuscleMassLeftTop(), 1);
        assertEquals(limbs.htMuscleKgRightLeg * 1000, stored.getMuscleMassRightBottom(), 1);
        assertEquals(limbs.htBodyfatKgRightArm * 1000, stored.getFatMassRightTop(), 1);
        assertEquals(limbs.htBodyfatKgLeftLeg * 1000, stored.getFatMassLeftBottom(), 1);
        Map<String, Object> up = server.rows("deDataBfr").get(0);
        // The upload's dataSource is 4 for this eight-electrode record.
        assertEquals(4L, num(up.get("dataSource")));
        assertEquals(stored.getMuscleMassLeftTop(), ((Number) up.get("musleMassLeftTop")).floatValue(), 0.001f);
        assertEquals(stored.getFatMassRightTop(), ((Number) up.get("fatMassRightTop")).floatValue(), 0.001f);

        // the report's limb section (the person's left on the right), and its share screen
        assertEquals(View.VISIBLE, report.findViewById(R.id.cons_eight).getVisibility());
        // The left-arm muscle mass is what the right-top view shows.
        assertEquals(report.getString(R.string.scale_muscle_mass) + UnitUtil.getWeightUnitStr(stored.getMuscleMassLeftTop() / 1000f, 1),
                text(report, R.id.tv_eight_right_top_rom));
        report.findViewById(R.id.iv_preview).performClick();
        // The preview icon opens the eight-electrode share screen.
        ScaleEightShareResultActivity share = Ui.next(report, ScaleEightShareResultActivity.class);
        assertEquals(UnitUtil.getWeightStr(70.4f, 1), text(share, R.id.tv_weight_val));
        assertSharesMyCard(server, qr(share, R.id.iv_download_img));
        Ui.idle(500);
        assertFalse("the values show in the picture only", share.findViewById(R.id.tv_weight_val).isShown());
        assertSavesItsImage(share);
    }

    // ------------------------------------------------------------------ manual weight

    /** Draws a wheel as the screen would after it moved (its listeners run while drawing). */
    static void draw(View v) {
        // A view that has not been laid out is sized 300 by 300 px, so it has something to draw
        // on.
        if (v.getWidth() == 0) {
            v.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
            v.layout(0, 0, 300, 300);
        }
        // The bitmap is thrown away. The draw matters only for what the view does while drawing.
        v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** Turns the whole-kg and tenths wheels of the weight dialog to the given labels. */
    static void wheels(Dialog dialog, String kg, String tenths) {
        TextScrollView left = dialog.findViewById(R.id.text_scroll_view_left);
        TextScrollView right = dialog.findViewById(R.id.text_scroll_view_right);
        // Three idle-and-draw rounds size both wheels and let them settle before either is turned.
        for (int i = 0; i < 3; i++) {
            Ui.idle(50);
            draw(left);
            draw(right);
        }
        // The whole-kg wheel is turned and drawn first so the dialog can react. The tenths wheel
        // is then drawn three more times before it is turned, since its entries can depend on the
        // kg chosen.
        left.moveTo(kg);
        draw(left);
        for (int i = 0; i < 3; i++) {
            Ui.idle(50);
            draw(right);
        }
        right.moveTo(tenths);
        draw(right);
    }

    /** Home ⋮ menu: 0 history, 1 compare, 2 record weight. */
    static void homeMenu(MainActivity main, int item) {
        main.findViewById(R.id.iv_menu).performClick();
        // The menu opens as a PopupWindow, and the shadow application hands back the latest one
        // shown.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        row(menu.getContentView().findViewById(R.id.rv_pop), item).performClick();
    }

    /** Home ⋮ menu → "record weight" (broadcast 1009 to MainActivity) → the weight dialog. */
    static Dialog recordWeightDialog(MainActivity main) {
        homeMenu(main, 2);
        Ui.idle(200);
        Dialog dialog = Ui.dialog();
        assertNotNull("weight dialog", dialog);
        // The title confirms that the record-weight dialog opened and not another one.
        assertEquals(main.getString(R.string.record_weight), ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        return dialog;
    }

    @Test
    public void aWeightRecordedByHandIsStoredUploadedAndShownOnHome() throws InterruptedException {
        MainActivity main = Ui.next(signIn(server), MainActivity.class);
        Dialog dialog = recordWeightDialog(main);
        // 72 and .5 give 72.5 kg, stored as 72500 g.
        wheels(dialog, "72", ".5");
        dialog.findViewById(R.id.tv_confirm).performClick();
        Ui.idleUntil("stored", () -> DBHelper.getScaleDataHelper().getLastScaleData(me()) != null);
        ScaleDataBean stored = DBHelper.getScaleDataHelper().getLastScaleData(me());
        assertEquals(72500f, stored.getWeight(), 0.01f);
        // Data source 1 marks a weight entered by hand, with no body fat computed for it.
        assertEquals(1, (int) stored.getDataSource());
        assertEquals(0f, stored.getBfr(), 0f);
        Map<String, Object> up = server.rows("deDataBfr").get(0);
        assertEquals(72500.0, ((Number) up.get("weight")).doubleValue(), 0.01);
        // The local record holds the id the server gave the uploaded row.
        assertEquals(num(up.get("id")), (long) stored.getScaleDataId());
        assertEquals(main.getString(R.string.manual_add_weight_data), ShadowToast.getTextOfLatestToast());
        Ui.idle(200);
        assertEquals("72.5", text(main, R.id.tv_cur_weight));

        // the wheels end at 180.0 kg: past it there is no tenth to choose
        dialog = recordWeightDialog(main);
        // With 180 on the kg wheel there is no tenth to pick, so ".5" still ends as 180.0 kg,
        // 180000 g.
        wheels(dialog, "180", ".5");
        dialog.findViewById(R.id.tv_confirm).performClick();
        Ui.idleUntil("second stored", () -> DBHelper.getScaleDataHelper().getScaleDataList(me()).size() == 2);
        assertEquals(180000f, DBHelper.getScaleDataHelper().getLastScaleData(me()).getWeight(), 0.01f);
    }

    // ------------------------------------------------------------------ history

    /** A weighing uploaded daysAgo (kept locally and on the stand-in), as an earlier session left it. */
    static ScaleDataBean storedEarlier(ServerRule server, int daysAgo, float kg, int adc) {
        // ScaleUtil builds the record from the weight and impedance. Below it is back-dated and
        // mirrored on the server.
        ScaleDataBean bean = ScaleUtil.getScaleDataBean(me(), kg, 175, 36, 1, adc, 0, 0, 0);
        // 86_400_000 ms is one day, and the L suffix keeps the product in long arithmetic: 2 days
        // ago is 172,800,000 ms before now.
        long at = System.currentTimeMillis() - daysAgo * 86_400_000L;
        bean.setUploadTime(at);
        bean.setCreateTime(at);
        Map<String, Object> row = server.server().insertRow("deDataBfr", map("createUserId", me(), "accountId", me(),
                "weight", (double) bean.getWeight(), "bfr", (double) bean.getBfr(), "adc", (long) adc,
                "dataSource", 0L, "uploadTime", at));
        // Linking the local record to the server row's id lets a later delete find that row.
        bean.setScaleDataId(num(row.get("id")));
        DBHelper.getScaleDataHelper().addScaleData(bean);
        return bean;
    }

    @Test
    public void historyListsRecordsByDayOpensAPastReportAndDeletesARecord() throws InterruptedException {
        MainActivity main = Ui.next(signIn(server), MainActivity.class);
        bluetoothOn();
        SimulatedScale scale = new SimulatedScale("C0:FF:EE:00:00:14", "AiFit S1", 14, 2, 3).advertise();
        // A record from two days ago at 69.4 kg, then two weighings today at 70.0 kg and 70.8 kg.
        ScaleDataBean earlier = storedEarlier(server, 2, 69.4f, 520);
        weighFromHome(main, scale, 700, 500).get().finish();
        // The earlier row already counts as 1, so 2 means today's first upload has arrived.
        Ui.idleUntil("first uploaded", () -> server.rows("deDataBfr").size() == 2);
        ActivityController<ScaleReportActivity> report = weighFromHome(main, scale, 708, 470);
        Ui.idleUntil("second uploaded", () -> server.rows("deDataBfr").size() == 3);

        // the data line: the latest record of each day
        homeMenu(main, 0);
        ScaleDataLineActivity line = Ui.next(main, ScaleDataLineActivity.class);
        Ui.idle(300);
        List<ScaleDataLineBean> points = ((ScaleDataLineView) line.findViewById(R.id.scale_data_line_view)).getList();
        // One point per day, using that day's latest record: 69.4 for two days ago and 70.8, not
        // 70.0, for today.
        assertEquals(2, points.size());
        assertEquals((long) earlier.getId(), points.get(0).getId());
        assertEquals(UnitUtil.getWeightStr(69.4f, 1), points.get(0).getNumStr());
        assertEquals(UnitUtil.getWeightStr(70.8f, 1), points.get(1).getNumStr());

        // the calendar of today's report lists today's two weighings; the earlier one's report opens
        report.get().findViewById(R.id.tv_calendar).performClick();
        ScaleCalendarActivity calendar = Ui.next(report.get(), ScaleCalendarActivity.class);
        Ui.idle(300);
        RecyclerView day = calendar.findViewById(R.id.rv_weight);
        // Only today's two weighings are listed; the earlier record is on another day.
        assertEquals(2, day.getAdapter().getItemCount());
        assertFalse("Compare belongs to the compare screen", calendar.findViewById(R.id.tv_compare).isShown());
        // Row 1 is today's 70.0 kg weighing, as its past report confirms.
        Ui.tap(row(day, 1).findViewById(R.id.tv_time));
        ScaleReportActivity past = Ui.next(calendar, ScaleReportActivity.class);
        assertEquals(UnitUtil.getWeightUnitStr(70f, 1), reportValue(past, R.string.weight));
        past.finish();

        // deleting it removes it here and on the stand-in
        long serverId = DBHelper.getScaleDataHelper().getScaleDataList(me()).get(1).getScaleDataId();
        Ui.tap(Session.text(row(day, 1), "Delete"));
        Ui.dialog().findViewById(R.id.tv_confirm).performClick();
        // Local records drop from 3 to 2 and the day list to 1 row. The server keeps 2 rows, none
        // with the deleted id.
        Ui.idleUntil("deleted", () -> DBHelper.getScaleDataHelper().getScaleDataList(me()).size() == 2);
        assertEquals(1, day.getAdapter().getItemCount());
        assertEquals(calendar.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
        for (Map<String, Object> r : server.rows("deDataBfr")) assertTrue(num(r.get("id")) != serverId);
        assertEquals(2, server.rows("deDataBfr").size());
    }

    @Test
    public void aTapBesideTheDataLinesDotsSelectsNothingWhenTheLineIsDraggedLater() throws InterruptedException {
        MainActivity main = Ui.next(signIn(server), MainActivity.class);
        storedEarlier(server, 2, 69.4f, 520);
        storedEarlier(server, 1, 70.2f, 500);
        homeMenu(main, 0);
        ScaleDataLineActivity line = Ui.next(main, ScaleDataLineActivity.class);
        Ui.idle(300);
        ScaleDataLineView chart = line.findViewById(R.id.scale_data_line_view);
        assertEquals(2, chart.getList().size());
        // The chart is split into seven slots, and y is its vertical middle.
        float slot = chart.getWidth() / 7f, y = chart.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        // a tap right of the two dots, where there is none
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, slot * 5.6f, y, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, slot * 5.6f, y, 0));
        draw(chart);
        // later the line is dragged right by two slots, bringing the last dot under that place
        chart.dispatchTouchEvent(MotionEvent.obtain(t + 500, t + 500, MotionEvent.ACTION_DOWN, slot, y, 0));
        chart.dispatchTouchEvent(MotionEvent.obtain(t + 500, t + 600, MotionEvent.ACTION_MOVE, slot * 3, y, 0));
        draw(chart);
        chart.dispatchTouchEvent(MotionEvent.obtain(t + 500, t + 700, MotionEvent.ACTION_UP, slot * 3, y, 0));
        draw(chart);
        // Nothing may start: the earlier tap must not be acted on when a dot later moves under its
        // place.
        assertNull("a report opened that no one asked for", shadowOf(line).getNextStartedActivity());
    }

    // ------------------------------------------------------------------ share and compare

    /** The QR code the share screen drew, decoded. */
    static String qr(Activity screen, int imageId) {
        // Idles first so the screen has time to draw its QR image.
        Ui.idle(300);
        ImageView image = screen.findViewById(imageId);
        // Fails unless the image is a bitmap drawable, which the decoder below needs.
        assertTrue("QR drawn", image.getDrawable() instanceof BitmapDrawable);
        Bitmap code = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // read as a camera would: enlarged, so each module is several pixels
        return CodeUtils.parseCode(Bitmap.createScaledBitmap(code, code.getWidth() * 4, code.getHeight() * 4, false));
    }

    /** The points logs of one source the stand-in holds. */
    static List<Map<String, Object>> points(ServerRule server, long sourceType) {
        // Source types used here: 4 after sharing, 13 after adding circumferences, 6 after the
        // questionnaire.
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : server.rows("sysIntegralLog")) if (num(r.get("sourceType")) == sourceType) out.add(r);
        return out;
    }

    static void assertSharesMyCard(ServerRule server, String decoded) {
        assertNotNull("QR readable", decoded);
        // The QR holds a link under the server's h5/ path, with a code, ending with the profile's
        // nickname.
        assertTrue(decoded, decoded.startsWith(server.url("h5/") + "?code="));
        assertTrue(decoded, decoded.endsWith("&name=Lena"));
    }

    static void assertSavesItsImage(Activity screen) throws InterruptedException {
        // Inserts are counted before and after, and the toast is reset so a toast from an earlier
        // save cannot satisfy the wait. Exactly one new insert is expected.
        int before = shadowOf(screen.getContentResolver()).getInsertStatements().size();
        ShadowToast.reset();
        screen.findViewById(R.id.iv_download).performClick();
        Ui.idleUntil("image saved", () -> screen.getString(R.string.save_pic_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before + 1, shadowOf(screen.getContentResolver()).getInsertStatements().size());
    }

    @Test
    public void reportsAreSharedWithTheirQrCodeSavedAndSharingEarnsPointsOnce() throws InterruptedException {
        MainActivity main = Ui.next(signIn(server), MainActivity.class);
        bluetoothOn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        SimulatedScale scale = new SimulatedScale("C0:FF:EE:00:00:14", "AiFit S1", 14, 2, 3).advertise();
        // Two weighings, 70.0 kg and 70.6 kg, so there is something to compare.
        weighFromHome(main, scale, 700, 500).get().finish();
        ScaleReportActivity report = weighFromHome(main, scale, 706, 480).get();
        Ui.idleUntil("uploaded", () -> server.rows("deDataBfr").size() == 2);

        // single report
        report.findViewById(R.id.iv_share).performClick();
        ScaleSingleShareResultActivity single = Ui.next(report, ScaleSingleShareResultActivity.class);
        assertSharesMyCard(server, qr(single, R.id.iv_qrcode));
        single.findViewById(R.id.iv_wechat).performClick();
        // While the share module reports the app as not installed, a toast appears and nothing is
        // shared.
        assertEquals(single.getString(R.string.not_install_wechat), ShadowToast.getTextOfLatestToast());
        assertTrue(ThirdLoginShare.sShares.isEmpty());
        ThirdLoginShare.sWxInstalled = true;
        // Once the app counts as installed, this target records one share with scene 1 and a
        // bitmap, and the server logs 50 points of source 4.
        single.findViewById(R.id.iv_wechat_friend).performClick();
        Ui.idleUntil("points posted", () -> points(server, 4).size() == 1);
        assertEquals(1, ThirdLoginShare.sShares.size());
        assertEquals(1, ThirdLoginShare.sShares.get(0).scene);
        assertTrue(ThirdLoginShare.sShares.get(0).content instanceof Bitmap);
        assertEquals(50L, num(points(server, 4).get(0).get("currIntegral")));
        // The points are also recorded locally for the account.
        Ui.idleUntil("points kept", () -> DBHelper.getTotalScoreHelper().hasSourceType(me(), 4));
        assertSavesItsImage(single);

        // compare the two weighings: shared again, but the points come once
        homeMenu(main, 1);
        ScaleCompareShareSelectActivity select = Ui.next(main, ScaleCompareShareSelectActivity.class);
        Ui.idle(300);
        RecyclerView day = select.findViewById(R.id.rv_weight);
        assertEquals(2, day.getAdapter().getItemCount());
        select.findViewById(R.id.tv_compare).performClick();
        // Compare with nothing picked starts nothing.
        assertNull("needs two picks", shadowOf(select).getNextStartedActivity());
        row(day, 0).findViewById(R.id.cons_content).performClick();
        row(day, 1).findViewById(R.id.cons_content).performClick();
        select.findViewById(R.id.tv_compare).performClick();
        ScaleCompareShareResultActivity compare = Ui.next(select, ScaleCompareShareResultActivity.class);
        assertSharesMyCard(server, qr(compare, R.id.iv_qrcode));
        // The compare screen shows 70.6 kg, the newer weighing.
        assertTrue(texts(compare.getWindow().getDecorView()).contains(UnitUtil.getWeightStr(70.6f, 1)));
        compare.findViewById(R.id.iv_wechat).performClick();
        Ui.idle(500);
        assertEquals(2, ThirdLoginShare.sShares.size());
        // The second share uses scene 0, yet the points log keeps a single entry: sharing earns
        // points once.
        assertEquals(0, ThirdLoginShare.sShares.get(1).scene);
        assertEquals(1, points(server, 4).size());
        assertSavesItsImage(compare);
    }

    // ------------------------------------------------------------------ claim

    /** A record a Wi-Fi scale uploaded to my account, nobody confirmed yet (matchStatus 1: auto-matched). */
    static long wifiRecord(ServerRule server, long accountId, int matchStatus, int tenthsKg, int adc, long measuredUtc) {
        // The scale's JSON holds every value as a string. weigh is in tenths of a kg, and timeUTC0
        // is the measuring time in ms.
        String json = "{\"weigh\":\"" + tenthsKg + "\",\"point\":\"1\",\"unit\":\"0\",\"adc\":\"" + adc
                + "\",\"heartRate\":\"0\",\"algorithm\":\"0\",\"timeUTC0\":\"" + measuredUtc + "\",\"deviceId\":\"123456\"}";
        // Inserted unconfirmed (confirmStatus 0) with dataSource 3. The weight is tenthsKg × 100
        // in grams, e.g. 695 → 69500.0, and the returned id is used to find the row later.
        return num(server.server().insertRow("deDataBfr", map("createUserId", accountId, "confirmStatus", 0L,
                "matchStatus", (long) matchStatus, "dataSource", 3L, "weight", tenthsKg * 100.0,
                "uploadTime", measuredUtc, "wifiJson", json)).get("id"));
    }

    static View fragmentView(androidx.fragment.app.FragmentActivity a, Class<?> type) {
        // Returns the first attached fragment of the type, or fails if none is attached.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return f.getView();
        throw new AssertionError(type + " not shown");
    }

    @Test
    public void wiFiRecordsAreListedInTheClaimTabsClaimedAndDeleted() throws InterruptedException {
        AuthActivity auth = signIn(server);
        long now = System.currentTimeMillis();
        // Records go onto the server after sign-in but before MainActivity starts, so its start
        // fetches all three into the claim list.
        long auto = wifiRecord(server, me(), 1, 695, 510, now - 3 * 3600_000L);
        long mine = wifiRecord(server, me(), 0, 702, 480, now - 3600_000L);
        long other = wifiRecord(server, me(), 0, 655, 530, now - 2 * 3600_000L);
        MainActivity main = Ui.next(auth, MainActivity.class);
        Ui.idleUntil("claim list fetched", () -> DBHelper.getScaleDataHelper().getAllClaimList(me()).size() == 3);
        Ui.idle(200);
        TextView claim = main.findViewById(R.id.tv_claim);
        // The count replaces the %@ placeholder in the string resource.
        assertEquals(main.getString(R.string.you_can_claim_num).replace("%@", "3"), claim.getText().toString());
        // Until it is claimed, the local record has a weight but no body fat.
        assertNull("only a weight until claimed", DBHelper.getScaleDataHelper().getScaleDataList(me()).get(0).getBfr());
        claim.performClick();
        ScaleClaimActivity claimScreen = Ui.next(main, ScaleClaimActivity.class);
        Ui.idle(300);

        // the auto-matched one is listed on its tab and claimed by showing it
        RecyclerView autoList = fragmentView(claimScreen, ScaleClaimAutoMatchFragment.class).findViewById(R.id.recycler_view);
        assertEquals(1, autoList.getAdapter().getItemCount());
        assertEquals(claimScreen.getString(R.string.weight) + "：" + UnitUtil.getWeightUnitStr(69.5f, 1),
                text(row(autoList, 0), R.id.tv_title));
        // Showing the auto-matched record on its tab is enough to confirm it on the server.
        Ui.idleUntil("auto-matched claimed", () -> num(row(server, auto).get("confirmStatus")) == 1);

        // the other tab: nothing chosen is refused; one is claimed, one deleted
        View toBe = fragmentView(claimScreen, ScaleClaimToBeFragment.class);
        RecyclerView toBeList = toBe.findViewById(R.id.recycler_view);
        assertEquals(2, toBeList.getAdapter().getItemCount());
        // Claiming with nothing chosen is refused with a toast.
        toBe.findViewById(R.id.tv_claim).performClick();
        assertEquals(claimScreen.getString(R.string.pls_select_claim_data), ShadowToast.getTextOfLatestToast());
        assertEquals(claimScreen.getString(R.string.weight) + "：" + UnitUtil.getWeightUnitStr(70.2f, 1),
                text(row(toBeList, 1), R.id.tv_title));
        row(toBeList, 1).findViewById(R.id.iv_choose).performClick();
        toBe.findViewById(R.id.tv_claim).performClick();
        // The chosen 70.2 kg record is confirmed, leaves the list and is assigned to the signed-in
        // account.
        Ui.idleUntil("claimed", () -> num(row(server, mine).get("confirmStatus")) == 1);
        Ui.idleUntil("claimed one left the list", () -> toBeList.getAdapter().getItemCount() == 1);
        assertEquals(me(), num(row(server, mine).get("accountId")));
        row(toBeList, 0).findViewById(R.id.iv_choose).performClick();
        // Ignore deletes the remaining 65.5 kg record on the server and removes it from the list.
        toBe.findViewById(R.id.tv_ignore).performClick();
        Ui.idleUntil("deleted", () -> row(server, other) == null);
        Ui.idleUntil("deleted one left the list", () -> toBeList.getAdapter().getItemCount() == 0);
        // Two records remain locally, the auto-matched one and the claimed one, and the claim list
        // is empty.
        assertEquals(2, DBHelper.getScaleDataHelper().getScaleDataList(me()).size());
        assertTrue(DBHelper.getScaleDataHelper().getAllClaimList(me()).isEmpty());

        // the claimed weighing is now in my history, its body composition worked out from the scale's data
        claimScreen.finish();
        // The latest record, the 70.2 kg one measured an hour ago, opens in the report with body
        // fat now worked out from its impedance.
        main.findViewById(R.id.cons_cur_data).performClick();
        ScaleReportActivity report = Ui.next(main, ScaleReportActivity.class);
        assertEquals(UnitUtil.getWeightUnitStr(70.2f, 1), reportValue(report, R.string.weight));
        ScaleDataBean claimed = DBHelper.getScaleDataHelper().getScaleDataList(me()).get(0);
        assertTrue(claimed.getBfr() > 0);
        assertEquals(NumUtil.getPreFloat(claimed.getBfr()) + "%", reportValue(report, R.string.scale_bfr));
    }

    @Test
    public void anAutoMatchedWiFiWeighingIsListedAndKeptAtTheTimeItWasMeasured() throws InterruptedException {
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        // The default TimeZone is global to the JVM, so it is set for this test and restored in
        // finally. The expected date below uses the same default zone.
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            AuthActivity auth = signIn(server);
            long measured = System.currentTimeMillis() - 3 * 3600_000L;
            long auto = wifiRecord(server, me(), 1, 695, 510, measured);
            MainActivity main = Ui.next(auth, MainActivity.class);
            Ui.idleUntil("claim list fetched", () -> DBHelper.getScaleDataHelper().getAllClaimList(me()).size() == 1);
            Ui.idle(200);
            main.findViewById(R.id.tv_claim).performClick();
            ScaleClaimActivity claimScreen = Ui.next(main, ScaleClaimActivity.class);
            Ui.idle(300);

            RecyclerView autoList = fragmentView(claimScreen, ScaleClaimAutoMatchFragment.class).findViewById(R.id.recycler_view);
            // The date shows the measuring time, formatted with two spaces before the hour.
            assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd  HH:mm", java.util.Locale.US).format(measured),
                    text(row(autoList, 0), R.id.tv_date));
            Ui.idleUntil("auto-matched claimed", () -> num(row(server, auto).get("confirmStatus")) == 1);
            Ui.idleUntil("kept in my history", () -> DBHelper.getScaleDataHelper().getScaleDataList(me()).size() == 1
                    && DBHelper.getScaleDataHelper().getScaleDataList(me()).get(0).getBfr() != null);
            // The local record keeps the measuring time as its upload time, not the moment it was
            // claimed.
            assertEquals(measured, (long) DBHelper.getScaleDataHelper().getScaleDataList(me()).get(0).getUploadTime());
        } finally {
            java.util.TimeZone.setDefault(zone);
        }
    }

    static Map<String, Object> row(ServerRule server, long id) {
        // Returns null when no row has the id, which is how deletion is detected.
        for (Map<String, Object> r : server.rows("deDataBfr")) if (num(r.get("id")) == id) return r;
        return null;
    }

    // ------------------------------------------------------------------ circumferences

    /** Drags a ruler by a number of its ticks (towards larger values) and lets it settle. */
    static void drag(View ruler, int ticks) {
        draw(ruler);
        // The ruler is taken as 55 ticks wide. The drag starts at 90% of its width and moves left
        // by ticks × tick, so positive counts go to larger values: 155 ticks take 70.0 to 85.5
        // (0.1 per tick), and −32 take it to 66.8.
        float tick = ruler.getWidth() / 55f, y = ruler.getHeight() / 2f, x = ruler.getWidth() * 0.9f;
        long t = android.os.SystemClock.uptimeMillis();
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // The drag is made of ten even steps, 20 ms apart.
            ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x - ticks * tick * i / 10f, y, 0));
        }
        // A last move to the same spot about a second later leaves the release with almost no
        // speed, so the ruler stops where it was dragged.
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 1200, MotionEvent.ACTION_MOVE, x - ticks * tick, y, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 1210, MotionEvent.ACTION_UP, x - ticks * tick, y, 0));
        // Twenty rounds of computeScroll, idle and draw let any remaining scroll finish and the
        // value settle.
        for (int i = 0; i < 20; i++) {
            ruler.computeScroll();
            Ui.idle(50);
            draw(ruler);
        }
    }

    @Test
    public void circumferencesAreStoredUploadedAndListed() throws InterruptedException {
        MainActivity main = Ui.next(signIn(server), MainActivity.class);
        main.findViewById(R.id.cons_circum).performClick();
        MeCircumActivity circums = Ui.next(main, MeCircumActivity.class);
        // With no records yet, the empty view shows.
        assertEquals(View.VISIBLE, circums.findViewById(R.id.cons_no_data).getVisibility());
        circums.findViewById(R.id.iv_add).performClick();
        AddCircumActivity add = Ui.next(circums, AddCircumActivity.class);

        // nothing measured: refused
        add.findViewById(R.id.iv_save).performClick();
        assertEquals(add.getString(R.string.cant_add_null_circum), ShadowToast.getTextOfLatestToast());
        assertTrue(server.rows("deDataBwh").isEmpty());

        RecyclerView rows = add.findViewById(R.id.recycler_view);
        View bust = row(rows, 0);
        drag(bust.findViewById(R.id.ruler_view), 155);  // 70.0 → 85.5
        assertEquals("85.5", text(bust, R.id.tv_num));
        View waist = row(rows, 1);
        drag(waist.findViewById(R.id.ruler_view), -32);  // 70.0 → 66.8
        assertEquals("66.8", text(waist, R.id.tv_num));
        add.findViewById(R.id.iv_save).performClick();
        Ui.idleUntil("saved", () -> add.isFinishing());
        Map<String, Object> up = server.rows("deDataBwh").get(0);
        // Uploaded values are ten times the shown ones: 85.5 arrives as 855 and 66.8 as 668.
        assertEquals(855, Math.round(((Number) up.get("bust")).doubleValue()));
        assertEquals(668, Math.round(((Number) up.get("waistline")).doubleValue()));
        // Hips were not touched, so they go up as 0.0 and show as -- in the list.
        assertEquals(0.0, ((Number) up.get("hips")).doubleValue(), 0.0);
        assertEquals(add.getString(R.string.add_success), ShadowToast.getTextOfLatestToast());
        assertEquals(1, DBHelper.getCircumHelper().getCircumList().size());
        // Points of source 13 come for the first set saved today.
        Ui.idleUntil("points for the first set today", () -> points(server, 13).size() == 1);

        Ui.idle(200);
        RecyclerView list = circums.findViewById(R.id.rv_circum);
        assertEquals(View.VISIBLE, circums.findViewById(R.id.cons_has_data).getVisibility());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("85.5", text(row(list, 0), R.id.tv_xw_val));
        assertEquals("66.8", text(row(list, 0), R.id.tv_yw_val));
        assertEquals("--", text(row(list, 0), R.id.tv_tw_val));
    }

    @Test
    public void theAddScreenOpensWithTheLastCircumferencesShown() throws InterruptedException {
        MainActivity main = Ui.next(signIn(server), MainActivity.class);
        main.findViewById(R.id.cons_circum).performClick();
        MeCircumActivity circums = Ui.next(main, MeCircumActivity.class);
        circums.findViewById(R.id.iv_add).performClick();
        AddCircumActivity add = Ui.next(circums, AddCircumActivity.class);
        drag(row(add.findViewById(R.id.recycler_view), 0).findViewById(R.id.ruler_view), 155);  // 70.0 → 85.5
        add.findViewById(R.id.iv_save).performClick();
        Ui.idleUntil("saved", () -> add.isFinishing());
        Ui.idle(200);

        circums.findViewById(R.id.iv_add).performClick();
        AddCircumActivity again = Ui.next(circums, AddCircumActivity.class);
        View bust = row(again.findViewById(R.id.recycler_view), 0);
        // The second add screen opens with the bust value saved before.
        assertEquals(View.VISIBLE, bust.findViewById(R.id.tv_num).getVisibility());
        assertEquals("85.5", text(bust, R.id.tv_num));
    }

    // ------------------------------------------------------------------ body-status questionnaire

    /** Taps the answer rows of a questionnaire page. */
    static void choose(Activity page, int... positions) {
        RecyclerView list = page.findViewById(R.id.recycler_view);
        // Each position is tapped through its tv_text, in the order given.
        for (int p : positions) Ui.tap(row(list, p).findViewById(R.id.tv_text));
        row(list, 0); // the list redraws as on screen

    }

    static <T extends Activity> T next(Activity page, Class<T> type) {
        // Presses next and returns the page it started, which must be of the given type.
        page.findViewById(R.id.tv_next_step).performClick();
        return Ui.next(page, type);
    }

    @Test
    public void theQuestionnaireIsAnsweredPageByPageAndItsReportStored() throws InterruptedException {
        MainActivity main = Ui.next(signIn(server), MainActivity.class);
        // The tips card shows while no questionnaire is stored.
        assertEquals(View.VISIBLE, main.findViewById(R.id.cons_tips).getVisibility());
        main.findViewById(R.id.cons_tips).performClick();
        MeBodyStatusActivityInit init = Ui.next(main, MeBodyStatusActivityInit.class);
        // The first page lists the profile's birthday.
        assertShown(texts(init.findViewById(R.id.recycler_view)), "1990-05-20");
        MeBodyStatusActivity1 p1 = next(init, MeBodyStatusActivity1.class);

        // page 1: something must be chosen, and "other" needs its text
        p1.findViewById(R.id.tv_next_step).performClick();
        // Next with nothing chosen gives must_select and starts nothing.
        assertEquals(p1.getString(R.string.must_select), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(p1).getNextStartedActivity());
        // Position 14 needs text: choosing it without typing gives must_input_other, and the typed
        // text is stored as the other answer.
        choose(p1, 1, 3, 14);
        p1.findViewById(R.id.tv_next_step).performClick();
        assertEquals(p1.getString(R.string.must_input_other), ShadowToast.getTextOfLatestToast());
        ((EditText) row(p1.findViewById(R.id.recycler_view), 14).findViewById(R.id.et_other)).setText("喝奶茶");
        MeBodyStatusActivity2 p2 = next(p1, MeBodyStatusActivity2.class);
        choose(p2, 5);
        MeBodyStatusActivity3 p3 = next(p2, MeBodyStatusActivity3.class);
        choose(p3, 1);
        MeBodyStatusActivity4 p4 = next(p3, MeBodyStatusActivity4.class);
        // page 4: every question needs an answer
        choose(p4, 0, 3, 5);
        p4.findViewById(R.id.tv_next_step).performClick();
        assertEquals(p4.getString(R.string.must_select), ShadowToast.getTextOfLatestToast());
        ((EditText) row(p4.findViewById(R.id.recycler_view), 0).findViewById(R.id.et_other)).setText("阑尾炎");
        choose(p4, 7, 9);
        MeBodyStatusActivity5 p5 = next(p4, MeBodyStatusActivity5.class);
        choose(p5, 2);
        MeBodyStatusActivityReport report = next(p5, MeBodyStatusActivityReport.class);

        // the report follows the answers
        List<String> fat = texts(report.findViewById(R.id.rv_fat_reason));
        // The report lists the texts behind the chosen positions from EnumUtil's lists, plus the
        // other answer with its text in brackets.
        assertShown(fat, EnumUtil.getBodyStatus1List().get(1));
        assertShown(fat, EnumUtil.getBodyStatus1List().get(3));
        assertShown(fat, EnumUtil.getBodyStatusOther() + "（喝奶茶）");
        assertEquals(EnumUtil.getBodyStatus5List().get(2), text(report, R.id.tv_slim_way));
        assertShown(texts(report.findViewById(R.id.rv_body_situation)), EnumUtil.getBodyStatus2TitleList().get(5));
        assertShown(texts(report.findViewById(R.id.rv_sport_situation)), EnumUtil.getBodyStatus3TitleList().get(1));
        List<String> health = texts(report.findViewById(R.id.rv_health_situation));
        assertShown(health, "阑尾炎");
        assertShown(health, "一般");

        report.findViewById(R.id.tv_done).performClick();
        // Done stores the answers both on the server and in SP, and the two JSON copies must be
        // identical.
        Ui.idleUntil("stored", () -> SP.getBodyStatus() != null);
        assertEquals(report.getString(R.string.add_body_status_success), ShadowToast.getTextOfLatestToast());
        String stored = (String) server.rows("sysAccountSelfEvaluation").get(0).get("selfEvaluationContent");
        assertEquals(stored, SP.getBodyStatus());
        MeBodyStatusBean answers = new com.google.gson.Gson().fromJson(stored, MeBodyStatusBean.class);
        // Chosen positions are joined with commas, giving 1,3,14 for the positions tapped.
        assertEquals("1,3,14", answers.getHappenFrequentlys());
        assertEquals("喝奶茶", answers.getHappenFrequentlyOtherData());
        assertEquals("5", answers.getCurrentSituations());
        assertEquals(1, answers.getSportStatus());
        assertEquals("0,1,1,1,1", answers.getHealthStatus());
        assertEquals("阑尾炎,无,无,无", answers.getHealthStatusList());
        assertEquals(2, answers.getFitnessMethod());
        // Finishing the questionnaire earns points of source 6, and the report screen closes.
        Ui.idleUntil("points for the questionnaire", () -> points(server, 6).size() == 1);
        assertTrue(report.isFinishing());
    }

    // ------------------------------------------------------------------ support (also used by DeviceTest)

    /**
     * An existing account with a profile (sex 1, born 1990-05-20, 175 cm) on the stand-in, signed in
     * through the login tab with its password. Returns the signed-in AuthActivity (MainActivity is
     * its next started activity).
     */
    static AuthActivity signIn(ServerRule server) throws InterruptedException {
        // Unlike MeSupport.signIn, this one seeds a 175 cm profile, does its own waiting and
        // returns the auth screen without opening the main screen.
        Map<String, Object> account = server.server().insertRow("sysAccount", map("userAccount", PHONE,
                "userPassword", MD5Util.getMd5(PASSWORD), "accountNo", 10000321L, "status", 0L,
                "loginStatus", 0L, "accountType", 0L));
        long id = ((Number) account.get("id")).longValue();
        server.server().insertRow("sysAccountDetail", map("createUserId", id, "accountId", id,
                "nickName", "Lena", "sex", 1L, "birthday", "1990-05-20", "height", 175L,
                "ponitWeight", 68000L, "pointType", 2L));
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
        // Both the token and the profile must be stored, since callers read me() and profile-based
        // values right away.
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
        // Grants the Bluetooth and location permissions a scan may ask for. The adapter and
        // location with its GPS provider are then switched on.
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
        // Asserts the next started activity is of the given type and builds it from that intent,
        // which is consumed.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started from " + from, intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The row view at position (the list laid out tall enough to hold it, at its own width). */
    static View row(RecyclerView list, int position) {
        // Keeps the list's own width once it has one, else 1080 px. The height may grow to 20000
        // px and layout keeps left and top, so rows sit as on screen while positions further down
        // can still bind.
        int width = list.getWidth() > 0 ? list.getWidth() : 1080;
        list.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(list.getLeft(), list.getTop(), list.getLeft() + width, list.getTop() + list.getMeasuredHeight());
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    /** Every visible text under view, in layout order. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // A view that is not VISIBLE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return out;
        // TextView subclasses such as EditText and Button count too. Children are read depth
        // first, in child order.
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        // A RecyclerView is laid out before its children are read. Because row asserts that
        // position 0 exists, an empty list fails here.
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
            // Frames shorter than the prefix cannot match.
            if (f.payload.length < payloadStart.length) continue;
            boolean same = true;
            // Java bytes are signed, so & 0xFF turns a byte such as (byte) 0x81, which is −127,
            // back into 129 before the compare.
            for (int i = 0; i < payloadStart.length && same; i++) same = (f.payload[i] & 0xFF) == payloadStart[i];
            if (same) return true;
        }
        return false;
    }

    /**
     * Pairs keys and values in order, as MeSupport.map does.
     */
    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /**
     * Truncates to long, so ids and sourceTypes parsed as Doubles compare as whole numbers.
     */
    static long num(Object o) {
        return ((Number) o).longValue();
    }

    static void assertShown(List<String> texts, String expected) {
        // On failure, the message lists every text found, to show what was there instead.
        assertTrue(expected + " not in " + texts, texts.contains(expected));
    }
}
