/*
 * Drives the app from its main activity into a live room, turns that room to landscape, and checks
 * that the danmu fragment survives the turn and then draws barrages. Robolectric records the
 * intent the main activity starts instead of opening it, so the room is built by hand from that
 * intent. Barrage state is read by reflection from the danmu view's map of active lanes and polled
 * until two are running. The auth core captured at the start is written back into CoreManager's
 * private cores map at the end, whatever the test's outcome.
 */
package com.yy.mobile.ui.ylink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.garvato.core.CoreManager;
import com.garvato.core.PlayedCores;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.ChannelChatMessageInfo;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.ixnofen.R;
import com.yy.mobile.ui.basicgunview.danmuopengl.gunpower.RunningBarrage;
import com.yy.mobile.ui.chatemotion.uicore.FairChatContract;
import com.ixnofen.host.AppRunner;
import com.yy.mobile.ui.basicgunview.BaseDanMuComponent;
import com.yy.mobile.ui.home.MainActivity;
import com.yy.mobile.ui.utils.NavigationUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** The entertainment room turned to landscape keeps its components and draws danmu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoomTurnedToLandscapeTest {
    /** Closes the screens the test built, so they do not hear later tests' events. */
    @After
    public void closeScreens() {
        AppRunner.closeScreens();
    }

    /**
     * Depth-first search over the manager's fragments and every nested child manager. A fragment
     * is tested before its children, so an outer match wins. Null comes back when nothing matches,
     * including when the manager holds no fragments.
     */
    private static Fragment find(FragmentManager manager, Class<?> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
            Fragment inner = find(fragment.getChildFragmentManager(), type);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aRoomTurnedToLandscapeKeepsItsComponentsAndDrawsDanmu() throws Exception {
        AppRunner.startApp();
        Activity main = AppRunner.start(MainActivity.class.getName());
        // Captured before the play below, so the finally block can put this core back into
        // CoreManager.
        IAuthCore appAuth = CoreManager.getAuthCore();
        NavigationUtils.toChannelWithTemplate(main, 100, 200, "test", "16777217");
        // a channel switch still under way holds the entry back a moment
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The started intent is only recorded, so it is copied and retargeted to
        // LiveTemplateActivity, and the room gets the same extras the navigation built.
        Intent waiting = shadowOf(main).getNextStartedActivity();
        ActivityController<LiveTemplateActivity> room = AppRunner.screen(Robolectric.buildActivity(LiveTemplateActivity.class,
                new Intent(waiting).setClass(main, LiveTemplateActivity.class))).setup();
        try {
            // a signed-in viewer, whose own lines carry the account's name
            PlayedCores.play(IAuthCore.class, "isLogined", true, "getUserId", 5001L, "getAccountName", "小明");
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
            Fragment portraitDanmu = find(room.get().getSupportFragmentManager(), BaseDanMuComponent.class);
            assertNotNull(portraitDanmu);
            // the room's rotate button asks for landscape, and the device turns
            room.get().findViewById(R.id.btn_rotate_portrait).performClick();
            // Qualifiers go first because configurationChange() with no argument applies the
            // application's current configuration, so the room sees landscape only if it is set
            // beforehand.
            RuntimeEnvironment.setQualifiers("+land");
            room.configurationChange();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            BaseDanMuComponent danmu = (BaseDanMuComponent) find(room.get().getSupportFragmentManager(), BaseDanMuComponent.class);
            // The check is for the same instance, not just the same class: the danmu fragment must
            // survive the configuration change rather than be recreated.
            assertSame(portraitDanmu, danmu);
            // another viewer's line, and the user's own line as the chat input sends it
            ChannelChatMessageInfo line = new ChannelChatMessageInfo();
            line.uid = 777;
            // Equals the second id passed to toChannelWithTemplate above.
            line.subSid = 200;
            line.nickname = "听众";
            line.text = "好听好听";
            CoreManager.notifyClients(IChannelLinkClient.class, "updateCurrentChannelMessage", line);
            CoreManager.getCore(FairChatContract.class).sendOwnMessage("我来捧场");
            Field view = BaseDanMuComponent.class.getDeclaredField("danmuView");
            view.setAccessible(true);
            Object danmuView = view.get(danmu);
            Field running = danmuView.getClass().getDeclaredField("activeBarrages");
            running.setAccessible(true);
            // the viewers' lines run on the lower lanes, the user's own line on the top lane
            Map<Integer, RunningBarrage> lanes = (Map<Integer, RunningBarrage>) running.get(danmuView);
            // Polls the map object read once above and stops as soon as two lanes run. It allows
            // at most 500 rounds, each advancing the main looper 100 ms and sleeping 20 ms of real
            // time, because idling the main looper does not advance other threads; that is up to
            // 10 s of wall-clock waiting.
            for (int i = 0; i < 500 && lanes.size() < 2; i++) {
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                Thread.sleep(20);
            }
            assertEquals(2, lanes.size());
            // The entry keyed 2 must hold a barrage whose bitmap has already been made.
            assertNotNull(lanes.get(2).bitmap);
        } finally {
            // This runs even when an assertion fails, so the room is always torn down before the
            // auth core is restored.
            room.pause().stop().destroy();
            // the sandbox's later tests start logged out
            Field cores = CoreManager.class.getDeclaredField("cores");
            cores.setAccessible(true);
            ((Map<Class<?>, Object>) cores.get(null)).put(IAuthCore.class, appAuth);
        }
    }
}
