package com.callatro.aifit.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.callatro.aifit.pro.greendao.bean.FriendBean;
import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.ui.MainActivity;
import com.callatro.aifit.pro.ui.activity.friend.FriendAddActivity;
import com.callatro.aifit.pro.ui.activity.friend.FriendChangeActivity;
import com.callatro.aifit.pro.ui.activity.friend.FriendSearchActivity;
import com.callatro.aifit.pro.ui.activity.me.MeMsgCenterActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** J25–J27: adding friends (search, QR), the friends' ranking, a friend's data, remark and delete. */
@RunWith(RobolectricTestRunner.class)
public class FriendTest {
    private static final String ANN = "13800000001", BEA = "13800000002";

    @Rule
    public ServerRule server = new ServerRule();

    @After
    public void close() {
        Session.closeAll();
    }

    private String str(int id) {
        return org.robolectric.RuntimeEnvironment.getApplication().getString(id);
    }

    /** Friend tab → "+" → a pop-up row. */
    private void friendMenu(MainActivity main, int row) {
        main.findViewById(R.id.tv_tab_friend).performClick();
        Ui.idle(300);
        main.findViewById(R.id.iv_add_friend).performClick();
        Session.tap(str(row));
    }

    private FriendAddActivity search(MainActivity main, String id) throws InterruptedException {
        friendMenu(main, R.string.search_id_and_account);
        FriendSearchActivity search = Session.next(main, FriendSearchActivity.class);
        Session.type(search, R.id.et_search, id);
        search.findViewById(R.id.iv_search).performClick();
        return Session.awaitNext(search, FriendAddActivity.class);
    }

    /** Bea's message centre: accepts the pending request. */
    private void acceptRequest(MainActivity main) throws InterruptedException {
        main.findViewById(R.id.tv_tab_me).performClick();
        Ui.idle(300);
        main.findViewById(R.id.iv_mail).performClick();
        MeMsgCenterActivity centre = Session.next(main, MeMsgCenterActivity.class);
        Session.tap(str(R.string.friend_msg));
        Ui.idleUntil("request", () -> Session.shows("Accept"));
        Session.tap("Accept");
        FriendChangeActivity accept = Session.next(centre, FriendChangeActivity.class);
        accept.findViewById(R.id.tv_confirm).performClick();
        Ui.idleUntil("accepted", accept::isFinishing);
        Ui.idle(500);
    }

    private List<Map<String, Object>> friendRows() {
        return server.rows("sysAccountFriend");
    }

    @Test
    public void addFriendBySearchAcceptInMessageCentreBothListsShowEachOther() throws Exception {
        MainActivity main = Session.signUp(server, BEA, "Bea");
        long beaNo = Session.myAccountNo();
        main = Session.signUp(server, Session.logOut(main), ANN, "Ann");
        long annNo = Session.myAccountNo();

        // an unknown ID shows the search screen's message
        friendMenu(main, R.string.search_id_and_account);
        FriendSearchActivity search = Session.next(main, FriendSearchActivity.class);
        Session.type(search, R.id.et_search, "99999999");
        search.findViewById(R.id.iv_search).performClick();
        Ui.idleUntil("not found", () -> search.findViewById(R.id.tv_user_not_exists).getVisibility() == View.VISIBLE);
        Session.closeAll();

        FriendAddActivity add = search(main, "" + beaNo);
        assertTrue(Session.shows("Bea"));
        add.findViewById(R.id.tv_confirm).performClick();
        Ui.idleUntil("request sent", add::isFinishing);
        assertEquals(str(R.string.invite_success), ShadowToast.getTextOfLatestToast());
        assertEquals(2, friendRows().size());
        assertEquals(0L, ((Number) friendRows().get(0).get("addStatus")).longValue());

        main = Session.switchTo(server, main, BEA);
        acceptRequest(main);
        for (Map<String, Object> row : friendRows()) assertEquals(1L, ((Number) row.get("addStatus")).longValue());
        Ui.idleUntil("Bea's friends", () -> DBHelper.getFriendHelper().getFriendByNo(annNo) != null);
        main.findViewById(R.id.tv_tab_friend).performClick();
        Ui.idleUntil("Ann in Bea's list", () -> Session.shows("Ann"));

        main = Session.switchTo(server, main, ANN);
        FriendBean bea = DBHelper.getFriendHelper().getFriendByNo(beaNo);
        assertNotNull(bea);
        main.findViewById(R.id.tv_tab_friend).performClick();
        Ui.idleUntil("Bea in Ann's list", () -> Session.shows("Bea"));
    }
}
