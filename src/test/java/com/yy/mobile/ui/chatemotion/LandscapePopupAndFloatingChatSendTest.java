package com.yy.mobile.ui.chatemotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.duowan.mobile.R;
import com.garvato.core.CoreManager;
import com.garvato.core.PlayedCores;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.basechannel.ChannelRequestInfo;
import com.garvato.core.channel.ChannelAdminListInfo;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelLoginUserPowerInfo;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.channel.LastChosenGame;
import com.garvato.core.forebackground.IForeBackgroundClient;
import com.ixnofen.host.AppRunner;
import com.yy.mobile.ui.ChatInputControlsTest;
import com.yy.mobile.ui.chatemotion.uicore.ChatEmotionCoreImpl;
import com.yy.mobile.ui.chatemotion.uicore.FairChatContract;
import com.yy.mobile.ui.screencapture.ScreenCaptureService;
import com.yy.mobile.ui.ylink.LiveTemplateActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Plain chat lines from the landscape chat popup and the screen-capture live's floating chat go out, and typing in the popup raises nothing. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LandscapePopupAndFloatingChatSendTest {
    /** The chat lines the channel was asked to send. */
    private final List<ChannelRequestInfo> lines = new ArrayList<>();

    @Before
    public void startTheApp() throws Exception {
        AppRunner.startApp();
        inARoom();
    }

    /** The signed-in user in a channel whose chat requests are kept in lines, with a fresh chat core. */
    private void inARoom() throws Exception {
        ChannelInfo channel = new ChannelInfo();
        channel.topSid = 1000;
        channel.subSid = 1001;
        channel.channelType = ChannelInfo.ChannelType.Ent_Type;
        ChannelController played = PlayedCores.play(ChannelController.class, "getCurrentChannelInfo", channel,
                "getChannelState", ChannelState.In_Channel, "getLoginUserPowerInfo", new ChannelLoginUserPowerInfo(), "getAdminListInfo", new ChannelAdminListInfo());
        PlayedCores.register(ChannelController.class, (ChannelController) Proxy.newProxyInstance(ChannelController.class.getClassLoader(),
                new Class<?>[]{ChannelController.class}, (proxy, method, args) -> {
                    if (method.getName().equals("sendChannelRequest")) {
                        lines.add((ChannelRequestInfo) args[0]);
                    }
                    return method.invoke(played, args);
                }));
        PlayedCores.play(IAuthCore.class, "isLogined", true, "getUserId", 42L, "getAccountName", "tester");
        freshChat();
    }

    @After
    public void leave() throws Exception {
        AppRunner.closeScreens();
        RuntimeEnvironment.setQualifiers("port");
        freshChat();
    }

    /**
     * The chat core as on entering a room: its state reset as leaving a channel resets it, and the channel it
     * keeps from its first use (an earlier test's) dropped, so it takes this room's.
     */
    private static void freshChat() throws Exception {
        FairChatContract chat = CoreManager.getCore(FairChatContract.class);
        chat.initData();
        Field channel = ChatEmotionCoreImpl.class.getDeclaredField("channelCore");
        channel.setAccessible(true);
        channel.set(chat, null);
    }

    private void assertOneLineWent(String text) {
        assertEquals(1, lines.size());
        assertTrue(lines.get(0).requestName, lines.get(0).requestName.contains(text));
        assertEquals("the line's shown length", text.length(), lines.get(0).flags);
    }

    /** The errors logged so far: the core registry and the popup's text watcher log what they catch (as a StackOverflowError). */
    private static long errorsLogged() {
        return ShadowLog.getLogs().stream().filter(log -> log.type >= Log.ERROR).count();
    }

    @Test
    public void aLineTypedInTheLandscapeChatPopupRaisesNothingAndGoesOutAndAnEmptyOneDoesNot() throws Exception {
        LiveTemplateActivity room = ChatInputControlsTest.landscapeRoom();
        inARoom(); // opening the room started the app anew, which put back the app's own cores
        ChatInputControlsTest.tap(room.getWindow().getDecorView(), R.id.btn_private_chat_landscape);
        View bar = AppRunner.shownFragment(room.getSupportFragmentManager(), ChatEmotionPopupComponent.class).getDialog().getWindow().getDecorView();
        ChatInputControlsTest.tap(bar, R.id.btn_send);
        assertEquals(0, lines.size());
        long errors = errorsLogged();
        ((EditText) bar.findViewById(R.id.input_box)).setText("beam flies one");
        assertEquals("errors caught while typing", errors, errorsLogged());
        ChatInputControlsTest.tap(bar, R.id.btn_send);
        assertOneLineWent("beam flies one");
    }

    @Test
    public void aPlainLineTypedInTheFloatingChatGoesOutAndLeavesTheRoomChatBoxAlone() throws Exception {
        // the room's chat, where the user left a draft
        FragmentActivity room = AppRunner.screen(Robolectric.buildActivity(FragmentActivity.class)).setup().get();
        room.getSupportFragmentManager().beginTransaction().add(android.R.id.content, ChatEmotionComponent.newInstance()).commitNow();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        EditText draft = room.findViewById(R.id.input_box);
        draft.setText("my draft");

        // a screen-capture live: leaving the live screen shows the floating menu with its chat
        Application app = RuntimeEnvironment.getApplication();
        boolean recording = LastChosenGame.isFirstFlag();
        ServiceController<ScreenCaptureService> capture = Robolectric.buildService(ScreenCaptureService.class, new Intent(app, ScreenCaptureService.class)).create();
        try {
            LastChosenGame.setFirstFlag(true);
            CoreManager.notifyClients(IForeBackgroundClient.class, "LiveActivityStop");
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            View chat = null;
            for (View window : ((org.robolectric.shadows.ShadowWindowManagerImpl) Shadows.shadowOf((WindowManager) app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
                if (window.findViewById(R.id.et_input_text) != null) {
                    chat = window;
                }
            }
            // the chat's bar opens its input row
            chat.findViewById(R.id.layout_drag).performClick();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            EditText input = chat.findViewById(R.id.et_input_text);
            assertTrue(AppRunner.onScreen(input));
            chat.findViewById(R.id.btn_float_send).performClick();
            assertEquals(0, lines.size());
            input.setText("beam flies one");
            chat.findViewById(R.id.btn_float_send).performClick();
            assertOneLineWent("beam flies one");
            assertEquals("my draft", draft.getText().toString());
        } finally {
            LastChosenGame.setFirstFlag(recording);
            capture.destroy();
        }
    }
}
