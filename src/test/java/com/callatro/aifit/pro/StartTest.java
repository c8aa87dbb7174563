/*
 * Drives the app's launch screen under Robolectric, with a ServerRule serving the app's requests,
 * and checks three routes. On a first launch the privacy dialog shows; confirming it stores
 * consent and moves on to AuthActivity. Its two links open WebActivity with the privacy and user
 * articles, and cancelling it finishes the app without consent. A token saved with no profile
 * stored is cleared on the next launch. Each test starts the welcome screen through launch() and
 * uses Ui to run the main looper and follow the activities it starts.
 */
package com.callatro.aifit.pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.callatro.aifit.pro.greendao.db.DBHelper;
import com.callatro.aifit.pro.ui.WelcomeActivity;
import com.callatro.aifit.pro.ui.activity.auth.AuthActivity;
import com.callatro.aifit.pro.ui.activity.main.WebActivity;
import com.callatro.aifit.pro.util.SP;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/** The launch, the privacy consent and the route by the saved sign-in. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public ServerRule server = new ServerRule();

    @After
    public void closeDialogs() {
        // Ui.dialog() returns the latest dialog still showing, so a dialog left open here could be
        // taken for the next test's privacy dialog.
        SignInTest.closeDialogs();
    }

    @Test
    public void launchAsksConsentThenOpensSignInWhenNoOneIsSignedIn() throws Exception {
        String newest = server.url("oss/seed/start-new.png");
        // The createTime is a minute ahead, so this row is later than any row created up to now.
        server.server().insertRow("sysAppLoad", Map.of("loadImgUrl", newest, "loadStatus", 1L,
                "createTime", System.currentTimeMillis() + 60_000));
        WelcomeActivity welcome = launch();
        // Waits until SP holds this row's image URL, which proves the app fetched the load rows
        // and picked this one.
        Ui.idleUntil("start image saved", () -> newest.equals(SP.getStartImg()));
        // Advances the looper clock 3 s so that delayed work on the welcome screen runs before the
        // dialog is looked up.
        Ui.idle(3000);
        Dialog dialog = Ui.dialog();
        assertNotNull("privacy dialog", dialog);
        assertFalse(SP.isAgree());
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertTrue(SP.isAgree());
        assertTrue("one-key login is tried on the sign-in screen", SP.isAutoOneKeyLogin());
        // Ui.next fails unless the welcome screen's last started activity is AuthActivity, and
        // then builds that activity.
        Ui.next(welcome, AuthActivity.class);
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void privacyLinksOpenTheArticlesAndCancelClosesTheApp() throws Exception {
        WelcomeActivity welcome = launch();
        Ui.idle(3000);
        TextView text = Ui.dialog().findViewById(R.id.tv_text);
        // The assertions below expect exactly two links: the privacy policy first, then the user
        // agreement.
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);

        links[0].onClick(text);
        SignInTest.awaitStarted(welcome, WebActivity.class);
        // getNextStartedActivity consumes the intent it returns, so the lookup after the second
        // link sees only that link's intent.
        Intent privacy = shadowOf(welcome).getNextStartedActivity();
        assertEquals(server.url("h5/agreement/privacy_policy.html"), privacy.getStringExtra("url"));
        // Builds the WebActivity from the intent to check that it really loads the given url into
        // its web view.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, privacy).setup().get();
        assertEquals(privacy.getStringExtra("url"), shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());

        links[1].onClick(text);
        SignInTest.awaitStarted(welcome, WebActivity.class);
        assertEquals(server.url("h5/agreement/user.html"), shadowOf(welcome).getNextStartedActivity().getStringExtra("url"));

        assertTrue("the dialog stays up after a link", Ui.dialog() != null);
        Ui.dialog().findViewById(R.id.tv_cancel).performClick();
        assertTrue(welcome.isFinishing());
        assertFalse(SP.isAgree());
        // Both link intents were consumed above, so null here means that cancel started nothing.
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }

    @Test
    public void aTokenWithoutAStoredProfileIsDroppedAndSignInOpens() throws Exception {
        WelcomeActivity first = launch();
        Ui.idle(3000);
        Ui.dialog().findViewById(R.id.tv_confirm).performClick();
        // Signing up through AuthActivity saves a token, which the second launch must then deal
        // with.
        SignInTest.register(server, Ui.next(first, AuthActivity.class), "13800000001");
        assertNotNull(SP.getToken());
        SignInTest.closeDialogs();

        // This second launch runs in the same test, so the consent and token saved in SP carry
        // over to it.
        WelcomeActivity welcome = launch();
        Ui.idle(3000);
        assertNull("no dialog once agreed", Ui.dialog());
        Ui.next(welcome, AuthActivity.class);
        assertNull(SP.getToken());
        assertNull(DBHelper.getUserDetailHelper().getUserDetailBean());
    }

    private static WelcomeActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        // Uses the package's launcher intent, the one a tap on the app icon would give.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
    }
}
