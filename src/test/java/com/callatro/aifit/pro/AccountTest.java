/*
 * Drives the account-security screens end to end under Robolectric against a test server held by a
 * JUnit rule. Each test starts signed in on the security screen, taps views and types into fields,
 * then checks both what the app shows (toasts, started activities, labels) and the rows the server
 * stored. The @Before method fills the shared fields main and safe, which every helper uses.
 * code() reads the server's last sent code, but only after the app's "sent" toast appears. Static
 * third-party login flags are set by single tests and reset after each one.
 */
package com.callatro.aifit.pro;

import static com.callatro.aifit.pro.MeSupport.PASSWORD;
import static com.callatro.aifit.pro.MeSupport.PHONE;
import static com.callatro.aifit.pro.MeSupport.confirm;
import static com.callatro.aifit.pro.MeSupport.map;
import static com.callatro.aifit.pro.MeSupport.num;
import static com.callatro.aifit.pro.MeSupport.open;
import static com.callatro.aifit.pro.MeSupport.row;
import static com.callatro.aifit.pro.MeSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.ui.MainActivity;
import com.callatro.aifit.pro.ui.activity.auth.AuthActivity;
import com.callatro.aifit.pro.ui.activity.device.DeviceActivity;
import com.callatro.aifit.pro.ui.activity.me.MeAccountSafeActivity;
import com.callatro.aifit.pro.ui.activity.me.account_safe.MeAccountSafeDeleteDateActivity;
import com.callatro.aifit.pro.ui.activity.me.account_safe.MeAccountSafeDeleteVerifyActivity;
import com.callatro.aifit.pro.ui.activity.me.account_safe.MeAccountSafeDeleteWhyActivity;
import com.callatro.aifit.pro.ui.activity.me.account_safe.MeAccountSafePwdActivity;
import com.callatro.aifit.pro.ui.activity.me.account_safe.MeAccountSafeVerifyNewPhoneActivity;
import com.callatro.aifit.pro.ui.activity.me.account_safe.MeAccountSafeVerifyOldPhoneByCodeActivity;
import com.callatro.aifit.pro.ui.activity.me.account_safe.MeAccountSafeVerifyOldPhoneByPwdActivity;
import com.callatro.aifit.pro.util.MD5Util;
import com.callatro.aifit.pro.util.SP;
import com.normevik.modulethird.ThirdLoginShare;
import com.normevik.modulethird.utils.ThirdBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** Account security (phone, password, WeChat); logging out and deleting the account. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * An 11-digit number unlike the signed-in PHONE, so the stored account name shows which number
     * is in effect.
     */
    private static final String NEW_PHONE = "13700001111";

    /**
     * A fresh server per test, so row lookups such as get(0) see only what this test and the
     * sign-in created.
     */
    @Rule
    public ServerRule server = new ServerRule();

    private MainActivity main;
    private MeAccountSafeActivity safe;

    /**
     * Runs before each test, so every test begins on the security screen with main and safe set.
     */
    @Before
    public void signedInOnAccountSafety() throws InterruptedException {
        main = MeSupport.signIn(server).get();
        openAccountSafety();
    }

    /**
     * The two fields are static, so a value set by the linking test would survive into later
     * tests; resetting them restores the default of no app installed, which
     * linkingWithoutWeChatInstalledSaysSo relies on.
     */
    @After
    public void noWeChat() {
        ThirdLoginShare.sWxInstalled = false;
        ThirdLoginShare.sLoginResult = null;
    }

    private void openAccountSafety() {
        // Row 3 of the Me tab's third list opens the security screen; the short idle lets its
        // first loads finish before a test taps.
        row(MeSupport.me(main).getView().findViewById(R.id.rv_me_3), 3).performClick();
        safe = open(main, MeAccountSafeActivity.class).get();
        Ui.idle(500);
    }

    /**
     * The view under the id must be an EditText, or the cast throws.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Waits until the screen has the answer to its code request (it shows the sent toast); the code. */
    private String code(String address) throws InterruptedException {
        // Clearing old toasts first stops an earlier "sent" toast from ending the wait at once, so
        // the code read is the one just requested.
        ShadowToast.reset();
        String sent = RuntimeEnvironment.getApplication().getString(R.string.mms_send_success);
        Ui.idleUntil("code to " + address, () -> sent.equals(ShadowToast.getTextOfLatestToast()));
        return server.lastCode(address);
    }

    /**
     * Returns a four-digit code that always differs from the given one: "0000" maps to "1111" and
     * any other code maps to "0000".
     */
    private static String wrong(String code) {
        return code.equals("0000") ? "1111" : "0000";
    }

    /**
     * The first row of sysAccount is taken as the signed-in account, which holds while each test
     * has one account on its fresh server.
     */
    private Map<String, Object> account() {
        return server.rows("sysAccount").get(0);
    }

    /** The logout the main screen does: back to sign-in with the user cleared. */
    private void assertSignedOut() throws InterruptedException {
        // The current user going away marks the logout; the token and the user detail are then
        // expected to be cleared as well.
        Ui.idleUntil("signed out", () -> DBHelper.getUserHelper().getCurUser() == null);
        assertNull(SP.getToken());
        assertNull(DBHelper.getUserDetailHelper().getUserDetailBean());
        // getNextStartedActivity also removes the intent from the shadow's queue, unlike
        // peekNextStartedActivity, so a later call sees the next one.
        assertEquals(AuthActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    private void signsInWith(String phone, String password) throws InterruptedException {
        // The sign-in counts as accepted once any activity is started, and that activity must be
        // the main screen; a refused sign-in times out here instead.
        ActivityController<AuthActivity> auth = MeSupport.login(phone, password);
        Ui.idleUntil("main screen", () -> shadowOf(auth.get()).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(auth.get()).peekNextStartedActivity().getComponent().getClassName());
    }

    /** From the new-phone screen: code to the new phone, confirm; the main screen then signs out. */
    private void newPhone(MeAccountSafeVerifyNewPhoneActivity next) throws InterruptedException {
        // The number is typed before Send because the code goes to whatever number the field
        // holds; confirming ends with the account renamed and the app signed out.
        type(next, R.id.et_phone, NEW_PHONE);
        next.findViewById(R.id.tv_send).performClick();
        type(next, R.id.et_verify, code(NEW_PHONE));
        next.findViewById(R.id.tv_confirm).performClick();
        assertSignedOut();
        assertEquals(NEW_PHONE, account().get("userAccount"));
    }

    /**
     * The old phone is checked by code, then the new number is set; signing in with the new number
     * and the unchanged PASSWORD shows the change took.
     */
    @Test
    public void changePhoneVerifyingTheOldOneByCodeThenSignInWithTheNewOne() throws InterruptedException {
        safe.findViewById(R.id.tv_change_phone).performClick();
        MeAccountSafeVerifyOldPhoneByCodeActivity old = open(safe, MeAccountSafeVerifyOldPhoneByCodeActivity.class).get();
        old.findViewById(R.id.tv_send).performClick();
        type(old, R.id.et_verify, code(PHONE));
        old.findViewById(R.id.tv_next_step).performClick();
        Ui.idleUntil("old phone checked", () -> shadowOf(old).peekNextStartedActivity() != null);
        newPhone(open(old, MeAccountSafeVerifyNewPhoneActivity.class).get());
        signsInWith(NEW_PHONE, PASSWORD);
    }

    /**
     * The main screen keeps the resend countdown (sign-in is gone): Send shows the seconds left and waits them
     * out, and the delete code screen's Re-get works once they end. Time passes by moving the send stamp back.
     */
    @Test
    public void resendWaitsOutTheCountdownTheMainScreenKeeps() throws InterruptedException {
        // With the server's own interval at zero, only the app's countdown can hold back a second
        // code, so an unchanged value after the second tap is the app's doing.
        server.server().codeIntervalMs = 0;
        safe.findViewById(R.id.tv_change_phone).performClick();
        MeAccountSafeVerifyOldPhoneByCodeActivity old = open(safe, MeAccountSafeVerifyOldPhoneByCodeActivity.class).get();
        old.findViewById(R.id.tv_send).performClick();
        code(PHONE);
        String sent = SP.getSmsUuid();
        // Right after sending, the label counts down from 120 seconds.
        assertEquals("120S", text(old.getWindow().getDecorView(), R.id.tv_send));
        // Moving the stamp back 1000 ms and then idling another 1000 ms puts the label somewhere
        // from 110S to 119S, which the pattern accepts.
        SP.setLastVerifySendStamp(SP.getLastVerifySendStamp() - 1000);
        Ui.idle(1000);
        assertTrue(text(old.getWindow().getDecorView(), R.id.tv_send).matches("11\\dS"));
        old.findViewById(R.id.tv_send).performClick();
        Ui.idle(500);
        assertEquals("no second code while counting", sent, SP.getSmsUuid());

        // The delete flow's Re-get reads the same stamp, so it is still blocked by the countdown
        // started on the phone-change screen.
        safe.findViewById(R.id.tv_delete_account).performClick();
        MeAccountSafeDeleteWhyActivity why = open(safe, MeAccountSafeDeleteWhyActivity.class).get();
        row(why.findViewById(R.id.rv_reason), 0).performClick();
        why.findViewById(R.id.tv_next_step).performClick();
        MeAccountSafeDeleteVerifyActivity verify = open(why, MeAccountSafeDeleteVerifyActivity.class).get();
        verify.findViewById(R.id.tv_re_get).performClick();
        Ui.idle(500);
        assertEquals(sent, SP.getSmsUuid());
        // Another 119000 ms back brings the total to 1000 + 119000 = 120000 ms, the full 120 s, so
        // the label drops its seconds and Re-get sends a new code.
        SP.setLastVerifySendStamp(SP.getLastVerifySendStamp() - 119_000);
        Ui.idle(1000);
        assertEquals(verify.getString(R.string.re_get_s, ""), text(verify.getWindow().getDecorView(), R.id.tv_re_get));
        verify.findViewById(R.id.tv_re_get).performClick();
        code(PHONE);
        assertNotEquals(sent, SP.getSmsUuid());
    }

    /**
     * Lost-old-phone path: after a confirm dialog, the phone number and the password take the
     * place of the old code.
     */
    @Test
    public void changePhoneWithTheOldOneLostGoesByPassword() throws InterruptedException {
        safe.findViewById(R.id.tv_change_phone).performClick();
        MeAccountSafeVerifyOldPhoneByCodeActivity old = open(safe, MeAccountSafeVerifyOldPhoneByCodeActivity.class).get();
        old.findViewById(R.id.tv_phone_number_lose).performClick();
        confirm(Ui.dialog());
        MeAccountSafeVerifyOldPhoneByPwdActivity byPwd = open(old, MeAccountSafeVerifyOldPhoneByPwdActivity.class).get();
        type(byPwd, R.id.et_phone, PHONE);
        type(byPwd, R.id.et_pwd, PASSWORD);
        byPwd.findViewById(R.id.tv_next_step).performClick();
        Ui.idleUntil("password checked", () -> shadowOf(byPwd).peekNextStartedActivity() != null);
        newPhone(open(byPwd, MeAccountSafeVerifyNewPhoneActivity.class).get());
    }

    @Test
    public void changePhoneByPasswordRefusesAMissingOrWrongPassword() throws InterruptedException {
        safe.findViewById(R.id.tv_change_phone).performClick();
        MeAccountSafeVerifyOldPhoneByCodeActivity old = open(safe, MeAccountSafeVerifyOldPhoneByCodeActivity.class).get();
        old.findViewById(R.id.tv_phone_number_lose).performClick();
        confirm(Ui.dialog());
        MeAccountSafeVerifyOldPhoneByPwdActivity byPwd = open(old, MeAccountSafeVerifyOldPhoneByPwdActivity.class).get();
        type(byPwd, R.id.et_phone, PHONE);
        // With no password typed, the screen refuses locally with a toast before making any
        // request.
        byPwd.findViewById(R.id.tv_next_step).performClick();
        assertEquals(byPwd.getString(R.string.pwd_cant_null), ShadowToast.getTextOfLatestToast());
        // A wrong password goes to the server; the refusal toast comes back and no next screen is
        // started.
        type(byPwd, R.id.et_pwd, PASSWORD + "x");
        byPwd.findViewById(R.id.tv_next_step).performClick();
        Ui.idleUntil("refused", () -> byPwd.getString(R.string.pwd_error).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(byPwd).peekNextStartedActivity());
    }

    @Test
    public void changePhoneRefusesAMissingOrWrongCodeAndABadNumber() throws InterruptedException {
        safe.findViewById(R.id.tv_change_phone).performClick();
        MeAccountSafeVerifyOldPhoneByCodeActivity old = open(safe, MeAccountSafeVerifyOldPhoneByCodeActivity.class).get();
        // Next with an empty code is refused on the screen itself.
        old.findViewById(R.id.tv_next_step).performClick();
        assertEquals(old.getString(R.string.verify_code_cant_null), ShadowToast.getTextOfLatestToast());
        old.findViewById(R.id.tv_send).performClick();
        type(old, R.id.et_verify, wrong(code(PHONE)));
        old.findViewById(R.id.tv_next_step).performClick();
        Ui.idleUntil("refused", () -> old.getString(R.string.verify_code_error).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(old).peekNextStartedActivity());

        // The same screen then accepts the real code, so the earlier wrong try did not use the
        // code up.
        type(old, R.id.et_verify, server.lastCode(PHONE));
        old.findViewById(R.id.tv_next_step).performClick();
        Ui.idleUntil("old phone checked", () -> shadowOf(old).peekNextStartedActivity() != null);
        MeAccountSafeVerifyNewPhoneActivity next = open(old, MeAccountSafeVerifyNewPhoneActivity.class).get();
        // Five digits fail the number-format check before any code is sent.
        type(next, R.id.et_phone, "12345");
        next.findViewById(R.id.tv_send).performClick();
        assertEquals(next.getString(R.string.phone_number_format_error), ShadowToast.getTextOfLatestToast());
        type(next, R.id.et_phone, NEW_PHONE);
        next.findViewById(R.id.tv_send).performClick();
        type(next, R.id.et_verify, wrong(code(NEW_PHONE)));
        next.findViewById(R.id.tv_confirm).performClick();
        Ui.idleUntil("refused", () -> next.getString(R.string.verify_code_error).equals(ShadowToast.getTextOfLatestToast()));
        // After the wrong code the account keeps the old number and the user stays signed in.
        assertEquals(PHONE, account().get("userAccount"));
        assertNotNull(DBHelper.getUserHelper().getCurUser());
    }

    @Test
    public void changePasswordThenSignInWithTheNewOne() throws InterruptedException {
        // The row is found by its shown text, set_pwd, rather than by a view id.
        Session.tap(safe, safe.getString(R.string.set_pwd));
        MeAccountSafePwdActivity pwd = open(safe, MeAccountSafePwdActivity.class).get();
        pwd.findViewById(R.id.tv_send).performClick();
        type(pwd, R.id.et_verify, code(PHONE));
        type(pwd, R.id.et_new_pwd, "n3wSecret");
        type(pwd, R.id.et_confirm_pwd, "n3wSecret");
        pwd.findViewById(R.id.tv_confirm).performClick();
        Ui.idleUntil("changed", pwd::isFinishing);
        // The server and the local user both hold the MD5 of the new password, not the plain text.
        assertEquals(MD5Util.getMd5("n3wSecret"), account().get("userPassword"));
        assertEquals(MD5Util.getMd5("n3wSecret"), DBHelper.getUserHelper().getCurUser().getPwd());

        // Logging out and signing in again proves that the server accepts the new password.
        safe.findViewById(R.id.tv_exit_account).performClick();
        confirm(Ui.dialog());
        assertSignedOut();
        signsInWith(PHONE, "n3wSecret");
    }

    @Test
    public void changePasswordChecksBothEntriesTheirLengthAndTheCode() throws InterruptedException {
        Session.tap(safe, safe.getString(R.string.set_pwd));
        MeAccountSafePwdActivity pwd = open(safe, MeAccountSafePwdActivity.class).get();
        // Each case holds the code, the new password, the confirmation and the name of the
        // expected toast string: unequal entries, a five-character password, and a missing code
        // with valid entries.
        String[][] cases = {{"1234", "abcdefg", "abcdefh", "two_pwd_not_equals"}, {"1234", "abc12", "abc12", "pwd_limit"},
                {"", "abcdefg", "abcdefg", "verify_code_cant_null"}};
        for (String[] c : cases) {
            type(pwd, R.id.et_verify, c[0]);
            type(pwd, R.id.et_new_pwd, c[1]);
            type(pwd, R.id.et_confirm_pwd, c[2]);
            pwd.findViewById(R.id.tv_confirm).performClick();
            // The toast string is found by its resource name at run time; a name that is not found
            // gives 0, and getString then throws.
            int id = pwd.getResources().getIdentifier(c[3], "string", pwd.getPackageName());
            assertEquals(pwd.getString(id), ShadowToast.getTextOfLatestToast());
        }
        // signed in by password, nothing sent: no code id goes with the typed code, which is checked all the same
        type(pwd, R.id.et_verify, "1234");
        // The passwords from the last case still match, so only the typed code is left to check.
        pwd.findViewById(R.id.tv_confirm).performClick();
        Ui.idle(500);
        // No code was sent, so the typed code has nothing to match and the screen must stay open.
        assertFalse(pwd.isFinishing());
        pwd.findViewById(R.id.tv_send).performClick();
        type(pwd, R.id.et_verify, wrong(code(PHONE)));
        pwd.findViewById(R.id.tv_confirm).performClick();
        Ui.idleUntil("refused", () -> pwd.getString(R.string.verify_code_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pwd.isFinishing());
        // After both refusals, the stored password is still the MD5 of the original.
        assertEquals(MD5Util.getMd5(PASSWORD), account().get("userPassword"));
    }

    @Test
    public void linkAndUnlinkWeChat() throws InterruptedException {
        // The flags make the third-party app look installed and make its login return a fixed open
        // id, so no real app is needed.
        ThirdLoginShare.sWxInstalled = true;
        ThirdLoginShare.sLoginResult = new ThirdBean("wx-open-77", null);
        // The third-party row appears only after the screen has loaded, so the test waits for it
        // before reading it.
        Ui.idleUntil("WeChat row", () -> safe.findViewById(R.id.rv_three_party).getVisibility() == android.view.View.VISIBLE);
        assertEquals(safe.getString(R.string.bind), text(row(safe.findViewById(R.id.rv_three_party), 0), R.id.tv_bind));
        row(safe.findViewById(R.id.rv_three_party), 0).findViewById(R.id.tv_bind).performClick();
        Ui.idleUntil("linked", () -> safe.getString(R.string.unbind).equals(text(row(safe.findViewById(R.id.rv_three_party), 0), R.id.tv_bind)));
        List<Map<String, Object>> binds = server.rows("sysAccountThirdBind");
        assertEquals(1, binds.size());
        assertEquals("wx-open-77", binds.get(0).get("thirdOpenId"));
        // The link row belongs to the signed-in account.
        assertEquals(MeSupport.me(), num(binds.get(0).get("accountId")));
        // the one-time points for linking
        Ui.idleUntil("points", () -> DBHelper.getTotalScoreHelper().hasSourceType(MeSupport.me(), 1));
        // The first points-log row holds 50.
        assertEquals(50L, num(server.rows("sysIntegralLog").get(0).get("currIntegral")));

        // A second tap on the same button unlinks, behind a confirm dialog.
        row(safe.findViewById(R.id.rv_three_party), 0).findViewById(R.id.tv_bind).performClick();
        confirm(Ui.dialog());
        Ui.idleUntil("unlinked", () -> safe.getString(R.string.bind).equals(text(row(safe.findViewById(R.id.rv_three_party), 0), R.id.tv_bind)));
        assertTrue(server.rows("sysAccountThirdBind").isEmpty());
    }

    @Test
    public void linkingWithoutWeChatInstalledSaysSo() throws InterruptedException {
        // Without the flags set, the app counts as not installed, so linking ends in a toast and
        // no link row.
        Ui.idleUntil("WeChat row", () -> safe.findViewById(R.id.rv_three_party).getVisibility() == android.view.View.VISIBLE);
        row(safe.findViewById(R.id.rv_three_party), 0).findViewById(R.id.tv_bind).performClick();
        Ui.idleUntil("told", () -> safe.getString(R.string.not_install_wechat).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.rows("sysAccountThirdBind").isEmpty());
    }

    @Test
    public void logOutGoesBackToSignInWithTheUserCleared() throws InterruptedException {
        // Logging out goes through a confirm dialog and ends in the same signed-out state as the
        // phone change.
        safe.findViewById(R.id.tv_exit_account).performClick();
        confirm(Ui.dialog());
        assertSignedOut();
    }

    @Test
    public void deleteTheAccountWithAReasonAndACode() throws InterruptedException {
        safe.findViewById(R.id.tv_delete_account).performClick();
        MeAccountSafeDeleteWhyActivity why = open(safe, MeAccountSafeDeleteWhyActivity.class).get();
        // Reason row 2 is chosen; the code is sent on Next, so code() can read it before the code
        // screen opens.
        row(why.findViewById(R.id.rv_reason), 2).performClick();
        why.findViewById(R.id.tv_next_step).performClick();
        String code = code(PHONE);
        Ui.idleUntil("code screen", () -> shadowOf(why).peekNextStartedActivity() != null);
        MeAccountSafeDeleteVerifyActivity verify = open(why, MeAccountSafeDeleteVerifyActivity.class).get();
        // The code screen has one box per digit; code.substring(i, i + 1) puts digit i into box i,
        // so "4821" goes in as 4, 8, 2, 1.
        int[] boxes = {R.id.et_verify_1, R.id.et_verify_2, R.id.et_verify_3, R.id.et_verify_4};
        for (int i = 0; i < 4; i++) {
            verify.findViewById(boxes[i]).requestFocus();
            type(verify, boxes[i], code.substring(i, i + 1));
        }
        verify.findViewById(R.id.tv_submit).performClick();
        Ui.idleUntil("deleted", () -> shadowOf(verify).peekNextStartedActivity() != null);
        // The account row stays, now with delStatus 1, and the chosen reason is stored as a
        // feedback row.
        assertEquals(1L, num(account().get("delStatus")));
        Ui.idleUntil("reason sent", () -> server.rows("sysFeedback").size() == 1);
        assertEquals(12L, num(server.rows("sysFeedback").get(0).get("feedType")));

        MeAccountSafeDeleteDateActivity date = open(verify, MeAccountSafeDeleteDateActivity.class).get();
        // The date screen must show a non-empty final deletion date; leaving it by back signs the
        // user out.
        assertFalse(text(date.getWindow().getDecorView(), R.id.tv_forever_delete_date).isEmpty());
        date.onBackPressed();
        assertSignedOut();
        // Signing in again with the old details is refused with the not-registered toast.
        ActivityController<AuthActivity> auth = MeSupport.login(PHONE, PASSWORD);
        Ui.idleUntil("refused", () -> auth.get().getString(R.string.phone_not_register).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(auth.get()).peekNextStartedActivity());
    }

    @Test
    public void deleteNeedsAReasonAndAFourDigitCode() throws InterruptedException {
        safe.findViewById(R.id.tv_delete_account).performClick();
        MeAccountSafeDeleteWhyActivity why = open(safe, MeAccountSafeDeleteWhyActivity.class).get();
        // Next with no reason chosen is refused with must_select.
        why.findViewById(R.id.tv_next_step).performClick();
        assertEquals(why.getString(R.string.must_select), ShadowToast.getTextOfLatestToast());
        row(why.findViewById(R.id.rv_reason), 0).performClick();
        why.findViewById(R.id.tv_next_step).performClick();
        String code = code(PHONE);
        Ui.idleUntil("code screen", () -> shadowOf(why).peekNextStartedActivity() != null);
        MeAccountSafeDeleteVerifyActivity verify = open(why, MeAccountSafeDeleteVerifyActivity.class).get();
        // A single digit is caught as a format error on the screen, before any request.
        type(verify, R.id.et_verify_1, code.substring(0, 1));
        verify.findViewById(R.id.tv_submit).performClick();
        assertEquals(verify.getString(R.string.verify_code_format_error), ShadowToast.getTextOfLatestToast());
        String bad = wrong(code);
        int[] boxes = {R.id.et_verify_1, R.id.et_verify_2, R.id.et_verify_3, R.id.et_verify_4};
        // Four wrong digits pass the format check and are refused by the server instead.
        for (int i = 0; i < 4; i++) type(verify, boxes[i], bad.substring(i, i + 1));
        verify.findViewById(R.id.tv_submit).performClick();
        Ui.idleUntil("refused", () -> verify.getString(R.string.verify_code_error).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(verify).peekNextStartedActivity());
        assertEquals(0L, num(account().get("delStatus")));
    }

    @Test
    public void deleteIsRefusedWhileAScaleIsBound() throws InterruptedException {
        // A bound device row is put straight on the server for the signed-in account; a new main
        // screen is built so that it syncs the device list.
        server.server().insertRow("sysAccountDevice", map("accountId", MeSupport.me(), "createUserId", MeSupport.me(),
                "deviceId", 7L, "deviceMac", "C0:FF:EE:00:00:14", "deviceType", 14L, "deviceName", "AiFit S1"));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Ui.idleUntil("devices synced", () -> DBHelper.getDeviceHelper().getDeviceList().size() == 1);
        openAccountSafety();
        safe.findViewById(R.id.tv_delete_account).performClick();
        // The dialog asks the user to unbind first, and confirming opens the device screen instead
        // of the delete flow.
        assertEquals(safe.getString(R.string.pls_unbind), text(Ui.dialog().getWindow().getDecorView(), R.id.tv_text));
        confirm(Ui.dialog());
        assertEquals(DeviceActivity.class.getName(), shadowOf(safe).getNextStartedActivity().getComponent().getClassName());
        // A second getNextStartedActivity returns null, so the device screen is the only one
        // started.
        assertNull(shadowOf(safe).getNextStartedActivity());
        assertEquals(0L, num(account().get("delStatus")));
    }
}
