package com.garvato.core.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.bratevik.base.Marshallable;
import com.bratevik.login.LoginImp;
import com.bratevik.outlet.SdkFacade;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.CoreLifecycle;
import com.garvato.core.db.DbManager;
import com.garvato.core.override.LegacyAccountUpdater;
import com.garvato.core.override.LegacyAccountUpdaterImpl;
import com.garvato.core.user.UserDbCore;
import com.garvato.core.user.UserDbImpl;
import com.garvato.core.statistic.LoginStat;
import com.garvato.core.yyhandler.SdkHandlerManager;
import com.garvato.core.user.UserInfo;
import com.yy.mobile.statistic.StatTaskScheduler;

import com.yy.mobile.SdkEventDispatcher;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AuthCoreImplTest {

    /** Hears the auth core's login results as the login screen does. */
    public static class Listener {
        final List<CoreError> failures = new ArrayList<>();
        final List<Long> successes = new ArrayList<>();

        @CoreEvent(clientClass = IAuthClient.class)
        public void onLoginFail(CoreError error, IAuthCore.ThirdType type) {
            failures.add(error);
        }

        @CoreEvent(clientClass = IAuthClient.class)
        public void onLoginSucceed(long uid) {
            successes.add(uid);
        }
    }

    private final Listener listener = new Listener();

    @After
    public void tearDown() {
        CoreManager.removeClient(listener);
    }

    /**
     * A password login through the auth core as the app starts it; the sign-in SDK's network-error
     * answer ends it in the login failure event and the Failed state.
     */
    @Test
    public void aPasswordLoginWithNoSignInServerEndsInTheLoginFailure() throws Exception {
        // The start's steps for sign-in: CoreLifecycle's bindings of the auth core and its stores,
        // the databases, the login stat, then the auth core's own start (no stored account, so no
        // auto-login), which joins it to the sign-in SDK's events.
        CoreManager.registerCore(IAuthCore.class, AuthCoreImpl.class);
        CoreManager.registerCore(AccountStore.class, AccountDbManager.class);
        CoreManager.registerCore(UserDbCore.class, UserDbImpl.class);
        CoreManager.registerCore(LegacyAccountUpdater.class, LegacyAccountUpdaterImpl.class);
        DbManager.init(RuntimeEnvironment.getApplication());
        StatTaskScheduler.getInstance().install(LoginStat.class);
        // The start's one SDK event dispatcher, listening to the sign-in SDK's outlet.
        SdkEventDispatcher sdkEvents = SdkHandlerManager.getInstance().getSdkHandler();
        if (sdkEvents == null) {
            sdkEvents = new SdkEventDispatcher();
            SdkHandlerManager.getInstance().setSdkHandler(sdkEvents);
        }
        SdkFacade.getInstance().getOutlet().addListener(sdkEvents);
        CoreLifecycle.autoLogin();
        IAuthCore auth = CoreManager.getCore(IAuthCore.class);
        CoreManager.addClient(listener);

        auth.login("someone", "secret", IAuthCore.LoginType.Passport, UserInfo.OnlineState.Online);
        // With no sign-in connection the request is not sent, and the state before it comes back.
        assertEquals(IAuthCore.LoginState.NotLogin, auth.getLoginState());
        // The sign-in SDK's answer, as its native layer hands it in: a login response of kind 0.
        Marshallable answer = new Marshallable();
        answer.pushString16("");
        answer.pushInt(0);
        answer.pushInt(0);
        answer.pushBytes32(null);
        answer.pushInt(0);
        ((LoginImp) SdkFacade.getInstance().getOutlet()).onEvent(0, 40, answer.marshall());
        for (int i = 0; i < 100 && listener.failures.isEmpty(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, listener.failures.size());
        assertEquals(0, listener.failures.get(0).code);
        assertTrue(listener.successes.isEmpty());
        assertEquals(IAuthCore.LoginState.Failed, auth.getLoginState());
    }
}
