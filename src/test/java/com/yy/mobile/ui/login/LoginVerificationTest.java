/*
 * Opens the login screen the way the app does, then feeds the auth core three sign-in answers that
 * ask for a further check. After each answer it follows the screen the login activity started. The
 * offered helper builds each answer, invokes the auth core's private onLoginEvent, runs the main
 * looper and builds whatever activity the login screen then started. Each call therefore relies on
 * the login activity being the one whose next start is read. Strategies 8, 32 and 2 must open the
 * SMS-down, SMS-up and phone-token screens, in that order.
 */
package com.yy.mobile.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.garvato.core.CoreManager;
import com.garvato.core.auth.AuthCoreImpl;
import com.ixnofen.host.AppRunner;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.udbauth.AuthEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;

/** After a password login, the sign-in server's "verify next" answer opens the screen of the check it offers. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginVerificationTest {
    /** Closes the screens the test built, so they do not hear later tests' events. */
    @After
    public void closeScreens() {
        AppRunner.closeScreens();
    }

    /** The answer as the auth core reads it from the sign-in SDK: verify next, offering one strategy (and maybe others after it). */
    private static Activity offered(Activity login, int strategy, String promptContent, int... alsoOffered) throws Exception {
        // The first entry carries the offered strategy and its prompt content.
        AuthEvent.NextVerify verify = new AuthEvent.NextVerify();
        verify.strategy = strategy;
        verify.promptContent = promptContent;
        AuthEvent.LoginEvent answer = new AuthEvent.LoginEvent();
        answer.uiAction = 2;
        answer.nextVerifies.add(verify);
        // Each further strategy is appended after the first, with no prompt content.
        for (int also : alsoOffered) {
            AuthEvent.NextVerify other = new AuthEvent.NextVerify();
            other.strategy = also;
            answer.nextVerifies.add(other);
        }
        // onLoginEvent is private, so it is looked up and opened by reflection. It is then invoked
        // on the app's auth core, which must be an AuthCoreImpl or invoke throws
        // IllegalArgumentException.
        Method onLoginEvent = AuthCoreImpl.class.getDeclaredMethod("onLoginEvent", AuthEvent.LoginEvent.class);
        onLoginEvent.setAccessible(true);
        onLoginEvent.invoke(CoreManager.getAuthCore(), answer);
        // Runs pending main-looper tasks so a start posted there is recorded before the intent is
        // read.
        ShadowLooper.idleMainLooper();
        // Only starts made from the login activity are seen here; a missing one fails the assert
        // below with the strategy named.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertTrue("no screen opened for strategy " + strategy, next != null);
        // The class comes from the intent's component, so any verification screen can be built,
        // with the intent as its launch intent.
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        return AppRunner.screen(Robolectric.buildActivity(type, next)).setup().get();
    }

    private static boolean shows(Activity screen, String text) {
        return AppRunner.shows(screen.getWindow().getDecorView(), text);
    }

    @Test
    public void smsDownSmsUpAndPhoneTokenOffersEachOpenTheirScreen() throws Exception {
        AppRunner.startApp();
        // toLogin is called from a plain Activity, whose shadow records the login intent it
        // starts.
        Activity caller = AppRunner.screen(Robolectric.buildActivity(Activity.class)).setup().get();
        NavigationUtils.toLogin(caller, false, false);
        Intent toLogin = shadowOf(caller).getNextStartedActivity();
        Activity login = AppRunner.screen(Robolectric.buildActivity(Class.forName(toLogin.getComponent().getClassName())
                .asSubclass(Activity.class), toLogin)).setup().get();

        // The prompt content is the masked phone number, which the SMS-down screen must embed in
        // its sentence. Offering 32 as well is what gives the screen its not-received link.
        Activity smsDown = offered(login, 8, "138****0000", 32);
        assertEquals(SMSDownVerificationActivity.class, smsDown.getClass());
        assertTrue(shows(smsDown, "为保证正常登录，请使用密保手机138****0000获取验证码"));
        // SMS up offered too: the screen's link to it shows its word and opens it.
        android.view.View notReceived = smsDown.findViewById(com.ixnofen.R.id.sms_auth_token_not_receive_hint_text);
        assertTrue(AppRunner.onScreen(notReceived) && AppRunner.shows(notReceived, "收不到验证码？"));
        notReceived.performClick();
        assertEquals(SMSUpVerificationActivity.class.getName(), shadowOf(smsDown).getNextStartedActivity().getComponent().getClassName());

        // For strategy 32 the prompt content is JSON, and the screen must show both its code and
        // gateway values.
        Activity smsUp = offered(login, 32, "{\"code\":\"YZ42\",\"gateway\":\"10690000\"}");
        assertEquals(SMSUpVerificationActivity.class, smsUp.getClass());
        assertTrue(shows(smsUp, "YZ42"));
        assertTrue(shows(smsUp, "10690000"));

        // An empty prompt still opens the phone-token screen with its title.
        Activity phoneToken = offered(login, 2, "");
        assertEquals(MobilePhoneTokenAuthActivity.class, phoneToken.getClass());
        assertTrue(shows(phoneToken, "安全验证"));
    }
}
