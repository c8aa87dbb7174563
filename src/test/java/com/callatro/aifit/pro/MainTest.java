/*
 * Runs the app from its launcher WelcomeActivity under Robolectric against the ServerRule backend,
 * and checks the main screen, its tabs, background fetches and the two ways a user is signed out.
 * signUp registers through the real consent, sign-in and profile screens. Each test then inserts
 * rows straight into server tables, relaunches with launchMain and waits for the fetched data.
 * Assertions read both the local store (DBHelper, SP) and the shown views. signUp and launchMain
 * are package-visible statics taking the rule as an argument; the private helpers find and click
 * views on MainActivity.
 */
package com.callatro.aifit.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.ui.MainActivity;
import com.callatro.aifit.pro.ui.WelcomeActivity;
import com.callatro.aifit.pro.ui.activity.auth.AuthActivity;
import com.callatro.aifit.pro.ui.activity.auth.AuthInitActivity;
import com.callatro.aifit.pro.ui.activity.me.MeAccountSafeActivity;
import com.callatro.aifit.pro.ui.fragment.main.MainDiscoveryFragment;
import com.callatro.aifit.pro.ui.fragment.main.MainFriendFragment;
import com.callatro.aifit.pro.ui.fragment.main.MainHomeFragment;
import com.callatro.aifit.pro.ui.fragment.main.MainMeFragment;
import com.callatro.aifit.pro.http.util.HttpAuthUtil;
import com.callatro.aifit.pro.util.SP;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

/** The main screen, its tabs and background fetches, logout and "logged in elsewhere". */
@RunWith(RobolectricTestRunner.class)
public class MainTest {
    /**
     * insertRow adds a row to a named server table and returns it with its generated id.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Runs after every test, including failed ones.
     */
    @After
    public void closeDialogs() {
        SignInTest.closeDialogs();
    }

    @Test
    public void signedInLaunchOpensMainAndEachTabShowsWhatWasFetched() throws Exception {
        long me = signUp(server, "13800000008", "Lin");
        long friend = otherUser("13800000018", "Bea");
        // A friend link from this account to the other one, with the alias "Bestie". The stored
        // friend keeps the nickname "Bea", while the ranking row on the friend tab shows the
        // alias.
        Map<String, Object> row = new HashMap<>();
        row.put("addAccountId", me);
        row.put("addedAccountId", friend);
        row.put("rivalAccountFriendId", 0L);
        row.put("addStatus", 1L);
        row.put("addType", 1L);
        row.put("viewDataStatus", 1L);
        row.put("friendAlias", "Bestie");
        row.put("createUserId", me);
        server.server().insertRow("sysAccountFriend", row);
        // msgReadNum 0 makes this one unread message, which SP's count and the dot on the me tab
        // reflect.
        server.server().insertRow("sysMessage", Map.of("accountId", me, "serviceType", 1L, "msgReadNum", 0L,
                "msgTitle", "Bea请求添加您为好友", "msgContent", "{}"));
        server.server().insertRow("sysAccountDevice", Map.of("createUserId", me, "accountId", me, "deviceId", 7L,
                "deviceMac", "AA:BB:CC:DD:EE:01", "deviceName", "Scale", "deviceType", 1L));
        // One points record worth 10, which becomes the total score shown on the me tab.
        server.server().insertRow("sysIntegralLog", Map.of("accountId", me, "createUserId", me, "serviceType", 0L,
                "sourceType", 2L, "integraDisplayType", 1L, "currIntegral", 10L));

        MainActivity main = launchMain();
        // Waits for every fetch together. This test inserts no discovery entries or topic types,
        // so the expected two entries and the topic list come from data the backend already holds.
        Ui.idleUntil("fetches stored", () -> DBHelper.getFriendScaleDataHelper().getFriendScaleDataList().size() == 1
                && DBHelper.getFriendHelper().getFriendList().size() == 1
                && DBHelper.getDiscoveryHelper().getDiscoveryList().size() == 2
                && DBHelper.getDeviceHelper().getDeviceList().size() == 1
                && DBHelper.getTotalScoreHelper().getTotalScore(me) == 10
                && SP.getUnreadMsg() == 1 && SP.getTopicTypeList() != null);
        assertEquals("Bea", DBHelper.getFriendHelper().getFriendList().get(0).getNick());
        assertEquals("AA:BB:CC:DD:EE:01", DBHelper.getDeviceHelper().getDeviceList().get(0).getDeviceMac());
        assertTrue(SP.getTopicTypeList().contains("减脂打卡"));
        assertTrue("unread mark", main.findViewById(R.id.tv_tab_me_point).isShown());

        assertShown(main, MainHomeFragment.class);
        click(main, R.id.tv_tab_friend);
        assertShown(main, MainFriendFragment.class);
        assertTrue("friend ranking row", SignInTest.shows(main, "Bestie"));
        click(main, R.id.tv_tab_discovery);
        assertShown(main, MainDiscoveryFragment.class);
        // The article is only checked after the explore entry is clicked.
        clickText(main, SignInTest.string(R.string.explore));
        assertTrue("discovery article", SignInTest.shows(main, "科学减脂的三个要点"));
        click(main, R.id.tv_tab_me);
        assertShown(main, MainMeFragment.class);
        assertTrue(SignInTest.shows(main, "Lin"));
        assertEquals("10", SignInTest.text(main.getWindow().getDecorView(), R.id.tv_total_score));
        click(main, R.id.tv_tab_home);
        assertShown(main, MainHomeFragment.class);
    }

    @Test
    public void pointRecordsBeyondTheFirstPageOfAHundredAreAllFetched() throws Exception {
        long me = signUp(server, "13800000048", "Ivy");
        // 150 records of 1 point is more than one page of 100, so the total is 150 only if every
        // page is fetched; a total of 100 would mean only the first page was read.
        for (int i = 0; i < 150; i++) {
            server.server().insertRow("sysIntegralLog", Map.of("accountId", me, "createUserId", me, "serviceType", 0L,
                    "sourceType", 2L, "integraDisplayType", 1L, "currIntegral", 1L));
        }

        MainActivity main = launchMain();
        // Waits a fixed 2 s instead of for a condition, so a total that stopped at the first page
        // fails the exact check below.
        Ui.idle(2000);
        assertEquals(150, DBHelper.getTotalScoreHelper().getTotalScore(me));
        click(main, R.id.tv_tab_me);
        assertEquals("150", SignInTest.text(main.getWindow().getDecorView(), R.id.tv_total_score));
    }

    @Test
    public void logoutFromSettingsClearsTheUserAndReturnsToSignIn() throws Exception {
        signUp(server, "13800000028", "Kai");
        MainActivity main = launchMain();
        click(main, R.id.tv_tab_me);
        // The fourth row of rv_me_3 (index 3) opens the account-safety screen that has the exit
        // button.
        SignInTest.pickRow(main, R.id.rv_me_3, 3);
        MeAccountSafeActivity safe = Ui.next(main, MeAccountSafeActivity.class);
        SignInTest.click(safe.getWindow().getDecorView(), R.id.tv_exit_account);
        // The exit only happens after the confirm button in the dialog it opens is pressed.
        Ui.dialog().findViewById(R.id.tv_confirm).performClick();
        Ui.idle(200);
        // Logout must finish main, open sign-in and clear the token, the user row and the user
        // detail.
        assertTrue(main.isFinishing());
        Ui.next(main, AuthActivity.class);
        assertNull(SP.getToken());
        assertNull(DBHelper.getUserHelper().getCurUser());
        assertNull(DBHelper.getUserDetailHelper().getUserDetailBean());
    }

    @Test
    public void loggedInElsewhereSignsOutWithItsMessage() throws Exception {
        signUp(server, "13800000038", "Noa");
        String token = SP.getToken();
        // Signing in the same phone from another device id with no listener changes the server's
        // token, while SP still holds the old one.
        new HttpAuthUtil().postOneKeyLogin("13800000038", "other-phone", null);
        // Waits for the server-side change so the relaunch below meets a stale token.
        Ui.idleUntil("signed in on the other phone", () -> !token.equals(SignInTest.account(server, "13800000038").get("token")));

        MainActivity main = launchMain();
        // The stale token makes main sign out by itself, with the login_other message as a toast.
        Ui.idleUntil("signed out", main::isFinishing);
        assertEquals(SignInTest.string(R.string.login_other), ShadowToast.getTextOfLatestToast());
        Ui.next(main, AuthActivity.class);
        assertNull(SP.getToken());
        assertNull(DBHelper.getUserHelper().getCurUser());
    }

    // ------------------------------------------------------------------ steps

    /**
     * Through the app's screens: consent, register, profile; returns the new account's id.
     * Afterwards the app is closed (its dialogs gone), as a user would leave it.
     */
    static long signUp(ServerRule server, String phone, String nick) throws Exception {
        WelcomeActivity welcome = launch();
        // Gives the splash 3 s before the consent dialog is confirmed.
        Ui.idle(3000);
        Ui.dialog().findViewById(R.id.tv_confirm).performClick();
        AuthActivity auth = SignInTest.register(server, Ui.next(welcome, AuthActivity.class), phone);
        AuthInitActivity init = Ui.next(auth, AuthInitActivity.class);
        SignInTest.setUpProfile(init, nick);
        SignInTest.awaitStarted(init, MainActivity.class);
        // Takes the MainActivity start off init's queue without launching it, so a later relaunch
        // is the only MainActivity the tests see.
        shadowOf(init).getNextStartedActivity();
        SignInTest.closeDialogs();
        // The account id is read from the local user row, which registration stored.
        return DBHelper.getUserHelper().getCurUser().getAccountId();
    }

    /** A relaunch of the app by a signed-in user: the welcome screen routes to MainActivity. */
    static MainActivity launchMain() throws Exception {
        // Because a token is stored, the welcome screen routes straight to MainActivity instead of
        // sign-in.
        WelcomeActivity welcome = launch();
        Ui.idle(3000);
        return Ui.next(welcome, MainActivity.class);
    }

    private long otherUser(String phone, String nick) {
        Map<String, Object> a = new HashMap<>();
        a.put("userAccount", phone);
        // A unique account number from the phone's digits after index 7: "13800000018" gives 18,
        // so 30000018.
        a.put("accountNo", 30_000_000L + Long.parseLong(phone.substring(7)));
        // The id comes back as a Number because its boxed type is not fixed.
        long id = ((Number) server.server().insertRow("sysAccount", a).get("id")).longValue();
        server.server().insertRow("sysAccountDetail", Map.of("createUserId", id, "accountId", id, "nickName", nick,
                "birthday", "1992-03-04", "sex", 0L, "height", 160L, "ponitWeight", 52000L, "pointType", 1L));
        return id;
    }

    private static WelcomeActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        // The real launcher intent, so the welcome screen starts as it does from the home screen.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
    }

    private static void click(MainActivity main, int id) {
        main.findViewById(id).performClick();
        // Idles 300 ms so the tab switch and any fetch it starts are handled before the next
        // check.
        Ui.idle(300);
    }

    private static void clickText(MainActivity main, String text) {
        View view = find(main.getWindow().getDecorView(), text);
        assertTrue(text + " on screen", view != null);
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        Ui.idle(300);
    }

    /**
     * Depth-first search for the first shown TextView whose text equals the target exactly.
     */
    private static View find(View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().toString().equals(text)) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View found = find(((android.view.ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void assertShown(MainActivity main, Class<? extends Fragment> type) {
        Fragment f = SignInTest.fragment(main, type);
        // The wanted fragment must be visible with its view shown, and every other fragment in the
        // manager must be hidden.
        assertTrue(type.getSimpleName() + " shown", f.isVisible() && f.requireView().isShown());
        for (Fragment other : main.getSupportFragmentManager().getFragments()) {
            if (other != f) assertFalse(other.getClass().getSimpleName() + " hidden", other.isVisible());
        }
    }
}
