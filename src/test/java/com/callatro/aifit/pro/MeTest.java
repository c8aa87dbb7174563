/*
 * Robolectric tests that drive the signed-in Me tab of MainActivity through its profile, points,
 * help and feedback, and settings screens with taps, as a user would. Each test checks both what
 * the app keeps locally through DBHelper and the rows and objects the ServerRule's server
 * received. signedInOnMe runs before every test and leaves the main activity and the Me fragment's
 * view in two fields. Tests that build a new MainActivity reassign those fields so later taps
 * reach the live screen. Asynchronous work is awaited with Ui.idleUntil on a condition, and picker
 * results are answered by pick.
 */
package com.callatro.aifit.pro;

import static com.callatro.aifit.pro.MeSupport.confirm;
import static com.callatro.aifit.pro.MeSupport.draw;
import static com.callatro.aifit.pro.MeSupport.map;
import static com.callatro.aifit.pro.MeSupport.me;
import static com.callatro.aifit.pro.MeSupport.num;
import static com.callatro.aifit.pro.MeSupport.open;
import static com.callatro.aifit.pro.MeSupport.row;
import static com.callatro.aifit.pro.MeSupport.text;
import static com.callatro.aifit.pro.MeSupport.turn;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.greendao.bean.UserDetailBean;
import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.ui.MainActivity;
import com.callatro.aifit.pro.ui.activity.main.WebActivity;
import com.callatro.aifit.pro.ui.activity.me.MeAboutUsActivity;
import com.callatro.aifit.pro.ui.activity.me.MeAccountSafeActivity;
import com.callatro.aifit.pro.ui.activity.me.MePersonInformationActivity;
import com.callatro.aifit.pro.ui.activity.me.MeTotalScoreActivity;
import com.callatro.aifit.pro.ui.activity.me.MeUnitChangeActivity;
import com.callatro.aifit.pro.ui.activity.me.feedback.MeFeedbackActivity;
import com.callatro.aifit.pro.ui.activity.me.feedback.MeFeedbackListActivity;
import com.callatro.aifit.pro.util.DateUtil;
import com.callatro.aifit.pro.util.SP;
import com.callatro.aifit.pro.view.DateSelectView;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Profile, points, help and feedback, settings. */
@RunWith(RobolectricTestRunner.class)
public class MeTest {
    /**
     * JUnit builds a new test instance for each test method, so each test gets its own rule
     * object; the assertions read its rows and object store.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /**
     * Reassigned when a test builds a fresh MainActivity, so the screens opened afterwards come
     * from the activity on screen.
     */
    private MainActivity main;
    /**
     * Root view of the Me fragment; tests fetch it again with me(main).getView() whenever main is
     * rebuilt or the tab may have been recreated.
     */
    private View me;

    @Before
    public void signedInOnMe() throws InterruptedException {
        // Granted before signing in, so screens that check camera or storage access find it
        // already held when the tests tap their image cells.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // signIn returns a controller-like handle; get() yields the MainActivity every later
        // open(main, ...) call starts from.
        main = MeSupport.signIn(server).get();
        me = me(main).getView();
    }

    /**
     * Read afresh on each call, so idleUntil conditions see the locally stored detail as soon as
     * an update lands.
     */
    private static UserDetailBean detail() {
        return DBHelper.getUserDetailHelper().getUserDetailBean();
    }

    /**
     * Index 0 assumes the signed-in account's detail is the only row the server holds for this
     * table.
     */
    private Map<String, Object> serverDetail() {
        return server.rows("sysAccountDetail").get(0);
    }

    /** Answers the image picker the screen opened with these files, as the picker does. */
    private static List<File> pick(android.app.Activity from, String... names) throws Exception {
        // getNextStartedActivity removes the intent it returns, so each pick call must follow
        // exactly one opening of the picker.
        Intent picker = shadowOf(from).getNextStartedActivity();
        // The intent itself is the failure message, so an unexpected screen or a missing start is
        // visible in the report.
        assertTrue(String.valueOf(picker), picker != null && picker.getComponent().getClassName().contains("PictureSelector"));
        List<File> files = new ArrayList<>();
        List<LocalMedia> media = new ArrayList<>();
        for (String name : names) {
            File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            // Each file's bytes embed its name, so uploaded objects can be matched to the file
            // they came from by byte comparison.
            Files.write(f.toPath(), ("image " + name).getBytes());
            LocalMedia m = new LocalMedia();
            m.setPath(f.getPath());
            // Path and compressed path point at the same file, so whichever one the app reads, it
            // uploads these bytes.
            m.setCompressPath(f.getPath());
            media.add(m);
            files.add(f);
        }
        // The static listener is the picker's result callback registered by the screen that opened
        // it; calling it stands for the user confirming these files.
        PictureSelectionConfig.listener.onResult(media);
        return files;
    }

    /**
     * Edits avatar, nickname, birthday, sex and height on the profile screen, then the target
     * weight from Home, and checks each value locally, on the server and on screen.
     */
    @Test
    public void editedProfileIsStoredAndShownOnMeAndHome() throws Exception {
        assertEquals("Lena", text(me, R.id.tv_nick));
        me.findViewById(R.id.cons_me).performClick();
        MePersonInformationActivity info = open(main, MePersonInformationActivity.class).get();
        RecyclerView fields = info.findViewById(R.id.rv_person);

        // avatar: gallery → uploaded to the object store → its address stored
        info.findViewById(R.id.cons_head_pic).performClick();
        Ui.dialog().findViewById(R.id.tv_gallery).performClick();
        // Lets the gallery tap start the picker activity before pick looks for its intent.
        Ui.idle(200);
        File avatar = pick(info, "face.jpg").get(0);
        // The avatar's object key is "headpic/" followed by the signed-in account id.
        String key = "headpic/" + MeSupport.me();
        // The stored avatar address must be the server's public address for that key, i.e.
        // server.url("oss/" + key).
        Ui.idleUntil("avatar stored", () -> (server.url("oss/" + key)).equals(detail().getHeadPicUrl()));
        // ossObject returns an array whose element 0 is the stored bytes; they must equal the
        // picked file's bytes exactly.
        assertArrayEquals(Files.readAllBytes(avatar.toPath()), (byte[]) server.server().ossObject(key)[0]);

        // Rows 0 to 3 of the profile list are nickname, birthday, sex and height, in that order,
        // as the checks further down show.
        row(fields, 0).performClick();
        Dialog dialog = Ui.dialog();
        ((EditText) dialog.findViewById(R.id.et_text)).setText("Mira");
        confirm(dialog);
        Ui.idleUntil("nick stored", () -> "Mira".equals(detail().getNick()));

        row(fields, 1).performClick();
        // The date dialog is drawn before moving its wheels so they are laid out, and drawn again
        // before confirming so the moved date is the one taken.
        dialog = draw(Ui.dialog());
        ((DateSelectView) dialog.findViewById(R.id.date_select_view)).moveDateTo(1988, 3, 7);
        confirm(draw(dialog));
        Ui.idleUntil("birthday stored", () -> "1988-03-07".equals(detail().getBirthday()));

        row(fields, 2).performClick();
        dialog = Ui.dialog();
        turn(dialog, R.id.text_scroll_view, "女性");
        confirm(dialog);
        // The chosen wheel option is stored as sex 0 and shown on the row as a single character.
        Ui.idleUntil("sex stored", () -> detail().getSex() == 0);

        row(fields, 3).performClick();
        dialog = Ui.dialog();
        turn(dialog, R.id.text_scroll_view, "181");
        confirm(dialog);
        Ui.idleUntil("height stored", () -> detail().getHeight() == 181);

        // The server keeps the same fields under other names (avatarUrl, nickName); num reduces
        // any numeric type the row holds to a long.
        Map<String, Object> stored = serverDetail();
        assertEquals(server.url("oss/" + key), stored.get("avatarUrl"));
        assertEquals("Mira", stored.get("nickName"));
        assertEquals("1988-03-07", stored.get("birthday"));
        assertEquals(0L, num(stored.get("sex")));
        assertEquals(181L, num(stored.get("height")));
        assertEquals("Mira", text(row(fields, 0), R.id.tv_text));
        assertEquals("1988-03-07", text(row(fields, 1), R.id.tv_text));
        assertEquals("女", text(row(fields, 2), R.id.tv_text));
        // Height is shown with a unit suffix: 181 becomes "181cm".
        assertEquals("181cm", text(row(fields, 3), R.id.tv_text));
        // Me updates its header asynchronously after the save, so this waits instead of asserting
        // at once.
        Ui.idleUntil("Me shows the new nick", () -> "Mira".equals(text(me, R.id.tv_nick)));

        // the target weight from Home
        info.finish();
        // The profile screen has just been finished, so the tab tap reaches MainActivity's Home
        // tab.
        main.findViewById(R.id.tv_tab_home).performClick();
        Ui.idle(300);
        TextView target = main.findViewById(R.id.tv_target_weight);
        // The account starts with a 60.0 kg target.
        assertTrue(target.getText().toString(), target.getText().toString().contains("60.0kg"));
        target.performClick();
        dialog = draw(Ui.dialog());
        // The left wheel sets the whole kilograms and the right one the tenths: 62 and .5 give
        // 62.5 kg, kept as 62500 thousandths locally and on the server.
        turn(dialog, R.id.text_scroll_view_left, "62");
        turn(dialog, R.id.text_scroll_view_right, ".5");
        confirm(dialog);
        Ui.idleUntil("target stored", () -> detail().getTargetWeight() == 62500);
        assertEquals(62500L, num(serverDetail().get("ponitWeight")));
        Ui.idleUntil("Home shows it", () -> target.getText().toString().contains("62.5kg"));
    }

    @Test
    public void blankNicknameIsRefused() throws InterruptedException {
        me.findViewById(R.id.cons_me).performClick();
        MePersonInformationActivity info = open(main, MePersonInformationActivity.class).get();
        row(info.findViewById(R.id.rv_person), 0).performClick();
        Dialog dialog = Ui.dialog();
        ((EditText) dialog.findViewById(R.id.et_text)).setText("   ");
        confirm(dialog);
        // Gives any request the confirm might have sent time to reach the server before checking
        // that nothing changed.
        Ui.idle(500);
        assertEquals(info.getString(R.string.init_no_nick), ShadowToast.getTextOfLatestToast());
        assertEquals("Lena", serverDetail().get("nickName"));
        assertEquals("Lena", detail().getNick());
    }

    @Test
    public void dailyCheckInPostsItsPointsOnceAndTheTotalRises() throws InterruptedException {
        // points the account earned before (a WeChat bind), held by the stand-in; the next start syncs them
        server.server().insertRow("sysIntegralLog", map("accountId", MeSupport.me(), "createUserId", MeSupport.me(),
                "serviceType", 0L, "sourceType", 1L, "integraDisplayType", 1L, "currIntegral", 50L));
        // A new MainActivity runs the start-up sync that brings the inserted 50-point log into the
        // local total.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Ui.idleUntil("points synced", () -> DBHelper.getTotalScoreHelper().getTotalScore(MeSupport.me()) == 50);
        me = me(main).getView();

        me.findViewById(R.id.cons_total_score).performClick();
        // Row 0 of the newbie tasks is the already-earned task; row 0 of the daily tasks is the
        // check-in.
        MeTotalScoreActivity score = open(main, MeTotalScoreActivity.class).get();
        View wechatTask = row(score.findViewById(R.id.rv_newbie), 0);
        View signInTask = row(score.findViewById(R.id.rv_daily), 0);
        // colorRedFont marks a finished task's points, so the earned task shows it and today's
        // check-in does not yet.
        int done = ContextCompat.getColor(score, R.color.colorRedFont);
        assertEquals(done, ((TextView) wechatTask.findViewById(R.id.tv_score)).getCurrentTextColor());
        assertFalse(done == ((TextView) signInTask.findViewById(R.id.tv_score)).getCurrentTextColor());

        score.findViewById(R.id.iv_sign_in).performClick();
        Ui.idleUntil("checked in", () -> DBHelper.getTotalScoreHelper().isTodaySignIn(MeSupport.me()));
        List<Map<String, Object>> log = server.rows("sysIntegralLog");
        // One log row already existed, so the check-in adds the second: source type 11, 5 points,
        // for this account, making the total 50 + 5 = 55.
        assertEquals(2, log.size());
        assertEquals(11L, num(log.get(1).get("sourceType")));
        assertEquals(5L, num(log.get(1).get("currIntegral")));
        assertEquals(MeSupport.me(), num(log.get(1).get("accountId")));
        assertEquals(55, DBHelper.getTotalScoreHelper().getTotalScore(MeSupport.me()));
        // The streak counter reads "1" followed by the day-unit string after a first check-in.
        assertEquals("1" + score.getString(R.string.sky), ((TextView) score.findViewById(R.id.tv_day)).getText().toString());
        assertEquals(done, ((TextView) row(score.findViewById(R.id.rv_daily), 0).findViewById(R.id.tv_score)).getCurrentTextColor());
        Ui.idleUntil("Me shows the total", () -> "55".equals(text(me, R.id.tv_total_score)));

        // the same day again: the screen opens checked in and posts nothing more
        Ui.idle(3000);
        me.findViewById(R.id.cons_total_score).performClick();
        MeTotalScoreActivity again = open(main, MeTotalScoreActivity.class).get();
        Ui.idle(3000);
        again.findViewById(R.id.iv_sign_in).performClick();
        Ui.idle(1000);
        // Still two rows: opening the screen on a day already checked in and tapping again posts
        // no new log.
        assertEquals(2, server.rows("sysIntegralLog").size());
    }

    @Test
    public void aSeventhDayCheckInKeepsTodayInTheWeekStrip() throws InterruptedException {
        // six days in a row checked in before today, held by the stand-in; the next start syncs them
        long zero = DateUtil.getZeroStamp(System.currentTimeMillis());
        for (int d = 6; d >= 1; d--) {
            server.server().insertRow("sysIntegralLog", map("accountId", MeSupport.me(), "createUserId", MeSupport.me(),
                    "serviceType", 0L, "sourceType", 11L, "integraDisplayType", 1L, "currIntegral", 5L,
                    "createTime", zero - d * 86400000L + 3600000L));
        }
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The rebuilt MainActivity syncs these rows, after which the local streak is 6.
        Ui.idleUntil("check-ins synced", () -> DBHelper.getTotalScoreHelper().getContinuousSignIn(MeSupport.me()) == 6);
        me(main).getView().findViewById(R.id.cons_total_score).performClick();
        MeTotalScoreActivity score = open(main, MeTotalScoreActivity.class).get();
        score.findViewById(R.id.iv_sign_in).performClick();
        Ui.idleUntil("checked in", () -> DBHelper.getTotalScoreHelper().isTodaySignIn(MeSupport.me()));
        Ui.idle(1000);
        // Checking in today makes the streak 6 + 1 = 7.
        assertEquals("7" + score.getString(R.string.sky), ((TextView) score.findViewById(R.id.tv_day)).getText().toString());

        View strip = score.findViewById(R.id.sign_in_total_score_view);
        // Drawing into a bitmap canvas makes Robolectric's shadow canvas record each text drawn;
        // the strip must already have a size, as createBitmap rejects zero width or height.
        Canvas canvas = new Canvas(Bitmap.createBitmap(strip.getWidth(), strip.getHeight(), Bitmap.Config.ARGB_8888));
        strip.draw(canvas);
        List<String> drawn = new ArrayList<>();
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
            drawn.add(shadowOf(canvas).getDrawnTextEvent(i).text);
        }
        // The strip must still draw the "today" label for the current day, even when it is the
        // seventh of the streak.
        assertTrue(drawn.toString(), drawn.contains(score.getString(R.string.today)));
    }

    @Test
    public void scoreTasksAreJoinedByLinesBetweenRowsOnly() {
        me.findViewById(R.id.cons_total_score).performClick();
        MeTotalScoreActivity score = open(main, MeTotalScoreActivity.class).get();
        RecyclerView daily = score.findViewById(R.id.rv_daily);
        assertEquals(View.GONE, row(daily, 0).findViewById(R.id.view_line_top).getVisibility());
        assertEquals(View.VISIBLE, row(daily, 0).findViewById(R.id.view_line_bottom).getVisibility());
        assertEquals(View.VISIBLE, row(daily, 1).findViewById(R.id.view_line_top).getVisibility());
        assertEquals(View.VISIBLE, row(daily, 1).findViewById(R.id.view_line_bottom).getVisibility());
        assertEquals(View.GONE, row(daily, 3).findViewById(R.id.view_line_bottom).getVisibility());
    }

    @Test
    public void faqOpensAndFeedbackWithImagesIsPostedThenListedWithItsReplyState() throws Exception {
        // Rows of this list used here: 0 feedback, 1 FAQ, 2 about, 3 account safety.
        RecyclerView help = me.findViewById(R.id.rv_me_3);
        row(help, 1).performClick();
        WebActivity faq = open(main, WebActivity.class).get();
        Ui.idle(500);
        // The FAQ page loads the server's h5/faq/ address inside the app's WebView.
        assertEquals(server.url("h5/faq/"), shadowOf((WebView) faq.findViewById(R.id.web_view)).getLastLoadedUrl());

        // an earlier feedback the service has answered
        server.server().insertRow("sysFeedback", map("createUserId", MeSupport.me(), "feedType", 1L,
                "feedContent", "Weight jumps", "backContent", "Fixed in 2.1", "backReadStatus", 0L));
        // The inserted earlier feedback has a reply and backReadStatus 0, so it is listed with a
        // reply that has not been read yet.
        row(help, 0).performClick();
        MeFeedbackActivity feedback = open(main, MeFeedbackActivity.class).get();
        // Problem row 2 is posted as feedType 2.
        row(feedback.findViewById(R.id.rv_pls_select_problem), 2).performClick();
        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("The scale does not connect");
        RecyclerView images = feedback.findViewById(R.id.rv_img);
        // Row 0's image cell is the one that opens the picker.
        row(images, 0).findViewById(R.id.cons_img).performClick();
        Ui.idle(200);
        List<File> files = pick(feedback, "a.jpg", "b.jpg");
        // After picking two pictures the image list holds three items, one more than the pictures.
        assertEquals(3, images.getAdapter().getItemCount());
        synchronized (server.server()) { // the object store answers only after the tap has returned
            feedback.findViewById(R.id.tv_confirm_submit).performClick();
            // The server's monitor is held, so no upload can be answered yet; the loading dialog
            // must already be showing when the tap returns.
            assertTrue("loading shown while uploading", Ui.dialog() != null);
        }
        // Two rows: the earlier inserted feedback and the one just posted.
        Ui.idleUntil("posted", () -> server.rows("sysFeedback").size() == 2);
        Map<String, Object> sent = server.rows("sysFeedback").get(1);
        assertEquals(2L, num(sent.get("feedType")));
        assertEquals("The scale does not connect", sent.get("feedContent"));
        // The signed-in phone is sent with the feedback.
        assertEquals(MeSupport.PHONE, sent.get("telPhone"));
        // annexUrl joins the uploaded addresses with commas; stripping the server's "oss/" prefix
        // from each leaves the object key, whose bytes must match the picked file in the same
        // order.
        String[] urls = ((String) sent.get("annexUrl")).split(",");
        assertEquals(2, urls.length);
        for (int i = 0; i < 2; i++) {
            String key = urls[i].substring(server.url("oss/").length());
            assertArrayEquals(Files.readAllBytes(files.get(i).toPath()), (byte[]) server.server().ossObject(key)[0]);
        }
        // The form finishes itself once the post succeeds.
        Ui.idleUntil("form closed", feedback::isFinishing);

        row(help, 0).performClick();
        feedback = open(main, MeFeedbackActivity.class).get();
        feedback.findViewById(R.id.iv_record).performClick();
        MeFeedbackListActivity list = open(feedback, MeFeedbackListActivity.class).get();
        RecyclerView rows = list.findViewById(R.id.rv_list);
        Ui.idleUntil("listed", () -> rows.getAdapter().getItemCount() == 2);
        // Newest first: row 0 is the new entry with no reply shown, row 1 the earlier one with its
        // reply; endsWith allows for a label before the text.
        assertTrue(text(row(rows, 0), R.id.tv_content).endsWith("The scale does not connect"));
        assertFalse(row(rows, 0).findViewById(R.id.tv_reply).getVisibility() == View.VISIBLE);
        assertTrue(text(row(rows, 1), R.id.tv_content).endsWith("Weight jumps"));
        assertTrue(text(row(rows, 1), R.id.tv_reply).endsWith("Fixed in 2.1"));
        // Showing the list marks the earlier reply as read on the server, so backReadStatus goes
        // from 0 to 1.
        Ui.idleUntil("reply marked read", () -> num(server.rows("sysFeedback").get(0).get("backReadStatus")) == 1);
    }

    @Test
    public void feedbackNeedsAProblemTypeAndText() throws InterruptedException {
        row(me.findViewById(R.id.rv_me_3), 0).performClick();
        MeFeedbackActivity feedback = open(main, MeFeedbackActivity.class).get();
        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("no type chosen");
        feedback.findViewById(R.id.tv_confirm_submit).performClick();
        assertEquals(feedback.getString(R.string.must_select), ShadowToast.getTextOfLatestToast());
        row(feedback.findViewById(R.id.rv_pls_select_problem), 0).performClick();
        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("");
        feedback.findViewById(R.id.tv_confirm_submit).performClick();
        assertEquals(feedback.getString(R.string.pls_input_feedback), ShadowToast.getTextOfLatestToast());
        Ui.idle(500);
        assertTrue(server.rows("sysFeedback").isEmpty());
        assertFalse(feedback.isFinishing());
    }

    @Test
    @Config(qualifiers = "h1000dp") // a phone's height: Me's lists start on screen
    public void unitChangeIsReachedFromMe() {
        // Session.tap finds the row by its visible label, so it must be on screen, which the
        // taller configuration provides.
        Session.tap(main, main.getString(R.string.unit_change));
        open(main, MeUnitChangeActivity.class);
    }

    @Test
    public void weightUnitIsStoredAndWeightsFollowItAndTheInfoPagesOpen() throws InterruptedException {
        RecyclerView settings = me.findViewById(R.id.rv_me_2);
        // Settings row 4 shows the current weight unit.
        assertEquals("公斤(kg)", text(row(settings, 4), R.id.tv_text));
        String[] units = {"斤", "公斤(kg)"};
        String[] targets = {"120.0斤", "60.0kg"};
        // The loop picks unit 1, then unit 0; index 1 - unit selects the expected texts, so unit 1
        // expects the first entries and shows the 60 kg target as "120.0", twice the kilograms.
        for (int unit = 1; unit >= 0; unit--) {
            row(settings, 4).performClick();
            MeUnitChangeActivity change = open(main, MeUnitChangeActivity.class).get();
            row(change.findViewById(R.id.rv_unit), unit).performClick();
            // Going back both stores the chosen index in SP and finishes the screen.
            change.onBackPressed();
            assertTrue(change.isFinishing());
            assertEquals(unit, SP.getWeightUnit());
            Ui.idle(300);
            assertEquals(units[1 - unit], text(row(settings, 4), R.id.tv_text));
            me.findViewById(R.id.cons_me).performClick();
            MePersonInformationActivity info = open(main, MePersonInformationActivity.class).get();
            // Row 5 of the profile list shows the target weight in the current unit.
            assertEquals(targets[1 - unit], text(row(info.findViewById(R.id.rv_person), 5), R.id.tv_text));
            info.finish();
            main.findViewById(R.id.tv_tab_home).performClick();
            Ui.idle(300);
            String home = ((TextView) main.findViewById(R.id.tv_target_weight)).getText().toString();
            assertTrue(home, home.contains(targets[1 - unit]));
            // Fetched again because Me's view may have been recreated by the tab switches.
            me = me(main).getView();
        }

        row(me.findViewById(R.id.rv_me_3), 2).performClick();
        MeAboutUsActivity about = open(main, MeAboutUsActivity.class).get();
        String version = ((TextView) about.findViewById(R.id.tv_version)).getText().toString();
        // About shows "Version" followed by dot-separated numbers.
        assertTrue(version, version.matches("Version \\d+(\\.\\d+)*"));

        row(me.findViewById(R.id.rv_me_3), 3).performClick();
        MeAccountSafeActivity safe = open(main, MeAccountSafeActivity.class).get();
        // rv_safe rows 0 and 1 open these two articles, in this order.
        String[] pages = {"h5/agreement/user.html", "h5/agreement/privacy_policy.html"};
        for (int i = 0; i < 2; i++) {
            row(safe.findViewById(R.id.rv_safe), i).performClick();
            // peekNextStartedActivity does not remove the intent, so open can still take it
            // afterwards.
            Ui.idleUntil("article", () -> shadowOf(safe).peekNextStartedActivity() != null);
            WebActivity web = open(safe, WebActivity.class).get();
            Ui.idle(300);
            assertEquals(server.url(pages[i]), shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        }
    }
}
