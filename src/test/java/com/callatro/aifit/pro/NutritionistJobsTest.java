/*
 * Robolectric tests of the nutritionist role and of a student's dealings with one, each built from
 * two phone accounts made through the real sign-up screens. nutritionist signs up the nutritionist
 * (optionally after the student) and has her qualification submitted; apply, makePlan and accept
 * then act out the student's and the nutritionist's parts, with Session.switchTo moving between
 * the two accounts. Checks read the server's rows and messages, and daysPass rewrites stored plan
 * dates to let days go by. The picture helper and the gallery listener are static and outlive a
 * test, so setUp and close reset them. Robolectric does not return activity results on its own, so
 * result passes them back by hand, innermost screen first.
 */
package com.callatro.aifit.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.ui.MainActivity;
import com.callatro.aifit.pro.ui.activity.auth.AuthActivity;
import com.callatro.aifit.pro.ui.activity.auth.AuthInitActivity;
import com.callatro.aifit.pro.ui.activity.cert.CertPersonActivity;
import com.callatro.aifit.pro.ui.activity.cert.CertRegionActivity;
import com.callatro.aifit.pro.ui.activity.friend.FriendSearchActivity;
import com.callatro.aifit.pro.ui.activity.manage_coach.CoachManagerActivity;
import com.callatro.aifit.pro.ui.activity.manage_nutritionist.*;
import com.callatro.aifit.pro.ui.activity.study.StudyEarlyWarningActivity;
import com.callatro.aifit.pro.ui.activity.study_nutritionist.*;
import com.callatro.aifit.pro.ui.fragment.auth.AuthRegisterFragment;
import com.callatro.aifit.pro.ui.fragment.manage_nutritionist.*;
import com.callatro.aifit.pro.ui.fragment.study_nutritionist.*;
import com.callatro.aifit.pro.util.MyPictureSelector;
import com.callatro.aifit.pro.util.SP;
import com.callatro.aifit.pro.view.TextScrollView;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Supplier;

/** The nutritionist's roster, templates and student plans; the student's side of them. */
@RunWith(RobolectricTestRunner.class)
public class NutritionistJobsTest {
    /**
     * Phone numbers of the nutritionist account and the student account; accountId maps a phone
     * back to its server id.
     */
    private static final String NORA = "13900000001", SAM = "13900000002";

    /**
     * A new rule object per test, as JUnit builds a new test instance for each method.
     */
    @Rule
    public ServerRule server = new ServerRule();

    /** Permissions granted; the picker helper keeps the permission checker of the last screen that
     *  used it, and the gallery its last listener: both outlive a test, so each test starts without. */
    @Before
    public void setUp() throws Exception {
        // Reflection clears a private field of the singleton; the field name must match the one
        // declared in MyPictureSelector or getDeclaredField throws.
        java.lang.reflect.Field f = MyPictureSelector.class.getDeclaredField("checkCameraAndStoragePermissionUtils");
        f.setAccessible(true);
        f.set(MyPictureSelector.Companion.getInstance(), null);
        // Cleared so a listener left by an earlier screen or test can never receive a picture
        // meant for the current screen.
        PictureSelectionConfig.listener = null;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void close() {
        // Ends every activity the test started, then clears the listener again for the next test.
        Session.closeAll();
        PictureSelectionConfig.listener = null;
    }

    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Texts of the shown TextViews under v, in layout order. */
    private static List<String> texts(View v) {
        // A view that is not shown yields nothing, and its whole subtree is skipped with it; the
        // rest is walked depth first, parent before children.
        List<String> out = new ArrayList<>();
        if (!v.isShown()) return out;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    /** The gallery ignores an opening within 600 ms (wall clock) of the last one, as a double tap. */
    private static void openGallery() throws InterruptedException {
        // A real sleep, as the note above says the gallery's check uses the wall clock; 650 ms
        // clears the 600 ms window with a margin.
        Thread.sleep(650);
        Ui.dialog().findViewById(R.id.tv_gallery).performClick();
        Ui.idle(100);
    }

    /** Answers the gallery the screen opened with one small picture. */
    private static void pick(String name) throws Exception {
        // Read from the application's record of started activities, so it finds the gallery
        // whichever screen opened it.
        Intent gallery = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("gallery opened", gallery != null && gallery.getComponent().getClassName().startsWith("com.luck.picture"));
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap b = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        // The colour comes from the name's hash with the alpha byte forced to ff, so different
        // names give different opaque images.
        b.eraseColor(0xff000000 | name.hashCode());
        try (FileOutputStream out = new FileOutputStream(f)) {
            // Written as a real JPEG so the screen can decode it into a bitmap.
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        LocalMedia m = new LocalMedia();
        m.setPath(f.getPath());
        m.setCompressPath(f.getPath());
        PictureSelectionConfig.listener.onResult(Collections.singletonList(m));
    }

    /**
     * The supplier finds the image view again on every call, as a recycled list row may be
     * rebound; the wait ends once the view holds a BitmapDrawable, i.e. the picked file was loaded
     * into it.
     */
    private static void pickFor(Supplier<View> image, String name) throws Exception {
        image.get().performClick();
        openGallery();
        pick(name);
        Ui.idleUntil(name, () -> ((ImageView) image.get()).getDrawable() instanceof BitmapDrawable);
    }

    /** Registers by phone and SMS code and fills the first-login profile, each wheel drawn as shown
     *  (so height, birthday and target take the dialogs' values). */
    private MainActivity signUp(AuthActivity auth, String phone, String nick) throws Exception {
        // A zero interval lets the second account of a test ask for a code right after the first.
        server.server().codeIntervalMs = 0;
        // Null means a fresh AuthActivity; otherwise the one left after logging the previous
        // account out is reused.
        if (auth == null) auth = Session.start(AuthActivity.class, new Intent());
        Ui.idle(100);
        View reg = Session.fragment(auth, AuthRegisterFragment.class).requireView();
        ((EditText) reg.findViewById(R.id.et_phone)).setText(phone);
        reg.findViewById(R.id.iv_agree).performClick();
        reg.findViewById(R.id.tv_send).performClick();
        Ui.idleUntil("code", () -> server.lastCode(phone) != null);
        ((EditText) reg.findViewById(R.id.et_verify)).setText(server.lastCode(phone));
        reg.findViewById(R.id.iv_confirm).performClick();
        AuthInitActivity init = Session.awaitNext(auth, AuthInitActivity.class);
        RecyclerView rows = init.findViewById(R.id.recycler_view);
        // The first-login form has six rows; row 0 takes the nickname, and the other five keep
        // whatever their drawn wheels show.
        for (int i = 0; i < 6; i++) {
            row(rows, i).performClick();
            Dialog d = MeSupport.draw(Ui.dialog());
            if (i == 0) ((EditText) d.findViewById(R.id.et_text)).setText(nick);
            d.findViewById(R.id.tv_confirm).performClick();
        }
        init.findViewById(R.id.tv_confirm).performClick();
        // awaitNext waits for the next activity the form starts, here the main screen.
        MainActivity main = Session.awaitNext(init, MainActivity.class);
        Ui.idle(500);
        return main;
    }

    /** Signs up Nora (after Sam, when asked) and has her identity (on the stand-in; CertTest fills that form)
     *  and her personal qualification as a nutritionist approved. */
    private MainActivity nutritionist(boolean studentFirst) throws Exception {
        // With studentFirst the student signs up, logs out, and the nutritionist signs up on the
        // AuthActivity that logOut returns.
        MainActivity main = signUp(studentFirst ? Session.logOut(signUp(null, SAM, "Sam")) : null, NORA, "Nora");
        // Her identity row goes straight into the server with editStatus 2, the same value her
        // qualification row must carry after submitting.
        server.server().insertRow("sysAccountAuthentication", CoachSupport.map("createUserId", Session.myAccountId(), "realName", "Nora", "editStatus", 2L));
        // isFirst and isCoach false put the certification screen on the nutritionist's path.
        Intent in = new Intent(main, CertPersonActivity.class).putExtra("isFirst", true).putExtra("isCoach", false);
        CertPersonActivity cert = Session.start(CertPersonActivity.class, in);
        Ui.idle(300);
        cert.findViewById(R.id.tv_cert_type).performClick();
        // The first entry on the type wheel is confirmed; the next line asserts it is the
        // nutritionist type.
        MeSupport.draw(Ui.dialog()).findViewById(R.id.tv_confirm).performClick();
        assertEquals(str(R.string.nutritionist), ((TextView) cert.findViewById(R.id.tv_cert_type)).getText().toString());
        Session.type(cert, R.id.et_person, "Sports dietitian");
        pickFor(() -> cert.findViewById(R.id.iv_person_img), "nora.jpg");
        cert.findViewById(R.id.cons_city).performClick();
        CertRegionActivity region = Session.next(cert, CertRegionActivity.class);
        // Province, city and district are tapped in turn, each once its list has loaded; the
        // region screen finishes after the district.
        for (String place : new String[]{"广东省", "深圳市", "南山区"}) {
            Ui.idleUntil(place, () -> Session.shows(place));
            Session.tap(place);
        }
        Ui.idleUntil("region", region::isFinishing);
        RecyclerView cards = cert.findViewById(R.id.rv_img);
        ((EditText) cards.getChildAt(0).findViewById(R.id.et_card_name)).setText("Registered dietitian");
        pickFor(() -> cards.getChildAt(0).findViewById(R.id.iv_card_img), "card.jpg");
        cert.findViewById(R.id.tv_submit).performClick();
        Ui.idleUntil("qualification stored", cert::isFinishing);
        // The submitted qualification is stored with editStatus 2.
        assertEquals(2L, ((Number) server.rows("sysAccountAuthenticationRD").get(0).get("editStatus")).longValue());
        Session.close(cert);
        return main;
    }

    /** The Friend tab, then its tab with this title. */
    private static void friendTab(MainActivity main, int title) {
        // Ui.idle after each tap lets the tab and its inner page be built before the next lookup.
        main.findViewById(R.id.tv_tab_friend).performClick();
        Ui.idle(300);
        Session.tap(str(title));
        Ui.idle(300);
    }

    /** The row view at position (laid out first). */
    private static View row(RecyclerView list, int position) {
        // Measured 1080 wide and up to 20000 tall, so every row of an ordinary list gets laid out
        // and has a holder; otherwise the assertion names the missing position.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 20000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    /** Draws a screen as the display would; its wheels take their value on drawing. */
    private static void draw(View v) {
        // Laid out at 1080 by 1920, then three short idles each followed by a draw, so work queued
        // between draws runs before the next one.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
        Canvas canvas = new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 3; i++) {
            Ui.idle(50);
            v.draw(canvas);
        }
    }

    /**
     * Zero while the list has no adapter yet, so callers can compare counts before the data
     * arrives.
     */
    private static int rowCount(Activity a, int list) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) a.findViewById(list)).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** Hands the result a finished screen set to the screen that started it. */
    private static void result(Activity from, Activity to) {
        // The finished screen's own intent, result code and result data are handed to the screen
        // that started it; callers must call this only after from has finished.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        Ui.idle(100);
    }

    /** Me → "I'm a coach": a nutritionist who isn't a coach gets her manager screen, with no switch to the coach's. */
    private static NutritionistManagerActivity manager(MainActivity main) throws InterruptedException {
        // imCoach opens the coach entry from Me; for someone who is only a nutritionist this must
        // open her manager with the switch button hidden.
        CoachSupport.imCoach(main);
        NutritionistManagerActivity mgr = Session.awaitNext(main, NutritionistManagerActivity.class);
        assertEquals(View.GONE, mgr.findViewById(R.id.iv_change).getVisibility());
        return mgr;
    }

    /** The shown day's row opens the content screen: a content picked on its wheel, a remark, saved. */
    private static void addContent(NutritionistAddProgramDetailActivity detail, int addRow, String type, String remark) throws Exception {
        // The count before adding lets the wait end only when the reloaded list has grown.
        int before = rowCount(detail, R.id.rv_sign_in);
        row(detail.findViewById(R.id.rv_sign_in), addRow).performClick();
        NutritionistAddProgramContentActivity content = Session.awaitNext(detail, NutritionistAddProgramContentActivity.class);
        pickContent(content, type, remark);
        result(content, detail);
        Ui.idleUntil("reloaded", () -> rowCount(detail, R.id.rv_sign_in) > before);
    }

    /**
     * Waits until the content types have loaded, then draws the screen so the wheel has a size
     * before moveTo, refreshes it and draws again so the label shows the chosen type.
     */
    private static void pickContent(NutritionistAddProgramContentActivity content, String type, String remark) throws Exception {
        Ui.idleUntil("types", () -> ((TextView) content.findViewById(R.id.tv_content)).getText().length() > 0);
        content.findViewById(R.id.cons_content).performClick();
        TextScrollView wheel = content.findViewById(R.id.text_scroll_view_content);
        draw(content.getWindow().getDecorView());
        wheel.moveTo(type);
        wheel.refresh();
        draw(content.getWindow().getDecorView());
        assertEquals(type, ((TextView) content.findViewById(R.id.tv_content)).getText().toString());
        Session.type(content, R.id.et_remark, remark);
        content.findViewById(R.id.iv_save).performClick();
        Ui.idleUntil("content saved", content::isFinishing);
    }

    /** From the program list: a two-day template, day 1 a weigh-in and a drink, day 2 a copy of day 1. */
    private static void addTemplate(NutritionistMyProgramActivity list, String name) throws Exception {
        // The type dialog is drawn and its first entry confirmed; the circle wheel is set to 2
        // days; the cover comes from the gallery before moving on to the days.
        list.findViewById(R.id.iv_add).performClick();
        NutritionistAddProgramInfoActivity info = Session.next(list, NutritionistAddProgramInfoActivity.class);
        info.findViewById(R.id.cons_program_type).performClick();
        MeSupport.confirm(MeSupport.draw(Ui.dialog()));
        Session.type(info, R.id.et_program_name, name);
        Session.type(info, R.id.et_program_introduction, "Light meals and a daily weigh-in");
        info.findViewById(R.id.cons_program_circle).performClick();
        Dialog circle = Ui.dialog();
        MeSupport.turn(circle, R.id.text_scroll_view, "2");
        MeSupport.confirm(circle);
        info.findViewById(R.id.cons_program_cover).performClick();
        openGallery();
        pick("cover.jpg");
        Ui.idle(200);
        info.findViewById(R.id.tv_next_step).performClick();
        NutritionistAddProgramDetailActivity detail = Session.awaitNext(info, NutritionistAddProgramDetailActivity.class);
        // Passes the info screen's result back to the program list while the detail screen stays
        // open.
        result(info, list);
        Ui.idleUntil("days", () -> rowCount(detail, R.id.rv_sign_in) > 0);
        // With one item added, the add row moves from index 0 to 1, hence the second call uses row
        // 1.
        addContent(detail, 0, "体脂秤", "Weigh before breakfast");
        addContent(detail, 1, "饮品", "Water with lemon");
        row(detail.findViewById(R.id.rv_day), 1).performClick();
        Ui.idle(100);
        row(detail.findViewById(R.id.rv_sign_in), 1).performClick(); // copy the day before
        // Row counts include rows that are not items: day 1 with two items lists 3, day 2 after
        // copying lists 4.
        Ui.idleUntil("copied", () -> rowCount(detail, R.id.rv_sign_in) == 4);
        detail.findViewById(R.id.tv_next_step).performClick();
        NutritionistProgramReportActivity report = Session.awaitNext(detail, NutritionistProgramReportActivity.class);
        // The report shows the name, "2 days", the weigh-in type and its remark, with one content
        // row per day.
        assertTrue(texts(report.getWindow().getDecorView()).containsAll(List.of(name, "2 days", "体脂秤", "Remark: Weigh before breakfast")));
        assertEquals(2, rowCount(report, R.id.rv_sign_in_content));
        report.findViewById(R.id.tv_done).performClick();
        result(report, detail);
        // Passing the report's result back closes the detail screen too.
        assertTrue(detail.isFinishing());
    }

    /** Sam, on the Friend tab's nutritionist page: add → search Nora → her page → apply. */
    private static StudyMyNutritionistFragment apply(MainActivity main) throws Exception {
        // Applies with nothing extra done on her page.
        return apply(main, info -> { });
    }

    /**
     * Runs on her page after the apply button shows and before it is tapped; may throw so it can
     * use waits and assertions.
     */
    interface Step {
        void on(StudyNutritionistInfoActivity info) throws Exception;
    }

    private static StudyMyNutritionistFragment apply(MainActivity main, Step onHerPage) throws Exception {
        friendTab(main, R.string.nutritionist);
        StudyMyNutritionistFragment mine = Session.fragment(main, StudyMyNutritionistFragment.class);
        // Waits for the empty state first, so the later wait for has_data can only be met by the
        // new relation.
        Ui.idleUntil("no nutritionist yet", () -> mine.requireView().findViewById(R.id.cons_has_data).getVisibility() == View.GONE);
        mine.requireView().findViewById(R.id.tv_to_add).performClick();
        FriendSearchActivity search = Session.next(main, FriendSearchActivity.class);
        Session.type(search, R.id.et_search, NORA);
        search.findViewById(R.id.iv_search).performClick();
        StudyNutritionistInfoActivity info = Session.awaitNext(search, StudyNutritionistInfoActivity.class);
        // The bottom bar with the apply button appears only once her page has loaded.
        Ui.idleUntil("apply shown", () -> info.findViewById(R.id.cons_bottom).getVisibility() == View.VISIBLE);
        onHerPage.on(info);
        info.findViewById(R.id.tv_confirm).performClick();
        Ui.idleUntil("applied", info::isFinishing);
        Ui.idleUntil("my nutritionist", () -> mine.requireView().findViewById(R.id.cons_has_data).getVisibility() == View.VISIBLE
                && mine.requireView().findViewById(R.id.cons_no_data).getVisibility() == View.GONE);
        return mine;
    }

    /** Nora's Friend tab → students → the list of the given tab (0 ongoing, 1 new, 2 done, 3 warning). */
    private static RecyclerView roster(MainActivity main, int tab) throws Exception {
        // The child fragments are taken in tab order, so tab indexes 0 to 3 pick ongoing, new,
        // done and warning lists; the wait needs at least one row.
        friendTab(main, R.string.student);
        NutritionistMyStudyFragment students = Session.fragment(main, NutritionistMyStudyFragment.class);
        ((ViewPager) students.requireView().findViewById(R.id.view_pager)).setCurrentItem(tab);
        Ui.idle(200);
        List<Fragment> pages = students.getChildFragmentManager().getFragments();
        RecyclerView list = pages.get(tab).requireView().findViewById(R.id.recycler_view);
        Ui.idleUntil("roster", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list;
    }

    /** Nora: a template, then from Sam's roster row (no plan yet) a plan made from it and named. */
    private void makePlan(MainActivity main, String name) throws Exception {
        // Builds the template from the program list, closes both manager screens, and goes to the
        // student's row on the new-students tab.
        NutritionistManagerActivity mgr = manager(main);
        mgr.findViewById(R.id.cons_my_program).performClick();
        NutritionistMyProgramActivity programs = Session.next(mgr, NutritionistMyProgramActivity.class);
        addTemplate(programs, "Lean week");
        Session.close(programs);
        Session.close(mgr);
        row(roster(main, 1), 0).performClick();
        NutritionistMyStudyNoPlanActivity noPlan = Session.awaitNext(main, NutritionistMyStudyNoPlanActivity.class);
        Ui.idle(100); // its first page's answer may come before the page is laid out
        Session.fragment(noPlan, NutritionistMyStudyNoPlanFragment1.class).requireView().findViewById(R.id.tv_make_plan).performClick();
        NutritionistMyStudyNoPlanMakePlanActivity pick = Session.awaitNext(noPlan, NutritionistMyStudyNoPlanMakePlanActivity.class);
        RecyclerView templates = pick.findViewById(R.id.rv_already_program);
        Ui.idleUntil("templates", () -> templates.getAdapter().getItemCount() == 1);
        row(templates, 0).findViewById(R.id.cons_content).performClick();
        NutritionistMyStudyNoPlanMakePlanDetailActivity preview = Session.awaitNext(pick, NutritionistMyStudyNoPlanMakePlanDetailActivity.class);
        preview.findViewById(R.id.tv_next_step).performClick();
        NutritionistMyStudyNoPlanMakePlanNameActivity naming = Session.next(preview, NutritionistMyStudyNoPlanMakePlanNameActivity.class);
        assertEquals("Lean week", ((EditText) naming.findViewById(R.id.et_name)).getText().toString());
        // An empty plan name is refused with a toast before the real name is typed.
        Session.type(naming, R.id.et_name, "");
        naming.findViewById(R.id.tv_next_step).performClick();
        assertTrue(ShadowToast.showedToast(str(R.string.pls_input_plan_name)));
        Session.type(naming, R.id.et_name, name);
        naming.findViewById(R.id.tv_next_step).performClick();
        // The success dialog appears only after the server stored the plan.
        Ui.idleUntil("plan made", () -> Ui.dialog() != null && Session.shows(str(R.string.plan_set_success)));
        Ui.dialog().findViewById(R.id.tv_confirm).performClick();
        Ui.idleUntil("named", naming::isFinishing);
        // Results go back innermost first, naming to preview to picker to the no-plan screen,
        // which then finishes.
        result(naming, preview);
        result(preview, pick);
        result(pick, noPlan);
        assertTrue(noPlan.isFinishing());
    }

    /** Sam, on Home: the plan card's start → its detail screen → start; with no weighing yet, the weight is typed in first. */
    private static void accept(MainActivity main, String weight) throws Exception {
        // Waits until the card's start button has a tag, i.e. the plan to start has been loaded
        // into it.
        main.findViewById(R.id.tv_tab_home).performClick();
        StudyNutritionistPlanFragment card = Session.fragment(main, StudyNutritionistPlanFragment.class);
        Ui.idleUntil("plan to start", () -> card.requireView().findViewById(R.id.tv_todo_to_start).getTag() != null);
        card.requireView().findViewById(R.id.tv_todo_to_start).performClick();
        StudyMyNutritionistPlanDetailActivity detail = Session.awaitNext(main, StudyMyNutritionistPlanDetailActivity.class);
        detail.findViewById(R.id.tv_done).performClick();
        // Without any weighing, starting first asks for a scale reading; that message is the
        // second text in the dialog.
        assertEquals(str(R.string.must_scale_to_start_plan), texts(Ui.dialog().getWindow().getDecorView()).get(1));
        Ui.dialog().findViewById(R.id.tv_confirm).performClick();
        Dialog scale = Ui.dialog();
        // The left wheel sets the whole kilograms typed in.
        MeSupport.turn(scale, R.id.text_scroll_view_left, weight);
        scale.findViewById(R.id.tv_confirm).performClick();
        // The weighing must be stored locally before starting again succeeds.
        Ui.idleUntil("weighed", () -> DBHelper.getScaleDataHelper().getLastScaleData(Session.myAccountId()) != null);
        detail.findViewById(R.id.tv_done).performClick();
        Ui.idleUntil("started", () -> Ui.dialog() != null && Session.shows(str(R.string.plan_start_success)));
        Ui.dialog().findViewById(R.id.tv_confirm).performClick();
        assertTrue(detail.isFinishing());
        TextView day = card.requireView().findViewById(R.id.tv_plan_title_2);
        // A non-empty plan title on the card means Home now shows the running plan.
        Ui.idleUntil("running plan on Home", () -> day.getText().length() > 0);
    }

    private long accountId(String phone) {
        // Linear scan of the server's accounts; an unknown phone fails the test with that phone as
        // message.
        for (Map<String, Object> a : server.rows("sysAccount")) if (phone.equals(a.get("userAccount"))) return num(a.get("id"));
        throw new AssertionError(phone);
    }

    /**
     * The student views the nutritionist's profile and certificate, applies, is bound at once,
     * then unbinds with a reason; she gets a message each time.
     */
    @Test
    public void studentFindsAppliesToAndUnbindsANutritionist() throws Exception {
        MainActivity main = Session.switchTo(server, nutritionist(true), SAM);
        long nora = accountId(NORA);
        StudyMyNutritionistFragment mine = apply(main, info -> {
            Ui.idleUntil("profile", () -> texts(info.getWindow().getDecorView()).containsAll(List.of("Nora", "中国广东省深圳市南山区", "Sports dietitian")));
            info.findViewById(R.id.tv_cert_card).performClick();
            StudyNutritionistCertCardActivity card = Session.next(info, StudyNutritionistCertCardActivity.class);
            Ui.idleUntil("certificate", () -> texts(card.getWindow().getDecorView()).contains("Registered dietitian"));
            Session.close(card);
        });
        // The only relation row: pass status 1, created by the student, pointing at the
        // nutritionist's account.
        Map<String, Object> rel = server.rows("sysAccountRD").get(0);
        assertEquals(1L, num(rel.get("passStatus")));
        assertEquals(Session.myAccountId(), num(rel.get("createUserId")));
        assertEquals(nora, num(rel.get("accountRDId")));
        Ui.idleUntil("my nutritionist shown", () -> texts(mine.requireView()).containsAll(List.of("Nora", "Sports dietitian", "1 helped, fat loss 0.0kg")));
        // The message content carries a JSON field holding the student's nickname.
        Ui.idleUntil("Nora told", () -> messages(nora, "申请成为学员").toString().contains("\"studentName\":\"Sam\""));

        // unbind: a reason is required
        mine.requireView().findViewById(R.id.iv_unbind).performClick();
        StudyNutritionistUnbindActivity unbind = Session.next(main, StudyNutritionistUnbindActivity.class);
        // Submitting without a reason gives a toast; then reason row 1 and a suggestion are given
        // and the confirm dialog accepted.
        unbind.findViewById(R.id.tv_submit).performClick();
        assertTrue(ShadowToast.showedToast(str(R.string.pls_select_unbind_nutritionist_reason)));
        row(unbind.findViewById(R.id.rv_reason), 1).performClick();
        Session.type(unbind, R.id.et_suggest, "Moving away");
        unbind.findViewById(R.id.tv_submit).performClick();
        Ui.dialog().findViewById(R.id.tv_confirm).performClick();
        Ui.idleUntil("unbound", unbind::isFinishing);
        // Unbinding marks the relation row with delStatus 1; the row itself stays.
        assertEquals(1L, num(server.rows("sysAccountRD").get(0).get("delStatus")));
        Ui.idleUntil("no nutritionist again", () -> mine.requireView().findViewById(R.id.cons_has_data).getVisibility() == View.GONE);
        Ui.idleUntil("Nora told", () -> messages(nora, str(R.string.unbind_nutritionist)).contains("学员Sam解绑了营养师"));
    }

    @Test
    public void searchFindsOnlyNutritionistsAndNobodyAppliesToHimself() throws Exception {
        MainActivity main = nutritionist(true);
        friendTab(main, R.string.nutritionist);
        StudyMyNutritionistFragment mine = Session.fragment(main, StudyMyNutritionistFragment.class);
        Ui.idleUntil("no nutritionist", () -> mine.requireView().findViewById(R.id.cons_has_data).getVisibility() == View.GONE);
        mine.requireView().findViewById(R.id.tv_to_add).performClick();
        FriendSearchActivity search = Session.next(main, FriendSearchActivity.class);
        TextView answer = search.findViewById(R.id.tv_user_not_exists);
        Session.type(search, R.id.et_search, SAM);
        search.findViewById(R.id.iv_search).performClick();
        Ui.idleUntil("not a nutritionist", () -> answer.getText().toString().equals(str(R.string.user_not_nutritionist)));
        Session.type(search, R.id.et_search, "13999999999");
        search.findViewById(R.id.iv_search).performClick();
        Ui.idleUntil("nobody", () -> answer.getText().toString().equals(str(R.string.user_not_exists)));
        Session.type(search, R.id.et_search, NORA);
        search.findViewById(R.id.iv_search).performClick();
        StudyNutritionistInfoActivity info = Session.awaitNext(search, StudyNutritionistInfoActivity.class);
        Ui.idleUntil("apply shown", () -> info.findViewById(R.id.cons_bottom).getVisibility() == View.VISIBLE);
        info.findViewById(R.id.tv_confirm).performClick();
        assertTrue(ShadowToast.showedToast(str(R.string.cant_be_study_yourself)));
        assertTrue(server.rows("sysAccountRD").isEmpty());
    }

    @Test
    public void aNutritionistWhoIsAlsoACoachSwitchesBetweenTheManagers() throws Exception {
        // certified returns the new account's id, used to add the coach qualification later.
        long nora = CoachSupport.certified(server, "RD", NORA, 20000001L, "Nora");
        MainActivity main = Session.logIn(server, Session.start(AuthActivity.class, new Intent()), NORA);
        // Before the coach qualification, only her nutritionist manager opens, with no switch.
        Session.close(manager(main));
        // With a coach qualification added, the entry opens the coach manager instead, now with a
        // switch.
        CoachSupport.qualify(server, "Coach", nora, "Nora");
        CoachSupport.imCoach(main);
        CoachManagerActivity coach = Session.awaitNext(main, CoachManagerActivity.class);
        assertEquals(View.VISIBLE, coach.findViewById(R.id.iv_change).getVisibility());
        coach.findViewById(R.id.iv_change).performClick();
        NutritionistManagerActivity mgr = Session.next(coach, NutritionistManagerActivity.class);
        Ui.idleUntil("her header", () -> texts(mgr.getWindow().getDecorView()).containsAll(List.of("Nora", str(R.string.coach), str(R.string.nutritionist))));
        assertEquals(View.VISIBLE, mgr.findViewById(R.id.iv_change).getVisibility());
        mgr.findViewById(R.id.iv_change).performClick();
        Session.next(mgr, CoachManagerActivity.class);
        // Each switch finishes the screen it leaves.
        assertTrue(coach.isFinishing() && mgr.isFinishing());
    }

    @Test
    public void nutritionistBuildsEditsAndDeletesATemplate() throws Exception {
        MainActivity main = nutritionist(false);
        NutritionistManagerActivity mgr = manager(main);
        mgr.findViewById(R.id.cons_my_program).performClick();
        NutritionistMyProgramActivity list = Session.next(mgr, NutritionistMyProgramActivity.class);
        // An empty list hides the recycler.
        Ui.idleUntil("empty list", () -> list.findViewById(R.id.recycler_view).getVisibility() == View.GONE);
        list.findViewById(R.id.iv_add).performClick();
        NutritionistAddProgramInfoActivity empty = Session.next(list, NutritionistAddProgramInfoActivity.class);
        // Moving on before choosing a type is refused with program_type_cant_null.
        empty.findViewById(R.id.tv_next_step).performClick();
        assertTrue(ShadowToast.showedToast(str(R.string.program_type_cant_null)));
        Session.close(empty);
        addTemplate(list, "Lean week");
        Map<String, Object> tpl = server.rows("sysRDPlanMain").get(0);
        assertEquals("Lean week", tpl.get("planName"));
        assertEquals(2L, num(tpl.get("planDays")));
        assertNotNull(server.server().ossObject(((String) tpl.get("planTopImg")).replaceAll(".*/oss/", "")));
        assertEquals(2, server.rows("sysRDPlanDetail").size());
        List<Map<String, Object>> items = server.rows("sysRDPlanDetailPushCardType");
        assertEquals(4, items.size());
        for (int i = 0; i < 4; i++) {
            // Items alternate weigh-in (type id 2) and drink (type id 8); the first two belong to
            // day row 1 and the last two to day row 2, e.g. i = 3 gives 8 and 2.
            assertEquals(i % 2 == 0 ? 2L : 8L, num(items.get(i).get("punchCardTypeId")));
            assertEquals(i % 2 == 0 ? "Weigh before breakfast" : "Water with lemon", items.get(i).get("punchCardRemark"));
            assertEquals(i < 2 ? 1L : 2L, num(items.get(i).get("rdPlanDetailId")));
        }
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        Ui.idleUntil("listed", () -> rows.getAdapter().getItemCount() == 1);
        assertTrue(texts(row(rows, 0)).containsAll(List.of("Lean week", "2 days", "减脂")));

        // copy under a new name: days and contents come along
        row(rows, 0).findViewById(R.id.tv_copy).performClick();
        // Copying asks for a name in a dialog; the copy brings its days and items, 4 becoming 8.
        Dialog name = Ui.dialog();
        ((EditText) name.findViewById(R.id.et_text)).setText("Lean week B");
        name.findViewById(R.id.tv_confirm).performClick();
        Ui.idleUntil("copy listed", () -> rows.getAdapter().getItemCount() == 2);
        assertEquals(8, server.rows("sysRDPlanDetailPushCardType").size());

        // edit the copy's (newest first) info: name, introduction; its type stays
        row(rows, 0).findViewById(R.id.tv_edit_info).performClick();
        // The info edit runs in three steps, then opens the day editor.
        NutritionistAddProgramActivity1 step1 = Session.next(list, NutritionistAddProgramActivity1.class);
        Session.type(step1, R.id.et_name, "Lean fortnight");
        step1.findViewById(R.id.tv_next_step).performClick();
        NutritionistAddProgramActivity2 step2 = Session.next(step1, NutritionistAddProgramActivity2.class);
        // Drawn so the type wheel takes its shown value, which keeps the type unchanged.
        draw(step2.getWindow().getDecorView());
        step2.findViewById(R.id.tv_next_step).performClick();
        NutritionistAddProgramActivity3 step3 = Session.next(step2, NutritionistAddProgramActivity3.class);
        Session.type(step3, R.id.et_content, "Three light days");
        step3.findViewById(R.id.tv_next_step).performClick();
        NutritionistAddProgramDetailActivity days = Session.awaitNext(step3, NutritionistAddProgramDetailActivity.class);
        result(step3, step2);
        result(step2, step1);
        result(step1, list);
        // Server rows keep insertion order, so index 1 is the copy.
        Map<String, Object> copy = server.rows("sysRDPlanMain").get(1);
        assertEquals("Lean fortnight", copy.get("planName"));
        assertEquals("Three light days", copy.get("planIntroduction"));
        assertEquals(2L, num(copy.get("planType")));

        // its contents: day 2's weigh-in is removed
        Ui.idleUntil("days", () -> rowCount(days, R.id.rv_sign_in) == 3);
        row(days.findViewById(R.id.rv_day), 1).performClick();
        Ui.idleUntil("day 2", () -> rowCount(days, R.id.rv_sign_in) == 4);
        // Deleting day 2's first item removes it on the server: 8 - 1 = 7.
        row(days.findViewById(R.id.rv_sign_in), 0).findViewById(R.id.cons_delete).performClick();
        Ui.idleUntil("removed", () -> server.rows("sysRDPlanDetailPushCardType").size() == 7);
        Session.close(days);

        // the detail screen shows the stored program
        Ui.idleUntil("renamed", () -> texts(rows).contains("Lean fortnight"));
        // Index 1 is now the first template, whose info screen shows its name and "2" plus the day
        // unit.
        row(rows, 1).findViewById(R.id.cons_content).performClick();
        NutritionistAddProgramInfoActivity info = Session.next(list, NutritionistAddProgramInfoActivity.class);
        assertEquals("Lean week", ((EditText) info.findViewById(R.id.et_program_name)).getText().toString());
        assertEquals("2" + str(R.string.sky), ((TextView) info.findViewById(R.id.tv_program_circle)).getText().toString());
        Session.close(info);

        // delete the first: its days and contents go too
        row(rows, 1).findViewById(R.id.cons_delete).performClick();
        // Deleting a template also removes its items: only the copy's 3 remain.
        Ui.idleUntil("deleted", () -> rows.getAdapter().getItemCount() == 1);
        assertEquals("Lean fortnight", server.rows("sysRDPlanMain").get(0).get("planName"));
        assertEquals(3, server.rows("sysRDPlanDetailPushCardType").size());
    }

    /** Messages the stand-in holds for one account, by title. */
    private List<String> messages(long account, String title) {
        // Only messages to that account with exactly this title; the contents come back in the
        // server's order.
        List<String> out = new ArrayList<>();
        for (Map<String, Object> m : server.rows("sysMessage"))
            if (num(m.get("accountId")) == account && title.equals(m.get("msgTitle"))) out.add(String.valueOf(m.get("msgContent")));
        return out;
    }

    @Test
    public void nutritionistMakesEditsAndFollowsAStudentsPlan() throws Exception {
        MainActivity main = Session.switchTo(server, nutritionist(true), SAM);
        long sam = Session.myAccountId();
        apply(main);
        main = Session.switchTo(server, main, NORA);

        // Sam has no plan yet: listed among the new students, and reminded to weigh
        row(roster(main, 1), 0).findViewById(R.id.iv_remind).performClick();
        // The reminder asks for confirmation before the message goes out.
        Ui.dialog().findViewById(R.id.tv_confirm).performClick();
        Ui.idleUntil("reminded", () -> messages(sam, "营养师消息").contains("Nora营养师提醒您进行体脂数据测量"));

        makePlan(main, "Sam's lean week");
        // A made plan starts in status 0 for the student, with one detail row per template day.
        Map<String, Object> plan = server.rows("sysAccountRDPlanMain").get(0);
        assertEquals("Sam's lean week", plan.get("planTitle"));
        assertEquals(0L, num(plan.get("planStatus")));
        assertEquals(sam, num(plan.get("accountUserId")));
        List<Map<String, Object>> days = server.rows("sysAccountRDPlanDetail");
        assertEquals(2, days.size());
        assertTrue(String.valueOf(days.get(0).get("punchCardContent")).contains("Weigh before breakfast"));
        assertEquals(1, messages(sam, "生成计划").size());

        main = Session.switchTo(server, main, SAM);
        accept(main, "72");
        main = Session.switchTo(server, main, NORA);

        // the plan runs: Sam is in the ongoing list; his page shows the plan, its days and progress
        row(roster(main, 0), 0).performClick();
        NutritionistMyStudyHasPlanActivity has = Session.awaitNext(main, NutritionistMyStudyHasPlanActivity.class);
        assertEquals("Sam", ((TextView) has.findViewById(R.id.tv_nick)).getText().toString());
        // Progress counts finished days out of 2; the student page has five tabs.
        assertEquals("0/2", ((TextView) has.findViewById(R.id.tv_plan_progress)).getText().toString());
        assertEquals(5, ((ViewPager) has.findViewById(R.id.view_pager)).getAdapter().getCount());
        RecyclerView planDays = Session.fragment(has, NutritionistMyStudyHasPlanFragment1.class).requireView().findViewById(R.id.rv_day);
        Ui.idle(1000);
        Ui.idleUntil("plan days", () -> planDays.getAdapter() != null && planDays.getAdapter().getItemCount() == 2);
        // The start weight typed in, 72, is shown as 72.0kg.
        assertTrue(texts(has.getWindow().getDecorView()).containsAll(List.of("Init weight72.0kg", "01", "0%")));

        // edit: day 2 gets a drink besides the weigh-in; a day past the cycle, which a cut of the
        // cycle left unsaved on the server, goes with the save
        Map<String, Object> third = server.rows("sysAccountRDPlanDetail").get(1);
        // Without its id the copy is inserted as a third day row, index 2, instead of replacing
        // day 2.
        third.remove("id");
        server.server().insertRow("sysAccountRDPlanDetail", third);
        has.findViewById(R.id.iv_edit).performClick();
        NutritionistEditPlanActivity1 edit1 = Session.awaitNext(has, NutritionistEditPlanActivity1.class);
        edit1.findViewById(R.id.tv_next_step).performClick();
        NutritionistEditPlanActivity2 edit2 = Session.next(edit1, NutritionistEditPlanActivity2.class);
        Ui.idleUntil("days", () -> rowCount(edit2, R.id.rv_sign_in) > 0);
        row(edit2.findViewById(R.id.rv_day), 1).performClick();
        RecyclerView items = edit2.findViewById(R.id.rv_sign_in);
        assertTrue(texts(row(items, 0)).contains("体脂秤（Weigh before breakfast）"));
        // Row 2, after day 2's two items, is the add row.
        row(items, 2).performClick(); // add one
        NutritionistAddProgramContentActivity content = Session.next(edit2, NutritionistAddProgramContentActivity.class);
        pickContent(content, "饮品", "Green tea, no sugar");
        result(content, edit2);
        // Three items plus two extra rows make 5.
        Ui.idleUntil("three items", () -> rowCount(edit2, R.id.rv_sign_in) == 5);
        edit2.findViewById(R.id.tv_next_step).performClick();
        Ui.idleUntil("saved", edit2::isFinishing);
        result(edit2, edit1);
        assertTrue(edit1.isFinishing());
        String day2 = String.valueOf(server.rows("sysAccountRDPlanDetail").get(1).get("punchCardContent"));
        assertTrue(day2, day2.contains("Green tea, no sugar") && day2.contains("Weigh before breakfast"));
        assertTrue(String.valueOf(server.rows("sysAccountRDPlanDetail").get(0).get("punchCardContent")).contains("Weigh before breakfast"));
        // Saving marks the day past the two-day cycle with delStatus 1.
        assertEquals(1L, num(server.rows("sysAccountRDPlanDetail").get(2).get("delStatus")));
        Ui.idleUntil("Sam told", () -> messages(sam, "营养师消息").contains("您的营养师Nora修改了你的计划"));
    }

    /** n days pass for the plan the stand-in holds: its start, end and dates move n days back. */
    private void daysPass(int n) throws Exception {
        // n days in milliseconds, e.g. n = 2 gives 172800000.
        long shift = n * 86_400_000L;
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Each row is re-inserted with its own id after its times move back, overwriting the
        // stored one.
        for (String table : new String[]{"sysAccountRDPlanMain", "sysAccountRD"})
            for (Map<String, Object> row : server.rows(table)) {
                // Keys that are absent stay absent; present ones are read with num and reduced by
                // the shift.
                for (String k : new String[]{"createTime", "planStartTime", "planEndTime"})
                    if (row.get(k) != null) row.put(k, num(row.get(k)) - shift);
                server.server().insertRow(table, row);
            }
        for (Map<String, Object> row : server.rows("sysAccountRDPlanDetail")) {
            // String.valueOf makes null into "null", which has no dash, so only dates like
            // "yyyy-MM-dd" are moved back by whole days.
            for (String k : new String[]{"rdPlanDate", "rdPlanFinishDate"})
                if (String.valueOf(row.get(k)).contains("-")) row.put(k, day.format(new Date(day.parse((String) row.get(k)).getTime() - shift)));
            server.server().insertRow("sysAccountRDPlanDetail", row);
        }
    }

    /** The signed-in user opens the app again: the main screen anew. */
    private static MainActivity reopen() {
        // Signed-in state stays stored, so the new main screen opens as the same user.
        Session.closeAll();
        return Session.start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    @Test
    public void leavingAStudentsPageBeforeItsRemindersAreAnsweredDoesNotCrash() throws Exception {
        MainActivity main = Session.switchTo(server, nutritionist(true), SAM);
        long sam = Session.myAccountId();
        apply(main);
        main = Session.switchTo(server, main, NORA);
        row(roster(main, 1), 0).performClick();
        NutritionistMyStudyNoPlanActivity noPlan = Session.awaitNext(main, NutritionistMyStudyNoPlanActivity.class);
        Ui.idle(100);
        Session.fragment(noPlan, NutritionistMyStudyNoPlanFragment1.class).requireView().findViewById(R.id.tv_remind_test).performClick();
        Session.fragment(noPlan, NutritionistMyStudyNoPlanFragment2.class).requireView().findViewById(R.id.tv_remind_test).performClick();
        Session.fragment(noPlan, NutritionistMyStudyNoPlanFragment3.class).requireView().findViewById(R.id.tv_remind_test).performClick();
        Session.close(noPlan); // back out before the reminders are answered
        Ui.idleUntil("reminded", () -> messages(sam, "营养师消息").size() == 3);
        // The extra idle lets late answers reach the closed screen's callbacks.
        Ui.idle(300);
    }

    @Test
    public void studentAcceptsChecksInFinishesAndRatesThePlan() throws Exception {
        MainActivity main = Session.switchTo(server, nutritionist(true), SAM);
        long sam = Session.myAccountId();
        apply(main);
        main = Session.switchTo(server, main, NORA);
        long nora = Session.myAccountId();
        makePlan(main, "Sam's lean week");
        main = Session.switchTo(server, main, SAM);

        // accept: no weighing yet, so the weight is typed in first; the plan starts tomorrow
        accept(main, "72");
        // 72 kg is kept as 72000 locally, on the server's weighing row and on the plan, whose
        // status becomes 1.
        assertEquals(72000f, DBHelper.getScaleDataHelper().getLastScaleData(sam).getWeight(), 0.1f);
        assertEquals(72000.0, ((Number) server.rows("deDataBfr").get(0).get("weight")).doubleValue(), 0.1);
        Map<String, Object> plan = server.rows("sysAccountRDPlanMain").get(0);
        assertEquals(1L, num(plan.get("planStatus")));
        assertEquals(72000.0, ((Number) plan.get("weight")).doubleValue(), 0.1);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        // Day 1 of the plan is dated tomorrow.
        assertEquals(day.format(new Date(System.currentTimeMillis() + 86_400_000L)), server.rows("sysAccountRDPlanDetail").get(0).get("rdPlanDate"));

        // the next day: today's list on Home; the drink is checked in by tapping it
        daysPass(1);
        // After one day passes, reopening shows day 1 as today on Home with its two items.
        main = reopen();
        StudyNutritionistPlanFragment card = Session.fragment(main, StudyNutritionistPlanFragment.class);
        RecyclerView today = card.requireView().findViewById(R.id.rv_plan);
        Ui.idleUntil("today's list", () -> today.getAdapter() != null && today.getAdapter().getItemCount() == 2);
        assertTrue(texts(card.requireView()).containsAll(List.of("Progress1/2", "Done 0%", "72.0kg", "Today")));
        assertTrue(Collections.disjoint(texts(card.requireView()), List.of("Ask for a plan", "Start the new plan", "Ask for a new plan")));
        View drink = null;
        // The drink row is found by its text rather than by position.
        for (int i = 0; i < 2; i++) if (texts(row(today, i)).contains("饮品（Water with lemon）")) drink = row(today, i);
        drink.performClick();
        // Checking in one of the two items marks that item 100 inside the content and the day 50:
        // 1 of 2 items is 50%.
        Ui.idleUntil("checked in", () -> String.valueOf(server.rows("sysAccountRDPlanDetail").get(0).get("punchCardContent")).contains("\"pushCardStatus\":100"));
        assertEquals(50L, num(server.rows("sysAccountRDPlanDetail").get(0).get("pushCardStatus")));
        Ui.idleUntil("done dialog", () -> Ui.dialog() != null && texts(Ui.dialog().getWindow().getDecorView()).contains("Content:饮品"));
        Ui.dialog().findViewById(R.id.tv_confirm).performClick();
        Ui.idleUntil("half done", () -> texts(card.requireView()).contains("Done 50%"));

        // the plan's days are over: Home finishes it and offers the rating
        daysPass(2);
        // Two more days pass the two-day plan, so opening Home finishes it (status 2) and offers
        // the rating.
        main = reopen();
        StudyNutritionistPlanFragment over = Session.fragment(main, StudyNutritionistPlanFragment.class);
        Ui.idleUntil("finished", () -> num(server.rows("sysAccountRDPlanMain").get(0).get("planStatus")) == 2);
        Ui.idleUntil("rating offered", () -> over.requireView().findViewById(R.id.tv_no_plan_remind).getTag() != null);
        over.requireView().findViewById(R.id.tv_done_plan_to_eva).performClick();
        StudyNutritionistReleaseEvaActivity eva = Session.next(main, StudyNutritionistReleaseEvaActivity.class);
        Ui.idle(300);
        eva.findViewById(R.id.tv_release).performClick();
        // Releasing before choosing stars is refused with a toast.
        assertTrue(ShadowToast.showedToast(str(R.string.pls_input_nutritionist_eva)));
        ((ViewGroup) eva.findViewById(R.id.linear_star)).getChildAt(3).performClick();
        Session.type(eva, R.id.et_eva, "Clear plan, easy to follow");
        eva.findViewById(R.id.tv_release).performClick();
        Ui.idleUntil("rated", eva::isFinishing);
        // The fourth star gives score 4, and rating sets the plan's status to 4.
        Ui.idleUntil("plan rated", () -> num(server.rows("sysAccountRDPlanMain").get(0).get("planStatus")) == 4);
        Map<String, Object> comment = server.rows("sysRDComment").get(0);
        assertEquals(4L, num(comment.get("commentScore")));
        assertEquals(nora, num(comment.get("rdId")));

        // Nora sees the rating among her evaluations
        main = Session.switchTo(server, main, NORA);
        // The manager header shows the average score as 4.0.
        NutritionistManagerActivity mgr = manager(main);
        Ui.idleUntil("score", () -> texts(mgr.getWindow().getDecorView()).toString().contains("4.0"));
        mgr.findViewById(R.id.cons_study_eva).performClick();
        NutritionistStudyEvaActivity evaluations = Session.next(mgr, NutritionistStudyEvaActivity.class);
        RecyclerView evaList = evaluations.findViewById(R.id.rv_study_eva);
        Ui.idleUntil("evaluations", () -> evaList.getAdapter() != null && evaList.getAdapter().getItemCount() == 1);
        assertTrue(texts(row(evaList, 0)).containsAll(List.of("Sam", "4分", "Clear plan, easy to follow")));
    }

    @Test
    public void rosterListsApplicantsNewStudentsEvaluationsAndWarnings() throws Exception {
        MainActivity main = Session.switchTo(server, nutritionist(true), SAM);
        // Sam weighs 95 kg by hand on Home (too heavy for 170 cm), then applies
        main.findViewById(R.id.iv_menu).performClick();
        // Row 2 of the menu popup opens manual weighing.
        row(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rv_pop), 2).performClick();
        Ui.idle(200);
        Dialog weigh = Ui.dialog();
        MeSupport.turn(weigh, R.id.text_scroll_view_left, "95");
        weigh.findViewById(R.id.tv_confirm).performClick();
        Ui.idleUntil("weighed", () -> server.rows("deDataBfr").size() == 1);
        apply(main);
        main = Session.switchTo(server, main, NORA);

        // the applicant is her student at once: listed among the new students on the Friend tab
        assertTrue(texts(row(roster(main, 1), 0)).contains("Sam"));

        // Her manager header shows name, region and the no-score text.
        NutritionistManagerActivity mgr = manager(main);
        Ui.idleUntil("header", () -> texts(mgr.getWindow().getDecorView()).containsAll(List.of("Nora", "中国广东省深圳市南山区", str(R.string.now_no_score))));
        // Only the manager's tab fragments are kept, assumed in tab order: index 1 new students,
        // index 3 warnings.
        List<Fragment> tabs = new ArrayList<>(mgr.getSupportFragmentManager().getFragments());
        tabs.removeIf(f -> !(f instanceof NutritionistManagerFragment));
        ViewPager pages = mgr.findViewById(R.id.view_pager);
        pages.setCurrentItem(1);
        RecyclerView fresh = tabs.get(1).requireView().findViewById(R.id.recycler_view), warned = tabs.get(3).requireView().findViewById(R.id.recycler_view);
        Ui.idleUntil("roster loaded", () -> fresh.getAdapter() != null && fresh.getAdapter().getItemCount() == 1);
        mgr.findViewById(R.id.cons_new_study).performClick();
        NutritionistNewStudyActivity news = Session.next(mgr, NutritionistNewStudyActivity.class);
        // The new-students screen reports one student added this week.
        assertEquals(String.format(str(R.string.near_week_add_d), 1), ((TextView) news.findViewById(R.id.tv_add)).getText().toString());
        Session.close(news);

        // no rating yet
        mgr.findViewById(R.id.cons_study_eva).performClick();
        NutritionistStudyEvaActivity evaluations = Session.next(mgr, NutritionistStudyEvaActivity.class);
        Ui.idleUntil("no evaluations", () -> evaluations.findViewById(R.id.cons_no_data).getVisibility() == View.VISIBLE
                && evaluations.findViewById(R.id.cons_has_data).getVisibility() != View.VISIBLE);
        Session.close(evaluations);

        // warnings: none until the weight rule is ticked; then Sam, too heavy, is listed
        pages.setCurrentItem(3);
        // The warnings list loads empty before any rule is ticked.
        Ui.idleUntil("no warnings", () -> warned.getAdapter() != null && warned.getAdapter().getItemCount() == 0);
        mgr.findViewById(R.id.iv_early_warning_setting).performClick();
        StudyEarlyWarningActivity rules = Session.next(mgr, StudyEarlyWarningActivity.class);
        row(rules.findViewById(R.id.rv_data), 0).findViewById(R.id.iv_choose).performClick();
        rules.findViewById(R.id.tv_confirm).performClick();
        // Ticking rule 0 is stored in SP as the list [0], after which the list shows the student.
        assertEquals(List.of(0), SP.getStudyEarlyWarning());
        Ui.idleUntil("warned", () -> warned.getAdapter().getItemCount() == 1);
        assertTrue(texts(row(warned, 0)).contains("Sam"));
    }

    @Test
    public void aCasePictureTheGalleryDidNotCompressIsStillPublished() throws Exception {
        NutritionistManagerActivity mgr = manager(nutritionist(false));
        mgr.findViewById(R.id.cons_my_case).performClick();
        NutritionistMyCaseActivity cases = Session.next(mgr, NutritionistMyCaseActivity.class);
        cases.findViewById(R.id.iv_add_case).performClick();
        NutritionistAddCaseActivity add = Session.next(cases, NutritionistAddCaseActivity.class);
        Session.type(add, R.id.et_case, "Minus 5 kg in 6 weeks");
        Session.type(add, R.id.et_exp, "Protein at every meal");
        Thread.sleep(650); // the gallery ignores an opening within 600 ms of the last one
        row(add.findViewById(R.id.rv_case), 0).findViewById(R.id.cons_img).performClick(); // the add cell
        Ui.idle(200);
        // the gallery hands back the picture as it is, without a compressed copy
        Intent gallery = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("gallery opened", gallery != null && gallery.getComponent().getClassName().startsWith("com.luck.picture"));
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "after.jpg");
        Bitmap b = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        LocalMedia m = new LocalMedia();
        m.setPath(f.getPath());
        PictureSelectionConfig.listener.onResult(Collections.singletonList(m));
        Ui.idle(300);
        // The release button is enabled once the picture is in the list.
        assertTrue(add.findViewById(R.id.tv_release).isEnabled());
        synchronized (server.server()) { // the object store answers only after the tap has returned
            add.findViewById(R.id.tv_release).performClick();
            assertNotNull("loading shown while uploading", Ui.dialog());
        }
        Ui.idleUntil("published", add::isFinishing);
        String img = String.valueOf(server.rows("sysArticleCase").get(0).get("caseImg"));
        // The key after "/oss/" (5 characters) must name an object the server holds.
        assertTrue(img, img.contains("/oss/") && server.server().ossObject(img.substring(img.indexOf("/oss/") + 5)) != null);
    }

    /**
     * Any numeric type the server rows hold becomes a long; a missing value makes the unboxing
     * throw.
     */
    private static long num(Object o) {
        return ((Number) o).longValue();
    }
}
