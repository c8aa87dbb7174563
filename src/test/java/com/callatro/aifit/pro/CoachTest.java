package com.callatro.aifit.pro;

import static com.callatro.aifit.pro.CoachSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.ui.MainActivity;
import com.google.android.material.tabs.TabLayout;
import com.callatro.aifit.pro.ui.activity.friend.FriendSearchActivity;
import com.callatro.aifit.pro.ui.activity.manage_coach.CoachAddProgramActivity1;
import com.callatro.aifit.pro.ui.activity.manage_coach.CoachAddProgramActivity2;
import com.callatro.aifit.pro.ui.activity.manage_coach.CoachAddProgramActivity3;
import com.callatro.aifit.pro.ui.activity.manage_coach.CoachAddProgramContentActivity;
import com.callatro.aifit.pro.ui.activity.manage_coach.CoachAddProgramDetailActivity;
import com.callatro.aifit.pro.ui.activity.manage_coach.CoachAddProgramInfoActivity;
import com.callatro.aifit.pro.ui.activity.manage_coach.CoachEditPlanActivity1;
import com.callatro.aifit.pro.ui.activity.manage_coach.CoachEditPlanActivity2;
import com.callatro.aifit.pro.ui.activity.manage_coach.CoachManagerActivity;
import com.callatro.aifit.pro.ui.activity.manage_coach.CoachMyStudyHasPlanActivity;
import com.callatro.aifit.pro.ui.activity.manage_coach.CoachMyStudyNoPlanActivity;
import com.callatro.aifit.pro.ui.activity.manage_coach.CoachMyStudyNoPlanMakePlanActivity;
import com.callatro.aifit.pro.ui.activity.manage_coach.CoachMyStudyNoPlanMakePlanDetailActivity;
import com.callatro.aifit.pro.ui.activity.manage_coach.CoachMyStudyNoPlanMakePlanNameActivity;
import com.callatro.aifit.pro.ui.activity.manage_coach.CoachMyProgramActivity;
import com.callatro.aifit.pro.ui.activity.manage_coach.CoachProgramReportActivity;
import com.callatro.aifit.pro.ui.activity.manage_coach.CoachNewStudyActivity;
import com.callatro.aifit.pro.ui.activity.manage_coach.CoachStudyEvaActivity;
import com.callatro.aifit.pro.ui.activity.study.StudyEarlyWarningActivity;
import com.callatro.aifit.pro.ui.activity.study_coach.StudyCoachCertCardActivity;
import com.callatro.aifit.pro.ui.activity.study_coach.StudyCoachInfoActivity;
import com.callatro.aifit.pro.ui.activity.study_coach.StudyCoachUnbindActivity;
import com.callatro.aifit.pro.ui.fragment.manage_coach.CoachMyStudyFragment;
import com.callatro.aifit.pro.ui.fragment.study_coach.StudyMyCoachFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.callatro.aifit.pro.util.SP;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** J35–J40: the coach's roster, templates, student plans and cases; the student's side of them. */
@RunWith(RobolectricTestRunner.class)
public class CoachTest {
    private static final String KAI = "13800000011", SAM = "13800000012";
    private static final long KAI_NO = 30000011L;

    @Rule
    public ServerRule server = new ServerRule();
    private long kai, sam;

    @Before
    public void people() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        kai = certified(server, "Coach", KAI, KAI_NO, "Kai");
        sam = account(server, SAM, 30000012L, "Sam");
    }

    @After
    public void close() {
        closeAll();
    }

    /** Sam's Friend tab, coach page. */
    private static StudyMyCoachFragment myCoach(MainActivity main) throws InterruptedException {
        ViewGroup tabs = friendTabs(main);
        Ui.idleUntil("tabs", () -> tabs.getChildCount() == 5);
        tabs.getChildAt(1).performClick();
        Ui.idle(300);
        return fragment(main, StudyMyCoachFragment.class);
    }

    /** J39: Sam finds Kai by his number and applies from the coach's page. */
    private StudyCoachInfoActivity applyToKai(MainActivity main) throws InterruptedException {
        View page = myCoach(main).requireView();
        Ui.idleUntil("no coach yet", () -> page.findViewById(R.id.cons_no_data).getVisibility() == View.VISIBLE);
        page.findViewById(R.id.tv_to_add).performClick();
        FriendSearchActivity search = next(main, FriendSearchActivity.class);
        type(search, R.id.et_search, "" + KAI_NO);
        search.findViewById(R.id.iv_search).performClick();
        return awaitNext(search, StudyCoachInfoActivity.class);
    }

    @Test
    public void studentFindsCoachAppliesAndUnbinds() throws Exception {
        server.server().insertRow("sysCoachComment", map("coachId", kai, "commentScore", 4L, "commentText", "Clear weekly plans",
                "createUserNickName", "Ann"));
        MainActivity main = logIn(SAM);
        StudyCoachInfoActivity info = applyToKai(main);
        Ui.idleUntil("coach shown", () -> "Kai".equals(text(info, R.id.tv_nick)));
        assertEquals("中国广东省深圳市南山区", text(info, R.id.tv_address));
        ((TabLayout) info.findViewById(R.id.tab_layout)).getTabAt(2).select(); // evaluations
        Ui.idleUntil("evaluation", () -> rowWith(info.findViewById(R.id.view_pager), "Clear weekly plans") != null);
        info.findViewById(R.id.tv_cert_card).performClick();
        StudyCoachCertCardActivity card = next(info, StudyCoachCertCardActivity.class);
        Ui.idleUntil("certificate", () -> rowWith(card.findViewById(R.id.recycler_view), "Certified Coach") != null);

        Ui.idleUntil("apply button", () -> info.findViewById(R.id.cons_bottom).getVisibility() == View.VISIBLE);
        info.findViewById(R.id.tv_confirm).performClick();
        Ui.idleUntil("applied", info::isFinishing);
        Map<String, Object> rel = server.rows("sysAccountCoach").get(0);
        assertEquals(kai, num(rel.get("accountCoachId")));
        assertEquals(sam, num(rel.get("createUserId")));
        Ui.idleUntil("coach notified", () -> server.rows("sysMessage").stream().anyMatch(m ->
                "申请成为学员".equals(m.get("msgTitle")) && num(m.get("accountId")) == kai));

        // Sam's coach page now shows Kai; unbind with a reason
        View page = fragment(main, StudyMyCoachFragment.class).requireView();
        Ui.idleUntil("my coach", () -> page.findViewById(R.id.cons_has_data).getVisibility() == View.VISIBLE
                && "Kai".equals(((android.widget.TextView) page.findViewById(R.id.tv_nick)).getText().toString()));
        page.findViewById(R.id.iv_unbind).performClick();
        StudyCoachUnbindActivity unbind = next(main, StudyCoachUnbindActivity.class);
        unbind.findViewById(R.id.tv_submit).performClick();
        assertTrue(Ui.dialog() == null);
        row(unbind.findViewById(R.id.rv_reason), 0).performClick();
        unbind.findViewById(R.id.tv_submit).performClick();
        Ui.dialog().findViewById(R.id.tv_confirm).performClick();
        Ui.idleUntil("unbound", unbind::isFinishing);
        assertEquals(1L, num(server.rows("sysAccountCoach").get(0).get("delStatus")));
        Ui.idleUntil("no coach", () -> page.findViewById(R.id.cons_no_data).getVisibility() == View.VISIBLE);

        // Kai's students page no longer lists Sam
        main = logIn(KAI);
        ViewGroup tabs = friendTabs(main);
        Ui.idleUntil("students tab", () -> tabs.getChildCount() == 5 && tabs.getChildAt(3).getVisibility() == View.VISIBLE);
        tabs.getChildAt(3).performClick();
        Ui.idle(300);
        View fresh = page(fragment(main, CoachMyStudyFragment.class).requireView(), 1); // new students
        Ui.idleUntil("no students", () -> fresh.findViewById(R.id.cons_has_data).getVisibility() == View.GONE);
    }

    /** Sam applies to Kai and waits until it is stored. */
    private void samApplies() throws InterruptedException {
        StudyCoachInfoActivity info = applyToKai(logIn(SAM));
        Ui.idleUntil("apply button", () -> info.findViewById(R.id.cons_bottom).getVisibility() == View.VISIBLE);
        info.findViewById(R.id.tv_confirm).performClick();
        Ui.idleUntil("applied", info::isFinishing);
    }

    /** Kai's manager screen, from the Me tab. */
    private static CoachManagerActivity manager() throws InterruptedException {
        MainActivity main = logIn(KAI);
        imCoach(main);
        return awaitNext(main, CoachManagerActivity.class);
    }

    @Test
    public void coachSeesNewStudentEvaluationsAndWarnings() throws Exception {
        server.server().insertRow("sysCoachComment", map("coachId", kai, "commentScore", 5L, "commentText", "Patient and precise",
                "createUserNickName", "Ann"));
        samApplies();
        long at = System.currentTimeMillis();
        server.server().insertRow("deDataBfr", map("createUserId", sam, "accountId", sam, "weight", 70000.0, "fatWeight", 17500.0,
                "romWeight", 30000.0, "bfr", 25.0, "weightResult", 1L, "bmiResult", 1L, "bfrResult", 3L, "uploadTime", at));

        CoachManagerActivity manager = manager();
        View root = manager.getWindow().getDecorView();
        View fresh = page(root, 1); // new students
        Ui.idleUntil("Sam listed", () -> rowWith(fresh, "Sam") != null);
        List<String> row = texts(rowWith(fresh, "Sam"));
        assertTrue(row.toString(), row.contains("Active: " + new SimpleDateFormat("yyyy/MM/dd  HH:mm", Locale.US).format(new Date(at))));
        assertTrue(row.toString(), row.stream().anyMatch(t -> t.contains(manager.getString(R.string.today_already_sign_in))));

        manager.findViewById(R.id.cons_new_study).performClick();
        CoachNewStudyActivity added = next(manager, CoachNewStudyActivity.class);
        assertEquals("1 new this week", text(added, R.id.tv_add));
        manager.findViewById(R.id.cons_study_eva).performClick();
        CoachStudyEvaActivity eva = next(manager, CoachStudyEvaActivity.class);
        Ui.idleUntil("evaluation", () -> rowWith(eva.findViewById(R.id.rv_study_eva), "Patient and precise") != null);

        // warn on body fat: the student with a high body-fat rating is listed under warnings
        View warnings = page(root, 3);
        assertTrue(rowWith(warnings, "Sam") == null);
        manager.findViewById(R.id.iv_early_warning_setting).performClick();
        StudyEarlyWarningActivity setting = next(manager, StudyEarlyWarningActivity.class);
        row(setting.findViewById(R.id.rv_data), 2).findViewById(R.id.iv_choose).performClick();
        setting.findViewById(R.id.tv_confirm).performClick();
        assertEquals(Collections.singletonList(2), SP.getStudyEarlyWarning());
        Ui.idleUntil("warned", () -> rowWith(warnings, "Sam") != null);
    }

    /** Adds one content to the shown template day through the content screen (type null: the default weigh-in). */
    private static void addContent(CoachAddProgramDetailActivity detail, int addRow, String type, String remark) throws Exception {
        row(detail.findViewById(R.id.rv_sign_in), addRow).performClick();
        CoachAddProgramContentActivity content = awaitNext(detail, CoachAddProgramContentActivity.class);
        Ui.idleUntil("types", () -> !text(content, R.id.tv_content).isEmpty());
        if (type != null) {
            content.findViewById(R.id.cons_content).performClick();
            turn(content, R.id.text_scroll_view_content, type);
        }
        type(content, R.id.et_remark, remark);
        content.findViewById(R.id.iv_save).performClick();
        Ui.idleUntil("content saved", content::isFinishing);
        result(content, detail);
        Ui.idleUntil("listed", () -> rowWith(detail.findViewById(R.id.rv_sign_in), remark) != null);
    }

    /** From Kai's program list: a two-day fat-loss template, day 1 a weigh-in and a run, day 2 a copy of day 1. */
    private static void newTemplate(CoachMyProgramActivity list, String name) throws Exception {
        list.findViewById(R.id.iv_add).performClick();
        CoachAddProgramInfoActivity info = next(list, CoachAddProgramInfoActivity.class);
        info.findViewById(R.id.tv_next_step).performClick();
        assertEquals(info.getString(R.string.program_type_cant_null), ShadowToast.getTextOfLatestToast());
        info.findViewById(R.id.cons_program_type).performClick();
        android.app.Dialog dialog = Ui.dialog();
        MeSupport.turn(dialog, R.id.text_scroll_view, "减脂");
        MeSupport.confirm(dialog);
        type(info, R.id.et_program_name, name);
        type(info, R.id.et_program_introduction, "Two light days");
        info.findViewById(R.id.cons_program_circle).performClick();
        dialog = Ui.dialog();
        MeSupport.turn(dialog, R.id.text_scroll_view, "2");
        MeSupport.confirm(dialog);
        info.findViewById(R.id.cons_program_cover).performClick();
        Ui.dialog().findViewById(R.id.tv_gallery).performClick();
        pick("cover.jpg");
        info.findViewById(R.id.tv_next_step).performClick();
        CoachAddProgramDetailActivity detail = awaitNext(info, CoachAddProgramDetailActivity.class);
        result(info, list);
        Ui.idleUntil("days", () -> ((RecyclerView) detail.findViewById(R.id.rv_sign_in)).getAdapter() != null);
        addContent(detail, 0, null, "Weigh after waking");
        addContent(detail, 1, "慢跑签到", "5 km easy run");
        row(detail.findViewById(R.id.rv_day), 1).performClick();
        Ui.idle(100);
        row(detail.findViewById(R.id.rv_sign_in), 1).performClick(); // copy the day before
        Ui.idleUntil("copied", () -> rowWith(detail.findViewById(R.id.rv_sign_in), "5 km easy run") != null);
        detail.findViewById(R.id.tv_next_step).performClick();
        CoachProgramReportActivity report = next(detail, CoachProgramReportActivity.class);
        assertEquals(name, text(report, R.id.tv_result_title));
        Ui.idleUntil("day shown", () -> rowWith(report.findViewById(R.id.rv_sign_in_content), "Weigh after waking") != null);
        report.findViewById(R.id.tv_done).performClick();
        result(report, detail);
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
        assertEquals(2L, num(tpl.get("planType")));
        assertTrue(String.valueOf(tpl.get("planTopImg")).startsWith(server.url("oss/")));
        assertEquals(2, server.rows("sysCoachPlanDetail").size());
        assertEquals(4, server.rows("sysCoachPlanDetailPushCardType").size());
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        Ui.idleUntil("listed", () -> rowWith(rows, "Lean in two") != null);

        // edit its name through the three steps
        row(rows, 0).findViewById(R.id.tv_edit_info).performClick();
        CoachAddProgramActivity1 step1 = next(list, CoachAddProgramActivity1.class);
        type(step1, R.id.et_name, "Lean in two, v2");
        step1.findViewById(R.id.tv_next_step).performClick();
        CoachAddProgramActivity2 step2 = next(step1, CoachAddProgramActivity2.class);
        draw(step2);
        step2.findViewById(R.id.tv_next_step).performClick();
        CoachAddProgramActivity3 step3 = next(step2, CoachAddProgramActivity3.class);
        step3.findViewById(R.id.tv_next_step).performClick();
        awaitNext(step3, CoachAddProgramDetailActivity.class);
        tpl = server.rows("sysCoachPlanMain").get(0);
        assertEquals("Lean in two, v2", tpl.get("planName"));
        assertEquals(2L, num(tpl.get("planDays")));
        assertEquals(2L, num(tpl.get("planType")));
        result(step3, step2);
        result(step2, step1);
        result(step1, list);
        Ui.idleUntil("renamed", () -> rowWith(rows, "Lean in two, v2") != null);

        // delete it
        row(rows, 0).findViewById(R.id.cons_delete).performClick();
        Ui.idleUntil("deleted", () -> list.findViewById(R.id.cons_no_data).getVisibility() == View.VISIBLE);
        assertTrue(server.rows("sysCoachPlanMain").isEmpty());
        assertTrue(server.rows("sysCoachPlanDetailPushCardType").isEmpty());
    }

    /** A two-day template of Kai's on the stand-in: a weigh-in at 07:30 each day. */
    private void seedTemplate() {
        long tpl = num(server.server().insertRow("sysCoachPlanMain", map("createUserId", kai, "planName", "Base two",
                "planDays", 2L, "planType", 2L, "planTopImg", server.url("oss/seed/start.png"), "planIntroduction", "Weigh daily")).get("id"));
        for (long day = 1; day <= 2; day++) {
            long d = num(server.server().insertRow("sysCoachPlanDetail", map("createUserId", kai, "coachPlanMainId", tpl,
                    "coachPlanDate", "" + day, "coachPlanType", 1L)).get("id"));
            server.server().insertRow("sysCoachPlanDetailPushCardType", map("createUserId", kai, "coachPlanMainId", tpl,
                    "coachPlanDetailId", d, "punchCardTypeId", 2L, "punchCardTime", "07:30", "punchCardRemark", "Before breakfast", "punchCardSort", 1L));
        }
    }

    /** Kai's roster: taps Sam's row on the new-students page and returns the screen it opens. */
    private static <T extends android.app.Activity> T openSam(CoachManagerActivity manager, Class<T> screen) throws InterruptedException {
        View fresh = page(manager.getWindow().getDecorView(), 1);
        tapRow(fresh, "Sam");
        return awaitNext(manager, screen);
    }

    @Test
    public void coachMakesEditsAndFollowsAStudentsPlan() throws Exception {
        seedTemplate();
        samApplies();
        CoachManagerActivity manager = manager();
        CoachMyStudyNoPlanActivity noPlan = openSam(manager, CoachMyStudyNoPlanActivity.class);
        assertEquals("Sam", text(noPlan, R.id.tv_nick));
        View report = page(noPlan.getWindow().getDecorView(), 0);
        report.findViewById(R.id.tv_remind_test).performClick();
        Ui.idleUntil("reminded", () -> server.rows("sysMessage").stream().anyMatch(m -> num(m.get("accountId")) == sam
                && String.valueOf(m.get("msgContent")).contains("Kai提醒你要测量体脂")));

        // make the plan from the template
        report.findViewById(R.id.tv_make_plan).performClick();
        CoachMyStudyNoPlanMakePlanActivity pick = awaitNext(noPlan, CoachMyStudyNoPlanMakePlanActivity.class);
        Ui.idleUntil("templates", () -> rowWith(pick.findViewById(R.id.rv_already_program), "Base two") != null);
        rowWith(pick.findViewById(R.id.rv_already_program), "Base two").findViewById(R.id.cons_content).performClick();
        CoachMyStudyNoPlanMakePlanDetailActivity preview = awaitNext(pick, CoachMyStudyNoPlanMakePlanDetailActivity.class);
        preview.findViewById(R.id.tv_next_step).performClick();
        CoachMyStudyNoPlanMakePlanNameActivity name = next(preview, CoachMyStudyNoPlanMakePlanNameActivity.class);
        type(name, R.id.et_name, "Sam's first week");
        name.findViewById(R.id.tv_next_step).performClick();
        Ui.idleUntil("plan made", () -> Ui.dialog() != null && Ui.dialog().findViewById(R.id.tv_confirm) != null);
        Ui.dialog().findViewById(R.id.tv_confirm).performClick();
        result(name, preview);
        result(preview, pick);
        result(pick, noPlan);
        assertTrue(noPlan.isFinishing());
        Map<String, Object> plan = server.rows("sysAccountCoachPlanMain").get(0);
        assertEquals("Sam's first week", plan.get("planTitle"));
        assertEquals(sam, num(plan.get("accountUserId")));
        assertEquals(0L, num(plan.get("planStatus")));
        assertEquals(2, server.rows("sysAccountCoachPlanDetail").size());
        Ui.idleUntil("Sam told", () -> server.rows("sysMessage").stream().anyMatch(m -> "生成计划".equals(m.get("msgTitle"))));

        // Sam's has-plan tabs: day 1 lists the weigh-in
        CoachMyStudyHasPlanActivity has = openSam(manager, CoachMyStudyHasPlanActivity.class);
        View days = page(has.getWindow().getDecorView(), 0);
        Ui.idleUntil("day contents", () -> rowWith(days.findViewById(R.id.rv_sign_in), "Before breakfast") != null);
        assertEquals(2, ((RecyclerView) days.findViewById(R.id.rv_day)).getAdapter().getItemCount());

        // edit day 2: add a dinner diary
        has.findViewById(R.id.iv_edit).performClick();
        CoachEditPlanActivity1 edit1 = next(has, CoachEditPlanActivity1.class);
        edit1.findViewById(R.id.tv_next_step).performClick();
        CoachEditPlanActivity2 edit2 = next(edit1, CoachEditPlanActivity2.class);
        Ui.idleUntil("days", () -> ((RecyclerView) edit2.findViewById(R.id.rv_day)).getAdapter() != null);
        row(edit2.findViewById(R.id.rv_day), 1).performClick();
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
        Ui.idleUntil("saved", edit2::isFinishing);
        Map<String, Object> day2 = server.rows("sysAccountCoachPlanDetail").get(1);
        assertTrue(String.valueOf(day2.get("punchCardContent")), String.valueOf(day2.get("punchCardContent")).contains("Soup and greens"));
        assertTrue(String.valueOf(server.rows("sysAccountCoachPlanDetail").get(0).get("punchCardContent")).contains("Before breakfast"));
    }
}
