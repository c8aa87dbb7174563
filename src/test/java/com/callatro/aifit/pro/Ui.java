package com.callatro.aifit.pro;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import okhttp3.OkHttpClient;

import com.callatro.aifit.pro.http.util.RetrofitUtil;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the tests do as a user: wait on the main looper, find the screen shown, follow the activity started. */
final class Ui {
    private Ui() {
    }

    /**
     * Runs the main looper (and its clock) for ms; at each step it first lets the app's requests in
     * flight answer (their callbacks are posted to the main looper), as they would in that time.
     */
    static void idle(long ms) {
        // The looper advances in 50 ms steps, with requests drained before each step, so answers
        // arrive within the simulated span. For example, 120 ms runs as 50, 50 and 20.
        for (long done = 0; done < ms; done += 50) {
            waitForRequests();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(50, ms - done)));
        }
        // This runs the tasks due now without moving the clock further.
        waitForRequests();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitForRequests() {
        try {
            // The client is read from a private static field, so renaming that field fails every
            // wait with an AssertionError. A null client means no requests yet, and nothing is
            // waited for.
            Field field = RetrofitUtil.class.getDeclaredField("sClient");
            field.setAccessible(true);
            OkHttpClient client = (OkHttpClient) field.get(null);
            // The wait gives up silently after 10 s of wall time, even with calls still running.
            long deadline = System.currentTimeMillis() + 10_000;
            while (client != null && client.dispatcher().runningCallsCount() > 0 && System.currentTimeMillis() < deadline) {
                Thread.sleep(5);
            }
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds; the stand-in answers from other threads. */
    static void idleUntil(String what, BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            // The deadline is wall time, not looper time.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The short sleep lets other threads deliver their answers.
            Thread.sleep(10);
        }
    }

    /** Taps a view where a person sees it: the nearest clickable view holding it takes the tap. */
    static void tap(View v) {
        assertNotNull("nothing to tap", v);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
    }

    static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog is checked, so an older one still showing gives null.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Starts the activity the given one asked for last, as the system would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // This removes the intent it returns, so each started activity can be taken only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started from " + from, intent != null);
        // The match is on the exact class name, so a subclass fails.
        assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
