/*
 * Drives the sign-in screens through Robolectric against the stub server that ServerRule starts
 * for each test. A test builds AuthActivity, fills fields and clicks views found by id, then runs
 * the main looper until a toast, a started activity or a server row shows the outcome. Results are
 * checked in three places: the server's stored rows (read through ServerRule.rows and account),
 * the local database through DBHelper, and the token kept by SP. The static helpers register,
 * setUpProfile, pick and awaitStarted are shared with other test classes, so they take the rule
 * and the activity as arguments. Static hooks on PhoneNumberAuthHelper, ThirdLoginShare and
 * DialogUtil outlive a single test, so they are reset after each one.
 */
package com.callatro.aifit.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.callatro.aifit.pro.greendao.bean.UserBean;
import com.callatro.aifit.pro.greendao.bean.UserDetailBean;
import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.ui.MainActivity;
import com.callatro.aifit.pro.ui.WelcomeActivity;
import com.callatro.aifit.pro.ui.activity.auth.AuthActivity;
import com.callatro.aifit.pro.ui.activity.auth.AuthInitActivity;
import com.callatro.aifit.pro.ui.activity.auth.AuthPwdActivity;
import com.callatro.aifit.pro.ui.activity.auth.AuthRetrieveActivity;
import com.callatro.aifit.pro.ui.fragment.auth.AuthLoginFragment;
import com.callatro.aifit.pro.ui.fragment.auth.AuthRegisterFragment;
import com.callatro.aifit.pro.util.DialogUtil;
import com.callatro.aifit.pro.util.MD5Util;
import com.callatro.aifit.pro.util.SP;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper;
import com.normevik.modulethird.ThirdLoginShare;
import com.normevik.modulethird.utils.ThirdBean;
import com.normevik.modulethird.utils.WxInfoBean;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Register, log in (code, password, one-key, WeChat), reset the password, first profile. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * A new rule instance runs for every test. Each test gets its own server on a fresh port, and
     * the app's URL settings point at it before the test body runs.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Runs after every test, failed ones included. The one-key token and the WeChat hooks are
     * static fields, so a value set by one test would otherwise reach the next test's login
     * attempts.
     */
    @After
    public void resetStandIns() {
        PhoneNumberAuthHelper.sTestToken = null;
        ThirdLoginShare.sWxInstalled = false;
        ThirdLoginShare.sLoginResult = null;
        // A dialog left open by a failed step would otherwise still be held by DialogUtil and
        // could be found by Ui.dialog() in the next test.
        closeDialogs();
    }

    // ------------------------------------------------------------------ register

    @Test
    public void registersANewPhoneAndOpensProfileSetup() throws Exception {
        // register returns only once the app has asked for profile setup, so by this point the
        // account row and the local user already exist.
        AuthActivity auth = register(server, "13800000002");
        // The server row is the reference: its token and id must match what the app stored locally
        // and in SP.
        Map<String, Object> account = account(server, "13800000002");
        UserBean user = DBHelper.getUserHelper().getCurUser();
        assertEquals("13800000002", user.getUserAccount());
        assertEquals(account.get("token"), user.getToken());
        assertEquals(account.get("token"), SP.getToken());
        // The row's id comes back as a Number of unknown width, so it is widened to long before it
        // is compared with the bean's value.
        assertEquals(((Number) account.get("id")).longValue(), (long) user.getAccountId());
        Ui.next(auth, AuthInitActivity.class);
    }

    @Test
    public void registerRefusesUntickedBoxEmptyFieldsWrongCodeAndTakenPhone() throws Exception {
        // Takes the phone 13800000012 on the server before the screen opens, so the send step
        // below meets an existing account.
        server.server().insertRow("sysAccount", Map.of("userAccount", "13800000012"));
        AuthActivity auth = auth();
        View reg = fragment(auth, AuthRegisterFragment.class).requireView();
        // The agree box is still unticked here, so neither send nor confirm may get a code sent
        // for this phone.
        type(reg, R.id.et_phone, "13800000022");
        click(reg, R.id.tv_send);
        click(reg, R.id.iv_confirm);
        Ui.idle(500);
        // lastCode stays null only if no code was sent for this phone, which proves the unticked
        // box blocked the request.
        assertNull("unticked: no code sent", server.lastCode("13800000022"));

        // With the box ticked, the local checks run before any request: an empty phone and then a
        // five-digit one each give their own toast at once, so assertToast reads it without
        // waiting.
        click(reg, R.id.iv_agree);
        type(reg, R.id.et_phone, "");
        click(reg, R.id.tv_send);
        assertToast(R.string.phone_number_cant_null);
        type(reg, R.id.et_phone, "12345");
        click(reg, R.id.tv_send);
        assertToast(R.string.phone_number_format_error);

        // The taken phone is refused by the server, so that toast arrives only after the reply and
        // has to be awaited.
        type(reg, R.id.et_phone, "13800000012");
        click(reg, R.id.tv_send);
        awaitToast(R.string.phone_already_register);

        type(reg, R.id.et_phone, "13800000022");
        click(reg, R.id.tv_send);
        awaitToast(R.string.mms_send_success);
        // Confirm with the code field still empty is caught locally, before any request is sent.
        click(reg, R.id.iv_confirm);
        assertToast(R.string.verify_code_cant_null);
        String code = server.lastCode("13800000022");
        // The wrong code is chosen so it can never match the real one: if the server sent 0000,
        // then 1111 is typed, otherwise 0000.
        type(reg, R.id.et_verify, code.equals("0000") ? "1111" : "0000");
        click(reg, R.id.iv_confirm);
        awaitToast(R.string.verify_code_error);
        // After all the failed attempts, no account row exists for the new phone and no user is
        // saved locally.
        assertNull(account(server, "13800000022"));
        assertNull(DBHelper.getUserHelper().getCurUser());
    }

    /** The launch's sign-in screen shows its controls, and the agree box's two states differ. */
    @Test
    public void signInScreenShowsItsControlsAndTheAgreeBoxState() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Starts from the launcher intent, as a tap on the app icon would, so the whole path from
        // the welcome screen is covered.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        // Idles three seconds of looper time before the welcome flow's dialog is expected to be
        // up; its confirm button is then clicked.
        Ui.idle(3000);
        Ui.dialog().findViewById(R.id.tv_confirm).performClick();
        AuthActivity auth = Ui.next(welcome, AuthActivity.class);
        Ui.idle(100);
        View reg = fragment(auth, AuthRegisterFragment.class).requireView();
        assertShows(reg, R.id.iv_confirm);
        assertShows(reg, R.id.tv_send);
        // The agree box's image is sampled at one pixel before and after the tick. A different
        // colour shows that the state changed on screen, not just in a field.
        int off = color(assertShows(reg, R.id.iv_agree));
        click(reg, R.id.iv_agree);
        assertNotEquals("ticked looks other than unticked", off, color(assertShows(reg, R.id.iv_agree)));

        // The login tab has its own agree box, separate from the register tab's, so it is ticked
        // again before Forgot password is tapped.
        View login = loginTab(auth);
        assertShows(login, R.id.tv_change);
        click(login, R.id.iv_agree);
        click(login, R.id.tv_forget_pwd);
        awaitStarted(auth, AuthRetrieveActivity.class);
        // Builds the retrieve screen from the started intent and checks that its back button is
        // drawn with a size and an image.
        assertShows(Ui.next(auth, AuthRetrieveActivity.class).getWindow().getDecorView(), R.id.iv_back);
    }

    /** The view is on screen with a size and a picture or a word; returns it. */
    private static View assertShows(View root, int id) {
        View v = root.findViewById(id);
        String name = v.getResources().getResourceEntryName(id);
        // isShown alone would pass a view with no size; width and height must both be above zero
        // after layout.
        assertTrue(name + " shown with a size", v.isShown() && v.getWidth() > 0 && v.getHeight() > 0);
        // An ImageView needs a drawable. Any other view is cast to TextView and needs text, so a
        // view of another type fails with a ClassCastException.
        assertTrue(name + " has a picture or a word", v instanceof ImageView
                ? ((ImageView) v).getDrawable() != null : ((TextView) v).length() > 0);
        return v;
    }

    private static int color(View image) {
        // Reads pixel (1,1). This works only when the drawable is a BitmapDrawable; otherwise the
        // cast throws.
        return ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap().getPixel(1, 1);
    }

    // ------------------------------------------------------------------ log in

    @Test
    public void logsInWithCodeAndWithPassword() throws Exception {
        // The seeded account has the password secret88 and the nick Ann, so both the code path and
        // the password path can sign in.
        seedAccount("13800000003", "secret88");
        AuthActivity auth = auth();
        View login = loginTab(auth);
        click(login, R.id.iv_agree);
        type(login, R.id.et_phone, "13800000003");
        // tv_change switches the login tab to code mode; send then asks for an SMS code for the
        // typed phone.
        click(login, R.id.tv_change);
        click(login, R.id.tv_send);
        awaitToast(R.string.mms_send_success);
        type(login, R.id.et_verify, server.lastCode("13800000003"));
        click(login, R.id.tv_confirm);
        awaitToast(R.string.login_success);
        // The saved token must equal the server row's token, which proves the login answer was
        // stored.
        assertEquals(account(server, "13800000003").get("token"), SP.getToken());
        awaitStarted(auth, MainActivity.class);
        // getNextStartedActivity takes the intent that awaitStarted only peeked at.
        assertEquals(MainActivity.class.getName(), shadowOf(auth).getNextStartedActivity().getComponent().getClassName());
        // Ann comes only from the seeded detail row, so the app fetched and stored the profile
        // after login.
        assertEquals("the detail on the stand-in is stored", "Ann", DBHelper.getUserDetailHelper().getUserDetailBean().getNick());

        // The second sign-in screen is in password mode, where et_verify holds the password rather
        // than a code.
        AuthActivity again = auth();
        login = loginTab(again);
        click(login, R.id.iv_agree);
        type(login, R.id.et_phone, "13800000003");
        type(login, R.id.et_verify, "secret88");
        click(login, R.id.tv_confirm);
        awaitToast(R.string.login_success);
        assertEquals(account(server, "13800000003").get("token"), SP.getToken());
        // The password is kept locally as its MD5 hash, the same form the seed stores on the
        // server.
        assertEquals(MD5Util.getMd5("secret88"), DBHelper.getUserHelper().getCurUserPwd());
    }

    @Test
    public void wrongPasswordUnknownPhoneAndEmptyFieldsShowTheirMessages() throws Exception {
        seedAccount("13800000013", "secret88");
        AuthActivity auth = auth();
        View login = loginTab(auth);
        click(login, R.id.iv_agree);
        // In password mode the empty fields are caught locally in order: the phone first, then the
        // password.
        click(login, R.id.tv_confirm);
        assertToast(R.string.phone_number_cant_null);
        type(login, R.id.et_phone, "13800000013");
        click(login, R.id.tv_confirm);
        assertToast(R.string.pwd_cant_null);
        // A wrong password on a known phone is refused by the server. An unknown phone then gets
        // its own message.
        type(login, R.id.et_verify, "secret99");
        click(login, R.id.tv_confirm);
        awaitToast(R.string.pwd_error);
        type(login, R.id.et_phone, "13800000023");
        type(login, R.id.et_verify, "secret88");
        click(login, R.id.tv_confirm);
        awaitToast(R.string.phone_not_register);
        // None of the four failures may leave a token or a saved user behind.
        assertNull(SP.getToken());
        assertNull(DBHelper.getUserHelper().getCurUser());
    }

    // ------------------------------------------------------------------ one-key login

    @Test
    public void oneKeyLoginUnavailableLeavesTheLoginTabUsable() throws Exception {
        // Turns the one-key setting on before the screen is built.
        SP.setAutoOneKeyLogin(true);
        AuthActivity auth = auth();
        View login = loginTab(auth);
        // The carrier test token was reset to null after the previous test, so the attempt fails
        // with the message asserted below.
        click(login, R.id.iv_one_key_login);
        Ui.idle(200);
        assertEquals("未检测到SIM卡", ShadowToast.getTextOfLatestToast());
        // The loading dialog must be gone after the failure; otherwise it would cover the login
        // tab.
        assertTrue("loading dialog closed", Ui.dialog() == null);
        // Toasts are cleared so that the second tap's message is known to be new. Getting it again
        // shows that a failed attempt does not block the next one.
        ShadowToast.reset();
        click(login, R.id.iv_one_key_login);
        Ui.idle(200);
        assertEquals("not stuck in a running attempt", "未检测到SIM卡", ShadowToast.getTextOfLatestToast());

        // After the failures, code login on the same tab must still send an SMS. The seeded
        // account has no password.
        seedAccount("13800000014", null);
        click(login, R.id.iv_agree);
        type(login, R.id.et_phone, "13800000014");
        click(login, R.id.tv_change);
        click(login, R.id.tv_send);
        awaitToast(R.string.mms_send_success);
        assertNotNull(server.lastCode("13800000014"));
    }

    @Test
    public void oneKeyLoginWithTheCarrierTokenSignsIn() throws Exception {
        // With a test token set, the one-key step yields this phone. No account is seeded, so the
        // server creates one.
        PhoneNumberAuthHelper.sTestToken = "13800000004";
        AuthActivity auth = auth();
        click(loginTab(auth), R.id.iv_one_key_login);
        // A phone new to the server goes on to profile setup, which is started for a result.
        awaitStarted(auth, AuthInitActivity.class);
        Map<String, Object> account = account(server, "13800000004");
        assertEquals(account.get("token"), SP.getToken());
        assertEquals("13800000004", DBHelper.getUserHelper().getCurUser().getUserAccount());
        assertEquals(AuthInitActivity.class.getName(),
                shadowOf(auth).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    // ------------------------------------------------------------------ WeChat

    @Test
    public void weChatNotInstalledSaysSo() {
        AuthActivity auth = auth();
        View login = loginTab(auth);
        click(login, R.id.iv_agree);
        click(login, R.id.iv_wechat_login);
        // sWxInstalled is false after each reset, so the WeChat button stops at the not-installed
        // toast and no token is saved.
        assertToast(R.string.not_install_wechat);
        assertNull(SP.getToken());
    }

    @Test
    public void weChatLoginBindsANewPhoneAndSignsIn() throws Exception {
        ThirdLoginShare.sWxInstalled = true;
        // The hooks report WeChat as installed and return the open id wx-open-5 with the nickname
        // Wei.
        ThirdLoginShare.sLoginResult = new ThirdBean("wx-open-5", new WxInfoBean("Wei", 1, null));
        AuthActivity auth = auth();
        View reg = fragment(auth, AuthRegisterFragment.class).requireView();
        click(reg, R.id.iv_agree);
        click(reg, R.id.iv_wechat_login);
        // A WeChat account without a phone is sent to AuthPwdActivity with from=bind, started for
        // a result.
        awaitStarted(auth, AuthPwdActivity.class);
        Intent toBind = shadowOf(auth).getNextStartedActivityForResult().intent;
        assertEquals("bind", toBind.getStringExtra("from"));
        // The bind screen is built from that intent. et_input_1 takes the phone and et_input_2
        // takes the code.
        AuthPwdActivity bind = Robolectric.buildActivity(AuthPwdActivity.class, toBind).setup().get();
        View root = bind.getWindow().getDecorView();
        type(root, R.id.et_input_1, "13800000005");
        click(root, R.id.tv_send);
        awaitToast(R.string.mms_send_success);
        type(root, R.id.et_input_2, server.lastCode("13800000005"));
        click(root, R.id.iv_confirm);
        // Once the phone is bound, the bind screen finishes with result code 1.
        Ui.idleUntil("bound", bind::isFinishing);
        assertEquals(1, shadowOf(bind).getResultCode());

        // Hands the bind result back to sign-in as the system would; sign-in then goes on to
        // profile setup for the new phone.
        shadowOf(auth).receiveResult(toBind, 1, shadowOf(bind).getResultIntent());
        awaitStarted(auth, AuthInitActivity.class);
        Map<String, Object> account = account(server, "13800000005");
        assertEquals(account.get("token"), SP.getToken());
        assertEquals("13800000005", DBHelper.getUserHelper().getCurUser().getUserAccount());
        // The first third-party bind row links the open id to the new account's id.
        Map<String, Object> link = server.rows("sysAccountThirdBind").get(0);
        assertEquals("wx-open-5", link.get("thirdOpenId"));
        assertEquals(((Number) account.get("id")).longValue(), ((Number) link.get("accountId")).longValue());
        // Profile setup is built from sign-in's intent and must show the WeChat nickname before
        // anything is typed.
        AuthInitActivity init = Robolectric.buildActivity(AuthInitActivity.class,
                shadowOf(auth).getNextStartedActivityForResult().intent).setup().get();
        assertTrue("WeChat nickname prefilled", shows(init, "Wei"));
    }

    @Test
    public void weChatLoginBindsAnExistingPhone() throws Exception {
        // The phone already has an account with the nick Ann, so binding WeChat joins onto it
        // rather than creating a new account.
        seedAccount("13800000015", null);
        ThirdLoginShare.sWxInstalled = true;
        ThirdLoginShare.sLoginResult = new ThirdBean("wx-open-15", new WxInfoBean("Wei", 1, null));
        AuthActivity auth = auth();
        View login = loginTab(auth);
        click(login, R.id.iv_agree);
        click(login, R.id.iv_wechat_login);
        awaitStarted(auth, AuthPwdActivity.class);
        AuthPwdActivity bind = Robolectric.buildActivity(AuthPwdActivity.class, shadowOf(auth).getNextStartedActivity()).setup().get();
        View root = bind.getWindow().getDecorView();
        type(root, R.id.et_input_1, "13800000015");
        click(root, R.id.tv_send);
        // Waits for the code and for DialogUtil's dialog to close before the code is typed.
        Ui.idleUntil("login code sent", () -> server.lastCode("13800000015") != null && !DialogUtil.isDialogShow());
        type(root, R.id.et_input_2, server.lastCode("13800000015"));
        click(root, R.id.iv_confirm);
        awaitToast(R.string.bind_success);
        // An existing account already has a profile, so the bind screen starts Main directly
        // instead of profile setup.
        awaitStarted(bind, MainActivity.class);
        Map<String, Object> account = account(server, "13800000015");
        assertEquals(account.get("token"), SP.getToken());
        List<Map<String, Object>> links = server.rows("sysAccountThirdBind");
        // The newest bind row belongs to this open id. The first row is the one made at sign-in,
        // now marked with delStatus 1.
        Map<String, Object> link = links.get(links.size() - 1);
        assertEquals("wx-open-15", link.get("thirdOpenId"));
        assertEquals("the phone-less WeChat account made at sign-in is gone", 1L, links.get(0).get("delStatus"));
        assertEquals(((Number) account.get("id")).longValue(), ((Number) link.get("accountId")).longValue());

        // the main screen fetches the profile the bind did not: Home shows the nickname, a weight can be recorded
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(bind).getNextStartedActivity()).setup().get();
        // Main fetches the profile itself, so Ann appearing on Home shows that the fetch reached
        // the seeded detail row.
        Ui.idleUntil("nickname on Home", () -> shows(main, "Ann"));
        // Confirming ScaleTest's weight dialog must end in the toast for a recorded weight.
        ScaleTest.recordWeightDialog(main).findViewById(R.id.tv_confirm).performClick();
        awaitToast(R.string.manual_add_weight_data);
        SP.setIsAgree(true); // agreed on the first start, before signing in
        // A fresh start through MainTest.launchMain must return a Main screen, so the stored
        // sign-in survives the restart.
        assertNotNull("a new start stays signed in", MainTest.launchMain());
    }

    // ------------------------------------------------------------------ forgotten password

    @Test
    public void resetPasswordThenOnlyTheNewOneLogsIn() throws Exception {
        seedAccount("13800000006", "oldpass1");
        AuthActivity auth = auth();
        View login = loginTab(auth);
        click(login, R.id.iv_agree);
        click(login, R.id.tv_forget_pwd);
        awaitStarted(auth, AuthRetrieveActivity.class);
        // The retrieve screen is started for a result, and that result later fills the login tab.
        Intent toRetrieve = shadowOf(auth).getNextStartedActivityForResult().intent;
        AuthRetrieveActivity retrieve = Robolectric.buildActivity(AuthRetrieveActivity.class, toRetrieve).setup().get();
        View root = retrieve.getWindow().getDecorView();
        type(root, R.id.et_phone, "13800000006");
        click(root, R.id.tv_send);
        awaitToast(R.string.mms_send_success);
        type(root, R.id.et_code, server.lastCode("13800000006"));
        type(root, R.id.et_pwd1, "newpass2");
        type(root, R.id.et_pwd2, "newpass2");
        // The reset needs the SMS code and a matching pair of new passwords; the screen finishes
        // when the reset succeeds.
        click(root, R.id.tv_confirm);
        Ui.idleUntil("reset", retrieve::isFinishing);
        // The server keeps the MD5 hash of the new password.
        assertEquals(MD5Util.getMd5("newpass2"), account(server, "13800000006").get("userPassword"));

        // Returning the result fills the login tab with the phone and the new password, so confirm
        // works without typing.
        shadowOf(auth).receiveResult(toRetrieve, shadowOf(retrieve).getResultCode(), shadowOf(retrieve).getResultIntent());
        assertEquals("13800000006", text(login, R.id.et_phone));
        assertEquals("newpass2", text(login, R.id.et_verify));
        click(login, R.id.tv_confirm);
        awaitToast(R.string.login_success);
        assertEquals(account(server, "13800000006").get("token"), SP.getToken());

        // On a fresh sign-in screen, the old password must now be refused.
        AuthActivity again = auth();
        login = loginTab(again);
        click(login, R.id.iv_agree);
        type(login, R.id.et_phone, "13800000006");
        type(login, R.id.et_verify, "oldpass1");
        click(login, R.id.tv_confirm);
        awaitToast(R.string.pwd_error);
    }

    @Test
    public void resetRefusesMismatchShortPasswordWrongCodeAndUnknownPhone() throws Exception {
        seedAccount("13800000016", "oldpass1");
        AuthRetrieveActivity retrieve = Robolectric.buildActivity(AuthRetrieveActivity.class).setup().get();
        View root = retrieve.getWindow().getDecorView();
        // An unknown phone is refused by the server at the send step.
        type(root, R.id.et_phone, "13800000026");
        click(root, R.id.tv_send);
        awaitToast(R.string.phone_not_register);
        type(root, R.id.et_phone, "13800000016");
        click(root, R.id.tv_send);
        awaitToast(R.string.mms_send_success);
        // The local checks run in order: matching passwords, then length (abc is refused, eight
        // characters pass), then a non-empty code.
        type(root, R.id.et_pwd1, "newpass2");
        type(root, R.id.et_pwd2, "newpass3");
        click(root, R.id.tv_confirm);
        assertToast(R.string.two_pwd_not_equals);
        type(root, R.id.et_pwd1, "abc");
        type(root, R.id.et_pwd2, "abc");
        click(root, R.id.tv_confirm);
        assertToast(R.string.pwd_limit);
        type(root, R.id.et_pwd1, "newpass2");
        type(root, R.id.et_pwd2, "newpass2");
        click(root, R.id.tv_confirm);
        assertToast(R.string.verify_code_cant_null);
        String code = server.lastCode("13800000016");
        // Uses the same choice as before to type a code that cannot match: 1111 if the server sent
        // 0000, otherwise 0000.
        type(root, R.id.et_code, code.equals("0000") ? "1111" : "0000");
        click(root, R.id.tv_confirm);
        awaitToast(R.string.verify_code_error);
        // After every refusal, the server still holds the old password's hash.
        assertEquals(MD5Util.getMd5("oldpass1"), account(server, "13800000016").get("userPassword"));
    }

    // ------------------------------------------------------------------ first profile

    @Test
    public void profileSetupStoresTheDetailAndAvatarAndOpensMain() throws Exception {
        AuthActivity auth = register(server, "13800000007");
        AuthInitActivity init = Ui.next(auth, AuthInitActivity.class);
        // setUpProfile picks a 40×40 JPEG as the avatar, sets the nickname Lin, and confirms every
        // picker as it stands.
        byte[] picked = setUpProfile(init, "Lin");
        awaitStarted(init, MainActivity.class);
        assertEquals(MainActivity.class.getName(), shadowOf(init).getNextStartedActivity().getComponent().getClassName());

        long id = ((Number) account(server, "13800000007").get("id")).longValue();
        Map<String, Object> row = server.rows("sysAccountDetail").get(0);
        assertEquals("Lin", row.get("nickName"));
        // These are the values the pickers hold when confirmed untouched: born 2000-01-01, sex 0,
        // height 170, target type 2, target weight 50000.
        assertEquals("2000-01-01", row.get("birthday"));
        assertEquals(Map.of("sex", 0L, "height", 170L, "pointType", 2L, "ponitWeight", 50000L), Map.of("sex", row.get("sex"),
                "height", row.get("height"), "pointType", row.get("pointType"), "ponitWeight", row.get("ponitWeight")));
        // The avatar is uploaded to the stub's OSS path headpic/<account id>, and that URL is
        // stored in the detail row.
        assertEquals(server.url("oss/headpic/" + id), row.get("avatarUrl"));
        // The uploaded object's bytes must equal the picked file's bytes exactly.
        assertTrue(java.util.Arrays.equals(picked, (byte[]) server.server().ossObject("headpic/" + id)[0]));
        // The local detail copy must mirror the server row, and the height, target weight and
        // target type must keep the same integers.
        UserDetailBean detail = DBHelper.getUserDetailHelper().getUserDetailBean();
        assertEquals("Lin", detail.getNick());
        assertEquals(id, (long) detail.getAccountId());
        assertEquals(((Number) row.get("height")).intValue(), (int) detail.getHeight());
        assertEquals(((Number) row.get("ponitWeight")).intValue(), (int) detail.getTargetWeight());
        assertEquals(((Number) row.get("pointType")).intValue(), (int) detail.getTargetType());
        assertEquals(account(server, "13800000007").get("token"), SP.getToken());
    }

    @Test
    public void profileSetupAsksForEachFieldAndLeavingItDropsTheToken() throws Exception {
        AuthActivity auth = register(server, "13800000017");
        org.robolectric.android.controller.ActivityController<AuthInitActivity> controller =
                Robolectric.buildActivity(AuthInitActivity.class, shadowOf(auth).getNextStartedActivityForResult().intent).setup();
        AuthInitActivity init = controller.get();
        View root = init.getWindow().getDecorView();
        // Submitting with nothing filled names the first missing field. Each row is then filled in
        // order and the next missing field is named, ending with the target weight.
        click(root, R.id.tv_confirm);
        assertToast(R.string.init_no_nick);
        pick(init, 0, null);
        Ui.dialog().<EditText>findViewById(R.id.et_text).setText("Mo");
        Ui.dialog().findViewById(R.id.tv_confirm).performClick();
        click(root, R.id.tv_confirm);
        assertToast(R.string.init_no_birthday);
        pick(init, 1, R.id.tv_confirm);
        click(root, R.id.tv_confirm);
        assertToast(R.string.init_no_sex);
        pick(init, 2, R.id.tv_confirm);
        click(root, R.id.tv_confirm);
        assertToast(R.string.init_no_height);
        pick(init, 3, R.id.tv_confirm);
        click(root, R.id.tv_confirm);
        assertToast(R.string.init_no_target_type);
        pick(init, 4, R.id.tv_confirm);
        click(root, R.id.tv_confirm);
        assertToast(R.string.init_no_target_weight);
        // No detail row may be written while any field is still missing.
        assertTrue(server.rows("sysAccountDetail").isEmpty());

        // Destroying profile setup without submitting must clear the saved token, so the
        // half-registered account does not stay signed in.
        controller.pause().stop().destroy();
        assertNull("leaving without a profile drops the token", SP.getToken());
    }

    // ------------------------------------------------------------------ shared steps (also used by MainTest)

    /** A new phone through the register tab of a fresh AuthActivity, until profile setup is asked for. */
    static AuthActivity register(ServerRule server, String phone) throws InterruptedException {
        return register(server, auth(), phone);
    }

    /** Registers on this sign-in screen: a second live one would also take the app's 1001 broadcast. */
    static AuthActivity register(ServerRule server, AuthActivity auth, String phone) throws InterruptedException {
        View reg = fragment(auth, AuthRegisterFragment.class).requireView();
        click(reg, R.id.iv_agree);
        type(reg, R.id.et_phone, phone);
        click(reg, R.id.tv_send);
        // Waits for the server's send answer before reading the code, because lastCode is null
        // until then.
        awaitToast(R.string.mms_send_success);
        type(reg, R.id.et_verify, server.lastCode(phone));
        click(reg, R.id.iv_confirm);
        // Returns once the app has asked for profile setup; the caller builds that screen from the
        // intent.
        awaitStarted(auth, AuthInitActivity.class);
        return auth;
    }

    /** Avatar from the gallery, then each row's dialog confirmed, then submit; returns the picked image's bytes. */
    static byte[] setUpProfile(AuthInitActivity init, String nick) throws Exception {
        View root = init.getWindow().getDecorView();
        // Camera and media permissions are granted up front, so the avatar dialog can open the
        // gallery without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_MEDIA_IMAGES, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        click(root, R.id.head_pic);
        Ui.dialog().findViewById(R.id.tv_gallery).performClick();
        Ui.idle(200);
        // A solid 40×40 JPEG at quality 90 is written to the cache and passed on as both the path
        // and the compressed path.
        File image = new File(init.getCacheDir(), "picked.jpg");
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(40, 40, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(image)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        LocalMedia media = new LocalMedia();
        media.setPath(image.getPath());
        media.setCompressPath(image.getPath());
        // Opening the gallery sets PictureSelectionConfig.listener, and the pick is delivered
        // through that listener.
        assertNotNull("the gallery was opened", PictureSelectionConfig.listener);
        assertTrue(shadowOf(init).getNextStartedActivity().getComponent().getClassName().startsWith("com.luck.picture"));
        PictureSelectionConfig.listener.onResult(Collections.singletonList(media));
        Ui.idle(500);
        // The file's bytes are read here so they can later be compared with the uploaded object.
        byte[] picked = Files.readAllBytes(image.toPath());

        // Row 0 is the nickname, whose dialog has a text field. Rows 1 to 5 have picker dialogs
        // that are confirmed as they stand.
        pick(init, 0, null);
        Ui.dialog().<EditText>findViewById(R.id.et_text).setText(nick);
        Ui.dialog().findViewById(R.id.tv_confirm).performClick();
        for (int row = 1; row <= 5; row++) {
            pick(init, row, R.id.tv_confirm);
        }
        click(root, R.id.tv_confirm);
        return picked;
    }

    /** Clicks a row of AuthInitActivity's list; confirms its dialog when a button id is given. */
    static void pick(Activity init, int row, Integer confirm) {
        pickRow(init, R.id.recycler_view, row);
        // Draws the dialog three times with 100 ms idles in between, so the picker wheels settle
        // on a value before confirm.
        for (int frame = 0; frame < 3; frame++) {
            draw(Ui.dialog().getWindow().getDecorView());
            Ui.idle(100);
        }
        // A null confirm leaves the dialog open; the nickname row uses this so the caller can set
        // the text first.
        if (confirm != null) {
            Ui.dialog().findViewById(confirm).performClick();
            Ui.idle(100);
        }
    }

    /** Runs the looper until the screen has asked for an activity of this type (the latest one asked for). */
    static void awaitStarted(Activity from, Class<? extends Activity> type) throws InterruptedException {
        // Only peeks, so the intent stays queued for a later getNextStartedActivity. While the
        // latest request is for another type, it keeps waiting.
        Ui.idleUntil(type.getSimpleName() + " started", () -> {
            Intent next = shadowOf(from).peekNextStartedActivity();
            return next != null && next.getComponent().getClassName().equals(type.getName());
        });
    }

    /** DialogUtil keeps its last dialog in a static, which outlives the test's activities. */
    static void closeDialogs() {
        // Any RuntimeException from dismissing is ignored, so the cleanup after a test always
        // completes.
        try {
            DialogUtil.dismissAllDialog();
        } catch (RuntimeException ignored) {
        }
    }

    /** Scrolls a list to a row and taps it. */
    static void pickRow(Activity activity, int listId, int row) {
        RecyclerView list = activity.findViewById(listId);
        // Scrolls first, because a row's view holder exists only once it is laid out; otherwise
        // findViewHolderForAdapterPosition returns null.
        list.scrollToPosition(row);
        Ui.idle(100);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        Ui.idle(300);
    }

    /** The picker wheels (view.TextScrollView) settle on their value when drawn, as a screen frame does. */
    static void draw(View view) {
        // A view with no size still gets a 1×1 bitmap, because createBitmap refuses a width or
        // height of zero.
        android.graphics.Bitmap frame = android.graphics.Bitmap.createBitmap(Math.max(1, view.getWidth()),
                Math.max(1, view.getHeight()), android.graphics.Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(frame));
    }

    static AuthActivity auth() {
        // setup() runs create through resume; the short idle then lets posted work run, such as
        // the pager's first fragments.
        AuthActivity auth = Robolectric.buildActivity(AuthActivity.class).setup().get();
        Ui.idle(100);
        return auth;
    }

    static View loginTab(AuthActivity auth) {
        ViewPager pager = auth.findViewById(R.id.view_pager);
        // Item 1 is the login tab. Switching without smooth scrolling makes its fragment current
        // at once.
        pager.setCurrentItem(1, false);
        Ui.idle(100);
        return fragment(auth, AuthLoginFragment.class).requireView();
    }

    /** An account that exists on the stand-in before the job starts, with a profile (nick "Ann"). */
    private void seedAccount(String phone, String password) {
        // A HashMap is used because Map.of refuses the null password that a code-only account
        // needs.
        Map<String, Object> a = new java.util.HashMap<>();
        a.put("userAccount", phone);
        a.put("userPassword", password == null ? null : MD5Util.getMd5(password));
        a.put("status", 0L);
        // accountNo is 20,000,000 plus the phone's digits from index 7: for 13800000003 that is
        // 0003, giving 20,000,003.
        a.put("accountNo", 20_000_000L + Long.parseLong(phone.substring(7)));
        long id = ((Number) server.server().insertRow("sysAccount", a).get("id")).longValue();
        server.server().insertRow("sysAccountDetail", Map.of("createUserId", id, "accountId", id,
                "nickName", "Ann", "birthday", "1990-05-06", "sex", 1L, "height", 165L, "ponitWeight", 55000L, "pointType", 1L));
    }

    /**
     * A linear search over the rows that ServerRule.rows returns; the result is null when no row
     * has this phone.
     */
    static Map<String, Object> account(ServerRule server, String phone) {
        for (Map<String, Object> a : server.rows("sysAccount")) {
            if (phone.equals(a.get("userAccount"))) return a;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    static <F extends Fragment> F fragment(FragmentActivity activity, Class<F> type) {
        // Only the top-level fragments are searched; unlike Session.fragment, child fragment
        // managers are not searched.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return (F) f;
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
    }

    static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    /**
     * Matches the exact text in any shown TextView, EditText included; hidden subtrees are skipped
     * with everything inside them.
     */
    static boolean shows(View view, String text) {
        if (!view.isShown()) return false;
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return true;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    static String string(int res) {
        return RuntimeEnvironment.getApplication().getString(res);
    }

    /**
     * Idles 50 ms, reads the latest toast at once, then resets, so the next check sees only newer
     * toasts. It suits messages the app shows before any request.
     */
    static void assertToast(int res) {
        Ui.idle(50);
        assertEquals(string(res), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
    }

    /**
     * Keeps idling until the wanted toast appears. The failure label is built before the wait, so
     * it quotes the toast that was latest when waiting began.
     */
    static void awaitToast(int res) throws InterruptedException {
        String want = string(res);
        Ui.idleUntil("toast \"" + want + "\" (last: " + ShadowToast.getTextOfLatestToast() + ")",
                () -> want.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }
}
