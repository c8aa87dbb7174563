package com.callatro.aifit.pro;

import static com.callatro.aifit.pro.CoachSupport.*;
import static org.junit.Assert.assertEquals;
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

/** J33 certification as a coach, J34 joining and leaving a company. */
@RunWith(RobolectricTestRunner.class)
public class CertTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void permissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void close() {
        closeAll();
    }

    /** The Me tab's "I'm a coach" row. */
    private static void imCoach(MainActivity main) {
        main.findViewById(R.id.tv_tab_me).performClick();
        Ui.idle(300);
        View me = fragment(main, MainMeFragment.class).requireView();
        row(me.findViewById(R.id.rv_me_2), 1).performClick();
    }

    /** Taps the image, picks from the gallery, waits until the screen shows the picture. */
    private static void pickFor(java.util.function.Supplier<View> image, String name) throws Exception {
        Thread.sleep(850); // the picker ignores a second open within 800 ms (wall clock)
        image.get().performClick();
        Ui.dialog().findViewById(R.id.tv_gallery).performClick();
        Ui.idle(200);
        pick(name);
        Ui.idleUntil(name, () -> ((android.widget.ImageView) image.get()).getDrawable() != null);
    }

    @Test
    public void identityThenPersonalCertMakesACoach() throws Exception {
        server.server().autoReview = false;
        account(server, "13800000001", 20000001L, "Kai");
        MainActivity main = logIn("13800000001");
        imCoach(main);
        CertActivity cert = awaitNext(main, CertActivity.class);
        assertEquals(View.VISIBLE, cert.findViewById(R.id.cons_not_certification).getVisibility());

        // identity: name, card number, three photos
        cert.findViewById(R.id.tv_to_certification).performClick();
        CertIdentityActivity identity = next(cert, CertIdentityActivity.class);
        Ui.idle(300);
        type(identity, R.id.et_real_name, "Kai Lin");
        type(identity, R.id.et_card_num, "11010119900520123X");
        pickFor(() -> identity.findViewById(R.id.iv_camera_front), "front.jpg");
        pickFor(() -> identity.findViewById(R.id.iv_camera_behind), "behind.jpg");
        pickFor(() -> identity.findViewById(R.id.iv_camera_hand), "hand.jpg");
        identity.findViewById(R.id.tv_submit).performClick();
        Ui.idleUntil("identity stored", identity::isFinishing);
        Map<String, Object> id = server.rows("sysAccountAuthentication").get(0);
        assertEquals("Kai Lin", id.get("realName"));
        server.server().review("sysAccountAuthentication", num(id.get("id")), 2, null, null);
        String front = (String) id.get("cardPositive");
        assertNotNull(server.server().ossObject(front.substring(front.indexOf("/oss/") + 5)));

        // personal qualification: type, introduction, photo, region, one certificate
        imCoach(main);
        CertActivity cert2 = awaitNext(main, CertActivity.class);
        assertEquals(View.VISIBLE, cert2.findViewById(R.id.cons_already_certification).getVisibility());
        cert2.findViewById(R.id.cons_person_certification).performClick();
        CertPersonActivity person = next(cert2, CertPersonActivity.class);
        Ui.idle(300);
        person.findViewById(R.id.tv_cert_type).performClick();
        Dialog typeDialog = Ui.dialog();
        MeSupport.draw(typeDialog);
        typeDialog.findViewById(R.id.tv_confirm).performClick();
        type(person, R.id.et_person, "Ten years of strength training");
        pickFor(() -> person.findViewById(R.id.iv_person_img), "me.jpg");
        person.findViewById(R.id.cons_city).performClick();
        CertRegionActivity region = next(person, CertRegionActivity.class);
        Ui.idle(300);
        for (String place : new String[]{"广东省", "深圳市", "南山区"}) {
            View[] row = new View[1];
            Ui.idleUntil(place, () -> (row[0] = rowWith(region.getWindow().getDecorView(), place)) != null);
            row[0].performClick();
        }
        Ui.idleUntil("region chosen", region::isFinishing);
        RecyclerView cards = person.findViewById(R.id.rv_img);
        ((EditText) row(cards, 0).findViewById(R.id.et_card_name)).setText("National fitness coach");
        pickFor(() -> row(cards, 0).findViewById(R.id.iv_card_img), "card.jpg");
        person.findViewById(R.id.tv_submit).performClick();
        Ui.idleUntil("qualification stored", person::isFinishing);
        Map<String, Object> q = server.rows("sysAccountAuthenticationCoachHistory").get(0);
        assertEquals("Ten years of strength training", q.get("selfIntroduction"));
        assertEquals("深圳市", q.get("cityName"));
        assertTrue(String.valueOf(q.get("authenticationContent")).contains("National fitness coach"));

        // under review: the row reopens the submitted form, read-only
        imCoach(main);
        CertPersonActivity pending = awaitNext(main, CertPersonActivity.class);
        Ui.idle(300);
        assertEquals(main.getString(R.string.qualification_review_ing), text(pending, R.id.tv_status));
        assertEquals(View.GONE, pending.findViewById(R.id.tv_submit).getVisibility());

        // approved: a coach now; the coach screens open from Me and the Friend tab
        server.server().review("sysAccountAuthenticationCoachHistory", num(q.get("id")), 2, null, null);
        assertEquals(2L, num(server.rows("sysAccount").get(0).get("accountType")));
        imCoach(main);
        CoachManagerActivity manager = awaitNext(main, CoachManagerActivity.class);
        assertEquals("Kai", text(manager, R.id.tv_nick));
        main.findViewById(R.id.tv_tab_friend).performClick();
        android.view.ViewGroup column = (android.view.ViewGroup) fragment(main, MainFriendFragment.class).requireView().findViewById(R.id.frame_layout).getParent();
        android.view.ViewGroup tabs = null; // the page's own tab strip (the friend list below has one too)
        for (int i = 0; i < column.getChildCount(); i++)
            if (column.getChildAt(i).getId() == R.id.tab_layout) tabs = (android.view.ViewGroup) ((android.view.ViewGroup) column.getChildAt(i)).getChildAt(0);
        android.view.ViewGroup strip = tabs;
        Ui.idleUntil("students tab", () -> strip.getChildCount() == 5 && strip.getChildAt(3).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, tabs.getChildAt(4).getVisibility());
        tabs.getChildAt(3).performClick();
        Ui.idle(300);
        assertTrue(fragment(main, CoachMyStudyFragment.class).isVisible());
    }

    /** The shown list row holding this text, or null. */
    private static View rowWith(View v, String text) {
        if (v instanceof RecyclerView && v.isShown()) {
            RecyclerView list = (RecyclerView) v;
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) if (texts(row(list, i)).contains(text)) return row(list, i);
        } else if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View r = rowWith(((android.view.ViewGroup) v).getChildAt(i), text);
                if (r != null) return r;
            }
        }
        return null;
    }
}
