package com.callatro.aifit.pro;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.callatro.aifit.pro.ui.WelcomeActivity;
import com.callatro.aifit.pro.ui.activity.auth.AuthActivity;
import com.callatro.aifit.pro.util.SP;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J01: the launch, the privacy consent and the route by the saved sign-in. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public ServerRule server = new ServerRule();

    @Test
    public void launchAsksConsentThenOpensSignInWhenNoOneIsSignedIn() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        Ui.idle(3000);
        Dialog dialog = Ui.dialog();
        assertNotNull("privacy dialog", dialog);
        assertFalse(SP.isAgree());
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertTrue(SP.isAgree());
        Ui.next(welcome, AuthActivity.class);
        assertTrue(welcome.isFinishing());
    }
}
