/*
 * Helpers that put a signed-in user on the main screen for the Me, account and message-centre
 * tests, then reach into that screen. signIn inserts an account row and its profile row into
 * ServerRule's server and types the credentials through login. It waits until AuthActivity starts
 * its next screen, then builds MainActivity from that intent with open. The stored password is
 * MD5Util's digest of PASSWORD, so the plain PASSWORD is what gets typed. The other helpers lay
 * out list rows, draw dialogs so their wheels report, and build row maps.
 */
package com.callatro.aifit.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.ui.MainActivity;
import com.callatro.aifit.pro.ui.activity.auth.AuthActivity;
import com.callatro.aifit.pro.ui.fragment.auth.AuthLoginFragment;
import com.callatro.aifit.pro.ui.fragment.main.MainMeFragment;
import com.callatro.aifit.pro.util.MD5Util;
import com.callatro.aifit.pro.view.TextScrollView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.LinkedHashMap;
import java.util.Map;

/** For MeTest, AccountTest, MsgCenterTest: a signed-in user on the main screen, the Me tab, rows, wheels. */
final class MeSupport {
    static final String PHONE = "13912345678", PASSWORD = "secret88";

    /** An account the stand-in holds (with its profile), signed in on the login tab; the main screen. */
    static ActivityController<MainActivity> signIn(ServerRule server) throws InterruptedException {
        // insertRow hands back the inserted row. Its id links the profile row below to this
        // account through accountId and createUserId. accountNo 10000042 is the number
        // MsgCenterTest's other account sends its friend request to.
        long id = num(server.server().insertRow("sysAccount", map("userAccount", PHONE, "userPassword",
                MD5Util.getMd5(PASSWORD), "accountNo", 10000042L, "status", 0L, "loginStatus", 0L, "accountType", 0L)).get("id"));
        server.server().insertRow("sysAccountDetail", map("createUserId", id, "accountId", id, "nickName", "Lena",
                "sex", 1L, "birthday", "1990-05-20", "height", 168L, "ponitWeight", 60000L, "pointType", 2L));
        // login only presses confirm, so this wait is what lets the sign-in reply arrive and the
        // main screen be started.
        ActivityController<AuthActivity> auth = login(PHONE, PASSWORD);
        Ui.idleUntil("main screen", () -> shadowOf(auth.get()).peekNextStartedActivity() != null);
        // open consumes that started intent and builds MainActivity from it, so the extras the
        // auth screen put in it reach the main screen.
        ActivityController<MainActivity> main = open(auth.get(), MainActivity.class);
        // The controller does not end the auth screen by itself, so its lifecycle is run to
        // destroy here.
        auth.pause().stop().destroy(); // CLEAR_TASK
        return main;
    }

    /** The sign-in screen with phone and password typed on its login tab and confirm pressed. */
    static ActivityController<AuthActivity> login(String phone, String password) {
        ActivityController<AuthActivity> auth = Robolectric.buildActivity(AuthActivity.class).setup();
        View tab = null;
        for (Fragment f : auth.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof AuthLoginFragment) tab = f.getView();
        }
        assertNotNull("login tab", tab);
        tab.findViewById(R.id.iv_agree).performClick();
        ((EditText) tab.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) tab.findViewById(R.id.et_verify)).setText(password);
        tab.findViewById(R.id.tv_confirm).performClick();
        return auth;
    }

    /**
     * Clicking the tab and idling 300 ms lets the fragment transaction run before the fragment
     * manager is searched. With no MainMeFragment attached, this fails with an AssertionError.
     */
    static MainMeFragment me(MainActivity main) {
        main.findViewById(R.id.tv_tab_me).performClick();
        Ui.idle(300);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MainMeFragment) return (MainMeFragment) f;
        }
        throw new AssertionError("no Me tab");
    }

    static long me() {
        return DBHelper.getUserHelper().getCurUser().getAccountId();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so a second call sees the activity
     * started after it. The asserts fail when nothing was started or when the intent names another
     * class.
     */
    static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started from " + from, intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** The row view at position (laid out first). */
    static View row(RecyclerView list, int position) {
        // An exact 1080 px width and a height allowed up to 20000 px give the list room to bind
        // rows far below the first screenful, e.g. position 9 of ten rows. That way
        // findViewHolderForAdapterPosition finds a holder. A position past the adapter's count
        // still fails the assert.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 20000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Draws the dialog as the screen would; its wheels report their value on drawing. */
    static Dialog draw(Dialog dialog) {
        // A dialog that was never laid out has a zero-size decor view, which createBitmap below
        // rejects. So it is first measured at 1080 px wide and up to 1920 px high.
        View v = dialog.getWindow().getDecorView();
        if (v.getWidth() == 0) {
            v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        // Three passes, with 50 ms idles between them, let work the wheels post while drawing run
        // before the next draw.
        for (int i = 0; i < 3; i++) {
            Ui.idle(50);
            v.draw(new Canvas(bitmap));
        }
        return dialog;
    }

    /** Turns a wheel of the shown dialog to the entry with this text. */
    static void turn(Dialog dialog, int wheel, String entry) {
        // Drawing first gives the wheel its size and entries before moveTo. Drawing after refresh
        // is what makes it report the new value to the dialog.
        draw(dialog);
        TextScrollView view = dialog.findViewById(wheel);
        view.moveTo(entry);
        view.refresh();
        draw(dialog);
    }

    static void confirm(Dialog dialog) {
        dialog.findViewById(R.id.tv_confirm).performClick();
    }

    /**
     * Arguments alternate key and value, and LinkedHashMap keeps them in the written order. An odd
     * count throws ArrayIndexOutOfBoundsException; a non-String key throws ClassCastException.
     */
    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /**
     * Takes any Number, so an id held as a Long or parsed as a Double such as 42.0 both give 42. A
     * fractional part is truncated.
     */
    static long num(Object o) {
        return ((Number) o).longValue();
    }
}
