/*
 * Exercises the message centre against ServerRule's server over real HTTP. Each test signs in with
 * MeSupport.signIn and puts messages on the server, either by inserting sysMessage rows or through
 * anotherAccountReachesOut, where a second account calls the API as its app would. It then builds
 * a fresh MainActivity, so the messages are loaded, and opens MeMsgCenterActivity from the Me
 * tab's mail icon. Each tab's RecyclerView is found by fragment class. Rows on screen are checked
 * against server rows through message() and against the unread count kept in SP.
 */
package com.callatro.aifit.pro;

import static com.callatro.aifit.pro.MeSupport.map;
import static com.callatro.aifit.pro.MeSupport.num;
import static com.callatro.aifit.pro.MeSupport.open;
import static com.callatro.aifit.pro.MeSupport.row;
import static com.callatro.aifit.pro.MeSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.ui.MainActivity;
import com.callatro.aifit.pro.ui.activity.me.MeMsgCenterActivity;
import com.callatro.aifit.pro.ui.activity.me.msg_center.MeMsgCenterCertActivity;
import com.callatro.aifit.pro.ui.fragment.me.MeMsgCenterFriendFragment;
import com.callatro.aifit.pro.ui.fragment.me.MeMsgCenterLikeFragment;
import com.callatro.aifit.pro.ui.fragment.me.MeMsgCenterSystemFragment;
import com.callatro.aifit.pro.util.SP;
import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** The message centre. */
@RunWith(RobolectricTestRunner.class)
public class MsgCenterTest {
    private static final String OTHER = "13655556666";

    @Rule
    public ServerRule server = new ServerRule();

    /** One call to the stand-in as another account's app makes it; the reply's data. */
    private Object call(String path, String token, Object... kv) throws IOException {
        // Builds a JSON POST to api/ plus the path, with map(kv) as the body. A null token leaves
        // the header off, as for calls made before registering.
        Request.Builder request = new Request.Builder().url(server.url("api/" + path))
                .post(RequestBody.create(MediaType.parse("application/json"), new Gson().toJson(map(kv))));
        if (token != null) request.header("token", token);
        // try-with-resources closes the response. Gson parses the reply into a Map, so status must
        // be the string "1": a numeric 1 would parse as 1.0 and fail, with the whole reply as the
        // message.
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            Map<?, ?> reply = new Gson().fromJson(response.body().string(), Map.class);
            assertEquals(String.valueOf(reply), "1", reply.get("status"));
            return reply.get("data");
        }
    }

    /** Another account registers, asks to be friends and likes a post of the user's. */
    private void anotherAccountReachesOut(long me) throws IOException {
        // A code must be sent before register, which reads it back with server.lastCode for OTHER.
        call("checkCode/send", null, "codeGetAddress", OTHER, "codeSendType", 2, "codeType", 1);
        String token = (String) ((Map<?, ?>) call("register", null, "userAccount", OTHER, "codeSendType", 2,
                "codeNo", server.lastCode(OTHER))).get("token");
        call("sysAccountDetail/saveOrUpdateSysAccountDetail", token, "nickName", "Bea", "birthday", "1995-01-01");
        // 10000042 is the accountNo MeSupport.signIn gave the signed-in user, so the request goes
        // to them. Its remark is what the friend row later shows in tv_day.
        call("sysAccountFriend/saveSysAccountFriend", token, "accountNo", 10000042L, "addType", 1,
                "friendAlias", "Bea", "viewDataStatus", 1, "friendRelation", 0, "remark", "Hi, it's Bea");
        // The same JSON goes in as both content and parameter. The likes row shows its userName
        // and logContent.
        String like = new Gson().toJson(map("userName", "Bea", "logContent", "Morning run", "myLogId", 3));
        // serviceType 5 is the type message(5) later looks up for this like, addressed to the
        // signed-in account id.
        call("sysMessage/saveSysMessage", token, "accountId", me, "serviceType", 5, "msgTitle", "点赞消息",
                "msgContent", like, "msgParameter", like, "whetherPush", 1, "pushType", 0);
    }

    /**
     * The tab fragments must already be attached. The first fragment of the class wins, and the
     * view returned is its recycler_view.
     */
    private static RecyclerView list(MeMsgCenterActivity center, Class<? extends Fragment> tab) {
        for (Fragment f : center.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) return f.getView().findViewById(R.id.recycler_view);
        }
        throw new AssertionError("no tab " + tab);
    }

    /**
     * Returns the first row of this type addressed to the signed-in account, or null once it is
     * deleted. Rows for other accounts, such as the requester's own copy, are skipped.
     */
    private Map<String, Object> message(int serviceType) {
        for (Map<String, Object> m : server.rows("sysMessage")) {
            if (num(m.get("serviceType")) == serviceType && num(m.get("accountId")) == MeSupport.me()) return m;
        }
        return null;
    }

    @Test
    public void tabsListTheUsersMessagesOpeningMarksReadAndDeletingRemoves() throws Exception {
        MeSupport.signIn(server);
        long me = MeSupport.me();
        anotherAccountReachesOut(me);
        // A system notice inserted as unread. With everything above, the unread count expected
        // next is 2 for the three messages.
        server.server().insertRow("sysMessage", map("accountId", me, "serviceType", 0L, "msgTitle", "身份认证",
                "msgContent", "{\"editStatus\":2}", "msgReadNum", 0L));
        // the app's next start counts the unread ones
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A fresh MainActivity, built directly rather than from an intent, fetches the count into
        // SP on start. The Me tab's dot follows that count.
        Ui.idleUntil("unread counted", () -> SP.getUnreadMsg() == 2);
        View dot = main.findViewById(R.id.tv_tab_me_point);
        Ui.idleUntil("dot on Me", () -> dot.getVisibility() == View.VISIBLE);

        MeSupport.me(main).getView().findViewById(R.id.iv_mail).performClick();
        MeMsgCenterActivity center = open(main, MeMsgCenterActivity.class).get();
        RecyclerView friends = list(center, MeMsgCenterFriendFragment.class);
        RecyclerView likes = list(center, MeMsgCenterLikeFragment.class);
        RecyclerView system = list(center, MeMsgCenterSystemFragment.class);
        // The three tabs load separately, so the wait covers each holding exactly one row before
        // any row is read.
        Ui.idleUntil("listed", () -> friends.getAdapter().getItemCount() == 1
                && likes.getAdapter().getItemCount() == 1 && system.getAdapter().getItemCount() == 1);
        View request = row(friends, 0);
        assertEquals(center.getString(R.string.request_add_you_friend), text(request, R.id.tv_title));
        assertEquals("Bea", text(request, R.id.tv_nick));
        assertEquals("Hi, it's Bea", text(request, R.id.tv_day));
        assertEquals(View.VISIBLE, request.findViewById(R.id.iv_point).getVisibility());
        assertEquals("Bea", text(row(likes, 0), R.id.tv_nick));
        assertEquals("Morning run", text(row(likes, 0), R.id.tv_dynamic_content));
        assertEquals("恭喜您，身份认证通过审核", text(row(system, 0), R.id.tv_text));

        // opening marks read and the count on Me drops
        request.findViewById(R.id.cons_content).performClick();
        // Opening the friend request, which message(1) finds, stores msgReadNum 1 on the server.
        // It also drops the count from 2 to 1 and hides the row's dot.
        Ui.idleUntil("friend request read", () -> num(message(1).get("msgReadNum")) == 1);
        Ui.idleUntil("one left", () -> SP.getUnreadMsg() == 1);
        Ui.idleUntil("row read", () -> row(friends, 0).findViewById(R.id.iv_point).getVisibility() != View.VISIBLE);
        // Opening the system notice starts MeMsgCenterCertActivity and marks the notice read too.
        // That brings the count to 0 and clears the dot on Me.
        row(system, 0).findViewById(R.id.cons_content).performClick();
        assertEquals(MeMsgCenterCertActivity.class.getName(),
                org.robolectric.Shadows.shadowOf(center).getNextStartedActivity().getComponent().getClassName());
        Ui.idleUntil("none left", () -> num(message(0).get("msgReadNum")) == 1 && SP.getUnreadMsg() == 0);
        Ui.idleUntil("no dot on Me", () -> dot.getVisibility() != View.VISIBLE);

        // deleting the pending request drops it and the friendship it asked for
        row(friends, 0).findViewById(R.id.cons_delete).performClick();
        // The friend list empties. The asserts below check that the message row and every
        // sysAccountFriend row are gone on the server as well.
        Ui.idleUntil("request gone", () -> friends.getAdapter().getItemCount() == 0);
        assertEquals(null, message(1));
        assertTrue(server.rows("sysAccountFriend").isEmpty());
        // Deleting the like removes its row, leaving only the notice and the requester's copy on
        // the server.
        row(likes, 0).findViewById(R.id.cons_delete).performClick();
        Ui.idleUntil("like gone", () -> likes.getAdapter().getItemCount() == 0);
        assertEquals(null, message(5));
        List<Map<String, Object>> left = server.rows("sysMessage");
        assertEquals(2, left.size()); // the system notice and the requester's own copy
    }

    @Test
    public void theMessageCentreStillListsAfterTheScreenIsRecreated() throws Exception {
        // The centre is loaded once and then recreated, as on a screen turn.
        MeSupport.signIn(server);
        anotherAccountReachesOut(MeSupport.me());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MeSupport.me(main).getView().findViewById(R.id.iv_mail).performClick();
        ActivityController<MeMsgCenterActivity> controller = open(main, MeMsgCenterActivity.class);
        RecyclerView before = list(controller.get(), MeMsgCenterFriendFragment.class);
        Ui.idleUntil("listed", () -> before.getAdapter().getItemCount() == 1);

        // the screen turns: the pager shows the restored tabs, which must get the lists
        MeMsgCenterActivity center = controller.recreate().get();
        // After recreate, the fragment manager holds the restored tab instances, so list() reads
        // their views and not the destroyed ones.
        RecyclerView friends = list(center, MeMsgCenterFriendFragment.class);
        RecyclerView likes = list(center, MeMsgCenterLikeFragment.class);
        Ui.idleUntil("listed again", () -> friends.getAdapter().getItemCount() == 1
                && likes.getAdapter().getItemCount() == 1);
        assertEquals("Bea", text(row(friends, 0), R.id.tv_nick));
        assertEquals("Morning run", text(row(likes, 0), R.id.tv_dynamic_content));
    }

    @Test
    public void likesPageOnAfterOneIsDeleted() throws Exception {
        MeSupport.signIn(server);
        long me = MeSupport.me();
        // Twenty likes, already read, make two pages of ten.
        for (int i = 1; i <= 20; i++) {
            String like = new Gson().toJson(map("userName", "Fan " + i, "logContent", "Run " + i, "myLogId", 3));
            server.server().insertRow("sysMessage", map("accountId", me, "serviceType", 5L, "msgTitle", "点赞消息",
                    "msgContent", like, "msgParameter", like, "msgReadNum", 1L));
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MeSupport.me(main).getView().findViewById(R.id.iv_mail).performClick();
        MeMsgCenterActivity center = open(main, MeMsgCenterActivity.class).get();
        RecyclerView likes = list(center, MeMsgCenterLikeFragment.class);
        Ui.idleUntil("first page", () -> likes.getAdapter().getItemCount() == 10);
        // row lays the list out down to position 9, the last loaded row, so the small scroll
        // reaches the end and asks for the next page.
        row(likes, 9);
        likes.smoothScrollBy(0, 10); // at the last row: the next page comes
        Ui.idle(300);
        assertEquals(20, likes.getAdapter().getItemCount());

        // Deleting row 0 leaves 19 rows on screen and on the server. The later scroll to the end
        // must add nothing, and Run 1 still sitting at position 18 shows the order is kept.
        row(likes, 0).findViewById(R.id.cons_delete).performClick();
        Ui.idleUntil("like gone", () -> likes.getAdapter().getItemCount() == 19);
        assertEquals(19, server.rows("sysMessage").size());
        row(likes, 18);
        likes.smoothScrollBy(0, 10); // at the last row again: nothing more to show
        Ui.idle(300);
        assertEquals(19, likes.getAdapter().getItemCount());
        assertEquals("Run 1", text(row(likes, 18), R.id.tv_dynamic_content));
    }

    @Test
    public void aSystemNoticeWithoutATitleIsListed() throws Exception {
        MeSupport.signIn(server);
        // The notice has no msgTitle. Its row must show an empty title rather than fail.
        server.server().insertRow("sysMessage", map("accountId", MeSupport.me(), "serviceType", 0L,
                "msgContent", "{\"editStatus\":2}", "msgReadNum", 1L));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MeSupport.me(main).getView().findViewById(R.id.iv_mail).performClick();
        MeMsgCenterActivity center = open(main, MeMsgCenterActivity.class).get();
        RecyclerView system = list(center, MeMsgCenterSystemFragment.class);
        Ui.idleUntil("listed", () -> system.getAdapter().getItemCount() == 1);
        assertEquals("", text(row(system, 0), R.id.tv_title));
    }

    @Test
    public void leavingTheCentreBeforeAReadIsStoredDoesNotCrash() throws Exception {
        MeSupport.signIn(server);
        server.server().insertRow("sysMessage", map("accountId", MeSupport.me(), "serviceType", 0L, "msgTitle", "身份认证",
                "msgContent", "{\"editStatus\":2}", "msgReadNum", 0L));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MeSupport.me(main).getView().findViewById(R.id.iv_mail).performClick();
        ActivityController<MeMsgCenterActivity> controller = open(main, MeMsgCenterActivity.class);
        RecyclerView system = list(controller.get(), MeMsgCenterSystemFragment.class);
        Ui.idleUntil("listed", () -> system.getAdapter().getItemCount() == 1);
        row(system, 0).findViewById(R.id.cons_content).performClick();
        // The screen is gone before the read reply is handled. The test passes only if that late
        // reply neither crashes nor is lost: the server row reads 1 and the count reaches 0.
        controller.pause().stop().destroy(); // back out before the read is answered
        Ui.idleUntil("read stored", () -> num(message(0).get("msgReadNum")) == 1);
        Ui.idle(300);
        Ui.idleUntil("unread cleared", () -> SP.getUnreadMsg() == 0);
    }
}
