/*
 * Robolectric tests that drive the app's community screens against a local server from ServerRule,
 * then check both what the screens show and the server's table rows. Tests seed data by inserting
 * rows straight into server tables, such as posts in sysMyLog and comments in twMylogComment. The
 * helpers ids and log read those tables back: follow, fan and like lists, and post rows by id.
 * Composing a post runs compose, then pickImages, then optionally topic and scope, then the
 * release button, with picked images handed in through the picture library's static result
 * listener. Every test first signs up through Session, and close shuts every session after each
 * test.
 */
package com.callatro.aifit.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.ui.MainActivity;
import com.callatro.aifit.pro.ui.activity.community.FriendCommunityDynamicActivity;
import com.callatro.aifit.pro.ui.activity.community.FriendCommunityPersonActivity;
import com.callatro.aifit.pro.ui.activity.discovery.DiscoveryActivity;
import com.callatro.aifit.pro.ui.activity.main.AddDynamicActivity;
import com.callatro.aifit.pro.ui.activity.main.AddDynamicTopicActivity;
import com.callatro.aifit.pro.ui.activity.me.MeMyDynamicActivity;
import com.callatro.aifit.pro.util.OssUtil;
import com.callatro.aifit.pro.util.SP;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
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

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Feeds and follows, a post, posting with images and drafts, my posts, discovery articles. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {
    /**
     * Login numbers for the two accounts; Session.switchTo takes BEA to sign back in as Bea.
     */
    private static final String ANN = "13800000011", BEA = "13800000012";

    /**
     * JUnit creates a new test instance for each test method, so each test gets a new ServerRule,
     * and every helper reaches the server's tables through it.
     */
    @Rule
    public ServerRule server = new ServerRule();

    @After
    public void close() {
        // Runs after every test, including failed ones, so open activities from one test do not
        // carry into the next.
        Session.closeAll();
    }

    private static String str(int id) {
        // Resolves the resource through the running application, so assertions compare against the
        // same text the screens show.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static long num(Object o) {
        // Row values can come back as any Number subtype, such as Integer or Long, so they are
        // widened to long before comparing; a stored Integer 1 compares equal to 1L.
        return ((Number) o).longValue();
    }

    /** A post someone made, as the stand-in holds it. */
    private void post(long userId, String text) {
        // A LinkedHashMap keeps the columns in the order they are listed.
        Map<String, Object> row = new LinkedHashMap<>();
        // Alternating column names and values; the counters start at zero and the cover image is a
        // server URL under oss/seed.
        Object[] kv = {"createUserId", userId, "logContent", text, "logTopImg", server.url("oss/seed/start.png"),
                "logScope", 0, "status", 0, "punchCardType", 1, "typeNo", 1, "typeClassification", 0, "likeNum", 0,
                "readNum", 0, "commentNum", 0, "hotValue", 0, "likeUserTop10", ""};
        // Steps two at a time, pairing each name with the value after it; this needs an
        // even-length array, which kv is.
        for (int i = 0; i < kv.length; i += 2) row.put((String) kv[i], kv[i + 1]);
        // The tests read the first inserted post back as id 1 and later ones as 2 and 3.
        server.server().insertRow("sysMyLog", row);
    }

    /** The "12.,34." ids of an account's follows (twMyAdore), fans (twMyFans) or liked posts (twMylogLike). */
    private String ids(String table, long owner) {
        // Returns the first row owned by owner, taking the myLogIds column for the like table and
        // the userIds column for the follow and fan tables; callers check membership with
        // contains(id + ".").
        for (Map<String, Object> r : server.rows(table)) {
            if (num(r.get("createUserId")) == owner) return (String) r.get(table.equals("twMylogLike") ? "myLogIds" : "userIds");
        }
        // An owner with no row in the table is treated as having no ids.
        return "";
    }

    private static void discoveryTab(MainActivity main, int tab) {
        // The discovery tab is opened first, because the sub-tab labels are tapped by their
        // visible text.
        main.findViewById(R.id.tv_tab_discovery).performClick();
        // The 300 ms idles let each tab switch settle before the next tap or check.
        Ui.idle(300);
        Session.tap(str(tab));
        Ui.idle(300);
    }

    @Test
    public void feedsListPostsFollowAndUnfollowFollowingAndFansLists() throws Exception {
        // Bea signs up first so her account id exists when her two posts are seeded under it; Ann
        // then signs up after logging Bea out.
        MainActivity main = Session.signUp(server, BEA, "Bea");
        long bea = Session.myAccountId();
        post(bea, "Morning run 5km");
        post(bea, "Green salad lunch");
        main = Session.signUp(server, Session.logOut(main), ANN, "Ann");
        long ann = Session.myAccountId();

        discoveryTab(main, R.string.recommend);
        // The recommended feed shows both posts even though Ann follows no one yet.
        Ui.idleUntil("recommended feed", () -> Session.shows("Morning run 5km") && Session.shows("Green salad lunch"));

        discoveryTab(main, R.string.attention);
        Ui.idleUntil("Bea recommended", () -> Session.shows("Bea"));
        // Before any follow, the attention tab suggests Bea but leaves out her posts.
        assertFalse(Session.shows("Green salad lunch"));
        Session.tap("Bea");
        FriendCommunityPersonActivity page = Session.next(main, FriendCommunityPersonActivity.class);
        // A filled post-count field means her page has loaded; the extra idle lets the coach row
        // settle before it is checked as hidden.
        Ui.idleUntil("her posts counted", () -> ((TextView) page.findViewById(R.id.tv_dynamic)).length() > 0);
        Ui.idle(300);
        assertFalse("Bea coaches no one", page.findViewById(R.id.tv_coach_more).isShown());
        Session.close(page);
        // Following from the suggestion row fills the following feed and records both sides: Bea
        // in Ann's follows and Ann in Bea's fans.
        Session.row("Bea").findViewById(R.id.tv_attention).performClick();
        Ui.idleUntil("following feed", () -> Session.shows("Green salad lunch"));
        assertTrue(ids("twMyAdore", ann).contains(bea + "."));
        assertTrue(ids("twMyFans", bea).contains(ann + "."));

        main.findViewById(R.id.tv_tab_me).performClick();
        Ui.idle(300);
        main.findViewById(R.id.cons_total_attention).performClick();
        MeMyAttentionActivity following = Session.next(main, MeMyAttentionActivity.class);
        Ui.idleUntil("Bea followed", () -> Session.shows("Bea"));
        RecyclerView rows = following.findViewById(R.id.rv_attention);
        // Row 0's button is refused with the cannot-unsubscribe-yourself toast.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_attention).performClick();
        assertEquals(str(R.string.cant_unsubscribe_yourself), ShadowToast.getTextOfLatestToast());
        // Row 1's button is refused with the official toast, and the follow entry 3993. stays in
        // Ann's follows afterwards.
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_attention).performClick();
        assertEquals(str(R.string.cant_unsubscribe_official), ShadowToast.getTextOfLatestToast());
        assertTrue(ids("twMyAdore", ann).contains("3993."));

        // Signs in again as Bea, so the checks below run from her side.
        main = Session.switchTo(server, main, BEA);
        discoveryTab(main, R.string.attention);
        Ui.idleUntil("Ann recommended", () -> Session.shows("Ann"));
        main.findViewById(R.id.tv_tab_me).performClick();
        Ui.idle(300);
        main.findViewById(R.id.cons_total_fans).performClick();
        MeMyFansActivity fans = Session.next(main, MeMyFansActivity.class);
        Ui.idleUntil("Ann a fan", () -> Session.shows("Ann"));
        Session.row("Ann").findViewById(R.id.tv_attention).performClick();
        // Following back is counted done only when no dialog is left open and Bea's follows hold
        // Ann.
        Ui.idleUntil("followed back", () -> Ui.dialog() == null && ids("twMyAdore", bea).contains(ann + "."));
        Session.close(fans);
        discoveryTab(main, R.string.attention); // the follow shows on her recommended card too
        assertEquals(str(R.string.already_attention), ((TextView) Session.row("Ann").findViewById(R.id.tv_attention)).getText().toString());

        main.findViewById(R.id.tv_tab_me).performClick();
        Ui.idle(300);
        main.findViewById(R.id.cons_total_attention).performClick();
        Session.next(main, MeMyAttentionActivity.class);
        Ui.idleUntil("Ann followed", () -> Session.shows("Ann"));
        // Tapping the button again in the follow list unfollows: Ann leaves Bea's follows and Bea
        // leaves Ann's fans.
        Session.row("Ann").findViewById(R.id.tv_attention).performClick();
        Ui.idleUntil("unfollowed", () -> !ids("twMyAdore", bea).contains(ann + "."));
        assertFalse(ids("twMyFans", ann).contains(bea + "."));
        // The row then drops out of the list, and the recommended card below returns to the
        // add-attention label.
        Ui.idleUntil("row gone", () -> !Session.shows("Ann"));
        discoveryTab(main, R.string.attention);
        assertEquals(str(R.string.add_attention), ((TextView) Session.row("Ann").findViewById(R.id.tv_attention)).getText().toString());
    }

    private static FriendCommunityDynamicActivity openFromRecommended(MainActivity main, String text) throws InterruptedException {
        // Tapping a post's text on the recommended tab opens its detail screen, which Session.next
        // returns.
        discoveryTab(main, R.string.recommend);
        Ui.idleUntil(text, () -> Session.shows(text));
        Session.tap(text);
        return Session.next(main, FriendCommunityDynamicActivity.class);
    }

    private Map<String, Object> log(long id) {
        // Linear scan by id; returns null when no row matches, so a caller reading a column from
        // the result then throws.
        for (Map<String, Object> r : server.rows("sysMyLog")) if (num(r.get("id")) == id) return r;
        return null;
    }

    @Test
    public void aPostOpensCountsAReadTakesACommentALikeAndItsTakingBackFollowsTheAuthorAndIsReported() throws Exception {
        MainActivity main = Session.signUp(server, BEA, "Bea");
        long bea = Session.myAccountId();
        post(bea, "Morning run 5km");
        main = Session.signUp(server, Session.logOut(main), ANN, "Ann");
        long ann = Session.myAccountId();

        FriendCommunityDynamicActivity detail = openFromRecommended(main, "Morning run 5km");
        // Opening the detail screen alone raises readNum, from 0 to 1 on the only seeded post.
        Ui.idleUntil("read counted", () -> num(log(1).get("readNum")) == 1);

        Session.type(detail, R.id.et_write_comment, "Nice pace!");
        detail.findViewById(R.id.tv_write_comment).performClick();
        Ui.idleUntil("comment listed", () -> Session.text(detail.getWindow().getDecorView(), "Nice pace!") != null);
        // The comment is listed on screen and commentNum rises from 0 to 1.
        assertEquals(1, num(log(1).get("commentNum")));
        // Bea, as the author, gets a sysMessage row with serviceType 6.
        Ui.idleUntil("comment notice to Bea", () -> server.rows("sysMessage").stream()
                .anyMatch(m -> num(m.get("accountId")) == bea && num(m.get("serviceType")) == 6));

        detail.findViewById(R.id.iv_like).performClick();
        Ui.idle(100);
        // The like label changes at once to the one-user text.
        assertEquals(String.format(str(R.string.d_user_like), 1), ((TextView) detail.findViewById(R.id.tv_like)).getText().toString());
        // likeNum and the like table are checked only after the screen has finished, so the stored
        // like is read after leaving the post.
        detail.onBackPressed();
        Ui.idleUntil("liked", detail::isFinishing);
        assertEquals(1, num(log(1).get("likeNum")));
        assertTrue(ids("twMylogLike", ann).contains("1."));

        FriendCommunityDynamicActivity again = openFromRecommended(main, "Morning run 5km");
        // A second visit toggles the like off: the label shows no_like_user, and after leaving,
        // likeNum is back to 0 and post 1 is gone from Ann's likes.
        again.findViewById(R.id.iv_like).performClick();
        Ui.idle(100);
        assertEquals(str(R.string.no_like_user), ((TextView) again.findViewById(R.id.tv_like)).getText().toString());
        again.onBackPressed();
        Ui.idleUntil("like taken back", again::isFinishing);
        assertEquals(0, num(log(1).get("likeNum")));
        assertFalse(ids("twMylogLike", ann).contains("1."));

        FriendCommunityDynamicActivity third = openFromRecommended(main, "Morning run 5km");
        // Following the author from the detail screen flips the button to already_attention and
        // adds Bea to Ann's follows.
        third.findViewById(R.id.tv_attention).performClick();
        Ui.idleUntil("author followed", () -> str(R.string.already_attention).equals(((TextView) third.findViewById(R.id.tv_attention)).getText().toString()));
        assertTrue(ids("twMyAdore", ann).contains(bea + "."));

        third.findViewById(R.id.iv_more).performClick();
        // The report entry swaps in a dialog of reasons, so Ui.dialog() is fetched again for
        // rv_report.
        Ui.dialog().findViewById(R.id.tv_report).performClick();
        RecyclerView reasons = Ui.dialog().findViewById(R.id.rv_report);
        Ui.idle(100);
        // Choosing the first reason creates exactly one twTipoff row pointing at post 1.
        reasons.findViewHolderForAdapterPosition(0).itemView.performClick();
        Ui.idleUntil("reported", () -> str(R.string.dynamic_report_success).equals(ShadowToast.getTextOfLatestToast()));
        List<Map<String, Object>> reports = server.rows("twTipoff");
        assertEquals(1, reports.size());
        assertEquals(1, num(reports.get(0).get("myLogId")));
    }

    @Test
    public void aPostWithMoreThanAPageOfCommentsListsEachCommentOnceWhenTheListIsDraggedAtItsEnd() throws Exception {
        MainActivity main = Session.signUp(server, BEA, "Bea");
        long bea = Session.myAccountId();
        post(bea, "Morning run 5km");
        // Seeds 31 comments, one more than the first page of 30, each with a distinct createTime
        // one millisecond apart.
        for (int i = 1; i <= 31; i++) {
            server.server().insertRow("twMylogComment", MeSupport.map("myLogId", 1L, "commentTxt", "Comment " + i,
                    "createUserId", bea, "creatorName", "Bea", "createTime", 1_700_000_000_000L + i));
        }
        main = Session.signUp(server, Session.logOut(main), ANN, "Ann");

        FriendCommunityDynamicActivity detail = openFromRecommended(main, "Morning run 5km");
        RecyclerView comments = detail.findViewById(R.id.rv_comment);
        // The first page holds 30 comments, so one more is left for the second page.
        Ui.idleUntil("first page of comments", () -> comments.getAdapter().getItemCount() == 30);
        comments.scrollToPosition(29);
        // Drawing a frame after the scroll lays out the list so its last row is on screen before
        // the drag.
        frame(comments);

        // a finger drags the list up at its last comment and lets go
        float x = comments.getWidth() / 2f, y = comments.getHeight() - 1;
        // The finger goes down at the bottom pixel in the middle of the list, moves to half the
        // list's height at one second, and lifts there at two seconds.
        long t = SystemClock.uptimeMillis();
        comments.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        comments.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, x, y / 2, 0));
        comments.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, y / 2, 0));
        // Waits for the second page, then idles another 500 ms so any repeated load would have
        // time to add rows; exactly 31 means each comment appears once.
        Ui.idleUntil("second page of comments", () -> comments.getAdapter().getItemCount() >= 31);
        Ui.idle(500);
        assertEquals(31, comments.getAdapter().getItemCount());
    }

    /** A picture file as the gallery holds it. */
    private static String picture(String name) throws Exception {
        // Writes a small text file into the app's cache directory and returns its path; the
        // content only makes the file non-empty.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(("picture " + name).getBytes());
        }
        return f.getPath();
    }

    /** The image cell "+" → gallery; the picker answers with these files. */
    private static void pickImages(AddDynamicActivity add, String... paths) throws InterruptedException {
        Thread.sleep(1000); // the picker ignores a second open within 0.8 s
        RecyclerView cells = add.findViewById(R.id.rv_img);
        Ui.idle(100);
        // The last cell is the add cell, so the gallery is opened from its cons_img.
        cells.findViewHolderForAdapterPosition(cells.getAdapter().getItemCount() - 1).itemView.findViewById(R.id.cons_img).performClick();
        Ui.idle(100);
        Intent started = shadowOf(add).getNextStartedActivity();
        // Both a started activity and a registered static listener are required; the listener is
        // what delivers the picked files.
        assertTrue("gallery opened", started != null && PictureSelectionConfig.listener != null);
        List<LocalMedia> picked = new ArrayList<>();
        for (String p : paths) {
            LocalMedia m = new LocalMedia();
            m.setPath(p);
            // The compressed path points at the same file as the original path.
            m.setCompressPath(p);
            picked.add(m);
        }
        // Delivers the picked files straight to the listener, without the gallery screen.
        PictureSelectionConfig.listener.onResult(picked);
        // The listener is cleared afterwards, so the check above on the next pick proves that a
        // new listener was registered.
        PictureSelectionConfig.listener = null;
        Ui.idle(100);
    }

    /** Discovery → the pen: a new post with text and pictures. */
    private static AddDynamicActivity compose(MainActivity main, String text, String... pictures) throws InterruptedException {
        main.findViewById(R.id.tv_tab_discovery).performClick();
        Ui.idle(300);
        main.findViewById(R.id.iv_dynamic).performClick();
        AddDynamicActivity add = Session.next(main, AddDynamicActivity.class);
        // Text is typed before the pictures are picked, and the images are added last.
        Session.type(add, R.id.et_dynamic, text);
        pickImages(add, pictures);
        return add;
    }

    /** What the screen draws in a frame (the scroll wheels pick their value while drawing). */
    private static void frame(View v) {
        Ui.idle(50); // a frame lays the screen out first
        // Math.max keeps each bitmap side at least 1, since Bitmap.createBitmap rejects a zero
        // width or height, which a view that has not been laid out reports.
        v.draw(new Canvas(Bitmap.createBitmap(Math.max(v.getWidth(), 1), Math.max(v.getHeight(), 1), Bitmap.Config.ARGB_8888)));
        Ui.idle(50);
    }

    /** Drags a wheel up by rows of its five lines, then it draws. */
    private static void drag(View wheel, int rows) {
        // A row is a fifth of the wheel's height; for a wheel 250 px tall, a row is 50 and
        // dragging 3 rows moves the finger from y 249 to 99.
        float row = wheel.getHeight() / 5f, x = wheel.getWidth() / 2f, y = wheel.getHeight() - 1;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, x, y - rows * row, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, y - rows * row, 0));
        frame(wheel);
    }

    private static void grant() {
        // Grants camera and storage permissions on the application, so permission checks in the
        // compose flow pass without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static String oss(String url) {
        // Strips the OSS_URL prefix to get the object key the server stores; the URL has to start
        // with that prefix.
        return url.substring(OssUtil.OSS_URL.length());
    }

    /** The topic row → the topic list → the row showing title. */
    private static void topic(AddDynamicActivity add, String title) {
        add.findViewById(R.id.cons_topic).performClick();
        // The topic screen is not launched for real: the intent is captured, started through
        // Session.start, tapped, and its result code and intent are fed back to the compose screen
        // as an activity result.
        Intent pick = shadowOf(add).getNextStartedActivity();
        AddDynamicTopicActivity topics = Session.start(AddDynamicTopicActivity.class, pick);
        Session.tap(topics, title);
        shadowOf(add).receiveResult(pick, shadowOf(topics).getResultCode(), shadowOf(topics).getResultIntent());
    }

    /** The scope row → the wheel dragged by rows (public, private, coach, friend). */
    private static void scope(AddDynamicActivity add, int rows) {
        add.findViewById(R.id.cons_scope).performClick();
        View wheel = add.findViewById(R.id.text_scroll_view_content);
        // The wheel is drawn once before the drag, so it has its values laid out; the arrow then
        // confirms the choice.
        frame(wheel);
        drag(wheel, rows);
        add.findViewById(R.id.iv_arrow_down_content).performClick();
    }

    @Test
    public void postWithTwoImagesTopicAndScopeAppearsInFeedsEarnsPointsAndAnUnsentPostKeepsADraft() throws Exception {
        grant();
        // a topic whose id is not its place in the list
        server.server().insertRow("twTopicHot", MeSupport.map("id", 7L, "hotName", "早睡早起", "hotNameSort", "早睡早起"));
        MainActivity main = Session.signUp(server, ANN, "Ann");
        long ann = Session.myAccountId();
        AddDynamicActivity add = compose(main, "First week done", picture("a.jpg"), picture("b.jpg"));
        // Two pictures plus the add cell make 3 cells.
        assertEquals(3, ((RecyclerView) add.findViewById(R.id.rv_img)).getAdapter().getItemCount());

        topic(add, "# 健康饮食");
        assertEquals("# 健康饮食", ((TextView) add.findViewById(R.id.tv_topic)).getText().toString());
        // Dragging 3 rows picks friend, which is stored as logScope 3.
        scope(add, 3);
        assertEquals(str(R.string.scope_friend), ((TextView) add.findViewById(R.id.tv_scope)).getText().toString());

        add.findViewById(R.id.view_release).performClick();
        Ui.idleUntil("posted", add::isFinishing);
        Map<String, Object> row = log(1);
        assertEquals("First week done", row.get("logContent"));
        assertEquals(3, num(row.get("logScope")));
        // Topic id 2 here, while the inserted topic comes back as id 7, so the stored id follows
        // the topic row, not its place in the list.
        assertEquals(2, num(row.get("topicId")));
        String[] urls = ((String) row.get("logTopImg")).split(",");
        assertEquals(2, urls.length);
        // Each of the two comma-separated image URLs has an object on the server.
        for (String url : urls) assertTrue(url, server.server().ossObject(oss(url)) != null);
        // Posting gives Ann an integral log row with sourceType 14 and currIntegral 5.
        Ui.idleUntil("points", () -> server.rows("sysIntegralLog").stream()
                .anyMatch(l -> num(l.get("accountId")) == ann && num(l.get("sourceType")) == 14 && num(l.get("currIntegral")) == 5));
        discoveryTab(main, R.string.recommend);
        Ui.idleUntil("in the feed", () -> Session.shows("First week done"));

        // a topic taken back ("not join topic") posts none
        AddDynamicActivity none = compose(main, "Rest day", picture("g.jpg"));
        topic(none, "# 健康饮食");
        // Choosing not_join_topic after a topic clears it, so the second post's topicId is null.
        topic(none, str(R.string.not_join_topic));
        none.findViewById(R.id.view_release).performClick();
        Ui.idleUntil("posted", none::isFinishing);
        assertEquals(null, log(2).get("topicId"));

        AddDynamicActivity unsent = compose(main, "Half a draft", picture("c.jpg"));
        topic(unsent, "# 早睡早起");
        scope(unsent, 1);
        // Leaving with unsent content asks need_save_draft, and confirming finishes the screen and
        // stores the draft first in the SP draft list.
        unsent.findViewById(R.id.iv_back).performClick();
        assertEquals(str(R.string.need_save_draft), ((TextView) Ui.dialog().findViewById(R.id.tv_title)).getText().toString());
        Ui.dialog().findViewById(R.id.tv_confirm).performClick();
        assertTrue(unsent.isFinishing());
        assertEquals("Half a draft", SP.getDynamicDraftList().get(0).getTitle());

        MeMyDynamicActivity mine = myPosts(main);
        Session.tap(mine, str(R.string.draft_box));
        Ui.idleUntil("draft listed", () -> Session.text(mine.getWindow().getDecorView(), "Half a draft") != null);
        Session.tap(mine, "Half a draft");
        AddDynamicActivity reopened = Session.next(mine, AddDynamicActivity.class);
        Ui.idle(100);
        // Reopening the draft restores its text, its one picture plus the add cell, its topic and
        // the private scope from a one-row drag.
        assertEquals("Half a draft", ((TextView) reopened.findViewById(R.id.et_dynamic)).getText().toString());
        assertEquals(2, ((RecyclerView) reopened.findViewById(R.id.rv_img)).getAdapter().getItemCount());
        assertEquals("# 早睡早起", ((TextView) reopened.findViewById(R.id.tv_topic)).getText().toString());
        assertEquals(str(R.string.scope_private), ((TextView) reopened.findViewById(R.id.tv_scope)).getText().toString());
        reopened.findViewById(R.id.view_release).performClick();
        Ui.idleUntil("draft posted", reopened::isFinishing);
        // The reposted draft becomes post 3 and keeps scope 1 and topic 7.
        assertEquals(1, num(log(3).get("logScope")));
        assertEquals(7, num(log(3).get("topicId")));
        // Switching to the released tab then lists the former draft among Ann's posts.
        Session.tap(mine, str(R.string.already_release));
        Ui.idleUntil("in my posts", () -> Session.text(mine.getWindow().getDecorView(), "Half a draft") != null);
    }

    @Test
    public void aPostNeedsTextAndAPicture() throws Exception {
        grant();
        MainActivity main = Session.signUp(server, ANN, "Ann");
        AddDynamicActivity add = compose(main, "", picture("f.jpg"));
        add.findViewById(R.id.view_release).performClick();
        // Empty text with a picture is refused with pls_input_dynamic.
        assertEquals(str(R.string.pls_input_dynamic), ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.iv_dynamic).performClick();
        AddDynamicActivity noPicture = Session.next(main, AddDynamicActivity.class);
        Session.type(noPicture, R.id.et_dynamic, "Words only");
        noPicture.findViewById(R.id.view_release).performClick();
        // Text without a picture is refused with must_upload_dynamic, and after a 500 ms wait no
        // sysMyLog row exists.
        assertEquals(str(R.string.must_upload_dynamic), ShadowToast.getTextOfLatestToast());
        Ui.idle(500);
        assertTrue(server.rows("sysMyLog").isEmpty());
    }

    private static MeMyDynamicActivity myPosts(MainActivity main) {
        // My posts are reached from the me tab through the my_zone entry.
        main.findViewById(R.id.tv_tab_me).performClick();
        Ui.idle(300);
        Session.tap(str(R.string.my_zone));
        return Session.next(main, MeMyDynamicActivity.class);
    }

    @Test
    public void myPostsListAndDeleteAPostWithItsImagesAndADraft() throws Exception {
        grant();
        MainActivity main = Session.signUp(server, ANN, "Ann");
        AddDynamicActivity add = compose(main, "Weekend hike", picture("d.jpg"));
        add.findViewById(R.id.view_release).performClick();
        Ui.idleUntil("posted", add::isFinishing);
        // The image URL is kept so its server object can be checked after the delete.
        String url = (String) log(1).get("logTopImg");
        AddDynamicActivity unsent = compose(main, "Unfinished", picture("e.jpg"));
        unsent.findViewById(R.id.iv_back).performClick();
        Ui.dialog().findViewById(R.id.tv_confirm).performClick();

        MeMyDynamicActivity mine = myPosts(main);
        View root = mine.getWindow().getDecorView();
        Ui.idleUntil("my post", () -> Session.text(root, "Weekend hike") != null);
        Session.row("Weekend hike").findViewById(R.id.iv_delete).performClick();
        Ui.dialog().findViewById(R.id.tv_confirm).performClick();
        // The post row remains with delStatus 1, while its image object is removed from the server
        // and its row leaves the list.
        Ui.idleUntil("deleted", () -> num(log(1).get("delStatus")) == 1);
        Ui.idleUntil("images removed", () -> server.server().ossObject(oss(url)) == null);
        Ui.idleUntil("list empty", () -> Session.text(root, "Weekend hike") == null);

        Session.tap(mine, str(R.string.draft_box));
        Ui.idleUntil("draft", () -> Session.text(root, "Unfinished") != null);
        Session.row("Unfinished").findViewById(R.id.iv_delete).performClick();
        Ui.dialog().findViewById(R.id.tv_confirm).performClick();
        // A deleted draft leaves SP right after confirming; a null list and an empty list both
        // pass.
        assertTrue(SP.getDynamicDraftList() == null || SP.getDynamicDraftList().isEmpty());
        Ui.idle(100);
        assertTrue("the deleted draft goes", Session.text(root, "Unfinished") == null);
        // Once the last draft is gone, the list shows no_data.
        assertTrue("the empty list says so", Session.text(root, str(R.string.no_data)) != null);
    }

    @Test
    public void discoveryArticlesListAndOpen() throws Exception {
        MainActivity main = Session.signUp(server, ANN, "Ann");
        discoveryTab(main, R.string.explore);
        // The explore tab lists two articles, and tapping the second loads h5/article/2.html from
        // the server in WebActivity.
        Ui.idleUntil("articles", () -> Session.shows("科学减脂的三个要点") && Session.shows("读懂体脂秤的数据"));
        Session.tap("读懂体脂秤的数据");
        WebActivity web = Session.next(main, WebActivity.class);
        WebView view = web.findViewById(R.id.web_view);
        assertEquals(server.url("h5/article/2.html"), shadowOf(view).getLastLoadedUrl());
        Session.close(web);

        // The feature entry opens DiscoveryActivity, which lists only the first article; tapping
        // it loads h5/article/1.html.
        Session.tap(str(R.string.feature));
        DiscoveryActivity type1 = Session.next(main, DiscoveryActivity.class);
        assertTrue(Session.text(type1.getWindow().getDecorView(), "科学减脂的三个要点") != null);
        assertTrue(Session.text(type1.getWindow().getDecorView(), "读懂体脂秤的数据") == null);
        Session.tap(type1, "科学减脂的三个要点");
        web = Session.next(type1, WebActivity.class);
        assertEquals(server.url("h5/article/1.html"), shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
