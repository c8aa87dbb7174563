package com.callatro.aifit.pro;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.base.BroadcastIntent;
import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.ui.MainActivity;
import com.callatro.aifit.pro.ui.activity.auth.AuthActivity;
import com.callatro.aifit.pro.ui.activity.auth.AuthInitActivity;
import com.callatro.aifit.pro.ui.fragment.auth.AuthLoginFragment;
import com.callatro.aifit.pro.ui.fragment.auth.AuthRegisterFragment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * People on one phone for the friend and community tests: sign up, log out and log in through the
 * app's own screens; the screens the app starts are built (and torn down when the task is cleared);
 * what a screen shows is found by its text, in every window (activity, dialogs, pop-ups).
 */
final class Session {
    /**
     * Every controller built here, in start order. Only closeAll empties it; close and reap leave
     * destroyed entries, which are then skipped.
     */
    private static final List<ActivityController<? extends Activity>> sOpen = new ArrayList<>();

    private Session() {
    }

    /** Finished screens go away, as the system destroys them. */
    private static void reap() {
        for (ActivityController<? extends Activity> o : sOpen) {
            // Only screens that called finish() and are not yet destroyed; this check also keeps
            // any screen from being destroyed twice.
            if (o.get().isFinishing() && !o.get().isDestroyed()) o.pause().stop().destroy();
        }
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        // A screen that finished itself goes away before the next one is built.
        reap();
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        sOpen.add(c);
        return c.get();
    }

    /** Builds the activity the given one started last, as the system would. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity takes the intent off the list, so a second call returns a
        // different one or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started from " + from, intent);
        // The message is the class actually started, so a mismatch shows what was opened instead.
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(type.getName()));
        return start(type, intent);
    }

    static <T extends Activity> T awaitNext(Activity from, Class<T> type) throws InterruptedException {
        // Peek leaves the intent in place for next() to take.
        Ui.idleUntil(type.getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from, type);
    }

    /** Leaves one screen (back). */
    static void close(Activity a) {
        for (ActivityController<? extends Activity> c : sOpen) {
            if (c.get() == a && !a.isDestroyed()) c.pause().stop().destroy();
        }
        Ui.idle(50);
    }

    /** Closes every screen (the task cleared, or the end of a test). */
    static void closeAll() {
        for (ActivityController<? extends Activity> c : sOpen) {
            try {
                // Each screen is tried on its own, so one that fails to tear down doesn't keep the
                // rest alive.
                if (!c.get().isDestroyed()) c.pause().stop().destroy();
            } catch (RuntimeException e) {
                // a screen a failed step left half-built
            }
        }
        sOpen.clear();
    }

    /** Registers a new account by phone and SMS code, fills the first-login profile, reaches Main. */
    static MainActivity signUp(ServerRule server, AuthActivity auth, String phone, String nick) throws InterruptedException {
        server.server().codeIntervalMs = 0;
        if (auth == null) auth = start(AuthActivity.class, new Intent());
        Ui.idle(100);
        View reg = fragment(auth, AuthRegisterFragment.class).requireView();
        ((EditText) reg.findViewById(R.id.et_phone)).setText(phone);
        reg.findViewById(R.id.iv_agree).performClick();
        reg.findViewById(R.id.tv_send).performClick();
        // The code comes through a request, so this waits until the server has recorded one
        // instead of idling for a fixed time.
        Ui.idleUntil("code", () -> server.lastCode(phone) != null);
        ((EditText) reg.findViewById(R.id.et_verify)).setText(server.lastCode(phone));
        reg.findViewById(R.id.iv_confirm).performClick();
        AuthInitActivity init = awaitNext(auth, AuthInitActivity.class);
        RecyclerView rows = init.findViewById(R.id.recycler_view);
        // Each of the six rows opens a dialog. Text is typed only into the first one (the nick);
        // the others are confirmed as they open.
        for (int i = 0; i < 6; i++) {
            // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
            // list is scrolled and idled first.
            rows.scrollToPosition(i);
            Ui.idle(50);
            rows.findViewHolderForAdapterPosition(i).itemView.performClick();
            Dialog d = Ui.dialog();
            if (i == 0) ((EditText) d.findViewById(R.id.et_text)).setText(nick);
            Ui.idle(50);
            d.findViewById(R.id.tv_confirm).performClick();
        }
        init.findViewById(R.id.tv_confirm).performClick();
        MainActivity main = awaitNext(init, MainActivity.class);
        Ui.idle(500);
        return main;
    }

    static MainActivity signUp(ServerRule server, String phone, String nick) throws InterruptedException {
        return signUp(server, null, phone, nick);
    }

    /** Logs in with an SMS code on the login tab. */
    static MainActivity logIn(ServerRule server, AuthActivity auth, String phone) throws InterruptedException {
        server.server().codeIntervalMs = 0;
        Ui.idle(100);
        View login = fragment(auth, AuthLoginFragment.class).requireView();
        // An account signed up earlier may already have a code stored. The wait below holds out
        // for a code other than this one.
        String before = server.lastCode(phone);
        // Switches the login tab to code entry. Without it, et_verify is read as a password, as in
        // SignInTest's password login.
        login.findViewById(R.id.tv_change).performClick();
        login.findViewById(R.id.iv_agree).performClick();
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        login.findViewById(R.id.tv_send).performClick();
        Ui.idleUntil("code", () -> server.lastCode(phone) != null && !server.lastCode(phone).equals(before));
        ((EditText) login.findViewById(R.id.et_verify)).setText(server.lastCode(phone));
        login.findViewById(R.id.tv_confirm).performClick();
        MainActivity main = awaitNext(auth, MainActivity.class);
        Ui.idle(500);
        return main;
    }

    /** The account screen's logout (broadcast 1006): Main clears the task and opens sign-in. */
    static AuthActivity logOut(MainActivity main) {
        main.sendBroadcast(new BroadcastIntent(1006, new ArrayList<>()));
        Ui.idle(100);
        // The sign-in intent is read before closeAll destroys Main.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertNotNull("sign-in screen", intent);
        // Every screen is closed, as clearing the task does, before sign-in is built from that
        // intent.
        closeAll();
        return start(AuthActivity.class, intent);
    }

    static MainActivity switchTo(ServerRule server, MainActivity main, String phone) throws InterruptedException {
        return logIn(server, logOut(main), phone);
    }

    static long myAccountNo() {
        // Needs a signed-in user; both lookups read the current user from the local database.
        return DBHelper.getUserHelper().getCurUser().getAccountNo();
    }

    static long myAccountId() {
        return DBHelper.getUserHelper().getCurUser().getAccountId();
    }

    @SuppressWarnings("unchecked")
    static <F extends Fragment> F fragment(FragmentActivity a, Class<F> type) {
        F f = find(a.getSupportFragmentManager(), type);
        assertNotNull(type.getSimpleName(), f);
        return f;
    }

    @SuppressWarnings("unchecked")
    private static <F extends Fragment> F find(FragmentManager fm, Class<F> type) {
        // Depth-first search that includes child fragment managers. A match at this level wins
        // over one nested inside it.
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) return (F) f;
            F inner = find(f.getChildFragmentManager(), type);
            if (inner != null) return inner;
        }
        return null;
    }

    /** Root views of all windows now shown (activities, dialogs, pop-ups), newest last. */
    @SuppressWarnings("unchecked")
    static List<View> windows() {
        try {
            // WindowManagerGlobal is a hidden platform class, so it is reached by reflection.
            // mViews holds the root of each added window, in the order the windows were added.
            Class<?> g = Class.forName("android.view.WindowManagerGlobal");
            Object wmg = g.getMethod("getInstance").invoke(null);
            java.lang.reflect.Field f = g.getDeclaredField("mViews");
            f.setAccessible(true);
            // Copied, so windows that open or close during a search don't change the list being
            // walked.
            return new ArrayList<>((List<View>) f.get(wmg));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The shown TextView whose text is (or, with a trailing '*', starts with) text, newest window first. */
    static TextView text(String text) {
        // Screens that already finished are destroyed first, so their windows can't match.
        reap();
        List<View> roots = windows();
        // Searched from the newest window back, so a dialog's text wins over the same text on the
        // screen under it.
        for (int i = roots.size() - 1; i >= 0; i--) {
            TextView t = text(roots.get(i), text);
            if (t != null) return t;
        }
        return null;
    }

    static TextView text(View v, String text) {
        // A hidden view and all of its children are skipped.
        if (!v.isShown()) return null;
        // Text typed into a field never counts as shown text.
        if (v instanceof TextView && !(v instanceof EditText)) {
            String s = ((TextView) v).getText().toString();
            // For example, "Ann*" matches both "Ann" and "Ann Lee". A text whose own last
            // character is '*' can only be matched as a prefix.
            if (text.endsWith("*") ? s.startsWith(text.substring(0, text.length() - 1)) : s.equals(text)) return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = text(g.getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    static boolean shows(String text) {
        return text(text) != null;
    }

    /** Taps the text (or the nearest clickable view holding it), in the newest window showing it. */
    static void tap(String text) {
        Ui.idle(50);
        click(text(text), text);
    }

    /** Taps the text on one screen. */
    static void tap(Activity a, String text) {
        Ui.idle(50);
        click(text(a.getWindow().getDecorView(), text), text);
    }

    private static void click(View v, String text) {
        assertNotNull("nothing shows \"" + text + "\"", v);
        Ui.tap(v);
        Ui.idle(50);
    }

    /** The list row (RecyclerView item) showing text. */
    static View row(String text) {
        View v = text(text);
        assertNotNull("no row shows \"" + text + "\"", v);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }
}
