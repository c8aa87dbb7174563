package com.callatro.aifit.pro;

import static com.callatro.aifit.pro.CoachSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.view.ViewGroup;

import com.callatro.aifit.pro.ui.MainActivity;
import com.google.android.material.tabs.TabLayout;
import com.callatro.aifit.pro.ui.activity.friend.FriendSearchActivity;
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
        Ui.idle(500);
        assertTrue(rowWith(fragment(main, CoachMyStudyFragment.class).requireView(), "Sam") == null);
    }
}
