package com.callatro.aifit.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.callatro.aifit.pro.ui.MainActivity;
import com.callatro.aifit.pro.ui.activity.discovery.DiscoveryActivity;
import com.callatro.aifit.pro.ui.activity.main.WebActivity;
import com.callatro.aifit.pro.ui.activity.me.MeMyAttentionActivity;
import com.callatro.aifit.pro.ui.activity.me.MeMyFansActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** J28–J32: feeds and follows, a post, posting with images and drafts, my posts, discovery articles. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {
    private static final String ANN = "13800000011", BEA = "13800000012";

    @Rule
    public ServerRule server = new ServerRule();

    @After
    public void close() {
        Session.closeAll();
    }

    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static long num(Object o) {
        return ((Number) o).longValue();
    }

    /** A post someone made, as the stand-in holds it. */
    private void post(long userId, String text) {
        Map<String, Object> row = new LinkedHashMap<>();
        Object[] kv = {"createUserId", userId, "logContent", text, "logTopImg", server.url("oss/seed/start.png"),
                "logScope", 0, "status", 0, "punchCardType", 1, "typeNo", 1, "typeClassification", 0, "likeNum", 0,
                "readNum", 0, "commentNum", 0, "hotValue", 0, "likeUserTop10", ""};
        for (int i = 0; i < kv.length; i += 2) row.put((String) kv[i], kv[i + 1]);
        server.server().insertRow("sysMyLog", row);
    }

    /** The ids in an account's follow (twMyAdore) or fans (twMyFans) list on the stand-in. */
    private String ids(String table, long owner) {
        for (Map<String, Object> r : server.rows(table)) if (num(r.get("createUserId")) == owner) return (String) r.get("userIds");
        return "";
    }

    private static void discoveryTab(MainActivity main, int tab) {
        main.findViewById(R.id.tv_tab_discovery).performClick();
        Ui.idle(300);
        Session.tap(str(tab));
        Ui.idle(300);
    }

    @Test
    public void feedsListPostsFollowAndUnfollowFollowingAndFansLists() throws Exception {
        MainActivity main = Session.signUp(server, BEA, "Bea");
        long bea = Session.myAccountId();
        post(bea, "Morning run 5km");
        post(bea, "Green salad lunch");
        main = Session.signUp(server, Session.logOut(main), ANN, "Ann");
        long ann = Session.myAccountId();

        discoveryTab(main, R.string.recommend);
        Ui.idleUntil("recommended feed", () -> Session.shows("Morning run 5km") && Session.shows("Green salad lunch"));

        discoveryTab(main, R.string.attention);
        Ui.idleUntil("Bea recommended", () -> Session.shows("Bea"));
        assertFalse(Session.shows("Morning run 5km"));
        Session.row("Bea").findViewById(R.id.tv_attention).performClick();
        try { Ui.idleUntil("x", () -> false); } catch (Throwable t) { }
        androidx.recyclerview.widget.RecyclerView rvd = Session.fragment(main, com.callatro.aifit.pro.ui.fragment.community.FriendCommunityAttentionFragment.class).requireView().findViewById(R.id.rv_dynamic);
        System.out.println("DBG items=" + rvd.getAdapter().getItemCount() + " children=" + rvd.getChildCount() + " h=" + rvd.getHeight() + " layoutReq=" + rvd.isLayoutRequested());
        Ui.idleUntil("following feed", () -> Session.shows("Morning run 5km"));
        assertTrue(ids("twMyAdore", ann).contains(bea + "."));
        assertTrue(ids("twMyFans", bea).contains(ann + "."));

        main.findViewById(R.id.tv_tab_me).performClick();
        Ui.idle(300);
        main.findViewById(R.id.cons_total_attention).performClick();
        MeMyAttentionActivity following = Session.next(main, MeMyAttentionActivity.class);
        Ui.idleUntil("Bea followed", () -> Session.shows("Bea"));
        androidx.recyclerview.widget.RecyclerView rows = following.findViewById(R.id.rv_attention);
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_attention).performClick();
        assertEquals(str(R.string.cant_unsubscribe_official), ShadowToast.getTextOfLatestToast());
        assertTrue(ids("twMyAdore", ann).contains("3993."));

        main = Session.switchTo(server, main, BEA);
        main.findViewById(R.id.tv_tab_me).performClick();
        Ui.idle(300);
        main.findViewById(R.id.cons_total_fans).performClick();
        MeMyFansActivity fans = Session.next(main, MeMyFansActivity.class);
        Ui.idleUntil("Ann a fan", () -> Session.shows("Ann"));
        Session.row("Ann").findViewById(R.id.tv_attention).performClick();
        Ui.idleUntil("followed back", () -> ids("twMyAdore", bea).contains(ann + "."));
        Session.close(fans);

        main.findViewById(R.id.cons_total_attention).performClick();
        Session.next(main, MeMyAttentionActivity.class);
        Ui.idleUntil("Ann followed", () -> Session.shows("Ann"));
        Session.row("Ann").findViewById(R.id.tv_attention).performClick();
        Ui.idleUntil("unfollowed", () -> !ids("twMyAdore", bea).contains(ann + "."));
        assertFalse(ids("twMyFans", ann).contains(bea + "."));
        Ui.idleUntil("row gone", () -> !Session.shows("Ann"));
    }

    @Test
    public void discoveryArticlesListAndOpen() throws Exception {
        MainActivity main = Session.signUp(server, ANN, "Ann");
        discoveryTab(main, R.string.explore);
        Ui.idleUntil("articles", () -> Session.shows("科学减脂的三个要点") && Session.shows("读懂体脂秤的数据"));
        Session.tap("读懂体脂秤的数据");
        WebActivity web = Session.next(main, WebActivity.class);
        WebView view = web.findViewById(R.id.web_view);
        assertEquals(server.url("h5/article/2.html"), shadowOf(view).getLastLoadedUrl());
        Session.close(web);

        main.findViewById(R.id.cons_feature).performClick();
        DiscoveryActivity type1 = Session.next(main, DiscoveryActivity.class);
        assertTrue(Session.text(type1.getWindow().getDecorView(), "科学减脂的三个要点") != null);
        assertTrue(Session.text(type1.getWindow().getDecorView(), "读懂体脂秤的数据") == null);
        Session.tap(type1, "科学减脂的三个要点");
        web = Session.next(type1, WebActivity.class);
        assertEquals(server.url("h5/article/1.html"), shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
