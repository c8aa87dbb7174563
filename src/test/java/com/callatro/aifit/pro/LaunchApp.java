package com.callatro.aifit.pro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Starts the app: the backend stand-in on 127.0.0.1, then the manifest's launcher activity under
 * Robolectric, its looper run through the splash; prints each screen it reaches (activity, dialog,
 * visible texts). Each argument (system property "clicks", comma separated) is a text or view id
 * that is clicked, as a person would, on the screen shown then, or ID=TEXT, typed into that view
 * ({code:PHONE} in TEXT stands for the code the stand-in sent to PHONE, as the person reads it). Not a test: surefire's includes
 * don't match its name. Run it with tools/run-app.sh.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class LaunchApp {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The launcher activity is found from the manifest, as a home screen would find it.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> type =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        open.add(Robolectric.buildActivity(type, intent).setup());
        current = open.get(0).get();
        Object shown = show(null);
        String clicks = System.getProperty("clicks", "");
        // Clicks run in order, each one on the screen reached after the previous click.
        for (String click : clicks.split(",")) {
            if (click.isEmpty()) continue;
            // A null screen means no activity is left open.
            if (shown == null) break; // the app closed
            int eq = click.indexOf('=');
            // A leading '=' does not make a typing pair; such an argument is clicked as text.
            String what = (eq > 0 ? click.substring(0, eq) : click).trim();
            View screen = root(shown);
            // a frame is drawn first, as on a phone: the wheel pickers take their value when drawn
            screen.draw(new Canvas(Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()),
                    Bitmap.Config.ARGB_8888)));
            View target = find(screen, what, app.getResources());
            System.out.println((eq > 0 ? "-- type " + click : "-- click \"" + what + "\"")
                    + (target == null ? ": not on screen" : ""));
            // The first argument that can't be found ends the run, because the clicks after it
            // assume its screen.
            if (target == null) break;
            if (eq > 0) {
                // {code:PHONE} stands for the verification code the stand-in sent to PHONE
                Matcher code = Pattern.compile("\\{code:(\\d+)}").matcher(click.substring(eq + 1));
                ((TextView) target).setText(code.find() ? code.replaceAll(String.valueOf(server.lastCode(code.group(1)))) : click.substring(eq + 1));
            } else {
                target.performClick();
            }
            shown = show(shown);
        }
    }

    private Activity current;
    private String lastToast;
    /** The activities not destroyed yet, the top one last; and who started each one started for a result. */
    private final List<ActivityController<? extends Activity>> open = new ArrayList<>();
    private final Map<Activity, Activity> starters = new HashMap<>();

    /**
     * Runs the looper for 20 s of app time (the stand-in answers from other threads), starting each
     * activity the app asks for as the system would (CLEAR_TASK finishes the others), destroying each
     * that finished and handing its result to the one that started it for one; prints each screen reached.
     */
    private Object show(Object last) throws Exception {
        Object top = last;
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(25);
            List<ShadowActivity.IntentForResult> started = new ArrayList<>();
            // Started intents are drained before any is acted on, because building an activity
            // below changes `current`.
            for (ShadowActivity.IntentForResult next; (next = shadowOf(current).getNextStartedActivityForResult()) != null; ) {
                started.add(next);
            }
            // Reversing them gives start order, so the last one started is built last and ends up
            // as `current`.
            Collections.reverse(started); // the newest comes first
            for (ShadowActivity.IntentForResult next : started) {
                if (next.intent.getComponent() == null) continue;
                // Only the activities open before this start are finished; the new one is added
                // after and stays.
                if ((next.intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                    for (ActivityController<? extends Activity> c : open) c.get().finish();
                }
                Activity from = current;
                open.add(Robolectric.buildActivity(Class.forName(next.intent.getComponent().getClassName())
                        .asSubclass(Activity.class), next.intent).setup());
                current = open.get(open.size() - 1).get();
                // A request code of -1 marks a plain startActivity, and such an activity sends
                // back no result.
                if (next.requestCode >= 0) starters.put(current, from);
            }
            for (ActivityController<? extends Activity> c : new ArrayList<>(open)) {
                if (!c.get().isFinishing()) continue;
                // Robolectric leaves finished activities alive, so they are torn down here as the
                // system would.
                c.pause().stop().destroy();
                open.remove(c);
                Activity starter = starters.remove(c.get());
                // A starter that has finished itself gets no result.
                if (starter != null && !starter.isFinishing()) {
                    shadowOf(starter).receiveResult(c.get().getIntent(), shadowOf(c.get()).getResultCode(),
                            shadowOf(c.get()).getResultIntent());
                }
            }
            if (!open.isEmpty()) current = open.get(open.size() - 1).get();
            String toast = ShadowToast.getTextOfLatestToast();
            if (toast != null && !toast.equals(lastToast)) {
                lastToast = toast;
                System.out.println("-- toast: \"" + toast + "\"");
            }
            android.app.Dialog dialog = ShadowDialog.getLatestDialog();
            Object now = open.isEmpty() ? null
                    : dialog != null && dialog.isShowing() && owner(dialog.getContext()) == current ? dialog : current;
            // A screen is printed only when it changes; an unchanged screen stays silent across
            // loop rounds.
            if (now != top) {
                top = now;
                if (now == null) {
                    System.out.println("== no screen left: the app closed");
                    continue;
                }
                System.out.println(now instanceof android.app.Dialog ? "== dialog on " + current.getClass().getName()
                        : "== " + now.getClass().getName());
                print(root(now), RuntimeEnvironment.getApplication().getResources(), 1);
            }
        }
        return top;
    }

    private static Context owner(Context context) {
        // A dialog's context may wrap its activity in ContextWrapper layers; they are removed
        // until the activity, or the innermost context, is reached.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context;
    }

    private static View root(Object screen) {
        return screen instanceof android.app.Dialog ? ((android.app.Dialog) screen).getWindow().getDecorView()
                : ((Activity) screen).getWindow().getDecorView();
    }

    private static View find(View view, String what, Resources res) {
        // A hidden view hides its whole subtree, so nothing under it can match.
        if (!view.isShown()) return null;
        // Text is checked before the resource id, and the first match in depth-first order wins.
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().equals(what) && onScreen(view)) {
            // a text on a row is clicked where the row takes the click
            View target = view;
            while (!target.isClickable() && target.getParent() instanceof View) target = (View) target.getParent();
            // With no clickable ancestor the text view itself is returned, and its click may then
            // do nothing.
            return target.isClickable() ? target : view;
        }
        if (view.getId() != View.NO_ID) {
            try {
                if (res.getResourceEntryName(view.getId()).equals(what) && onScreen(view)) return view;
            } catch (Resources.NotFoundException ignored) {
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), what, res);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Not beside the screen, as a pager's page that isn't shown is; what is above or below it a person scrolls to. */
    private static boolean onScreen(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Only the horizontal extent is checked: with a root width of 1080, a pager page at x =
        // 1080 is off screen. Math.max(1, …) keeps a zero-width view at x = 0 counted.
        return at[0] < view.getRootView().getWidth() && at[0] + Math.max(1, view.getWidth()) > 0;
    }

    private static void print(View view, Resources res, int depth) {
        if (!view.isShown()) return;
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                id = "#" + res.getResourceEntryName(view.getId());
            } catch (Resources.NotFoundException e) {
                id = "";
            }
        }
        // Off-screen text, such as a pager page that isn't shown, is not printed, though its
        // children are still visited.
        boolean hasText = view instanceof TextView && ((TextView) view).getText().length() > 0 && onScreen(view);
        if (hasText) {
            System.out.println("  ".repeat(depth) + view.getClass().getSimpleName() + id + ": \""
                    + ((TextView) view).getText() + "\"");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), res, depth);
            }
        }
    }

    /** For tools/run-app.sh: java -cp ... com.callatro.aifit.pro.LaunchApp */
    public static void main(String[] args) {
        Result result = new JUnitCore().run(LaunchApp.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // The exit status is 0 only when the launch run succeeded, so tools/run-app.sh can detect
        // a failure.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
