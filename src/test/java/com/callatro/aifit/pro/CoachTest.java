/*
 * Drives the coach and student features through their screens against a test server held in a
 * JUnit rule. The tests switch between the coach account and the student account by signing in
 * again. Setup grants media permissions and creates both accounts, keeping their ids in kai and
 * sam. Rows are either seeded straight into the server or made by tapping, and checks read both
 * the server's rows and the shown views. Helpers chain screens: applyToKai and samApplies link the
 * student to the coach, seedTemplate and makePlan give the student a plan built from a template,
 * and daysPass moves stored plan dates back to imitate days going by.
 */
package com.callatro.aifit.pro;

import static com.callatro.aifit.pro.CoachSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.ui.MainActivity;
import com.callatro.aifit.pro.ui.activity.friend.FriendSearchActivity;
import com.callatro.aifit.pro.ui.activity.manage_coach.*;
import com.callatro.aifit.pro.ui.activity.study.StudyEarlyWarningActivity;
import com.callatro.aifit.pro.ui.activity.study_coach.*;
import com.callatro.aifit.pro.ui.activity.scale.ScaleReportActivity;
import com.callatro.aifit.pro.ui.activity.scale.ScaleWeighingActivity;
import com.callatro.aifit.pro.ui.fragment.manage_coach.CoachMyStudyFragment;
import com.callatro.aifit.pro.ui.fragment.study_coach.StudyCoachPlanFragment;
import com.callatro.aifit.pro.ui.fragment.study_coach.StudyMyCoachFragment;
import com.callatro.aifit.pro.util.SP;
import com.normevik.bluetoothlib.SimulatedScale;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The coach's roster, templates, student plans and cases; the student's side of them. */
@RunWith(RobolectricTestRunner.class)
public class CoachTest {
    /**
     * KAI_NO is the coach's number that the student types into the search field, as the string
     * "30000011".
     */
    private static final String KAI = "13800000011", SAM = "13800000012";
    private static final long KAI_NO = 30000011L;

    @Rule
    public ServerRule server = new ServerRule();
    /**
     * Server ids for the two accounts, filled before each test and compared with the ids stored in
     * rows.
     */
    private long kai, sam;

    @Before
    public void people() {
        // Granted up front so that the cover and case photo flows open without permission prompts;
        // the permission test denies them again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        kai = certified(server, "Coach", KAI, KAI_NO, "Kai");
        sam = account(server, SAM, 30000012L, "Sam");
    }

    @After
    public void close() {
        // Both cleanups run after each test, so open screens and the scale do not carry over into
        // the next one.
        closeAll();
        SimulatedScale.reset();
    }

    /** Whether the stand-in holds a message with this title to this account. */
    private boolean messaged(String title, long to) {
        // True if any stored message has exactly this title and goes to this account; the other
        // fields are not checked.
        return server.rows("sysMessage").stream().anyMatch(m -> title.equals(m.get("msgTitle")) && num(m.get("accountId")) == to);
    }

    /** Sam's Friend tab, coach page. */
    private static StudyMyCoachFragment myCoach(MainActivity main) throws InterruptedException {
        ViewGroup tabs = friendTabs(main);
        // The click goes to child 1 of five tabs, so all five must exist first, or child 1 could
        // be a different tab.
        Ui.idleUntil("tabs", () -> tabs.getChildCount() == 5);
        tabs.getChildAt(1).performClick();
        Ui.idle(300);
        return fragment(main, StudyMyCoachFragment.class);
    }

    /** Sam finds Kai by his number and applies from the coach's page. */
    private StudyCoachInfoActivity applyToKai(MainActivity main) throws InterruptedException {
        // The student has no coach yet, so the page shows its empty state with the add link.
        View page = myCoach(main).requireView();
        Ui.idleUntil("no coach yet", () -> page.findViewById(R.id.cons_no_data).getVisibility() == View.VISIBLE);
        page.findViewById(R.id.tv_to_add).performClick();
        FriendSearchActivity search = next(main, FriendSearchActivity.class);
        // Concatenating with "" turns the long into text for the search field.
        type(search, R.id.et_search, "" + KAI_NO);
        search.findViewById(R.id.iv_search).performClick();
        return awaitNext(search, StudyCoachInfoActivity.class);
    }

    @Test
    public void studentFindsCoachAppliesAndUnbinds() throws Exception {
        // An evaluation row is seeded so that the info screen's third page has one to list.
        server.server().insertRow("sysCoachComment", map("coachId", kai, "commentScore", 4L, "commentText", "Clear weekly plans",
                "createUserNickName", "Ann"));
        MainActivity main = logIn(SAM);
        StudyCoachInfoActivity info = applyToKai(main);
        Ui.idleUntil("coach shown", () -> "Kai".equals(text(info, R.id.tv_nick)));
        assertEquals("中国广东省深圳市南山区", text(info, R.id.tv_address));
        View evaluations = page(info.getWindow().getDecorView(), 2);
        Ui.idleUntil("evaluation", () -> rowWith(evaluations, "Clear weekly plans") != null);
        // The certificate card opens from the info screen, and its list must contain the
        // certificate's name.
        info.findViewById(R.id.tv_cert_card).performClick();
        StudyCoachCertCardActivity card = next(info, StudyCoachCertCardActivity.class);
        Ui.idleUntil("certificate", () -> rowWith(card.findViewById(R.id.recycler_view), "Certified Coach") != null);

        Ui.idleUntil("apply button", () -> info.findViewById(R.id.cons_bottom).getVisibility() == View.VISIBLE);
        info.findViewById(R.id.tv_confirm).performClick();
        Ui.idleUntil("applied", info::isFinishing);
        // The relation row holds the coach as accountCoachId and the student as createUserId.
        Map<String, Object> rel = server.rows("sysAccountCoach").get(0);
        assertEquals(kai, num(rel.get("accountCoachId")));
        assertEquals(sam, num(rel.get("createUserId")));
        Ui.idleUntil("coach notified", () -> messaged("申请成为学员", kai));

        // Sam's coach page now shows Kai; unbind with a reason
        View page = fragment(main, StudyMyCoachFragment.class).requireView();
        Ui.idleUntil("my coach", () -> page.findViewById(R.id.cons_has_data).getVisibility() == View.VISIBLE
                && "Kai".equals(((TextView) page.findViewById(R.id.tv_nick)).getText().toString()));
        page.findViewById(R.id.iv_unbind).performClick();
        StudyCoachUnbindActivity unbind = next(main, StudyCoachUnbindActivity.class);
        // Submitting with no reason chosen brings up no dialog; the second submit, after row 0 is
        // picked, asks for confirmation.
        unbind.findViewById(R.id.tv_submit).performClick();
        assertTrue(Ui.dialog() == null);
        row(unbind.findViewById(R.id.rv_reason), 0).performClick();
        unbind.findViewById(R.id.tv_submit).performClick();
        Ui.dialog().findViewById(R.id.tv_confirm).performClick();
        Ui.idleUntil("unbound", unbind::isFinishing);
        // The relation row stays in the table, now with delStatus 1.
        assertEquals(1L, num(server.rows("sysAccountCoach").get(0).get("delStatus")));
        Ui.idleUntil("no coach", () -> page.findViewById(R.id.cons_no_data).getVisibility() == View.VISIBLE);
        assertTrue(!page.findViewById(R.id.tv_nick).isShown()); // Kai's card went with him

        // Kai's students page no longer lists Sam
        main = logIn(KAI);
        ViewGroup tabs = friendTabs(main);
        Ui.idleUntil("students tab", () -> tabs.getChildCount() == 5 && tabs.getChildAt(3).getVisibility() == View.VISIBLE);
        tabs.getChildAt(3).performClick();
        Ui.idle(300);
        // Page 1 of the coach's roster, new students, ends up empty once the relation is ended.
        View fresh = page(fragment(main, CoachMyStudyFragment.class).requireView(), 1); // new students
        Ui.idleUntil("no students", () -> fresh.findViewById(R.id.cons_has_data).getVisibility() == View.GONE);
    }

    /** Sam applies to Kai and waits until it is stored. */
    private void samApplies() throws InterruptedException {
        // Signs in as the student each time, so a caller that needs the coach must sign in again
        // afterwards, as manager() does.
        StudyCoachInfoActivity info = applyToKai(logIn(SAM));
        Ui.idleUntil("apply button", () -> info.findViewById(R.id.cons_bottom).getVisibility() == View.VISIBLE);
        info.findViewById(R.id.tv_confirm).performClick();
        Ui.idleUntil("applied", info::isFinishing);
    }

    /** Kai's manager screen, from the Me tab. */
    private static CoachManagerActivity manager() throws InterruptedException {
        // Signs in as the coach first, so any student session open before is replaced.
        MainActivity main = logIn(KAI);
        imCoach(main);
        return awaitNext(main, CoachManagerActivity.class);
    }

    @Test
    public void coachSeesNewStudentEvaluationsAndWarnings() throws Exception {
        // A score-5 evaluation is seeded for the evaluations list.
        server.server().insertRow("sysCoachComment", map("coachId", kai, "commentScore", 5L, "commentText", "Patient and precise",
                "createUserNickName", "Ann"));
        samApplies();
        long at = System.currentTimeMillis();
        // A full reading for the student: fatWeight 17500 is 25 percent of weight 70000, matching
        // bfr 25.0, and bfrResult is the only result other than 1.
        server.server().insertRow("deDataBfr", map("createUserId", sam, "accountId", sam, "weight", 70000.0, "fatWeight", 17500.0,
                "romWeight", 30000.0, "bfr", 25.0, "weightResult", 1L, "bmiResult", 1L, "bfrResult", 3L, "uploadTime", at));

        CoachManagerActivity manager = manager();
        View root = manager.getWindow().getDecorView();
        View fresh = page(root, 1); // new students
        Ui.idleUntil("Sam listed", () -> rowWith(fresh, "Sam") != null);
        List<String> row = texts(rowWith(fresh, "Sam"));
        // The row's activity line shows the reading's upload time, formatted in the US locale with
        // two spaces between the date and the time.
        assertTrue(row.toString(), row.contains("Active: " + new SimpleDateFormat("yyyy/MM/dd  HH:mm", Locale.US).format(new Date(at))));
        assertTrue(row.toString(), row.stream().anyMatch(t -> t.contains(manager.getString(R.string.today_already_sign_in))));

        manager.findViewById(R.id.cons_new_study).performClick();
        CoachNewStudyActivity added = next(manager, CoachNewStudyActivity.class);
        // One student applied this week, so the new-students screen counts 1.
        assertEquals("1 new this week", text(added, R.id.tv_add));
        manager.findViewById(R.id.cons_study_eva).performClick();
        CoachStudyEvaActivity eva = next(manager, CoachStudyEvaActivity.class);
        Ui.idleUntil("evaluation", () -> rowWith(eva.findViewById(R.id.rv_study_eva), "Patient and precise") != null);

        // warn on weight and body fat: the student with only a high body-fat rating is listed under warnings
        View warnings = page(root, 3);
        // Before any warning setting is made, the student is not listed under warnings.
        assertTrue(rowWith(warnings, "Sam") == null);
        manager.findViewById(R.id.iv_early_warning_setting).performClick();
        StudyEarlyWarningActivity setting = next(manager, StudyEarlyWarningActivity.class);
        row(setting.findViewById(R.id.rv_data), 0).findViewById(R.id.iv_choose).performClick();
        row(setting.findViewById(R.id.rv_data), 2).findViewById(R.id.iv_choose).performClick();
        setting.findViewById(R.id.tv_confirm).performClick();
        // Tapping rows 0 and 2 stores their indices, in that order, as [0, 2].
        assertEquals(List.of(0, 2), SP.getStudyEarlyWarning());
        Ui.idleUntil("warned", () -> rowWith(warnings, "Sam") != null);
    }

    /** Adds one content to the shown template day through the content screen (type null: the default weigh-in). */
    private static void addContent(CoachAddProgramDetailActivity detail, int addRow, String type, String remark) throws Exception {
        row(detail.findViewById(R.id.rv_sign_in), addRow).performClick();
        CoachAddProgramContentActivity content = awaitNext(detail, CoachAddProgramContentActivity.class);
        // The screen fills in its default type after loading; that text is kept so the next check
        // can show that drawing leaves it unchanged.
        Ui.idleUntil("types", () -> !text(content, R.id.tv_content).isEmpty());
        String chosen = text(content, R.id.tv_content);
        draw(content); // the screen as shown: its closed wheels choose nothing
        assertEquals(chosen, text(content, R.id.tv_content));
        if (type != null) {
            // A type is chosen only when one is given; otherwise the default stays.
            content.findViewById(R.id.cons_content).performClick();
            turn(content, R.id.text_scroll_view_content, type);
        }
        type(content, R.id.et_remark, remark);
        content.findViewById(R.id.iv_save).performClick();
        Ui.idleUntil("content saved", content::isFinishing);
        // The detail list shows the new remark only after the content screen's result has been
        // handed back.
        result(content, detail);
        Ui.idleUntil("listed", () -> rowWith(detail.findViewById(R.id.rv_sign_in), remark) != null);
    }

    /** From Kai's program list: a two-day fat-loss template, day 1 a weigh-in and a run, day 2 a copy of day 1. */
    private static void newTemplate(CoachMyProgramActivity list, String name) throws Exception {
        list.findViewById(R.id.iv_add).performClick();
        CoachAddProgramInfoActivity info = next(list, CoachAddProgramInfoActivity.class);
        info.findViewById(R.id.tv_next_step).performClick();
        // Next with no program type chosen is refused with a toast.
        assertEquals(info.getString(R.string.program_type_cant_null), ShadowToast.getTextOfLatestToast());
        info.findViewById(R.id.cons_program_type).performClick();
        android.app.Dialog dialog = Ui.dialog();
        MeSupport.turn(dialog, R.id.text_scroll_view, "减脂");
        MeSupport.confirm(dialog);
        type(info, R.id.et_program_name, name);
        type(info, R.id.et_program_introduction, "Two light days");
        info.findViewById(R.id.cons_program_circle).performClick();
        dialog = Ui.dialog();
        // The cycle wheel set to 2 gives the template its two days, which planDays later shows.
        MeSupport.turn(dialog, R.id.text_scroll_view, "2");
        MeSupport.confirm(dialog);
        // The cover is picked from the gallery; the picked file ends up as an image under the
        // server's oss path.
        info.findViewById(R.id.cons_program_cover).performClick();
        Ui.dialog().findViewById(R.id.tv_gallery).performClick();
        pick("cover.jpg");
        info.findViewById(R.id.tv_next_step).performClick();
        CoachAddProgramDetailActivity detail = awaitNext(info, CoachAddProgramDetailActivity.class);
        // The info screen's result goes back to the list while the detail screen stays open.
        result(info, list);
        Ui.idleUntil("days", () -> ((RecyclerView) detail.findViewById(R.id.rv_sign_in)).getAdapter() != null);
        // Day 1 gets two contents: the default weigh-in at add row 0, then a chosen type at add
        // row 1.
        addContent(detail, 0, null, "Weigh after waking");
        addContent(detail, 1, "慢跑签到", "5 km easy run");
        // Row 1 of the day list selects day 2.
        row(detail.findViewById(R.id.rv_day), 1).performClick();
        Ui.idle(100);
        row(detail.findViewById(R.id.rv_sign_in), 1).performClick(); // copy the day before
        Ui.idleUntil("copied", () -> rowWith(detail.findViewById(R.id.rv_sign_in), "5 km easy run") != null);
        detail.findViewById(R.id.tv_next_step).performClick();
        CoachProgramReportActivity report = next(detail, CoachProgramReportActivity.class);
        // The report screen repeats the template name and lists day 1's weigh-in.
        assertEquals(name, text(report, R.id.tv_result_title));
        Ui.idleUntil("day shown", () -> rowWith(report.findViewById(R.id.rv_sign_in_content), "Weigh after waking") != null);
        report.findViewById(R.id.tv_done).performClick();
        result(report, detail);
        // Done hands the report's result to the detail screen, which then closes.
        assertTrue(detail.isFinishing());
    }

    @Test
    public void coachBuildsEditsAndDeletesATemplate() throws Exception {
        CoachManagerActivity manager = manager();
        manager.findViewById(R.id.cons_my_program).performClick();
        CoachMyProgramActivity list = next(manager, CoachMyProgramActivity.class);
        newTemplate(list, "Lean in two");
        Map<String, Object> tpl = server.rows("sysCoachPlanMain").get(0);
        assertEquals("Lean in two", tpl.get("planName"));
        assertEquals(2L, num(tpl.get("planDays")));
        // planType 2 follows from the program-type entry chosen in newTemplate.
        assertEquals(2L, num(tpl.get("planType")));
        assertTrue(String.valueOf(tpl.get("planTopImg")).startsWith(server.url("oss/")));
        // Two days hold 2 + 2 contents, day 1's weigh-in and run plus day 2's copy of both, so 2
        // detail rows and 4 content rows.
        assertEquals(2, server.rows("sysCoachPlanDetail").size());
        assertEquals(4, server.rows("sysCoachPlanDetailPushCardType").size());
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        Ui.idleUntil("listed", () -> rowWith(rows, "Lean in two") != null);

        // edit its name through the three steps
        row(rows, 0).findViewById(R.id.tv_edit_info).performClick();
        // Editing walks three step screens; step 2 is drawn before Next, as the content screen is
        // in addContent.
        CoachAddProgramActivity1 step1 = next(list, CoachAddProgramActivity1.class);
        type(step1, R.id.et_name, "Lean in two, v2");
        step1.findViewById(R.id.tv_next_step).performClick();
        CoachAddProgramActivity2 step2 = next(step1, CoachAddProgramActivity2.class);
        draw(step2);
        step2.findViewById(R.id.tv_next_step).performClick();
        CoachAddProgramActivity3 step3 = next(step2, CoachAddProgramActivity3.class);
        step3.findViewById(R.id.tv_next_step).performClick();
        awaitNext(step3, CoachAddProgramDetailActivity.class);
        // The rename is stored when step 3 moves on to the detail screen, before any step's result
        // is handed back.
        tpl = server.rows("sysCoachPlanMain").get(0);
        assertEquals("Lean in two, v2", tpl.get("planName"));
        assertEquals(2L, num(tpl.get("planDays")));
        assertEquals(2L, num(tpl.get("planType")));
        // Results go back in reverse order of opening, step 3 first, so each screen sees the one
        // it started close.
        result(step3, step2);
        result(step2, step1);
        result(step1, list);
        Ui.idleUntil("renamed", () -> rowWith(rows, "Lean in two, v2") != null);

        // delete it
        row(rows, 0).findViewById(R.id.cons_delete).performClick();
        // Deleting the only template leaves the list's empty state, and both its main row and its
        // content rows are gone from the server.
        Ui.idleUntil("deleted", () -> list.findViewById(R.id.cons_no_data).getVisibility() == View.VISIBLE);
        assertTrue(server.rows("sysCoachPlanMain").isEmpty());
        assertTrue(server.rows("sysCoachPlanDetailPushCardType").isEmpty());
    }

    /** A two-day template of Kai's on the stand-in: each day a weigh-in at 07:30 (and with rope, skipping at 18:00). */
    private void seedTemplate(boolean rope) {
        // insertRow returns the stored row, whose id links the days and contents that follow.
        long tpl = num(server.server().insertRow("sysCoachPlanMain", map("createUserId", kai, "planName", "Base two",
                "planDays", 2L, "planType", 2L, "planTopImg", server.url("oss/seed/start.png"), "planIntroduction", "Weigh daily")).get("id"));
        // coachPlanDate holds the day number as text, "1" and "2", not a calendar date.
        for (long day = 1; day <= 2; day++) {
            long d = num(server.server().insertRow("sysCoachPlanDetail", map("createUserId", kai, "coachPlanMainId", tpl,
                    "coachPlanDate", "" + day, "coachPlanType", 1L)).get("id"));
            // Callers rely on row order: without rope, content row 0 is day 1's weigh-in; with
            // rope, the rows go day 1 weigh-in, day 1 skipping, day 2 weigh-in, day 2 skipping, so
            // index 3 is day 2's skipping.
            server.server().insertRow("sysCoachPlanDetailPushCardType", map("createUserId", kai, "coachPlanMainId", tpl,
                    "coachPlanDetailId", d, "punchCardTypeId", 2L, "punchCardTime", "07:30", "punchCardRemark", "Before breakfast", "punchCardSort", 1L));
            if (rope) server.server().insertRow("sysCoachPlanDetailPushCardType", map("createUserId", kai, "coachPlanMainId", tpl,
                    "coachPlanDetailId", d, "punchCardTypeId", 20L, "punchCardTime", "18:00", "punchCardRemark", "500 skips", "punchCardSort", 2L));
        }
    }

    /** From Sam's no-plan screen: make plan → the template → its preview → a name → done. */
    private static void makePlan(CoachMyStudyNoPlanActivity noPlan) throws Exception {
        // Page 0 of the no-plan screen holds the make-plan link.
        page(noPlan.getWindow().getDecorView(), 0).findViewById(R.id.tv_make_plan).performClick();
        CoachMyStudyNoPlanMakePlanActivity pick = awaitNext(noPlan, CoachMyStudyNoPlanMakePlanActivity.class);
        Ui.idleUntil("templates", () -> rowWith(pick.findViewById(R.id.rv_already_program), "Base two") != null);
        // The seeded template is picked by its name.
        rowWith(pick.findViewById(R.id.rv_already_program), "Base two").findViewById(R.id.cons_content).performClick();
        CoachMyStudyNoPlanMakePlanDetailActivity preview = awaitNext(pick, CoachMyStudyNoPlanMakePlanDetailActivity.class);
        preview.findViewById(R.id.tv_next_step).performClick();
        CoachMyStudyNoPlanMakePlanNameActivity name = next(preview, CoachMyStudyNoPlanMakePlanNameActivity.class);
        type(name, R.id.et_name, "Sam's first week");
        name.findViewById(R.id.tv_next_step).performClick();
        // The plan is made when the name is confirmed, and a dialog with a confirm button
        // announces it.
        Ui.idleUntil("plan made", () -> Ui.dialog() != null && Ui.dialog().findViewById(R.id.tv_confirm) != null);
        Ui.dialog().findViewById(R.id.tv_confirm).performClick();
        // Results go back from the name screen down to the no-plan screen, which must then close.
        result(name, preview);
        result(preview, pick);
        result(pick, noPlan);
        assertTrue(noPlan.isFinishing());
    }

    /** Kai's roster: taps Sam's row on a page (0 in progress, 1 new) and returns the screen it opens. */
    private static <T extends android.app.Activity> T openSam(CoachManagerActivity manager, int tab, Class<T> screen) throws InterruptedException {
        // Waits on the manager screen for the next started screen of the given class.
        tapRow(page(manager.getWindow().getDecorView(), tab), "Sam");
        return awaitNext(manager, screen);
    }

    @Test
    public void coachMakesEditsAndFollowsAStudentsPlan() throws Exception {
        seedTemplate(false);
        samApplies();
        // The two readings are uploaded 86400000 ms apart, at one day and two days before now.
        long at = System.currentTimeMillis(); // Sam weighed fully two days ago, weight only yesterday
        server.server().insertRow("deDataBfr", map("createUserId", sam, "accountId", sam, "weight", 70000.0, "fatWeight", 17500.0,
                "bfr", 25.0, "bfrResult", 3L, "uploadTime", at - 2 * 86_400_000L));
        server.server().insertRow("deDataBfr", map("createUserId", sam, "accountId", sam, "weight", 71000.0, "uploadTime", at - 86_400_000L));
        CoachManagerActivity manager = manager();
        // A student without a plan opens the no-plan screen from the new-students page, tab 1.
        CoachMyStudyNoPlanActivity noPlan = openSam(manager, 1, CoachMyStudyNoPlanActivity.class);
        assertEquals("Sam", text(noPlan, R.id.tv_nick));
        View report = page(noPlan.getWindow().getDecorView(), 0);
        report.findViewById(R.id.tv_remind_test).performClick();
        // The remind button on the report page sends the student a message whose content names the
        // coach.
        Ui.idleUntil("reminded", () -> server.rows("sysMessage").stream().anyMatch(m -> num(m.get("accountId")) == sam
                && String.valueOf(m.get("msgContent")).contains("Kai提醒你要测量体脂")));

        makePlan(noPlan);
        Map<String, Object> plan = server.rows("sysAccountCoachPlanMain").get(0);
        assertEquals("Sam's first week", plan.get("planTitle"));
        assertEquals(sam, num(plan.get("accountUserId")));
        // A newly made plan has planStatus 0 and one detail row per template day, 2 here.
        assertEquals(0L, num(plan.get("planStatus")));
        assertEquals(2, server.rows("sysAccountCoachPlanDetail").size());
        Ui.idleUntil("Sam told", () -> messaged("生成计划", sam));

        // Sam's has-plan tabs: day 1 lists the weigh-in
        CoachMyStudyHasPlanActivity has = openSam(manager, 1, CoachMyStudyHasPlanActivity.class);
        // The progress text is not shown while the plan has not started.
        assertTrue(!has.findViewById(R.id.tv_plan_progress_text).isShown()); // not started: no progress
        View days = page(has.getWindow().getDecorView(), 0);
        Ui.idleUntil("day contents", () -> rowWith(days.findViewById(R.id.rv_sign_in), "Before breakfast") != null);
        // The day list has one row per plan day.
        assertEquals(2, ((RecyclerView) days.findViewById(R.id.rv_day)).getAdapter().getItemCount());

        // the body-fat trend leaves out the weight-only day; its point opens its own report
        View trend = page(has.getWindow().getDecorView(), 1);
        com.callatro.aifit.pro.view.ScaleDataLineView chart = trend.findViewById(R.id.scale_data_line_view);
        // Before a type is chosen, the chart holds both readings, so 2 points.
        Ui.idleUntil("trend", () -> chart.getList() != null && chart.getList().size() == 2);
        RecyclerView types = trend.findViewById(R.id.rv_type);
        // Scrolling to position 2 first makes sure that row is laid out before it is tapped.
        types.scrollToPosition(2);
        row(types, 2).performClick(); // body fat
        Ui.idle(100);
        long t = android.os.SystemClock.uptimeMillis();
        // The tap lands at the chart's centre, which the assertion below expects to open the 25.0%
        // report.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            chart.dispatchTouchEvent(MotionEvent.obtain(t, t, action, chart.getWidth() / 2f, chart.getHeight() / 2f, 0));
        chart.draw(new android.graphics.Canvas( // the chart takes a tap when drawn
                android.graphics.Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
        assertEquals("25.0%", ScaleTest.reportValue(next(has, ScaleReportActivity.class), R.string.scale_bfr));

        // edit day 2: add a dinner diary
        addDinnerDiary(has, 1);
        // Editing day index 1 adds the diary to the second detail row, while the first row keeps
        // its weigh-in.
        Map<String, Object> day2 = server.rows("sysAccountCoachPlanDetail").get(1);
        assertTrue(String.valueOf(day2.get("punchCardContent")), String.valueOf(day2.get("punchCardContent")).contains("Soup and greens"));
        assertTrue(String.valueOf(server.rows("sysAccountCoachPlanDetail").get(0).get("punchCardContent")).contains("Before breakfast"));
    }

    /** Kai's My cases screen. */
    private static CoachMyCaseActivity myCases() throws InterruptedException {
        // Goes through manager(), so the coach is signed in each time.
        CoachManagerActivity manager = manager();
        manager.findViewById(R.id.cons_my_case).performClick();
        return next(manager, CoachMyCaseActivity.class);
    }

    @Test
    public void coachPublishesACaseThatStudentsSeeAndLike() throws Exception {
        CoachMyCaseActivity cases = myCases();
        // The add button opens an empty case form.
        cases.findViewById(R.id.iv_add_case).performClick();
        CoachAddCaseActivity add = next(cases, CoachAddCaseActivity.class);
        type(add, R.id.et_case, "Minus 6 kg in 8 weeks");
        // Release stays disabled with only the title typed; it becomes enabled once the experience
        // text and two photos are in.
        assertTrue(!add.findViewById(R.id.tv_release).isEnabled());
        type(add, R.id.et_exp, "Daily weigh-ins and light dinners");
        row(add.findViewById(R.id.rv_case), 0).findViewById(R.id.cons_img).performClick(); // the add cell
        Ui.idle(200);
        // Both photos are picked at once from the add cell.
        pick("before.jpg", "after.jpg");
        assertTrue(add.findViewById(R.id.tv_release).isEnabled());
        synchronized (server.server()) { // the object store answers only after the tap has returned
            add.findViewById(R.id.tv_release).performClick();
            assertTrue("loading shown while uploading", Ui.dialog() != null);
        }
        Ui.idleUntil("published", add::isFinishing);
        Map<String, Object> row = server.rows("sysArticleCase").get(0);
        assertEquals("Minus 6 kg in 8 weeks", row.get("caseTitle"));
        // caseImg holds the image URLs joined by commas, one per photo.
        String[] imgs = String.valueOf(row.get("caseImg")).split(",");
        assertEquals(2, imgs.length);
        // indexOf finds "/oss/", and + 5 skips its five characters, so ".../oss/img/a.jpg" gives
        // the key "img/a.jpg", which must exist in the server's object store.
        for (String img : imgs) assertTrue(img, server.server().ossObject(img.substring(img.indexOf("/oss/") + 5)) != null);
        Ui.idleUntil("in my cases", () -> rowWith(cases.findViewById(R.id.rv_my_case), "Minus 6 kg in 8 weeks") != null);
        tapRow(cases.findViewById(R.id.rv_my_case), "Minus 6 kg in 8 weeks");
        // The coach opening his own case sees no card asking him to apply.
        StudyCoachCaseDetailActivity own = awaitNext(cases, StudyCoachCaseDetailActivity.class);
        Ui.idleUntil("his case shown", () -> "Minus 6 kg in 8 weeks".equals(text(own, R.id.tv_title)));
        assertTrue(!own.findViewById(R.id.tv_confirm).isShown()); // no card asking him to become his own student

        // Sam opens Kai's page: the case is listed; likes toggle
        StudyCoachInfoActivity info = applyToKai(logIn(SAM));
        // Page 1 of the coach's info screen lists his cases.
        View casePage = page(info.getWindow().getDecorView(), 1);
        tapRow(casePage, "Minus 6 kg in 8 weeks");
        StudyCoachCaseDetailActivity detail = awaitNext(info, StudyCoachCaseDetailActivity.class);
        Ui.idleUntil("case shown", () -> "Minus 6 kg in 8 weeks".equals(text(detail, R.id.tv_title)));
        Ui.idle(300); // its likes are looked up
        detail.findViewById(R.id.iv_like).performClick();
        // One like row, made by the student, and the count label reads 1.
        Ui.idleUntil("liked", () -> server.rows("sysArticleCaseLike").size() == 1);
        Ui.idleUntil("1 like", () -> text(detail, R.id.tv_like_count).equals(detail.getString(R.string.d_count_like, 1)));
        assertEquals(sam, num(server.rows("sysArticleCaseLike").get(0).get("createUserId")));
        Ui.idle(800); // the like is looked up again; a second tap within 750 ms is ignored
        // The real sleep, added to the idle, makes 800 ms pass on the wall clock as well, past the
        // 750 ms window, so the second tap counts and removes the like.
        Thread.sleep(800);
        detail.findViewById(R.id.iv_like).performClick();
        Ui.idleUntil("unliked", () -> server.rows("sysArticleCaseLike").isEmpty());
        Ui.idleUntil("0 likes", () -> text(detail, R.id.tv_like_count).equals(detail.getString(R.string.d_count_like, 0)));
    }

    @Test
    public void aFreshCaseCannotBeReleasedEmpty() throws Exception {
        CoachMyCaseActivity cases = myCases();
        cases.findViewById(R.id.iv_add_case).performClick();
        View release = next(cases, CoachAddCaseActivity.class).findViewById(R.id.tv_release);
        // performClick would run the click listener even on a disabled view, so real touch events
        // are sent instead.
        long t = SystemClock.uptimeMillis(); // a finger's tap, which a disabled button ignores
        // DOWN and UP go 50 ms apart at (1, 1), inside the button.
        release.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        release.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        settle();
        // With nothing typed, no case row may be stored.
        assertTrue(server.rows("sysArticleCase").isEmpty());
    }

    @Test
    public void allowingTheCameraButNotPhotosAsksForPhotosAgainBeforeSettings() throws Exception {
        // All three permissions are denied, so the add cell has to ask for them.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE);
        CoachMyCaseActivity cases = myCases();
        cases.findViewById(R.id.iv_add_case).performClick();
        CoachAddCaseActivity add = next(cases, CoachAddCaseActivity.class);
        row(add.findViewById(R.id.rv_case), 0).findViewById(R.id.cons_img).performClick();
        Ui.idle(200);
        // The OK in the explanation dialog leads to the permission request, which is then read
        // back.
        Session.text(add.getString(android.R.string.ok)).performClick();
        Ui.idle(200);
        ShadowActivity.PermissionsRequest asked = shadowOf(add).getLastRequestedPermission();
        // the camera allowed, photos denied (Android then shows a rationale for photos)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(add.getPackageManager()).setShouldShowRequestPermissionRationale(asked.requestedPermissions[1], true);
        // 0 and -1 are PERMISSION_GRANTED and PERMISSION_DENIED, in the order of the requested
        // permissions, so index 0 is granted and index 1, the one given a rationale, is denied.
        add.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, -1});
        Ui.idle(200);
        Session.text(add.getString(android.R.string.ok)).performClick();
        Ui.idle(200);
        // Every started intent is drained, and none may open the app-details settings screen.
        for (android.content.Intent i; (i = shadowOf(add).getNextStartedActivity()) != null; ) {
            assertTrue("sent to settings on the first denial", !"android.settings.APPLICATION_DETAILS_SETTINGS".equals(i.getAction()));
        }
        // A different request object means the permission was asked for again; the check compares
        // identity.
        assertTrue("photos asked again", shadowOf(add).getLastRequestedPermission() != asked);
    }

    /** Days go by: the stand-in's plan dates move that many days into the past. */
    private void daysPass(int days) throws Exception {
        settle(); // the app's last writes land first
        // The L suffix makes the product a long, so day counts of 25 and up do not overflow int:
        // 25 × 86400000 is 2160000000.
        long ms = days * 86_400_000L;
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        for (String table : new String[]{"sysAccountCoachPlanMain", "sysAccountCoach", "sysAccountCoachPlanDetail"}) {
            for (Map<String, Object> row : server.rows(table)) {
                // Millisecond fields move back by ms; fields that are absent stay null.
                for (String k : new String[]{"planStartTime", "planEndTime"}) if (row.get(k) != null) row.put(k, num(row.get(k)) - ms);
                // Only values containing "-" are yyyy-MM-dd dates, and they move back one calendar
                // day per day passed; template day numbers such as "1", and nulls (which print as
                // "null"), are left alone.
                for (String k : new String[]{"coachPlanDate", "coachPlanFinishDate"})
                    if (String.valueOf(row.get(k)).contains("-")) row.put(k, day.format(day.parse((String) row.get(k)).getTime() - ms));
                // Each shifted row is written back under its own id.
                server.server().insertRow(table, row);
            }
        }
    }

    /** Sam's Home plan card. */
    private static View planCard(MainActivity main) {
        // The plan card is the StudyCoachPlanFragment's view on the student's main screen.
        return fragment(main, StudyCoachPlanFragment.class).requireView();
    }

    @Test
    public void studentFollowsThePlanAndRatesTheCoach() throws Exception {
        seedTemplate(true);
        Map<String, Object> late = server.rows("sysCoachPlanDetailPushCardType").get(3); // day 2 skips later
        // Moving day 2's skipping to 19:00 tells the days apart: today's list shows 18:00 and
        // tomorrow's shows 19:00.
        late.put("punchCardTime", "19:00");
        server.server().insertRow("sysCoachPlanDetailPushCardType", late);
        samApplies();
        // The coach makes the plan, then the student signs in to accept it.
        makePlan(openSam(manager(), 1, CoachMyStudyNoPlanActivity.class));

        // Sam accepts the plan; without a weighing he enters his weight by hand first
        MainActivity main = logIn(SAM);
        View card = planCard(main);
        Ui.idleUntil("plan to start", () -> card.findViewById(R.id.cons_todo_plan).getVisibility() == View.VISIBLE);
        // While a plan waits to start, the no-plan remind and the rating link are hidden.
        assertTrue(!card.findViewById(R.id.tv_no_plan_remind).isShown() && !card.findViewById(R.id.tv_done_plan_to_eva).isShown());
        card.findViewById(R.id.tv_todo_to_start).performClick();
        StudyMyCoachPlanDetailActivity accept = awaitNext(main, StudyMyCoachPlanDetailActivity.class);
        accept.findViewById(R.id.tv_done).performClick();
        // With no reading stored, starting asks for a weighing first; confirming opens a weight
        // wheel.
        assertEquals(accept.getString(R.string.must_scale_to_start_plan), ((TextView) Ui.dialog().findViewById(R.id.tv_text)).getText().toString());
        Ui.dialog().findViewById(R.id.tv_confirm).performClick();
        Ui.idle(100);
        android.app.Dialog weight = Ui.dialog();
        // The wheels 72 and .5 give 72.5, which the plan later stores as 72500.0, a thousand times
        // the wheel reading.
        ScaleTest.wheels(weight, "72", ".5");
        weight.findViewById(R.id.tv_confirm).performClick();
        Ui.idleUntil("weight stored", () -> DBHelper.getScaleDataHelper().getLastScaleData(sam) != null);
        assertEquals(1, server.rows("deDataBfr").size());
        accept.findViewById(R.id.tv_done).performClick();
        // Starting shows a confirm dialog, and the plan's planStatus is then 1.
        Ui.idleUntil("started", () -> Ui.dialog() != null && Ui.dialog().findViewById(R.id.tv_confirm) != null);
        Map<String, Object> plan = server.rows("sysAccountCoachPlanMain").get(0);
        assertEquals(1L, num(plan.get("planStatus")));
        assertEquals(72500.0, ((Number) plan.get("weight")).doubleValue(), 0.1);
        Ui.dialog().findViewById(R.id.tv_confirm).performClick();

        // next day: Kai looks at tomorrow and back at today; Remind tells of today's skipping
        daysPass(1);
        // One day passed makes plan day 1 today, so today's list shows the 18:00 skipping.
        View plan1 = page(openSam(manager(), 0, CoachMyStudyHasPlanActivity.class).getWindow().getDecorView(), 0);
        RecyclerView dayRows = plan1.findViewById(R.id.rv_day), items = plan1.findViewById(R.id.rv_sign_in);
        Ui.idleUntil("today", () -> rowWith(items, "18:00") != null);
        dayRows.scrollToPosition(1);
        row(dayRows, 1).performClick();
        Ui.idleUntil("tomorrow", () -> rowWith(items, "19:00") != null);
        dayRows.scrollToPosition(0);
        row(dayRows, 0).performClick();
        // The image on today's skipping row reminds the student after a confirm, and the message
        // names 18:00.
        rowWith(items, "18:00").findViewById(R.id.iv_img).performClick();
        Ui.dialog().findViewById(R.id.tv_confirm).performClick();
        Ui.idleUntil("Sam reminded", () -> server.rows("sysMessage").stream().anyMatch(m -> String.valueOf(m.get("msgContent")).contains("提醒你在18:00")));

        // skipping ticked by hand, the weigh-in done on the scale: the day is finished
        main = logIn(SAM);
        View today = planCard(main);
        tapRow(today.findViewById(R.id.rv_plan), "500 skips");
        // Ticking one of the day's two items gives pushCardStatus 50; the scale weigh-in then
        // makes it 100.
        Ui.idleUntil("day half done", () -> num(server.rows("sysAccountCoachPlanDetail").get(0).get("pushCardStatus")) == 50);
        ScaleTest.bluetoothOn();
        // A simulated scale advertises so that the weighing screen can connect to it.
        SimulatedScale scale = new SimulatedScale("C0:FF:EE:00:00:14", "AiFit S1", 14, 2, 3).advertise();
        tapRow(today.findViewById(R.id.rv_plan), "Before breakfast");
        ScaleWeighingActivity weighing = awaitNext(main, ScaleWeighingActivity.class);
        Ui.idleUntil("scale connected", scale::isConnected);
        Ui.idle(200);
        ScaleTest.weigh(scale, 720, 500);
        awaitNext(weighing, ScaleReportActivity.class);
        Ui.idleUntil("day done", () -> num(server.rows("sysAccountCoachPlanDetail").get(0).get("pushCardStatus")) == 100);
        // After the scale reading, the day's stored content carries sourceType 1.
        assertTrue(String.valueOf(server.rows("sysAccountCoachPlanDetail").get(0).get("punchCardContent")).contains("\"sourceType\":1"));

        // Kai sees the finished day
        CoachMyStudyHasPlanActivity has = openSam(manager(), 0, CoachMyStudyHasPlanActivity.class);
        View days = page(has.getWindow().getDecorView(), 0);
        // The coach's day list shows the finished day at 100%.
        Ui.idleUntil("100%", () -> rowWith(days.findViewById(R.id.rv_day), "100%") != null);

        // after the last day the plan ends: Sam asks for a new one and rates Kai
        daysPass(2);
        // Two more days put the plan's last day behind, so the card switches to its done state and
        // planStatus reads 2.
        main = logIn(SAM);
        View end = planCard(main);
        Ui.idleUntil("plan over", () -> end.findViewById(R.id.cons_done_plan).getVisibility() == View.VISIBLE);
        assertTrue(!end.findViewById(R.id.tv_no_plan_remind).isShown() && !end.findViewById(R.id.tv_todo_to_start).isShown());
        assertEquals(2L, num(server.rows("sysAccountCoachPlanMain").get(0).get("planStatus")));
        end.findViewById(R.id.tv_done_plan_remind).performClick();
        Ui.idleUntil("Kai asked", () -> messaged("请求制定计划", kai));
        end.findViewById(R.id.tv_done_plan_to_eva).performClick();
        StudyCoachReleaseEvaActivity eva = next(main, StudyCoachReleaseEvaActivity.class);
        ((ViewGroup) eva.findViewById(R.id.linear_star)).getChildAt(3).performClick();
        type(eva, R.id.et_eva, "Kind and clear");
        eva.findViewById(R.id.tv_release).performClick();
        Ui.idleUntil("rated", eva::isFinishing);
        Map<String, Object> comment = server.rows("sysCoachComment").get(0);
        // The fourth star, child index 3, gives commentScore 4.
        assertEquals(4L, num(comment.get("commentScore")));
        assertEquals(kai, num(comment.get("coachId")));
        // After the rating, the plan's planStatus becomes 4.
        Ui.idleUntil("plan rated", () -> num(server.rows("sysAccountCoachPlanMain").get(0).get("planStatus")) == 4);

        CoachManagerActivity manager = manager();
        manager.findViewById(R.id.cons_study_eva).performClick();
        CoachStudyEvaActivity evaList = next(manager, CoachStudyEvaActivity.class);
        Ui.idleUntil("rating listed", () -> rowWith(evaList.findViewById(R.id.rv_study_eva), "Kind and clear") != null);
        // Ended plans are under tab 2 of the roster and on page 4 of the student's screen.
        View ended = page(openSam(manager, 2, CoachMyStudyHasPlanActivity.class).getWindow().getDecorView(), 4);
        Ui.idleUntil("under End plan", () -> rowWith(ended, "Sam's first week") != null);
    }

    @Test
    public void aCoachCannotBeHisOwnStudent() throws Exception {
        // The coach applies to himself through the same search.
        StudyCoachInfoActivity info = applyToKai(logIn(KAI));
        Ui.idleUntil("apply button", () -> info.findViewById(R.id.cons_bottom).getVisibility() == View.VISIBLE);
        info.findViewById(R.id.tv_confirm).performClick();
        // The refusal comes as a toast, and no relation row is stored.
        assertEquals(info.getString(R.string.cant_be_study_yourself), ShadowToast.getTextOfLatestToast());
        assertTrue(server.rows("sysAccountCoach").isEmpty());
    }

    @Test
    public void everyTemplateDayNeedsAWeighIn() throws Exception {
        seedTemplate(false);
        // Without rope, content row 0 is day 1's weigh-in; giving it type 20, the skipping type
        // that rope seeds, leaves day 1 without a weigh-in.
        Map<String, Object> first = server.rows("sysCoachPlanDetailPushCardType").get(0);
        first.put("punchCardTypeId", 20L); // day 1 only skipping
        server.server().insertRow("sysCoachPlanDetailPushCardType", first);
        CoachManagerActivity manager = manager();
        manager.findViewById(R.id.cons_my_program).performClick();
        CoachMyProgramActivity list = next(manager, CoachMyProgramActivity.class);
        Ui.idleUntil("listed", () -> rowWith(list.findViewById(R.id.recycler_view), "Base two") != null);
        rowWith(list.findViewById(R.id.recycler_view), "Base two").findViewById(R.id.tv_edit_content).performClick();
        CoachAddProgramDetailActivity detail = next(list, CoachAddProgramDetailActivity.class);
        Ui.idleUntil("contents", () -> rowWith(detail.findViewById(R.id.rv_sign_in), "Before breakfast") != null);
        // Next is refused with a dialog showing make_program_tips.
        detail.findViewById(R.id.tv_next_step).performClick();
        assertEquals(detail.getString(R.string.make_program_tips), ((TextView) Ui.dialog().findViewById(R.id.tv_text)).getText().toString());
        assertTrue(shadowOf(detail).getNextStartedActivity() == null); // no preview
    }

    @Test
    public void aStudentWithoutAPlanRemindsTheCoachOnceADay() throws Exception {
        samApplies();
        MainActivity main = logIn(SAM);
        View card = planCard(main);
        Ui.idleUntil("no plan yet", () -> card.findViewById(R.id.cons_no_plan).getVisibility() == View.VISIBLE);
        // The first remind sends one message to the coach; a second tap on the same day is refused
        // with a toast.
        card.findViewById(R.id.tv_no_plan_remind).performClick();
        Ui.idleUntil("Kai asked", () -> server.rows("sysMessage").stream().filter(m -> "请求制定计划".equals(m.get("msgTitle"))).count() == 1);
        card.findViewById(R.id.tv_no_plan_remind).performClick();
        assertEquals(main.getString(R.string.today_already_remind_coach), ShadowToast.getTextOfLatestToast());
        Ui.idle(300);
        // The idle gives any second request time to arrive, yet the count stays at 1.
        assertEquals(1, server.rows("sysMessage").stream().filter(m -> "请求制定计划".equals(m.get("msgTitle"))).count());
    }

    /** Kai edits Sam's plan: the given day (0-based) gets a dinner diary, and the plan is saved. */
    private void addDinnerDiary(CoachMyStudyHasPlanActivity has, int day) throws Exception {
        // Walks both edit screens; the content screen's result goes back before the new row is
        // checked.
        has.findViewById(R.id.iv_edit).performClick();
        CoachEditPlanActivity1 edit1 = next(has, CoachEditPlanActivity1.class);
        edit1.findViewById(R.id.tv_next_step).performClick();
        CoachEditPlanActivity2 edit2 = next(edit1, CoachEditPlanActivity2.class);
        Ui.idleUntil("days", () -> ((RecyclerView) edit2.findViewById(R.id.rv_day)).getAdapter() != null);
        row(edit2.findViewById(R.id.rv_day), day).performClick();
        row(edit2.findViewById(R.id.rv_sign_in), 1).performClick(); // add one
        CoachAddProgramContentActivity content = next(edit2, CoachAddProgramContentActivity.class);
        Ui.idleUntil("types", () -> !text(content, R.id.tv_content).isEmpty());
        content.findViewById(R.id.cons_content).performClick();
        turn(content, R.id.text_scroll_view_content, "晚餐日记");
        type(content, R.id.et_remark, "Soup and greens");
        content.findViewById(R.id.iv_save).performClick();
        result(content, edit2);
        assertTrue(rowWith(edit2.findViewById(R.id.rv_sign_in), "Soup and greens") != null);
        edit2.findViewById(R.id.tv_next_step).performClick();
        // Next on the second edit screen saves the plan and closes the screen.
        Ui.idleUntil("saved", edit2::isFinishing);
    }

    @Test
    public void theCoachsEditOfTheFirstDayOfAPlanStartedTodayIsSaved() throws Exception {
        seedTemplate(false);
        samApplies();
        makePlan(openSam(manager(), 1, CoachMyStudyNoPlanActivity.class));

        // Sam starts the plan today; day 1 is tomorrow
        MainActivity main = logIn(SAM);
        View card = planCard(main);
        Ui.idleUntil("plan to start", () -> card.findViewById(R.id.cons_todo_plan).getVisibility() == View.VISIBLE);
        // Accepting follows the same weighing path as the longer test: confirm, pick 72.5 on the
        // wheels, then start again.
        card.findViewById(R.id.tv_todo_to_start).performClick();
        StudyMyCoachPlanDetailActivity accept = awaitNext(main, StudyMyCoachPlanDetailActivity.class);
        accept.findViewById(R.id.tv_done).performClick();
        Ui.dialog().findViewById(R.id.tv_confirm).performClick();
        Ui.idle(100);
        android.app.Dialog weight = Ui.dialog();
        ScaleTest.wheels(weight, "72", ".5");
        weight.findViewById(R.id.tv_confirm).performClick();
        Ui.idleUntil("weight stored", () -> DBHelper.getScaleDataHelper().getLastScaleData(sam) != null);
        accept.findViewById(R.id.tv_done).performClick();
        // planStatus 1 marks the start; settle lets the app's remaining writes finish before the
        // coach signs in.
        Ui.idleUntil("started", () -> num(server.rows("sysAccountCoachPlanMain").get(0).get("planStatus")) == 1);
        settle();

        // Kai adds a dinner diary to day 1 and saves
        CoachMyStudyHasPlanActivity has = openSam(manager(), 0, CoachMyStudyHasPlanActivity.class);
        View days = page(has.getWindow().getDecorView(), 0);
        Ui.idleUntil("day contents", () -> rowWith(days.findViewById(R.id.rv_sign_in), "Before breakfast") != null);
        // Day index 0, the first day, gets the diary, and its stored content must keep the
        // weigh-in as well.
        addDinnerDiary(has, 0);
        settle();
        String day1 = String.valueOf(server.rows("sysAccountCoachPlanDetail").get(0).get("punchCardContent"));
        assertTrue(day1, day1.contains("Soup and greens") && day1.contains("Before breakfast"));
    }

    @Test
    public void aPlanCutToTwoDaysWithANewCoverIsSaved() throws Exception {
        seedTemplate(false);
        samApplies();
        CoachManagerActivity manager = manager();
        makePlan(openSam(manager, 1, CoachMyStudyNoPlanActivity.class));
        Map<String, Object> plan = server.rows("sysAccountCoachPlanMain").get(0); // a three-day plan
        // planDays is raised to 3, and day 2's detail row is copied with its id removed, so
        // insertRow adds a third row instead of overwriting day 2.
        plan.put("planDays", 3L);
        server.server().insertRow("sysAccountCoachPlanMain", plan);
        Map<String, Object> third = server.rows("sysAccountCoachPlanDetail").get(1);
        third.remove("id");
        server.server().insertRow("sysAccountCoachPlanDetail", third);
        CoachMyStudyHasPlanActivity has = openSam(manager, 1, CoachMyStudyHasPlanActivity.class);
        View dayPage = page(has.getWindow().getDecorView(), 0);
        Ui.idleUntil("day contents", () -> rowWith(dayPage.findViewById(R.id.rv_sign_in), "Before breakfast") != null);
        has.findViewById(R.id.iv_edit).performClick();
        CoachEditPlanActivity1 edit1 = next(has, CoachEditPlanActivity1.class);
        // A new cover is picked on the first edit screen.
        edit1.findViewById(R.id.cons_program_cover).performClick();
        Ui.dialog().findViewById(R.id.tv_gallery).performClick();
        pick("cover2.jpg");
        edit1.findViewById(R.id.tv_next_step).performClick();
        CoachEditPlanActivity2 edit2 = next(edit1, CoachEditPlanActivity2.class);
        RecyclerView days = edit2.findViewById(R.id.rv_day);
        // The second edit screen starts with the three days.
        Ui.idleUntil("3 days", () -> days.getAdapter() != null && days.getAdapter().getItemCount() == 3);
        edit2.findViewById(R.id.cons_edit_circle).performClick();
        android.app.Dialog circle = Ui.dialog();
        // Setting the cycle to 2 drops the third day from the list.
        MeSupport.turn(circle, R.id.text_scroll_view, "2");
        MeSupport.confirm(circle);
        Ui.idleUntil("2 days", () -> days.getAdapter().getItemCount() == 2);
        synchronized (server.server()) { // the object store answers only after the tap has returned
            edit2.findViewById(R.id.tv_next_step).performClick();
            assertTrue("loading shown while uploading", Ui.dialog() != null);
        }
        Ui.idleUntil("saved", edit2::isFinishing);
        // The dropped third detail row is kept with delStatus 1, and the plan's image now points
        // at an uploaded object under "/oss/img/".
        assertEquals(1L, num(server.rows("sysAccountCoachPlanDetail").get(2).get("delStatus")));
        assertTrue(String.valueOf(server.rows("sysAccountCoachPlanMain").get(0).get("planImg")).contains("/oss/img/"));
    }

    @Test
    public void theCoachSeesTheDetailOfTheStudentsLastHealthCondition() throws Exception {
        seedTemplate(false);
        samApplies();
        // A self-evaluation row is seeded whose health list names a medicine, "Vitamin D", for the
        // status page to show.
        server.server().insertRow("sysAccountSelfEvaluation", map("createUserId", sam, "selfEvaluationContent",
                "{\"happenFrequentlys\":\"1\",\"currentSituations\":\"5\",\"sportStatus\":1,"
                        + "\"healthStatus\":\"1,1,1,0,1\",\"healthStatusList\":\"无,无,无,Vitamin D\",\"fitnessMethod\":2}"));
        CoachManagerActivity manager = manager();
        makePlan(openSam(manager, 1, CoachMyStudyNoPlanActivity.class));

        // Sam's has-plan tabs: the body status page names his medicine
        CoachMyStudyHasPlanActivity has = openSam(manager, 1, CoachMyStudyHasPlanActivity.class);
        settle(); // the page shows the body status that has come by when it is first shown
        // Page 3 of the has-plan screen holds the health list.
        View status = page(has.getWindow().getDecorView(), 3);
        Ui.idleUntil("health shown", () -> rowWith(status.findViewById(R.id.rv_health_situation), "一般") != null);
        assertTrue(texts(status.findViewById(R.id.rv_health_situation)).toString(),
                rowWith(status.findViewById(R.id.rv_health_situation), "Vitamin D") != null);
    }

    @Test
    public void leavingAStudentsPageBeforeItsRemindersAreAnsweredDoesNotCrash() throws Exception {
        samApplies();
        CoachMyStudyNoPlanActivity noPlan = openSam(manager(), 1, CoachMyStudyNoPlanActivity.class);
        // Pages 0, 1 and 2 of the no-plan screen each have their own remind button.
        View report = page(noPlan.getWindow().getDecorView(), 0), circum = page(noPlan.getWindow().getDecorView(), 1),
                body = page(noPlan.getWindow().getDecorView(), 2);
        report.findViewById(R.id.tv_remind_test).performClick();
        circum.findViewById(R.id.tv_remind_test).performClick();
        body.findViewById(R.id.tv_remind_test).performClick();
        closeAll(); // back out before the reminders are answered
        // All three reminders still reach the server after the screens close, and the idle leaves
        // time for any late callback to run.
        Ui.idleUntil("reminded", () -> server.rows("sysMessage").stream().filter(m -> "教练消息".equals(m.get("msgTitle"))).count() == 3);
        Ui.idle(300);
    }

    @Test
    public void unbindingWithANewPlanAfterARatedOneEndsItAndCloses() throws Exception {
        samApplies();
        // An old plan that is already rated, planStatus 4, and a new one not yet started,
        // planStatus 0.
        long day = 86_400_000L, now = System.currentTimeMillis();
        server.server().insertRow("sysAccountCoachPlanMain", map("createUserId", kai, "accountUserId", sam, "planTitle", "Old week",
                "planDays", 2L, "planStatus", 4L, "planStartTime", now - 10 * day, "weight", 72000.0));
        server.server().insertRow("sysAccountCoachPlanMain", map("createUserId", kai, "accountUserId", sam, "planTitle", "New week",
                "planDays", 2L, "planStatus", 0L));
        MainActivity main = logIn(SAM);
        View page = myCoach(main).requireView();
        Ui.idleUntil("my coach", () -> page.findViewById(R.id.cons_has_data).getVisibility() == View.VISIBLE);
        page.findViewById(R.id.iv_unbind).performClick();
        StudyCoachUnbindActivity unbind = next(main, StudyCoachUnbindActivity.class);
        row(unbind.findViewById(R.id.rv_reason), 0).performClick();
        unbind.findViewById(R.id.tv_submit).performClick();
        Ui.dialog().findViewById(R.id.tv_confirm).performClick();
        // Unbinding ends the new plan with planStatus 3 and closes the screen, while the rated
        // plan keeps 4.
        Ui.idleUntil("new plan ended", () -> num(server.rows("sysAccountCoachPlanMain").get(1).get("planStatus")) == 3);
        Ui.idleUntil("unbound and closed", unbind::isFinishing);
        assertEquals(4L, num(server.rows("sysAccountCoachPlanMain").get(0).get("planStatus")));
    }
}
