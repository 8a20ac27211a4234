/*
 * Plays another app asking this app to sign in. The test builds the request intent by component,
 * checks the activity is exported, sets up the login form, and fills and submits it; the sign-in
 * success then comes through the played auth core and CoreManager. The grant intent this starts
 * opens the grant screen, the user's details are fed to the sign-in SDK's outlet as a marshalled
 * event, and the test polls until the nickname shows. Opened screens, the signed-in state and the
 * account in HostStateStore are shared with the rest of the app, so the teardown closes each one
 * or puts it back.
 */
package com.yy.mobile.ui.authoritylogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.bratevik.base.Marshallable;
import com.bratevik.login.LoginImp;
import com.bratevik.outlet.SdkFacade;
import com.garvato.core.CoreManager;
import com.garvato.core.PlayedCores;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.auth.IAuthCore;
import com.ixnofen.host.AppRunner;
import com.yy.mobile.model.action.UpdateCurrentAccountAction;
import com.yy.mobile.model.store.HostStateStore;
import com.yy.mobile.model.store.bizmodel.AccountState;
import com.yy.mobile.ui.LoadedIconsAndLinkMicApplyListTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** Another app's sign-in request opens the login form; after the sign-in the grant screen shows the served nickname and the asking app. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignInRequestFromAnotherAppTest {
    /**
     * The signed-in user id; its decimal digits are also sent as the id in the user details.
     */
    private static final long USER = 4070L;
    /**
     * A helper test instance, used only to start the app and to put its cores back.
     */
    private final LoadedIconsAndLinkMicApplyListTest app = new LoadedIconsAndLinkMicApplyListTest();
    /**
     * Controllers in the order they were opened; they are closed in reverse.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /** The app's signed-in account before the test (the login form writes it), put back after. */
    private AccountState accountBefore;

    @After
    public void closeAndSignOut() throws Exception {
        // Newest first, so the grant screen ends before the login form that started it.
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
        // Played as signed out before onLogout is sent, so any client that asks the core during
        // onLogout finds no user.
        PlayedCores.play(IAuthCore.class, "isLogined", false, "getUserId", 0L);
        CoreManager.notifyClients(IAuthClient.class, "onLogout");
        // Puts back the account read before the test, which the login form replaced.
        HostStateStore.instance.dispatch(new UpdateCurrentAccountAction(accountBefore));
        app.putBackTheAppsCores();
    }

    @Before
    public void startApp() throws Exception {
        app.startApp();
        // Read after the app starts, so it holds the account the app had before the login form
        // ran.
        accountBefore = HostStateStore.instance.getState().getCurrentAccount();
    }

    @Test
    public void anotherAppsSignInRequestOpensTheLoginFormAndTheGrantScreenShowsTheServedNickname() throws Exception {
        // another app asks this app by its component, with its app id, package and signature
        Bundle request = new Bundle();
        request.putString("appid", "1001");
        request.putString("calling_package", "com.example.other");
        request.putString("calling_sign", "a1b2c3");
        Intent intent = new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), OpenYYLoginActivity.class))
                .putExtra("bundle", request);
        // Looks the activity up in the package manager, where exported must be set for another app
        // to start it.
        ActivityInfo target = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(intent.getComponent(), 0);
        assertTrue("other apps cannot start it", target.exported);
        ActivityController<OpenYYLoginActivity> login = Robolectric.buildActivity(OpenYYLoginActivity.class, intent).setup();
        opened.add(login);
        EditText account = login.get().findViewById(com.duowan.mobile.R.id.sdk_EdtAccount);
        EditText password = login.get().findViewById(com.duowan.mobile.R.id.sdk_EdtPassword);
        assertTrue(AppRunner.onScreen(account));
        assertTrue(AppRunner.onScreen(password));

        // the user signs in; the sign-in service is not here, so the auth core's success comes as it tells it
        PlayedCores.play(IAuthCore.class, "isLogined", false, "getUserId", 0L);
        account.setText("ada");
        password.setText("secret1");
        login.get().findViewById(com.duowan.mobile.R.id.sdk_btn_login).performClick();
        // Played as signed in with USER before onLoginSucceed goes out, so clients that ask the
        // core during that event read the new user.
        PlayedCores.play(IAuthCore.class, "isLogined", true, "getUserId", USER, "getAccountName", "ada",
                "getThirdPartyLoginType", IAuthCore.ThirdType.None);
        CoreManager.notifyClients(IAuthClient.class, "onLoginSucceed", USER);
        // Idling lets the login screen act on the event and start the grant screen.
        shadowOf(Looper.getMainLooper()).idle();
        // The grant intent is taken from the login screen's started intents and then used to build
        // the grant screen.
        Intent grant = shadowOf(login.get()).getNextStartedActivity();
        assertNotNull("no grant screen", grant);
        ActivityController<AuthoritedLoginActivity> screen = Robolectric.buildActivity(AuthoritedLoginActivity.class, grant).setup();
        opened.add(screen);
        TextView nick = screen.get().findViewById(com.ixnofen.R.id.authorited_nick);

        // the user's details as the sign-in SDK's native layer hands them in (user info list, event 15)
        Marshallable answer = new Marshallable();
        // An empty string and three ints, then two key and value pairs: id with the text bytes of
        // 4070, and nick with Ada.
        answer.pushString16("");
        answer.pushInt(0);
        answer.pushInt(1);
        answer.pushInt(2);
        answer.pushString16("id");
        answer.pushBytes(String.valueOf(USER).getBytes());
        answer.pushString16("nick");
        answer.pushBytes("Ada".getBytes());
        ((LoginImp) SdkFacade.getInstance().getOutlet()).onEvent(0, 15, answer.marshall());
        // Polls for at most 250 rounds of idling plus a 20 ms sleep, about five seconds, and stops
        // once the nick reads Ada. Idling runs only what is already queued; the sleeps let later
        // work arrive between rounds.
        for (int i = 0; i < 250 && !"Ada".contentEquals(nick.getText()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("Ada", nick.getText().toString());
        assertTrue(AppRunner.onScreen(nick));
        // The asking app's package, sent as calling_package, must show on the grant screen.
        assertTrue(AppRunner.shows(screen.get().getWindow().getDecorView(), "com.example.other"));
    }
}
