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
import com.callatro.aifit.pro.ui.fragment.main.MainMeFragment;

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
        Ui.idle(900); Thread.sleep(850); // the picker ignores a second open within 800 ms
        image.get().performClick();
        Ui.dialog().findViewById(R.id.tv_gallery).performClick();
        Ui.idle(200);
        pick(name);
        Ui.idleUntil(name, () -> ((android.widget.ImageView) image.get()).getDrawable() != null);
    }

    @Test
    public void identityThenPersonalCertMakesACoach() throws Exception {
        long me = account(server, "13800000001", 20000001L, "Kai");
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
        try { Ui.idleUntil("identity stored", () -> identity.isFinishing()); } catch (AssertionError e) { System.out.println("DBG toast=" + org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " rows=" + server.rows("sysAccountAuthentication") + " img=" + ((android.widget.ImageView) identity.findViewById(R.id.iv_camera_front)).getDrawable()); throw e; }
        Map<String, Object> id = server.rows("sysAccountAuthentication").get(0);
        assertEquals("Kai Lin", id.get("realName"));
        assertEquals(2L, num(id.get("editStatus")));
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
            Ui.idle(200);
            View row = null;
            for (RecyclerView list : lists(region.getWindow().getDecorView())) {
                for (int i = 0; list.isShown() && i < list.getAdapter().getItemCount(); i++) {
                    View r = row(list, i);
                    if (texts(r).contains(place)) row = r;
                }
            }
            assertNotNull(place, row);
            row.performClick();
        }
        Ui.idleUntil("region chosen", region::isFinishing);
        RecyclerView cards = person.findViewById(R.id.rv_img);
        ((EditText) row(cards, 0).findViewById(R.id.et_card_name)).setText("National fitness coach");
        pickFor(() -> row(cards, 0).findViewById(R.id.iv_card_img), "card.jpg");
        person.findViewById(R.id.tv_submit).performClick();
        Ui.idleUntil("qualification stored", person::isFinishing);
        Map<String, Object> q = server.rows("sysAccountAuthenticationCoach").get(0);
        assertEquals("Ten years of strength training", q.get("selfIntroduction"));
        assertEquals("深圳市", q.get("cityName"));
        assertTrue(String.valueOf(q.get("authenticationContent")).contains("National fitness coach"));
        assertEquals(2L, num(server.rows("sysAccount").get(0).get("accountType")));

        // approved: the coach screens open from Me and the Friend tab
        imCoach(main);
        CoachManagerActivity manager = awaitNext(main, CoachManagerActivity.class);
        assertEquals("Kai", text(manager, R.id.tv_nick));
    }

    private static java.util.List<RecyclerView> lists(View v) {
        java.util.List<RecyclerView> out = new java.util.ArrayList<>();
        if (v instanceof RecyclerView) out.add((RecyclerView) v);
        else if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) out.addAll(lists(((android.view.ViewGroup) v).getChildAt(i)));
        return out;
    }
}
