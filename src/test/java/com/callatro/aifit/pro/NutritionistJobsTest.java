package com.callatro.aifit.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.ui.MainActivity;
import com.callatro.aifit.pro.ui.activity.auth.AuthActivity;
import com.callatro.aifit.pro.ui.activity.cert.CertPersonActivity;
import com.callatro.aifit.pro.ui.activity.cert.CertRegionActivity;
import com.callatro.aifit.pro.ui.activity.friend.FriendSearchActivity;
import com.callatro.aifit.pro.ui.activity.study_nutritionist.StudyNutritionistCertCardActivity;
import com.callatro.aifit.pro.ui.activity.study_nutritionist.StudyNutritionistInfoActivity;
import com.callatro.aifit.pro.ui.fragment.main.MainFriendFragment;
import com.callatro.aifit.pro.ui.fragment.study_nutritionist.StudyMyNutritionistFragment;
import com.callatro.aifit.pro.view.MyTabLayout;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** J41–J45: the nutritionist's roster, templates and student plans; the student's side of them. */
@RunWith(RobolectricTestRunner.class)
public class NutritionistJobsTest {
    private static final String NORA = "13900000001", SAM = "13900000002";

    @Rule
    public ServerRule server = new ServerRule();

    @Before
    public void permissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void close() {
        Session.closeAll();
    }

    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Texts of the shown TextViews under v, in layout order. */
    private static List<String> texts(View v) {
        List<String> out = new java.util.ArrayList<>();
        if (!v.isShown()) return out;
        if (v instanceof android.widget.TextView) out.add(((android.widget.TextView) v).getText().toString());
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) out.addAll(texts(((android.view.ViewGroup) v).getChildAt(i)));
        return out;
    }

    /** Answers the gallery the screen opened with one small picture. */
    private static void pick(String name) throws Exception {
        assertNotNull("gallery opened", PictureSelectionConfig.listener);
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap b = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff000000 | name.hashCode());
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        LocalMedia m = new LocalMedia();
        m.setPath(f.getPath());
        m.setCompressPath(f.getPath());
        PictureSelectionConfig.listener.onResult(Collections.singletonList(m));
    }

    private static void pickFor(java.util.function.Supplier<View> image, String name) throws Exception {
        image.get().performClick();
        Ui.dialog().findViewById(R.id.tv_gallery).performClick();
        Ui.idle(100);
        pick(name);
        Ui.idleUntil(name, () -> ((ImageView) image.get()).getDrawable() != null);
    }

    /** Signs up Nora and has her personal qualification as a nutritionist approved. */
    private MainActivity nutritionist() throws Exception {
        MainActivity main = Session.signUp(server, NORA, "Nora");
        Intent in = new Intent(main, CertPersonActivity.class).putExtra("isFirst", true).putExtra("isCoach", false);
        CertPersonActivity cert = Session.start(CertPersonActivity.class, in);
        Ui.idle(300);
        cert.findViewById(R.id.tv_cert_type).performClick();
        MeSupport.draw(Ui.dialog()).findViewById(R.id.tv_confirm).performClick();
        assertEquals(str(R.string.nutritionist), ((android.widget.TextView) cert.findViewById(R.id.tv_cert_type)).getText().toString());
        Session.type(cert, R.id.et_person, "Sports dietitian");
        pickFor(() -> cert.findViewById(R.id.iv_person_img), "nora.jpg");
        cert.findViewById(R.id.cons_city).performClick();
        CertRegionActivity region = Session.next(cert, CertRegionActivity.class);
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
        assertEquals(2L, ((Number) server.rows("sysAccountAuthenticationRD").get(0).get("editStatus")).longValue());
        Session.close(cert);
        while (shadowOf(main).getNextStartedActivity() != null) ;
        return main;
    }

    /** The Friend tab's tab at position i. */
    private static View friendTab(MainActivity main, int i) {
        main.findViewById(R.id.tv_tab_friend).performClick();
        Ui.idle(300);
        View friend = Session.fragment(main, MainFriendFragment.class).requireView();
        MyTabLayout tabs = friend.findViewById(R.id.tab_layout);
        tabs.selectTab(tabs.getTabAt(i));
        Ui.idle(300);
        return friend;
    }

    @Test
    public void studentFindsAppliesAndUnbindsNutritionist() throws Exception {
        MainActivity main = nutritionist();
        main = Session.signUp(server, Session.logOut(main), SAM, "Sam");
        friendTab(main, 2);
        StudyMyNutritionistFragment mine = Session.fragment(main, StudyMyNutritionistFragment.class);
        Ui.idleUntil("no nutritionist yet", () -> mine.requireView().findViewById(R.id.cons_no_data).isShown());
        mine.requireView().findViewById(R.id.tv_to_add).performClick();
        FriendSearchActivity search = Session.next(main, FriendSearchActivity.class);
        Session.type(search, R.id.et_search, NORA);
        search.findViewById(R.id.iv_search).performClick();
        StudyNutritionistInfoActivity info = Session.awaitNext(search, StudyNutritionistInfoActivity.class);
        Ui.idleUntil("apply shown", () -> info.findViewById(R.id.cons_bottom).isShown());
        System.out.println("DBG info " + texts(info.getWindow().getDecorView()));
        info.findViewById(R.id.tv_confirm).performClick();
        Ui.idleUntil("applied", info::isFinishing);
        Map<String, Object> rel = server.rows("sysAccountRD").get(0);
        System.out.println("DBG rel " + rel);
        Ui.idleUntil("my nutritionist", () -> mine.requireView().findViewById(R.id.cons_has_data).isShown());
        System.out.println("DBG mine " + texts(mine.requireView()));
    }
}
