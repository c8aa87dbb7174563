/*
 * Tests the friend features with two accounts, Ann and Bea, signed up on one ServerRule server and
 * switched between through Session helpers. The assertions read both the server's sysAccountFriend
 * rows and the local friend table through DBHelper. A request goes from search to the add screen
 * and confirm; acceptance is done as the other account through the message centre. The ranking,
 * data, remark and delete flows start from the friend tab. Where the UI is not what is tested,
 * helpers set up state directly: weighing inserts server rows, and gallery picks go straight to
 * PictureSelectionConfig.listener.
 */
package com.callatro.aifit.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.ui.MainActivity;
import com.callatro.aifit.pro.ui.activity.friend.FriendAddActivity;
import com.callatro.aifit.pro.ui.activity.friend.FriendChangeActivity;
import com.callatro.aifit.pro.ui.activity.friend.FriendScanActivity;
import com.callatro.aifit.pro.ui.activity.friend.FriendSearchActivity;
import com.callatro.aifit.pro.ui.activity.me.MeMsgCenterActivity;
import com.callatro.aifit.pro.ui.activity.me.MeMyQrcodeActivity;
import com.callatro.aifit.pro.ui.activity.scale.ScaleDataLineOtherActivity;
import com.king.zxing.util.CodeUtils;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** Adding a friend (search, QR), the friends' ranking, a friend's data, remark and delete. */
@RunWith(RobolectricTestRunner.class)
public class FriendTest {
    /**
     * The keys the two accounts sign up with, and that switchTo uses to sign back in.
     */
    private static final String ANN = "13800000001", BEA = "13800000002";

    @Rule
    public ServerRule server = new ServerRule();

    @After
    public void close() {
        // Closes whatever Session opened, so no screens carry into the next test.
        Session.closeAll();
    }

    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Friend tab → "+" → a pop-up row. */
    private static void friendMenu(MainActivity main, int row) {
        main.findViewById(R.id.tv_tab_friend).performClick();
        Ui.idle(300);
        main.findViewById(R.id.iv_add_friend).performClick();
        // The pop-up row is found by its visible text, so row is a string resource id resolved
        // through str.
        Session.tap(str(row));
    }

    /**
     * Types the id and presses search, then returns at once; callers wait for whichever screen the
     * result opens (add, change or none).
     */
    private static FriendSearchActivity search(MainActivity main, String id) {
        friendMenu(main, R.string.search_id_and_account);
        FriendSearchActivity search = Session.next(main, FriendSearchActivity.class);
        Session.type(search, R.id.et_search, id);
        search.findViewById(R.id.iv_search).performClick();
        return search;
    }

    /** The requester searches the other by ID and sends the request. */
    private static void request(MainActivity main, long accountNo) throws InterruptedException {
        FriendAddActivity add = Session.awaitNext(search(main, "" + accountNo), FriendAddActivity.class);
        add.findViewById(R.id.tv_confirm).performClick();
        // Waits for the add screen to finish, which the tests use as the sign that the request
        // went out.
        Ui.idleUntil("request sent", add::isFinishing);
    }

    /** Me → mail → friend messages → Accept → Add friend. */
    private static void accept(MainActivity main) throws InterruptedException {
        main.findViewById(R.id.tv_tab_me).performClick();
        Ui.idle(300);
        main.findViewById(R.id.iv_mail).performClick();
        MeMsgCenterActivity centre = Session.next(main, MeMsgCenterActivity.class);
        Session.tap(str(R.string.friend_msg));
        // The request arrives asynchronously, so the test waits for the Accept label before
        // tapping it.
        Ui.idleUntil("request", () -> Session.shows("Accept"));
        Session.tap("Accept");
        FriendChangeActivity accept = Session.next(centre, FriendChangeActivity.class);
        accept.findViewById(R.id.tv_confirm).performClick();
        Ui.idleUntil("accepted", accept::isFinishing);
        // Closing the message centre and idling brings the main screen back for the caller's next
        // step.
        Session.close(centre);
        Ui.idle(500);
    }

    private List<Map<String, Object>> friendRows() {
        return server.rows("sysAccountFriend");
    }

    private static long num(Object o) {
        // Server row values arrive as whatever Number type was stored; longValue lets them be
        // compared with longs either way.
        return ((Number) o).longValue();
    }

    @Test
    public void addFriendBySearchAcceptInMessageCentreBothListsShowEachOther() throws Exception {
        // Bea signs up first so her account number exists before Ann searches for it; logOut's
        // return value is what signUp takes to register Ann.
        MainActivity main = Session.signUp(server, BEA, "Bea");
        long beaNo = Session.myAccountNo();
        main = Session.signUp(server, Session.logOut(main), ANN, "Ann");
        long annNo = Session.myAccountNo();

        // An unknown id shows the user-not-exists text, and that search screen is closed before
        // the real search.
        FriendSearchActivity unknown = search(main, "99999999");
        Ui.idleUntil("not found", () -> Session.text(unknown.getWindow().getDecorView(), str(R.string.user_not_exists)) != null);
        Session.close(unknown);

        FriendAddActivity add = Session.awaitNext(search(main, "" + beaNo), FriendAddActivity.class);
        assertTrue(Session.shows("Bea"));
        add.findViewById(R.id.tv_confirm).performClick();
        Ui.idleUntil("request sent", add::isFinishing);
        assertEquals(str(R.string.invite_success), ShadowToast.getTextOfLatestToast());
        // One request leaves two sysAccountFriend rows, both with addStatus 0; accepting turns
        // both to 1.
        assertEquals(2, friendRows().size());
        for (Map<String, Object> row : friendRows()) assertEquals(0, num(row.get("addStatus")));

        main = Session.switchTo(server, main, BEA);
        main.findViewById(R.id.tv_tab_discovery).performClick();
        Ui.idle(300);
        // Before accepting, Bea's discovery attention tab already recommends Ann.
        Session.tap(str(R.string.attention));
        Ui.idleUntil("Ann recommended", () -> Session.shows("Ann"));
        accept(main);
        for (Map<String, Object> row : friendRows()) assertEquals(1, num(row.get("addStatus")));
        main.findViewById(R.id.tv_tab_discovery).performClick(); // accepting follows Ann, her card says so
        Ui.idle(300);
        // Polls the follow label on Ann's card until it reads the already-following string.
        Ui.idleUntil("Ann followed", () -> str(R.string.already_attention).equals(((TextView) Session.row("Ann").findViewById(R.id.tv_attention)).getText().toString()));
        Ui.idleUntil("Ann in Bea's friends", () -> DBHelper.getFriendHelper().getFriendByNo(annNo) != null);
        main.findViewById(R.id.tv_tab_friend).performClick();
        Ui.idleUntil("Ann in Bea's list", () -> Session.shows("Ann"));

        main = Session.switchTo(server, main, ANN);
        // Switching back to Ann shows Bea in her local friend table under Bea's nick.
        assertEquals("Bea", DBHelper.getFriendHelper().getFriendByNo(beaNo).getNick());
        main.findViewById(R.id.tv_tab_friend).performClick();
        Ui.idleUntil("Bea in Ann's list", () -> Session.shows("Bea"));

        // a friend found again opens the friend's settings, not the request screen
        Session.awaitNext(search(main, "" + beaNo), FriendChangeActivity.class);
        // a request to a friend the list does not hold yet: "already friends" (9003)
        Intent again = new Intent().putExtra("sendType", 1).putExtra("accountNo", "" + beaNo).putExtra("nick", "Bea");
        // FriendAddActivity is started directly with sendType 1 and Bea's number, skipping search;
        // the server refuses, and no rows are added.
        FriendAddActivity stale = Session.start(FriendAddActivity.class, again);
        stale.findViewById(R.id.tv_confirm).performClick();
        Ui.idleUntil("refused", () -> str(R.string.already_friend).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, friendRows().size());
    }

    @Test
    public void addingYourselfIsRefused() throws Exception {
        MainActivity main = Session.signUp(server, ANN, "Ann");
        FriendAddActivity add = Session.awaitNext(search(main, "" + Session.myAccountNo()), FriendAddActivity.class);
        add.findViewById(R.id.tv_confirm).performClick();
        // Searching your own number still opens the add screen, but confirm is refused at once
        // with a toast; no row is written and the screen stays open.
        assertEquals(str(R.string.cant_add_yourself), ShadowToast.getTextOfLatestToast());
        Ui.idle(500);
        assertTrue(friendRows().isEmpty());
        assertFalse(add.isFinishing());
    }

    /** A finger drags the switch's thumb from one end to the other (no click: a drag is not one). */
    private static void drag(Switch s) {
        // The start and end x depend on the current state: checked goes from 2 px short of the
        // right end to 0, unchecked from 2 to the full width; y is the vertical middle.
        int y = s.getHeight() / 2, from = s.isChecked() ? s.getWidth() - 2 : 2, to = s.isChecked() ? 0 : s.getWidth();
        long t = android.os.SystemClock.uptimeMillis();
        s.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        // Four MOVE events 20 ms apart cover the distance in quarter steps. For an unchecked
        // switch 100 px wide, x = 2 + 98·i/4 gives 26.5, 51, 75.5 and 100; UP lands at 100 ms.
        for (int i = 1; i <= 4; i++) {
            s.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, from + (to - from) * i / 4f, y, 0));
        }
        s.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, to, y, 0));
        Ui.idle(300);
    }

    @Test
    public void aRequestSentAfterDraggingDataViewingOffDoesNotLetTheFriendView() throws Exception {
        MainActivity main = Session.signUp(server, BEA, "Bea");
        long beaNo = Session.myAccountNo();
        main = Session.signUp(server, Session.logOut(main), ANN, "Ann");
        FriendAddActivity add = Session.awaitNext(search(main, "" + beaNo), FriendAddActivity.class);
        Switch allow = add.findViewById(R.id.switch_allow_view);
        // The switch is forced on first so that the drag turns it off.
        if (!allow.isChecked()) allow.performClick();
        Ui.idle(300);
        drag(allow);
        assertFalse("dragged off", allow.isChecked());
        add.findViewById(R.id.tv_confirm).performClick();
        Ui.idleUntil("request sent", add::isFinishing);
        Map<String, Object> mine = friendRows().stream().filter(r -> num(r.get("accountNo")) == beaNo).findFirst().get();
        // The row whose accountNo is Bea's holds the view-data flag sent with the request; 0 shows
        // the dragged-off state reached the server.
        assertEquals(0, num(mine.get("viewDataStatus")));
    }

    private static File png(Bitmap bitmap, String name) throws Exception {
        // Writes the bitmap as a PNG into the app cache, ready to be passed to the scanner as a
        // gallery pick.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** Friend tab → scan → "gallery": the picker answers with the file. */
    private static FriendScanActivity scanFromGallery(MainActivity main, File picture) {
        friendMenu(main, R.string.scan_a_scan);
        FriendScanActivity scan = Session.next(main, FriendScanActivity.class);
        scan.findViewById(R.id.tv_open_gallery).performClick();
        Ui.idle(100);
        Intent gallery = org.robolectric.Shadows.shadowOf(scan).getNextStartedActivity();
        // Opening the gallery starts an activity and sets the static result listener. Calling the
        // listener directly delivers the pick, and clearing it afterwards keeps it from reaching
        // later tests.
        assertTrue("gallery opened", gallery != null && PictureSelectionConfig.listener != null);
        LocalMedia media = new LocalMedia();
        media.setPath(picture.getPath());
        media.setCompressPath(picture.getPath());
        PictureSelectionConfig.listener.onResult(Collections.singletonList(media));
        PictureSelectionConfig.listener = null;
        Ui.idle(100);
        return scan;
    }

    /**
     * Native graphics mode lets the QR bitmap be drawn, and CodeUtils.parseCode decode it back.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void myQrCodeShowsMyInviteAndAPictureWithoutACodeSaysSo() throws Exception {
        shadowGrant();
        MainActivity main = Session.signUp(server, BEA, "Bea");
        long beaNo = Session.myAccountNo();
        main.findViewById(R.id.tv_tab_me).performClick();
        Ui.idle(300);
        Session.tap(str(R.string.my_qrcode));
        MeMyQrcodeActivity mine = Session.next(main, MeMyQrcodeActivity.class);
        Ui.idle(200);
        assertTrue(((android.widget.TextView) mine.findViewById(R.id.tv_user_id)).getText().toString().contains("" + beaNo));
        Bitmap qr = ((BitmapDrawable) ((ImageView) mine.findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap();
        String content = CodeUtils.parseCode(qr);
        // The decoded content is the H5 address with a code parameter, and it ends with the user's
        // name.
        assertTrue(content, content.startsWith(com.callatro.aifit.pro.http.HttpConfig.HTTP_H5_API + "?code=") && content.endsWith("&name=Bea"));

        main = Session.signUp(server, Session.logOut(main), ANN, "Ann");
        // A plain white 200×200 picture holds no code. The scanner toasts its parse failure,
        // checked as literal text rather than a resource, and starts no activity.
        Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        FriendScanActivity scan = scanFromGallery(main, png(blank, "blank.png"));
        assertEquals("无法从图片中解析出二维码", ShadowToast.getTextOfLatestToast());
        assertNull(org.robolectric.Shadows.shadowOf(scan).peekNextStartedActivity());
    }

    @Test
    public void thePickerAsksForPermissionOnTheScreenThatOpensIt() {
        shadowGrant();
        org.robolectric.android.controller.ActivityController<FriendScanActivity> first =
                org.robolectric.Robolectric.buildActivity(FriendScanActivity.class).setup();
        first.get().findViewById(R.id.tv_open_gallery).performClick();
        Ui.idle(100);
        // The first screen opens the gallery with the camera granted and is then destroyed;
        // clearing the listener lets the second screen start afresh.
        first.pause().stop().destroy();
        PictureSelectionConfig.listener = null;
        // With the camera denied, the second screen's gallery click shows an explanation dialog
        // with an OK button.
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        org.robolectric.android.controller.ActivityController<FriendScanActivity> second =
                org.robolectric.Robolectric.buildActivity(FriendScanActivity.class).setup();
        second.get().findViewById(R.id.tv_open_gallery).performClick();
        Ui.idle(100);
        assertNotNull("explanation shown", Session.text(str(android.R.string.ok)));
        // After recreate, no explanation is left over, and a new click asks again.
        second.recreate();
        Ui.idle(100);
        assertNull("no empty explanation left after rotating", Session.text(str(android.R.string.ok)));
        second.get().findViewById(R.id.tv_open_gallery).performClick();
        Ui.idle(100);
        assertNotNull("asked again after rotating", Session.text(str(android.R.string.ok)));
    }

    private static void shadowGrant() {
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A Bluetooth weighing as the account's own app uploads it (postAddScaleData). */
    private void weighing(long accountId, long daysAgo, int grams) {
        // daysAgo is turned into milliseconds; one day is 86,400,000 ms.
        long t = System.currentTimeMillis() - daysAgo * 86_400_000L;
        // Key-value pairs in turn. fatWeight and romWeight are derived from grams: 64,000 g gives
        // 12,800 and 44,800.
        Object[] kv = {"createUserId", accountId, "accountId", accountId, "weight", grams, "weightResult", 1, "adc", 520,
                "bmi", 220, "bfr", 220, "fatWeight", grams / 5, "romWeight", grams * 7 / 10, "dataSource", 0,
                "uploadTime", t, "createTime", t};
        Map<String, Object> row = new java.util.LinkedHashMap<>();
        // Steps through kv two at a time; the LinkedHashMap keeps the keys in the order given.
        for (int i = 0; i < kv.length; i += 2) row.put((String) kv[i], kv[i + 1]);
        server.server().insertRow("deDataBfr", row);
    }

    @Test
    public void rankingShowsFriendsLatestDataFriendDataOpensRemarkChangesAndDeleteRemovesBothSides() throws Exception {
        MainActivity main = Session.signUp(server, BEA, "Bea");
        long beaNo = Session.myAccountNo(), beaId = Session.myAccountId();
        // Two weighings a day apart, 64,000 g then 63,000 g, so the ranking shows the latest 63.0
        // and the change -1.0.
        weighing(beaId, 1, 64_000);
        weighing(beaId, 0, 63_000);
        main = Session.signUp(server, Session.logOut(main), ANN, "Ann");
        request(main, beaNo);
        main = Session.switchTo(server, main, BEA);
        accept(main);
        main = Session.switchTo(server, main, ANN);

        main.findViewById(R.id.tv_tab_friend).performClick();
        Ui.idleUntil("Bea's latest weight", () -> Session.shows("63.0*") && Session.shows("-1.0*"));
        Session.tap("Bea");
        ScaleDataLineOtherActivity data = Session.next(main, ScaleDataLineOtherActivity.class);
        Ui.idleUntil("Bea's data", () -> data.findViewById(R.id.cons_has_data).getVisibility() == View.VISIBLE);
        Session.close(data);

        // Searching for an existing friend opens the friend settings screen, where the remark is
        // edited.
        FriendChangeActivity change = Session.awaitNext(search(main, "" + beaNo), FriendChangeActivity.class);
        ((EditText) change.findViewById(R.id.et_remark)).setText("Bee");
        // Back press saves the remark: the server row whose addedAccountId is Bea's stores it as
        // friendAlias, and the local friend stores it as alias.
        change.onBackPressed();
        Ui.idleUntil("remark saved", change::isFinishing);
        Map<String, Object> mine = server.server().rows("sysAccountFriend").stream()
                .filter(r -> num(r.get("addedAccountId")) == beaId).findFirst().get();
        assertEquals("Bee", mine.get("friendAlias"));
        assertEquals("Bee", DBHelper.getFriendHelper().getFriendById(beaId).getAlias());

        change = Session.awaitNext(search(main, "" + beaNo), FriendChangeActivity.class);
        change.findViewById(R.id.iv_setting).performClick();
        // Delete sits in the settings dialog. It removes every sysAccountFriend row, and after a
        // poll Bea is gone from Ann's local table.
        Ui.dialog().findViewById(R.id.tv_delete).performClick();
        Ui.idleUntil("deleted", change::isFinishing);
        assertEquals(str(R.string.delete_success), ShadowToast.getTextOfLatestToast());
        assertTrue(friendRows().isEmpty());
        Ui.idleUntil("Ann's list empty", () -> DBHelper.getFriendHelper().getFriendById(beaId) == null);
    }
}
