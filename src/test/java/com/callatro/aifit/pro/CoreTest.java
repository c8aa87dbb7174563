/*
 * Checks three things the app depends on: how HttpBaseUtil sends each answer to onSuccess or
 * onFail, the greenDAO upgrade of a version-18 database, and ScaleUtil's body composition and
 * scores. Each network case hands an Answer to an HTTP util and waits for the one callback that
 * reaches it. One test runs its own com.sun HttpServer and changes the status and body between
 * calls, so the same request meets each kind of answer. The upgrade test writes an old database by
 * hand before DBHelper.init opens it. The ScaleUtil tests work from fixed readings whose results
 * can be traced by hand.
 */
package com.callatro.aifit.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.callatro.aifit.pro.ble.data.ScaleBodyFatData;
import com.callatro.aifit.pro.greendao.bean.ScaleDataBean;
import com.callatro.aifit.pro.greendao.bean.UserBean;
import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.http.HttpConfig;
import com.callatro.aifit.pro.http.bean.HttpBaseBean;
import com.callatro.aifit.pro.http.bean.auth.HttpVerifyBean;
import com.callatro.aifit.pro.http.bean.device.HttpDeviceBean;
import com.callatro.aifit.pro.http.util.HttpAuthUtil;
import com.callatro.aifit.pro.http.util.HttpBaseUtil;
import com.callatro.aifit.pro.http.util.HttpDeviceUtil;
import com.callatro.aifit.pro.util.ScaleUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** What the jobs rest on: HttpBaseUtil's answer routing, the greenDAO upgrade, ScaleUtil's body composition. */
@RunWith(RobolectricTestRunner.class)
public class CoreTest {
    /**
     * Backend for the verification calls; lastCode(phone) gives the code it sent to that phone.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /** Records which of the listener's two calls came, with what. */
    static final class Answer implements HttpBaseUtil.OnResponseListenerBase {
        /**
         * Stays null until a callback arrives, and await waits on that. It is volatile so a write
         * from whichever thread delivers the callback is seen where the test reads it.
         */
        volatile Boolean success;
        volatile Object bean;

        @Override
        public <T> void onSuccess(T t) { bean = t; success = true; }

        @Override
        public <T> void onFail(T t) { bean = t; success = false; }

        /**
         * Returns this, so a test can wait and then read success or bean in one expression.
         */
        Answer await() throws InterruptedException {
            Ui.idleUntil("the answer", () -> success != null);
            return this;
        }
    }

    // ------------------------------------------------------------------ HttpBaseUtil

    @Test
    public void statusOneReachesOnSuccessAnyOtherStatusOnFailWithItsBean() throws InterruptedException {
        // Sending a code should succeed with status SUCCESS, and the server must then hold a code
        // for the phone.
        Answer sent = new Answer();
        new HttpAuthUtil().postSendVerify("13800000301", HttpAuthUtil.CODE_SEND_TYPE_MMS, HttpAuthUtil.CODE_TYPE_REGISTER, sent);
        assertTrue(sent.await().success);
        assertEquals(HttpConfig.SUCCESS, ((HttpVerifyBean) sent.bean).getStatus());
        assertNotNull(server.lastCode("13800000301"));

        // A wrong code still carries a parsed bean, so onFail receives it with status
        // VERIFY_CODE_ERROR rather than null.
        Answer wrong = new Answer();
        new HttpAuthUtil().postCheckVerify("13800000301", HttpAuthUtil.CODE_SEND_TYPE_MMS, "no-such-code", wrong);
        assertEquals(false, wrong.await().success);
        assertEquals(HttpConfig.VERIFY_CODE_ERROR, ((HttpBaseBean) wrong.bean).getStatus());
    }

    @Test
    public void anotherBodyTypeIsConvertedAndNoUsableAnswerFailsWithNull() throws Exception {
        // One-element arrays, because the handler lambda can only capture effectively final
        // locals; the test rewrites their contents between requests.
        int[] code = {200};
        String[] body = {"{\"status\":\"1\",\"msg\":\"ok\",\"data\":{\"id\":41,\"deviceName\":\"AiFit S1\",\"deviceMac\":\"C0:FF:EE:00:00:14\",\"deviceType\":2}}"};
        // Port 0 lets the system pick a free port, which is read back from getAddress() when the
        // URL is built.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            byte[] b = body[0].getBytes(StandardCharsets.UTF_8);
            // The length is the UTF-8 byte count of the body, not its character count.
            ex.sendResponseHeaders(code[0], b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        http.start();
        // Every later request goes to this server; the "/" context takes any path under /api/.
        HttpConfig.HTTP_API = "http://127.0.0.1:" + http.getAddress().getPort() + "/api/";
        try {
            // the Call answers HttpRegisterDeviceBean, the caller asks for HttpDeviceBean
            Answer added = new Answer();
            new HttpDeviceUtil().postAddDevice("AiFit S1", "C0:FF:EE:00:00:14", 2, added);
            assertTrue(added.await().success);
            // The id 41 and the MAC come from the data object in the JSON body, so the values
            // survived the conversion to the caller's bean type.
            HttpDeviceBean.DataBean device = ((HttpDeviceBean) added.bean).getData();
            assertEquals(41, device.getId());
            assertEquals("C0:FF:EE:00:00:14", device.getDeviceMac());

            // an HTTP error whose body is a bean: onFail with it
            code[0] = 400;
            // The body still parses as a bean, so the 400 reaches onFail with its status and not
            // with null.
            body[0] = "{\"status\":\"9901\",\"msg\":\"params null\"}";
            Answer refused = new Answer();
            new HttpDeviceUtil().postAddDevice("AiFit S1", "C0:FF:EE:00:00:14", 2, refused);
            assertEquals(false, refused.await().success);
            assertEquals(HttpConfig.PARAMS_NULL, ((HttpBaseBean) refused.bean).getStatus());

            // an HTTP error without a bean, then no server at all: onFail(null)
            code[0] = 502;
            // A plain-text body cannot be parsed into a bean, so onFail gets null.
            body[0] = "Bad Gateway";
            Answer broken = new Answer();
            new HttpDeviceUtil().postAddDevice("AiFit S1", "C0:FF:EE:00:00:14", 2, broken);
            assertEquals(false, broken.await().success);
            assertNull(broken.bean);
        } finally {
            // Runs in finally so the port is freed even when an assertion fails; stop(0) does not
            // wait for open exchanges.
            http.stop(0);
        }
        // The server is stopped, so this request fails to connect; that failure must also end in
        // onFail(null).
        Answer unreachable = new Answer();
        new HttpDeviceUtil().postAddDevice("AiFit S1", "C0:FF:EE:00:00:14", 2, unreachable);
        assertEquals(false, unreachable.await().success);
        assertNull(unreachable.bean);
    }

    // ------------------------------------------------------------------ greenDAO upgrade

    @Test
    public void anUpgradeKeepsTheSignedInUserAndTheHistory() {
        // Builds the old database by hand: only a few columns per table, an extra OLD_NOTE column,
        // and version 18, so DBHelper.init finds an older schema and upgrades it.
        Context app = RuntimeEnvironment.getApplication();
        // Deleted first so no file left by an earlier test affects the upgrade.
        app.deleteDatabase("AIFitPro.db");
        SQLiteDatabase old = app.openOrCreateDatabase("AIFitPro.db", Context.MODE_PRIVATE, null);
        old.execSQL("CREATE TABLE \"USER_BEAN\" (\"ID\" INTEGER PRIMARY KEY, \"ACCOUNT_ID\" INTEGER, \"USER_ACCOUNT\" TEXT, \"TOKEN\" TEXT)");
        old.execSQL("INSERT INTO USER_BEAN (ID, ACCOUNT_ID, USER_ACCOUNT, TOKEN) VALUES (?, ?, ?, ?)",
                new Object[]{1, 77, "13800000302", "tok-77"});
        old.execSQL("CREATE TABLE \"SCALE_DATA_BEAN\" (\"ID\" INTEGER PRIMARY KEY, \"ACCOUNT_ID\" INTEGER, \"WEIGHT\" REAL, \"BFR\" REAL, \"UPLOAD_TIME\" INTEGER, \"OLD_NOTE\" TEXT)");
        // Weights are in grams (70100 is 70.1 kg), the same unit the body-composition masses below
        // use.
        Object[][] rows = {{5, 77, 70100f, 21.4f, 1000L, "a"}, {6, 77, 69800f, 20.9f, 2000L, "b"}};
        for (Object[] r : rows) {
            old.execSQL("INSERT INTO SCALE_DATA_BEAN (ID, ACCOUNT_ID, WEIGHT, BFR, UPLOAD_TIME, OLD_NOTE) VALUES (?, ?, ?, ?, ?, ?)", r);
        }
        old.setVersion(18);
        old.close();

        DBHelper.init(app);

        // The signed-in user must come through the upgrade, or the app would ask for a sign-in
        // again.
        UserBean user = DBHelper.getUserHelper().getCurUser();
        assertEquals("tok-77", user.getToken());
        assertEquals(77L, (long) user.getAccountId());
        assertNull("a column added in the new schema", user.getLoginIp());
        List<ScaleDataBean> history = DBHelper.getScaleDataHelper().getScaleDataList(77);
        assertEquals(2, history.size());
        // The row with id 6 and the later upload time comes first.
        assertEquals(6L, (long) history.get(0).getId());
        assertEquals(69800f, history.get(0).getWeight(), 0.01f);
        assertEquals(20.9f, history.get(0).getBfr(), 0.001f);
        assertEquals(70100f, history.get(1).getWeight(), 0.01f);
        assertNull(history.get(0).getMuscleMassLimbs());
        // new records go on after the kept ones
        ScaleDataBean next = ScaleUtil.getScaleDataBean(77, 70f, 175, 36, 1, 0, -1, -1, 1);
        // addScaleData returns the new row's id; a value above 6 shows new keys continue after the
        // migrated ones and do not clash with them.
        assertTrue(DBHelper.getScaleDataHelper().addScaleData(next) > 6);
        assertEquals(3, DBHelper.getScaleDataHelper().getScaleDataList(77).size());
    }

    // ------------------------------------------------------------------ ScaleUtil body composition

    @Test
    public void impedanceAndSexDriveTheBodyCompositionAndItsRatings() {
        // a 36-year-old man, 175 cm, 70 kg; men over 30 are rated standard below 22 % fat, high from 22 %
        ScaleDataBean lean = ScaleUtil.getScaleDataBean(1, 70f, 175, 36, 1, 420, 0, 0, 0);
        // Same person and weight as lean, with impedance raised from 420 to 560.
        ScaleDataBean fat = ScaleUtil.getScaleDataBean(1, 70f, 175, 36, 1, 560, 0, 0, 0);
        assertTrue(lean.getBfr() > 11 && lean.getBfr() < 22);
        assertTrue(fat.getBfr() >= 22 && fat.getBfr() < 27);
        // Rating 1 is standard and 2 is high, as the bands in the comment above describe.
        assertEquals(1, (int) lean.getBfrResult());
        assertEquals(2, (int) fat.getBfrResult());
        assertTrue("more impedance, less muscle", fat.getRom() < lean.getRom());
        assertTrue(fat.getWeighScore() < lean.getWeighScore());
        // the visceral-fat index counts in the score: 10 (alert) keeps 5 of its 10 points, so 96 is 91
        assertEquals(10f, lean.getUvi(), 0f);
        assertEquals(1, (int) lean.getUviResult());
        assertEquals(91f, lean.getWeighScore(), 0f);
        for (ScaleDataBean b : new ScaleDataBean[]{lean, fat}) {
            // Fat mass is weight in grams times bfr/100; at bfr 20 that is 14000, and the lean
            // mass is the other 56000.
            assertEquals(70000f * b.getBfr() / 100f, b.getFatWeight(), 1f);
            assertEquals(70000f, b.getFatWeight() + b.getRemoveFatWeight(), 1f);
            assertEquals(70000f * b.getRom() / 100f, b.getRomWeight(), 1f);
            // 70 / 1.75² = 22.857, kept to one decimal as 22.9.
            assertEquals(22.9f, b.getBmi(), 0.001f);
        }

        // the same reading for a woman: more fat, still standard by the women's bands (20-30 %)
        ScaleDataBean woman = ScaleUtil.getScaleDataBean(1, 70f, 175, 36, 0, 420, 0, 0, 0);
        assertTrue(woman.getBfr() > lean.getBfr() && woman.getBfr() < 30);
        assertEquals(1, (int) woman.getBfrResult());

        // values the scale worked out itself are kept, the masses follow from them
        ScaleBodyFatData fromScale = new ScaleBodyFatData();
        fromScale.setBfr(24.5f);
        fromScale.setRom(41f);
        // An impedance of 0 with a ScaleBodyFatData means the scale's own bfr and rom are used
        // instead of being computed.
        ScaleDataBean scaleMade = ScaleUtil.getScaleDataBean(1, 70f, 175, 36, 1, 0, fromScale);
        assertEquals(24.5f, scaleMade.getBfr(), 0.001f);
        // 24.5 % is at or above the 22 % bound for a man over 30, so it is rated high.
        assertEquals(2, (int) scaleMade.getBfrResult());
        // 70000 × 24.5 / 100 = 17150 g of fat, and 70000 × 41 / 100 = 28700 g of muscle.
        assertEquals(17150f, scaleMade.getFatWeight(), 1f);
        assertEquals(28700f, scaleMade.getRomWeight(), 1f);
        assertEquals(22.9f, scaleMade.getBmi(), 0.001f);
    }

    @Test
    public void aManWithInsufficientMuscleScoresBelowOneWithStandardMuscle() {
        // men: muscle rate under 40 % is insufficient, 40-60 % standard; all else the same
        float insufficient = ScaleUtil.getScore(21.6f, 13f, 39f, 18f, 58f, 5f, 1, 36);
        float standard = ScaleUtil.getScore(21.6f, 13f, 45f, 18f, 58f, 5f, 1, 36);
        assertTrue(insufficient + " < " + standard, insufficient < standard);
    }

    @Test
    public void aWeightWithoutImpedanceIsRatedAndScoredByBmiAlone() {
        // the manual weight (MainActivity): 175 cm; BMI 18.5 / 24 / 28 bands, best score at 21.6
        ScaleDataBean ideal = ScaleUtil.getScaleDataBean(1, 66.15f, 175, 36, 1, 0, -1, -1, 1);
        assertEquals(21.6f, ideal.getBmi(), 0.001f);
        assertEquals(100f, ideal.getWeighScore(), 0f);

        // 73.5 kg is BMI 24.0: the BMI rating moves up on the bound, the weight rating only past it
        ScaleDataBean bound = ScaleUtil.getScaleDataBean(1, 73.5f, 175, 36, 1, 0, -1, -1, 1);
        // 73.5 / 3.0625 = 24.0, which is exactly on the 24 bound.
        assertEquals(24f, bound.getBmi(), 0.001f);
        assertEquals(2, (int) bound.getBmiResult());
        assertEquals(1, (int) bound.getWeightResult());
        // A reading on the bound loses 20 of its 100 points.
        assertEquals(80f, bound.getWeighScore(), 0f);
        // 73.6 kg is just past BMI 24.0, so the weight rating moves up as well.
        assertEquals(2, (int) ScaleUtil.getScaleDataBean(1, 73.6f, 175, 36, 1, 0, -1, -1, 1).getWeightResult());

        // 55 / 3.0625 = 17.96, kept as 18.0, which is under 18.5 and so rated low for both BMI and
        // weight.
        ScaleDataBean thin = ScaleUtil.getScaleDataBean(1, 55f, 175, 36, 1, 0, -1, -1, 1);
        assertEquals(0, (int) thin.getBmiResult());
        assertEquals(0, (int) thin.getWeightResult());
        assertEquals(77f, thin.getWeighScore(), 0f); // BMI 18.0 scores 76.47, kept to 76.5, rounded
    }
}
