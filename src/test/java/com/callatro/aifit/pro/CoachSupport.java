package com.callatro.aifit.pro;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.base.BroadcastIntent;
import com.callatro.aifit.pro.ui.MainActivity;
import com.callatro.aifit.pro.ui.activity.auth.AuthActivity;
import com.callatro.aifit.pro.ui.fragment.auth.AuthLoginFragment;
import com.callatro.aifit.pro.ui.fragment.main.MainFriendFragment;
import com.callatro.aifit.pro.ui.fragment.main.MainMeFragment;
import com.callatro.aifit.pro.util.MD5Util;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** For CertTest, CoachTest, NutritionistJobsTest: accounts on the stand-in, signing in as one, screens, rows, pictures. */
final class CoachSupport {
    /**
     * The plain password that logIn types; account stores it hashed.
     */
    static final String PASSWORD = "coach123";
    /**
     * Every screen built through start, so that closeAll can tear them all down between tests.
     */
    private static final List<ActivityController<? extends Activity>> sOpen = new ArrayList<>();
    /**
     * The last signed-in main screen. logIn uses it to sign out before the next sign-in.
     */
    private static MainActivity sMain;

    private CoachSupport() {
    }

    /** An account with its profile on the stand-in; returns its id. */
    static long account(ServerRule server, String phone, long no, String nick) {
        // The password is stored as MD5Util's hash of PASSWORD. Account type 0 is a plain user
        // until a qualification is approved.
        long id = ((Number) server.server().insertRow("sysAccount", map("userAccount", phone, "userPassword",
                MD5Util.getMd5(PASSWORD), "accountNo", no, "status", 0L, "loginStatus", 0L, "accountType", 0L)).get("id")).longValue();
        server.server().insertRow("sysAccountDetail", map("createUserId", id, "accountId", id, "nickName", nick,
                "sex", 1L, "birthday", "1990-05-20", "height", 170L, "ponitWeight", 60000L, "pointType", 2L));
        return id;
    }

    /** An account whose identity and personal coach (or nutritionist, role "RD") qualification the stand-in has approved. */
    static long certified(ServerRule server, String role, String phone, long no, String nick) {
        long id = account(server, phone, no, nick);
        // The identity row is inserted already approved (editStatus 2), skipping the identity
        // form.
        server.server().insertRow("sysAccountAuthentication", map("createUserId", id, "realName", nick, "editStatus", 2L));
        qualify(server, role, id, nick);
        return id;
    }

    /** The stand-in approves this account's personal coach (or nutritionist, "RD") qualification. */
    static void qualify(ServerRule server, String role, long id, String nick) {
        // The table name is built from the role, so "Coach" gives
        // "sysAccountAuthenticationCoachHistory". An unknown role names a table nobody reads.
        Map<String, Object> cert = server.server().insertRow("sysAccountAuthentication" + role + "History", map("createUserId", id,
                "nickName", nick, "authenticationType", 1L, "editStatus", 1L, "selfIntroduction", "Ten years of " + role,
                "provinceName", "广东省", "cityName", "深圳市", "countyName", "南山区",
                "authenticationContent", "[{\"name\":\"Certified " + role + "\",\"photo\":\"" + server.url("oss/seed/start.png") + "\"}]"));
        // Review status 2 approves it, the same step that CertTest shows turns the account into a
        // coach.
        server.server().review("sysAccountAuthentication" + role + "History", num(cert.get("id")), 2, null, null);
    }

    /** Closes every screen, signs in with phone and password on the login tab; the main screen. */
    static MainActivity logIn(String phone) throws InterruptedException {
        if (sMain != null && !sMain.isDestroyed()) {
            settle(); // answers still on their way land on live screens
            // Sign-out goes out from the old main screen while it is still alive, before closeAll
            // destroys it.
            sMain.sendBroadcast(new BroadcastIntent(1006, new ArrayList<>())); // the account screen's log out
            Ui.idle(100);
        }
        closeAll();
        // Starts the login flow from a clean screen stack.
        AuthActivity auth = start(AuthActivity.class, new Intent());
        View tab = null;
        for (Fragment f : auth.getSupportFragmentManager().getFragments()) if (f instanceof AuthLoginFragment) tab = f.getView();
        // If no login fragment is attached, tab stays null and this throws.
        tab.findViewById(R.id.iv_agree).performClick();
        ((EditText) tab.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) tab.findViewById(R.id.et_verify)).setText(PASSWORD);
        tab.findViewById(R.id.tv_confirm).performClick();
        // The new main screen is remembered for the next logIn's sign-out.
        MainActivity main = sMain = awaitNext(auth, MainActivity.class);
        settle();
        return main;
    }

    /** Lets the background requests a screen started answer (the main screen's start-up sync resets the Friend tab). */
    static void settle() throws InterruptedException {
        // There are 15 rounds, each with a 60 ms real sleep, about 900 ms of wall time for
        // background answers to arrive.
        for (int i = 0; i < 15; i++) {
            Ui.idle(50);
            Thread.sleep(60);
        }
    }

    /**
     * setup() runs the activity through create, start and resume, and it is recorded for closeAll.
     */
    static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        sOpen.add(c);
        return c.get();
    }

    /** Builds the activity of this type the app started (the start queue is shared by all screens), as the system would. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // This returns null once no intent of this type is left in the queue, and the assertion
        // then names both screens.
        Intent intent = started(type);
        assertNotNull("no " + type.getSimpleName() + " started from " + from, intent);
        return start(type, intent);
    }

    static <T extends Activity> T awaitNext(Activity from, Class<T> type) throws InterruptedException {
        Intent[] found = new Intent[1];
        // Polls because the start happens after a background answer; the last match found is the
        // one built.
        Ui.idleUntil(type.getSimpleName(), () -> (found[0] = started(type)) != null);
        return start(type, found[0]);
    }

    /** The next started intent for this type, dropping others before it (permission requests, pickers). */
    private static Intent started(Class<?> type) {
        Intent intent;
        // Each intent is taken off the shared queue. Intents of other types before the match are
        // dropped for good, so a later lookup for them finds nothing.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            // Intents without a component (implicit ones) are skipped.
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) return intent;
        }
        return null;
    }

    static void closeAll() {
        com.callatro.aifit.pro.util.DialogUtil.dismissAllDialog(); // a dialog left showing outlives its screen
        // Screens already destroyed by the app are skipped; the rest go through pause, stop and
        // destroy in lifecycle order.
        for (ActivityController<? extends Activity> c : sOpen) if (!c.get().isDestroyed()) c.pause().stop().destroy();
        // The list is cleared so the next test starts with no screens.
        sOpen.clear();
    }

    static <F extends Fragment> F fragment(FragmentActivity a, Class<F> type) {
        // The search is depth-first through child fragment managers, so a page inside a pager is
        // found too.
        F f = find(a.getSupportFragmentManager(), type);
        assertNotNull(type.getSimpleName(), f);
        return f;
    }

    @SuppressWarnings("unchecked")
    private static <F extends Fragment> F find(FragmentManager fm, Class<F> type) {
        for (Fragment f : fm.getFragments()) {
            // The first match in fragment order wins; a second instance of the type is never
            // returned.
            if (type.isInstance(f)) return (F) f;
            F inner = find(f.getChildFragmentManager(), type);
            if (inner != null) return inner;
        }
        return null;
    }

    /** The Me tab's "I'm a coach" row. */
    static void imCoach(MainActivity main) {
        main.findViewById(R.id.tv_tab_me).performClick();
        Ui.idle(300);
        row(fragment(main, MainMeFragment.class).requireView().findViewById(R.id.rv_me_2), 1).performClick();
    }

    /** The Friend tab shown; its own tab strip (friends, coach, nutritionist, students, students). */
    static ViewGroup friendTabs(MainActivity main) {
        main.findViewById(R.id.tv_tab_friend).performClick();
        Ui.idle(300); // the page builds its tabs when first shown
        // The fragment's own strip sits beside frame_layout under the same parent; only that
        // column is searched.
        ViewGroup column = (ViewGroup) fragment(main, MainFriendFragment.class).requireView().findViewById(R.id.frame_layout).getParent();
        for (int i = 0; i < column.getChildCount(); i++) // the friend list below has a tab strip too
            if (column.getChildAt(i).getId() == R.id.tab_layout) return (ViewGroup) ((ViewGroup) column.getChildAt(i)).getChildAt(0);
        throw new AssertionError("no tab strip");
    }

    /** Selects tab index of the tab strip + pager under root (the page loads when shown); that page's view. */
    static View page(View root, int index) {
        ((com.google.android.material.tabs.TabLayout) root.findViewById(R.id.tab_layout)).getTabAt(index).select();
        Ui.idle(300);
        androidx.viewpager.widget.ViewPager pager = root.findViewById(R.id.view_pager);
        // This is the page's view at that index, read after the selection and the idle.
        return ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(index).requireView();
    }

    /** The shown list row with a text holding this one, or null. */
    static View rowWith(View v, String text) {
        // A hidden list, or one with no adapter, is walked as a plain group instead.
        if (v instanceof RecyclerView && v.isShown() && ((RecyclerView) v).getAdapter() != null) {
            RecyclerView list = (RecyclerView) v;
            row(list, -1); // lays it out
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i); // null while the list changes
                // Matching is by substring, so "Sam" also matches any row whose text only contains
                // it.
                if (h != null && texts(h.itemView).stream().anyMatch(t -> t.contains(text))) return h.itemView;
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = rowWith(((ViewGroup) v).getChildAt(i), text);
                if (r != null) return r;
            }
        }
        return null;
    }

    /** Waits for the row with this text under v and taps the text (its nearest clickable holder in the row). */
    static void tapRow(View v, String text) throws InterruptedException {
        View[] row = new View[1];
        // Polls because rows appear only after their data arrives.
        Ui.idleUntil(text, () -> (row[0] = rowWith(v, text)) != null);
        // This climbs from the matching text to the first clickable ancestor. If none below the
        // row is clickable, the row itself is tapped.
        View t = textView(row[0], text);
        while (t != row[0] && !t.isClickable()) t = (View) t.getParent();
        t.performClick();
        Ui.idle(100);
    }

    private static View textView(View v, String text) {
        // This also matches hidden TextViews, while rowWith matched only shown text.
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View t = textView(((ViewGroup) v).getChildAt(i), text);
            if (t != null) return t;
        }
        return null;
    }

    /** The row view at position (laid out first; position -1 only lays the list out). */
    static View row(RecyclerView list, int position) {
        // Measured 1080 wide and up to 20000 tall, so every row that fits is laid out and gets a
        // holder. A row below that height has none, and the assertion fails.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 20000);
        if (position < 0) return null;
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    /** Texts of the shown TextViews under v, in layout order. */
    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        // A hidden view contributes nothing, and neither do its children.
        if (!v.isShown()) return out;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Answers the picker the screen opened (gallery) with a small JPEG image per name. */
    static void pick(String... names) throws IOException {
        // This takes the next started intent off the queue, so the picker must be the very next
        // activity the screen started.
        Intent picker = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue("the gallery was opened " + picker + " " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), picker != null && picker.getComponent().getClassName().contains("PictureSelector"));
        List<LocalMedia> media = new ArrayList<>();
        for (String name : names) {
            File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
            Bitmap bitmap = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888);
            // The alpha is forced to full and the color comes from the name, so different names
            // usually give different pictures.
            bitmap.eraseColor(0xff000000 | name.hashCode());
            try (FileOutputStream out = new FileOutputStream(f)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            LocalMedia m = new LocalMedia();
            m.setPath(f.getPath());
            // The same file is used as the compressed path, so the screen can use it whichever
            // path it reads.
            m.setCompressPath(f.getPath());
            media.add(m);
        }
        // The result goes straight to the picker's static listener, as if the user had chosen
        // these files.
        PictureSelectionConfig.listener.onResult(media);
        Ui.idle(300);
    }

    /** Lays out and draws the screen as the display would; wheels report their value when drawn. */
    static void draw(Activity a) {
        View v = a.getWindow().getDecorView();
        // Sized like a 1080×1920 screen, so wheels measure against a real height.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        // Three idle-and-draw passes let views that change on draw settle.
        for (int i = 0; i < 3; i++) {
            Ui.idle(50);
            v.draw(new android.graphics.Canvas(bitmap));
        }
    }

    /** Turns a wheel on the screen to the entry with this text. */
    static void turn(Activity a, int wheel, String entry) {
        // Drawn before the wheel moves, so it has a size to scroll within.
        draw(a);
        com.callatro.aifit.pro.view.TextScrollView view = a.findViewById(wheel);
        view.moveTo(entry);
        // Refreshed and drawn again, so the wheel reports its new entry to the screen.
        view.refresh();
        draw(a);
    }

    /** Hands the result a finished screen set to the screen that started it. */
    static void result(Activity from, Activity to) {
        // The finished screen's result code and data go to onActivityResult of the screen that
        // started it.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
        Ui.idle(100);
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        // Arguments are key, value pairs. An odd count throws ArrayIndexOutOfBounds and a
        // non-String key throws ClassCastException. A repeated key keeps its last value, and the
        // first insertion order is kept.
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static long num(Object o) {
        // A null value throws NullPointerException, and a Double is truncated toward zero.
        return ((Number) o).longValue();
    }
}
