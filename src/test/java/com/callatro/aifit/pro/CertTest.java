/*
 * Robolectric tests that drive the coach sign-up screens end to end against the server run by
 * ServerRule. Each test seeds accounts into server tables through CoachSupport, signs in, taps
 * real views and fills fields, then checks both the screens and the rows the server stored.
 * Screens the app starts are built by next or awaitNext from the shared start queue, and results
 * between screens are handed back by hand. Decisions are made from the test through review():
 * status 2 approves and status 3 refuses, so each step can be checked before and after a decision.
 */
package com.callatro.aifit.pro;

import static com.callatro.aifit.pro.CoachSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.ui.MainActivity;
import com.callatro.aifit.pro.ui.activity.cert.CertActivity;
import com.callatro.aifit.pro.ui.activity.cert.CertGroupActivity;
import com.callatro.aifit.pro.ui.activity.friend.FriendSearchActivity;
import com.callatro.aifit.pro.ui.activity.me.MeMyCompanyActivity;
import com.callatro.aifit.pro.ui.activity.cert.CertIdentityActivity;
import com.callatro.aifit.pro.ui.activity.cert.CertPersonActivity;
import com.callatro.aifit.pro.ui.activity.cert.CertRegionActivity;
import com.callatro.aifit.pro.ui.activity.manage_coach.CoachManagerActivity;
import com.callatro.aifit.pro.ui.fragment.main.MainFriendFragment;
import com.callatro.aifit.pro.ui.fragment.main.MainMeFragment;
import com.callatro.aifit.pro.ui.fragment.manage_coach.CoachMyStudyFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** Certification as a coach; joining and leaving a company. */
@RunWith(RobolectricTestRunner.class)
public class CertTest {
    /**
     * JUnit builds a new rule for each test method, and the tests read the first row of a table as
     * their own record.
     */
    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void permissions() {
        // Granted up front so the screens' permission checks pass. pick expects the next started
        // intent to be the gallery picker, not a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void close() {
        // Destroys every screen and dismisses leftover dialogs so the next test's logIn starts
        // from nothing.
        closeAll();
    }

    /** Taps the image, picks from the gallery, waits until the screen shows the picture (not the placeholder). */
    private static void pickFor(java.util.function.Supplier<View> image, String name) throws Exception {
        Thread.sleep(850); // the picker ignores a second open within 800 ms (wall clock)
        // The view is fetched through the supplier at every use, so a certificate row rebound by
        // its list after the pick is still the one read.
        image.get().performClick();
        // Tapping the image shows a source chooser dialog; its gallery entry starts the picker
        // that pick answers.
        Ui.dialog().findViewById(R.id.tv_gallery).performClick();
        // Idles so the picker intent is queued before pick reads it.
        Ui.idle(200);
        pick(name);
        Ui.idleUntil(name, () -> ((android.widget.ImageView) image.get()).getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
    }

    @Test
    public void identityThenPersonalCertMakesACoach() throws Exception {
        // Submissions stay pending until the test calls review; the read-only under-review check
        // below depends on this.
        server.server().autoReview = false;
        account(server, "13800000001", 20000001L, "Kai");
        MainActivity main = logIn("13800000001");
        imCoach(main);
        CertActivity cert = awaitNext(main, CertActivity.class);
        // No identity yet, so the not-certified panel is shown.
        assertEquals(View.VISIBLE, cert.findViewById(R.id.cons_not_certification).getVisibility());

        // identity: name, card number, three photos
        cert.findViewById(R.id.tv_to_certification).performClick();
        // Uses next, not awaitNext, because the tap starts the form at once with no server answer
        // to wait for.
        CertIdentityActivity identity = next(cert, CertIdentityActivity.class);
        Ui.idle(300);
        type(identity, R.id.et_real_name, "Kai Lin");
        // An 18-character number in the form the card check accepts; the third test shows a
        // 5-digit one refused.
        type(identity, R.id.et_card_num, "11010119900520123X");
        pickFor(() -> identity.findViewById(R.id.iv_camera_front), "front.jpg");
        pickFor(() -> identity.findViewById(R.id.iv_camera_behind), "behind.jpg");
        pickFor(() -> identity.findViewById(R.id.iv_camera_hand), "hand.jpg");
        identity.findViewById(R.id.tv_submit).performClick();
        // Waits for the form to close after submitting; the stored row is read only then.
        Ui.idleUntil("identity stored", identity::isFinishing);
        Map<String, Object> id = server.rows("sysAccountAuthentication").get(0);
        assertEquals("Kai Lin", id.get("realName"));
        server.server().review("sysAccountAuthentication", num(id.get("id")), 2, null, null);
        String front = (String) id.get("cardPositive");
        // The stored photo is a URL. The key after "/oss/" (5 characters, hence +5) must name an
        // uploaded object, so ".../oss/a.jpg" gives "a.jpg".
        assertNotNull(server.server().ossObject(front.substring(front.indexOf("/oss/") + 5)));

        // personal qualification: type, introduction, photo, region, one certificate
        imCoach(main);
        CertActivity cert2 = awaitNext(main, CertActivity.class);
        // With the identity approved, the panel switches to the certified one, whose person row
        // opens the qualification form.
        assertEquals(View.VISIBLE, cert2.findViewById(R.id.cons_already_certification).getVisibility());
        cert2.findViewById(R.id.cons_person_certification).performClick();
        CertPersonActivity person = next(cert2, CertPersonActivity.class);
        Ui.idle(300);
        person.findViewById(R.id.tv_cert_type).performClick();
        Dialog typeDialog = Ui.dialog();
        MeSupport.draw(typeDialog);
        // The type dialog is confirmed on whichever entry its wheel shows; no entry is turned.
        typeDialog.findViewById(R.id.tv_confirm).performClick();
        type(person, R.id.et_person, "Ten years of strength training");
        pickFor(() -> person.findViewById(R.id.iv_person_img), "me.jpg");
        person.findViewById(R.id.cons_city).performClick();
        CertRegionActivity region = next(person, CertRegionActivity.class);
        Ui.idle(300);
        // Province, city and district are tapped in turn. tapRow waits for each name, so a list
        // that appears only after the previous tap is still found.
        for (String place : new String[]{"广东省", "深圳市", "南山区"}) tapRow(region.getWindow().getDecorView(), place);
        Ui.idleUntil("region chosen", region::isFinishing);
        RecyclerView cards = person.findViewById(R.id.rv_img);
        ((EditText) row(cards, 0).findViewById(R.id.et_card_name)).setText("National fitness coach");
        pickFor(() -> row(cards, 0).findViewById(R.id.iv_card_img), "card.jpg");
        person.findViewById(R.id.tv_submit).performClick();
        Ui.idleUntil("qualification stored", person::isFinishing);
        Map<String, Object> q = server.rows("sysAccountAuthenticationCoachHistory").get(0);
        assertEquals("Ten years of strength training", q.get("selfIntroduction"));
        assertEquals("深圳市", q.get("cityName"));
        // The certificates are stored as one text, so only the name's presence is checked, not the
        // text's layout.
        assertTrue(String.valueOf(q.get("authenticationContent")).contains("National fitness coach"));

        // under review: the row reopens the submitted form, read-only
        imCoach(main);
        // With the qualification pending, the Me row opens the submitted form itself instead of
        // CertActivity.
        CertPersonActivity pending = awaitNext(main, CertPersonActivity.class);
        Ui.idle(300);
        assertEquals(main.getString(R.string.qualification_review_ing), text(pending, R.id.tv_status));
        assertEquals(View.GONE, pending.findViewById(R.id.tv_submit).getVisibility());

        // approved: a coach now; the coach screens open from Me and the Friend tab
        server.server().review("sysAccountAuthenticationCoachHistory", num(q.get("id")), 2, null, null);
        // Approval sets the account's type to 2.
        assertEquals(2L, num(server.rows("sysAccount").get(0).get("accountType")));
        imCoach(main);
        CoachManagerActivity manager = awaitNext(main, CoachManagerActivity.class);
        assertEquals("Kai", text(manager, R.id.tv_nick));
        android.view.ViewGroup tabs = friendTabs(main);
        // The Friend tab strip has five entries; after approval index 3 (students) shows while
        // index 4 stays hidden.
        Ui.idleUntil("students tab", () -> tabs.getChildCount() == 5 && tabs.getChildAt(3).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, tabs.getChildAt(4).getVisibility());
        tabs.getChildAt(3).performClick();
        Ui.idle(300);
        assertTrue(fragment(main, CoachMyStudyFragment.class).isVisible());
    }

    @Test
    public void coachJoinsAndLeavesACompany() throws Exception {
        // Starts as an approved coach with no company link.
        certified(server, "Coach", "13800000002", 20000002L, "Lu");
        MainActivity main = logIn("13800000002");
        main.findViewById(R.id.tv_tab_me).performClick();
        Ui.idle(300);
        RecyclerView rows = fragment(main, MainMeFragment.class).requireView().findViewById(R.id.rv_me_2);
        // Row 2 of the second Me list is the company row; row 1 is the coach row that imCoach
        // uses.
        row(rows, 2).performClick();
        MeMyCompanyActivity company = awaitNext(main, MeMyCompanyActivity.class);
        Ui.idleUntil("not joined", () -> company.findViewById(R.id.cons_init).getVisibility() == View.VISIBLE);
        assertFalse("no Exit before joining", company.findViewById(R.id.tv_exit_company).isShown());

        company.findViewById(R.id.tv_to_join).performClick();
        FriendSearchActivity search = next(company, FriendSearchActivity.class);
        // An unknown number first: the search screen stays open and shows the not-found text.
        type(search, R.id.et_search, "90000009");
        search.findViewById(R.id.iv_search).performClick();
        Ui.idleUntil("unknown company", () -> search.findViewById(R.id.tv_user_not_exists).getVisibility() == View.VISIBLE);
        assertEquals(main.getString(R.string.company_not_exists), text(search, R.id.tv_user_not_exists));
        // The seeded company's number opens its page, which the asserts below expect to be group
        // 1.
        type(search, R.id.et_search, "90000001");
        search.findViewById(R.id.iv_search).performClick();
        CertGroupActivity group = awaitNext(search, CertGroupActivity.class);
        assertEquals("示例健身集团", text(group, R.id.tv_company_name));
        group.findViewById(R.id.tv_request_join).performClick();
        Ui.idleUntil("joined", group::isFinishing);
        Map<String, Object> link = server.rows("sysAccountCoachGroup").get(0);
        assertEquals(1L, num(link.get("groupId")));
        assertEquals(1L, num(link.get("status"))); // the stand-in's review let the coach in
        // Robolectric does not deliver activity results by itself, so they are passed back from
        // group to search to company, after which the company screen finishes.
        shadowOf(search).receiveResult(group.getIntent(), shadowOf(group).getResultCode(), null);
        shadowOf(company).receiveResult(search.getIntent(), shadowOf(search).getResultCode(), null);
        assertTrue(company.isFinishing());

        // Reopening the row shows the joined panel with the company's name and phone.
        row(rows, 2).performClick();
        MeMyCompanyActivity mine = awaitNext(main, MeMyCompanyActivity.class);
        Ui.idleUntil("joined panel", () -> "示例健身集团".equals(text(mine, R.id.tv_company_name)));
        assertEquals(View.VISIBLE, mine.findViewById(R.id.cons_success).getVisibility());
        assertEquals("4000000000", text(mine, R.id.tv_phone));
        assertFalse("no To join once joined", mine.findViewById(R.id.tv_to_join).isShown());

        // Leaving goes through a confirm dialog. The link row is kept but marked delStatus 1, and
        // the screen falls back to its not-joined panel.
        mine.findViewById(R.id.tv_exit_company).performClick();
        Ui.dialog().findViewById(R.id.tv_confirm).performClick();
        Ui.idleUntil("left", () -> mine.findViewById(R.id.cons_init).getVisibility() == View.VISIBLE);
        assertEquals(1L, num(server.rows("sysAccountCoachGroup").get(0).get("delStatus")));
    }

    @Test
    public void identityFormRefusesIncompleteInputAndARefusedOneIsCorrected() throws Exception {
        // The id is kept so the account can own the refused record seeded below.
        long me = account(server, "13800000003", 20000003L, "Ivy");
        MainActivity main = logIn("13800000003");
        main.startActivity(new android.content.Intent(main, CertIdentityActivity.class)); // as CertActivity opens it
        CertIdentityActivity form = next(main, CertIdentityActivity.class);
        Ui.idle(300);
        // Each step fills the name and card number, submits, and expects a toast. The order shows
        // the checks run on the name, then whether a card number is present, then its format, then
        // the photos.
        String[][] steps = {{"", "", "pls_input_real_name"}, {"Ivy Chen", "", "pls_input_card_num"},
                {"Ivy Chen", "12345", "card_num_must_real"}, {"Ivy Chen", "110101199001011234", "must_upload_cert_img"}};
        for (String[] step : steps) {
            type(form, R.id.et_real_name, step[0]);
            type(form, R.id.et_card_num, step[1]);
            form.findViewById(R.id.tv_submit).performClick();
            // Message names are resolved to resource ids at run time, so each step can name its
            // string.
            int id = form.getResources().getIdentifier(step[2], "string", form.getPackageName());
            assertEquals(form.getString(id), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
        // No step reached the server, so no record exists.
        assertTrue(server.rows("sysAccountAuthentication").isEmpty());
        form.finish();

        // refused by the review: the form opens filled and editable, and a resubmission updates the same record
        server.server().autoReview = false;
        // One seeded image URL serves as all three photos of the record that is then refused.
        String img = server.url("oss/seed/start.png");
        long id = num(server.server().insertRow("sysAccountAuthentication", map("createUserId", me, "realName", "Ivy Chn",
                "cardType", 0L, "cardNo", "110101199001011234", "cardPositive", img, "cardNegative", img, "cardHand", img)).get("id"));
        // Status 3 refuses the record, naming the realName field and a reason.
        server.server().review("sysAccountAuthentication", id, 3, "realName", "Name does not match the card");
        main.startActivity(new android.content.Intent(main, CertIdentityActivity.class));
        CertIdentityActivity again = next(main, CertIdentityActivity.class);
        // The reopened form is filled from the stored record.
        Ui.idleUntil("old values", () -> "Ivy Chn".equals(((EditText) again.findViewById(R.id.et_real_name)).getText().toString()));
        assertEquals(main.getString(R.string.qualification_review_fail), text(again, R.id.tv_status));
        assertEquals(View.VISIBLE, again.findViewById(R.id.tv_submit).getVisibility());
        type(again, R.id.et_real_name, "Ivy Chen");
        // Waits until the stored photos are shown before submitting.
        Ui.idleUntil("stored images loaded", () -> ((android.widget.ImageView) again.findViewById(R.id.iv_camera_hand)).getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
        again.findViewById(R.id.tv_submit).performClick();
        Ui.idleUntil("resubmitted", again::isFinishing);
        // Still one row: the resubmission updated the refused record rather than adding one.
        assertEquals(1, server.rows("sysAccountAuthentication").size());
        Map<String, Object> row = server.rows("sysAccountAuthentication").get(0);
        assertEquals("Ivy Chen", row.get("realName"));
        assertEquals(0L, num(row.get("editStatus"))); // back in review
    }
}
