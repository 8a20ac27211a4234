/*
 * Feeds a user-info answer for one uid into the SDK login outlet as a marshalled event and waits
 * until UserCore reports it to IUserClient listeners. It then empties UserCore's in-memory user
 * cache through reflection and opens the chat settings screen for that uid, so the nickname shown
 * there can only come from storage. The test registers itself as a core client for the answer and
 * removes itself before opening the screen. The @After method destroys the activity, refills the
 * cache from the saved copy and starts the app again.
 */
package com.garvato.core.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.bratevik.base.Marshallable;
import com.bratevik.login.LoginImp;
import com.bratevik.outlet.SdkFacade;
import com.garvato.core.CoreManager;
import com.garvato.core.PlayedCores;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.CoreError;
import com.garvato.core.CoreEvent;
import com.garvato.core.user.IUserClient;
import com.garvato.core.user.UserCore;
import com.garvato.core.user.UserInfo;
import com.ixnofen.host.AppRunner;
import com.yy.mobile.ui.im.MyChatSettingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/** core.db is made at the start, so users' details served after sign-in are kept there and read back after a restart. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ServedUserDetailsKeptInCoreDbTest {
    /**
     * The uid whose details are served; answers for any other uid are ignored.
     */
    private static final long PARTNER = 4040L;
    private ActivityController<MyChatSettingActivity> settings;
    /**
     * Set from the core event and read by the test thread; the AtomicReference makes the latest
     * value visible there.
     */
    private final AtomicReference<UserInfo> answered = new AtomicReference<>();
    /** The user core's cache of users and what it held before the test emptied it, given back after. */
    private Map<Long, UserInfo> cachedUsers;
    private Map<Long, UserInfo> appCachedUsers;

    /** Hears the served details as the screens do. */
    @CoreEvent(clientClass = IUserClient.class)
    public void onRequestDetailUserInfo(long uid, UserInfo info, boolean isLocalData, CoreError error) {
        if (uid == PARTNER) {
            answered.set(info);
        }
    }

    @After
    public void closeAndSignOut() throws Exception {
        // Removed first so that no further events reach the test while it tears down.
        CoreManager.removeClient(this);
        if (settings != null) {
            settings.pause().stop().destroy();
        }
        // Stays null if the test failed before the reflection step, and then there is nothing to
        // restore.
        if (cachedUsers != null) {
            cachedUsers.clear();
            cachedUsers.putAll(appCachedUsers);
        }
        AppRunner.startApp();
    }

    /**
     * Waits up to 30 seconds, each round advancing the main looper 20 ms of clock time and
     * sleeping 5 ms, and returns silently on timeout.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long deadline = System.nanoTime() + Duration.ofSeconds(30).toNanos();
        while (!done.getAsBoolean() && System.nanoTime() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(5);
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void detailsServedAfterSignInAreReadBackFromCoreDbAfterARestart() throws Exception {
        AppRunner.startApp();
        // The auth core plays a signed-in user, 5001, named tester.
        PlayedCores.play(IAuthCore.class, "isLogined", true, "getUserId", 5001L, "getAccountName", "tester");
        UserCore users = CoreManager.getCore(UserCore.class);
        CoreManager.addClient(this);
        // the server's answer to the user-info request, as the SDK's native layer hands it in (event 15)
        Marshallable answer = new Marshallable();
        // After the leading string and three ints come two key and value pairs, id and nick, each
        // value as raw bytes.
        answer.pushString16("");
        answer.pushInt(0);
        answer.pushInt(1);
        answer.pushInt(2);
        answer.pushString16("id");
        answer.pushBytes(String.valueOf(PARTNER).getBytes());
        answer.pushString16("nick");
        // UTF-8 is named so that the bytes do not depend on the platform's default charset and
        // decode to the expected nickname.
        answer.pushBytes("小雨".getBytes("UTF-8"));
        ((LoginImp) SdkFacade.getInstance().getOutlet()).onEvent(0, 15, answer.marshall());
        await(() -> answered.get() != null);
        assertEquals("小雨", answered.get().nickName);
        CoreManager.removeClient(this);
        // the next start has no details in memory, only those core.db kept
        java.lang.reflect.Field cache = users.getClass().getDeclaredField("userInfoCache");
        cache.setAccessible(true);
        cachedUsers = (Map<Long, UserInfo>) cache.get(users);
        appCachedUsers = new HashMap<>(cachedUsers);
        cachedUsers.clear();

        // EXTRA_UID carries the same uid; setup drives the activity through create, start and
        // resume.
        settings = Robolectric.buildActivity(MyChatSettingActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MyChatSettingActivity.class).putExtra(MyChatSettingActivity.EXTRA_UID, PARTNER)).setup();
        Activity screen = settings.get();
        // await returns silently, so the same check is asserted again with a message.
        await(() -> AppRunner.shows(screen.getWindow().getDecorView(), "小雨"));
        assertTrue("the chat settings show no stored name", AppRunner.shows(screen.getWindow().getDecorView(), "小雨"));
    }
}
