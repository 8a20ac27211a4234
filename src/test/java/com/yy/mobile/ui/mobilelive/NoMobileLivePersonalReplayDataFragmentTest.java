/*
 * Tests the empty-replay fragment by putting reflective proxies in place of the auth and
 * mobile-live cores, attaching the fragment to a fresh activity, and reading back its message text
 * and button visibility. show() installs both proxies before the fragment exists, so the fragment
 * sees ME as the current user along with the given broadcasting flag. It then commits the fragment
 * with commitNow, so the view is built before text() and button() look it up.
 */
package com.yy.mobile.ui.mobilelive;

import com.ixnofen.host.AppRunner;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.garvato.baseapi.R;
import com.garvato.core.CoreManager;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.mobilelive.MobileLiveCore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Map;

/**
 * The empty replay list of a user's page: the owner is invited to go live, a visitor is told there
 * is nothing yet, and an owner whose lives were not saved learns how to keep one.
 */
@RunWith(RobolectricTestRunner.class)
public class NoMobileLivePersonalReplayDataFragmentTest {
    /** Closes the screens the test built, so they do not hear later tests' events. */
    @After
    public void closeScreens() {
        AppRunner.closeScreens();
    }

    /**
     * The current user's id reported by the auth proxy; a page uid equal to it makes the viewer
     * the page's owner in these tests.
     */
    private static final long ME = 42L;

    /** A core outside the fragment under test, answering with the given values by method name, else "no". */
    @SuppressWarnings("unchecked")
    private static void play(Class<?> api, Object... answers) throws Exception {
        // Answers come as name/value pairs, for example {"getUserId", 42L}, so a getUserId call
        // returns 42L. Any other method falls through to false, 0L or 0 for boolean, long and int
        // return types, and to null for every other type.
        Object core = Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[]{api}, (proxy, method, args) -> {
            // The loop steps by two and reads answers[i + 1], so answers must come in pairs. The
            // first name that matches wins, whatever arguments the call had.
            for (int i = 0; i < answers.length; i += 2) {
                if (method.getName().equals(answers[i])) return answers[i + 1];
            }
            Class<?> type = method.getReturnType();
            if (type == boolean.class) return false;
            if (type == long.class) return 0L;
            if (type == int.class) return 0;
            return null;
        });
        // Reaches CoreManager's static cores map through reflection and stores the proxy under the
        // interface, replacing any core already stored for that key.
        Field cores = CoreManager.class.getDeclaredField("cores");
        cores.setAccessible(true);
        ((Map<Class<?>, Object>) cores.get(null)).put(api, core);
        // The interface is passed to registerCore as both the key and the implementation.
        CoreManager.registerCore(api, api);
    }

    private View show(long pageUid, boolean noSaveRecord, boolean broadcasting) throws Exception {
        play(IAuthCore.class, "getUserId", ME);
        play(MobileLiveCore.class, "isLiveBroadcasting", broadcasting);
        // A plain FragmentActivity hosts the fragment, so android.R.id.content holds only the
        // fragment's view.
        FragmentActivity activity = AppRunner.screen(Robolectric.buildActivity(FragmentActivity.class)).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, NoMobileLivePersonalReplayDataFragment.newInstance(pageUid, noSaveRecord))
                .commitNow();
        return activity.findViewById(android.R.id.content);
    }

    private static String text(View root) {
        return ((TextView) root.findViewById(R.id.text_mobile_live_personal_replay_no_data)).getText().toString();
    }

    private static int button(View root) {
        return root.findViewById(R.id.btn_mobile_live_personal_replay_no_data).getVisibility();
    }

    @Test
    public void theOwnerIsInvitedToGoLive() throws Exception {
        // Owner case: the page uid equals ME, lives were saved (noSaveRecord false), and the user
        // is not broadcasting, so the button is visible.
        View root = show(ME, false, false);
        assertEquals("你这么有才气，快来开个直播吧", text(root));
        assertEquals(View.VISIBLE, button(root));
    }

    @Test
    public void aVisitorSeesNoReplaysAndNoButton() throws Exception {
        // Visitor case: page uid 7 is not ME. noSaveRecord is true here too, and the visitor text
        // is still expected.
        View root = show(7L, true, false);
        assertEquals("TA还没有直播回放哦", text(root));
        assertEquals(View.GONE, button(root));
    }

    @Test
    public void anOwnerWithoutSavedLivesLearnsHowToKeepOneAndIsNotOfferedALiveWhileLive() throws Exception {
        // Owner with noSaveRecord true while the mobile-live proxy answers isLiveBroadcasting with
        // true: the hint text shows and the button is GONE.
        View root = show(ME, true, true);
        assertEquals("直播时分享即可保存回放", text(root));
        assertEquals(View.GONE, button(root));
    }
}
