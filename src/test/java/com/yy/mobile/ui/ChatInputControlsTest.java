/*
 * Drives the app under Robolectric to a live room, the anchor's card and the float window, taps
 * their chat controls, and asserts that the input, emoticon and send controls come on screen.
 * room() is the shared entry: it starts the app, opens the main screen, follows the intent the
 * channel navigation started into LiveTemplateActivity, and then plays a signed-in auth core.
 * landscapeRoom() builds on room() by tapping the rotate button and applying a landscape
 * configuration change. Every tap idles the main looper, so posted work has run before the next
 * assertion. closeRoom resets the open screens, a static private-chat flag and the qualifiers
 * after each test, because all of these outlive a single test.
 */
package com.yy.mobile.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.garvato.core.CoreManager;
import com.garvato.core.PlayedCores;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.channel.LastChosenGame;
import com.garvato.core.forebackground.IForeBackgroundClient;
import com.ixnofen.R;
import com.ixnofen.host.AppRunner;
import com.yy.mobile.ui.anchorInfoCard.AnchorInfoCardPopupComponent;
import com.yy.mobile.ui.anchorInfoCard.uicore.IAnchorInfoCardCore;
import com.yy.mobile.ui.chatemotion.ChatEmotionPopupComponent;
import com.yy.mobile.ui.home.MainActivity;
import com.yy.mobile.ui.privatechat.AbstractPrivateChatComponent;
import com.yy.mobile.ui.privatechat.PrivateChatComponent;
import com.yy.mobile.ui.screencapture.ScreenCaptureService;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.ylink.LiveTemplateActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

/** The chat inputs of the room (landscape, portrait, private chat) and of the float chat show their controls. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatInputControlsTest {
    @After
    public void closeRoom() {
        AppRunner.closeScreens();
        // The flag is static, so it keeps its value between tests in the same run; clearing it
        // makes the next test start with no private chat counted as visible.
        AbstractPrivateChatComponent.isPrivateChatVisible = false;
        // The landscape helper layers "+land" onto the qualifiers, so they are set back to
        // portrait for the tests that follow.
        RuntimeEnvironment.setQualifiers("port");
        AppRunner.startApp();
    }

    /** The entertainment room a signed-in viewer enters from the main screen. */
    private static ActivityController<LiveTemplateActivity> room() throws Exception {
        AppRunner.startApp();
        Activity main = AppRunner.start(MainActivity.class.getName());
        NavigationUtils.toChannelWithTemplate(main, 100, 200, "test", "16777217");
        // Idling lets a start that the navigation posted run before the recorded intent is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Robolectric records the started intent instead of launching it; it is copied and
        // retargeted at LiveTemplateActivity, so the room is built with whatever extras the
        // navigation put in it.
        Intent waiting = shadowOf(main).getNextStartedActivity();
        ActivityController<LiveTemplateActivity> room = AppRunner.screen(Robolectric.buildActivity(LiveTemplateActivity.class,
                new Intent(waiting).setClass(main, LiveTemplateActivity.class))).setup();
        // The signed-in user is played only after setup; the five-second idle that follows runs
        // the room's delayed main-thread tasks with that user in place.
        PlayedCores.play(IAuthCore.class, "isLogined", true, "getUserId", 5001L, "getAccountName", "tester");
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        return room;
    }

    /**
     * Idles for one second after the click, so dialogs and fragment commits posted by the click
     * exist when the caller asserts; an id missing from root makes findViewById return null, and
     * the click then fails the test with an exception.
     */
    public static void tap(View root, int id) {
        root.findViewById(id).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /**
     * Stops at the first id that is not on screen; with no ids at all it returns true.
     */
    private static boolean allOnScreen(View root, int... ids) {
        for (int id : ids) {
            if (!AppRunner.onScreen(root.findViewById(id))) {
                return false;
            }
        }
        return true;
    }

    /** The entertainment room turned to landscape: its rotate button asks for it, and the device turns. */
    public static LiveTemplateActivity landscapeRoom() throws Exception {
        ActivityController<LiveTemplateActivity> turned = room();
        // The rotate button is tapped first, as a user would request landscape, before the device
        // itself is turned.
        tap(turned.get().getWindow().getDecorView(), R.id.btn_rotate_portrait);
        // "+land" adds landscape to the current qualifiers instead of replacing them.
        RuntimeEnvironment.setQualifiers("+land");
        // The activity is read again after the change, because the controller may then hold a
        // recreated instance.
        turned.configurationChange();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return turned.get();
    }

    @Test
    public void inTheLandscapeRoomTheChatButtonOpensTheInputAndItsEmoticonPanel() throws Exception {
        LiveTemplateActivity room = landscapeRoom();
        tap(room.getWindow().getDecorView(), R.id.btn_private_chat_landscape);
        // A null result means the tap opened no chat popup; the assertion message names the 私聊
        // button.
        ChatEmotionPopupComponent popup = AppRunner.shownFragment(room.getSupportFragmentManager(), ChatEmotionPopupComponent.class);
        assertNotNull("私聊 opened no chat input", popup);
        // The popup draws in its own dialog window, not in the room's decor view, so every later
        // lookup goes through that window.
        View bar = popup.getDialog().getWindow().getDecorView();
        assertTrue(allOnScreen(bar, R.id.input_box, R.id.btn_emoticon, R.id.btn_send) && AppRunner.shows(bar, "发送"));
        // After the emoticon tap, the emoticon layout and a keyboard button must show while the
        // input box stays on screen.
        tap(bar, R.id.btn_emoticon);
        assertTrue(allOnScreen(bar, R.id.emoticon_layout, R.id.btn_keyboard, R.id.input_box));
    }

    @Test
    public void inThePortraitRoomTheChatButtonShowsTheInputBelowTheChat() throws Exception {
        LiveTemplateActivity room = room().get();
        View screen = room.getWindow().getDecorView();
        // Before the tap, the input box is off screen but the chat is on it; in portrait the input
        // then opens inside the room's own window, not in a dialog as in landscape.
        assertTrue(!AppRunner.onScreen(screen.findViewById(R.id.input_box)) && AppRunner.onScreen(screen.findViewById(R.id.basic_live_plugin_chat_screen)));
        tap(screen, R.id.btn_private_chat_portrait);
        assertTrue(allOnScreen(screen, R.id.input_box, R.id.btn_emoticon, R.id.btn_send, R.id.basic_live_plugin_chat_screen));
        tap(screen, R.id.btn_emoticon);
        assertTrue(allOnScreen(screen, R.id.emoticon_layout, R.id.btn_keyboard, R.id.input_box));
    }

    /**
     * Signed in as 42 in a room whose anchor 77 is on the top mic, with the anchor's card opened as the anchor's head or
     * a nick in the chat opens it.
     */
    static FragmentActivity roomWithTheAnchorsCard() throws Exception {
        LoadedIconsAndLinkMicApplyListTest.inARoom(42L, 77L);
        // Reuses the channel info already current, so only the top mic, online list and mic queue
        // change: anchor 77 holds the top mic and both lists are empty.
        PlayedCores.play(ChannelController.class, "getCurrentChannelInfo", CoreManager.getChannelController().getCurrentChannelInfo(),
                "getCurrentTopMicId", 77L, "getOnlineUidList", new ArrayList<Long>(), "getMicQueueUids", new ArrayList<Long>());
        // roomWith is given the name of the anchor info card module.
        FragmentActivity room = LoadedIconsAndLinkMicApplyListTest.roomWith("anchorInfoCard.AnchorInfoCardModule");
        // AnchorInfoCardCore drops a card asked for within 500 ms (wall clock) of the last one, which an earlier test may have shown
        Thread.sleep(600);
        // Asks the card core directly for anchor 77's card, standing in for the tap on the
        // anchor's head or a chat nick.
        CoreManager.getCore(IAnchorInfoCardCore.class).showCard(77L, false, "");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return room;
    }

    @Test
    public void thePrivateChatFromTheAnchorCardShowsItsInputAndEmoticons() throws Exception {
        // An instance of the other test class supplies the app's core setup; the finally block
        // puts its cores back even when an assertion fails.
        LoadedIconsAndLinkMicApplyListTest cores = new LoadedIconsAndLinkMicApplyListTest();
        cores.startApp();
        try {
            // the anchor's card, whose 私聊 opens the private chat
            FragmentActivity room = roomWithTheAnchorsCard();
            // 私聊 on the card is the view with id rl_chat_layout, found in the card fragment's own
            // view.
            tap(AppRunner.shownFragment(room.getSupportFragmentManager(), AnchorInfoCardPopupComponent.class).getView(), R.id.rl_chat_layout);
            PrivateChatComponent chat = AppRunner.shownFragment(room.getSupportFragmentManager(), PrivateChatComponent.class);
            View page = chat.getDialog().getWindow().getDecorView();
            assertTrue(allOnScreen(page, R.id.lv_chat, R.id.et_input, R.id.btn_emoticon, R.id.btn_send) && AppRunner.shows(page, "关闭"));
            tap(page, R.id.btn_emoticon);
            assertTrue(allOnScreen(page, R.id.emoticon_layout, R.id.btn_keyboard, R.id.et_input, R.id.btn_send));
            // Tapping the view with id layout_fragment_lineat must dismiss the chat, so that no
            // PrivateChatComponent is shown afterwards.
            tap(page, R.id.layout_fragment_lineat);
            assertTrue(AppRunner.shownFragment(room.getSupportFragmentManager(), PrivateChatComponent.class) == null);
        } finally {
            cores.putBackTheAppsCores();
        }
    }

    /** The newest floating window (of the app's windows) that holds the view: a capture service an earlier test left may hold one too. */
    private static View floatWindow(int id) {
        // The shadow of the window manager lists every view the app added as a window, including
        // floating ones that no activity holds.
        ShadowWindowManagerImpl windows = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
        View found = null;
        // Keeps overwriting the match instead of stopping at the first, so the last listed window
        // that holds the id wins; the result is null if no window holds it.
        for (View window : windows.getViews()) {
            if (window.findViewById(id) != null) {
                found = window;
            }
        }
        return found;
    }

    @Test
    public void theFloatMenusChatEntryOpensTheFloatChatFoldedAndItUnfoldsToTheListAndInput() throws Exception {
        AppRunner.startApp();
        // the anchor's live switched to screen recording runs the capture service, and leaving the live screen shows its float menu
        ServiceController<ScreenCaptureService> capture = Robolectric.buildService(ScreenCaptureService.class).create();
        // The first flag stays set for the length of the test and is cleared in finally, so later
        // tests see it unset.
        LastChosenGame.setFirstFlag(true);
        try {
            // Announces to the fore-background clients that the live screen stopped, which per the
            // comment above makes the capture service show its float menu.
            CoreManager.notifyClients(IForeBackgroundClient.class, "LiveActivityStop");
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            // The menu window is found by its floating icon; tapping that icon expands the menu's
            // entries.
            View menu = floatWindow(R.id.floating_image_icon);
            tap(menu, R.id.floating_image_icon);
            assertTrue(allOnScreen(menu, R.id.txt_mic, R.id.txt_chat, R.id.txt_exit, R.id.txt_channel) && AppRunner.shows(menu, "聊天"));
            // the menu showed the chat with it: 聊天 closes it, and opens it again
            View chat = floatWindow(R.id.layout_drag);
            // The first 聊天 tap must take the chat's drag layout off screen.
            tap(menu, R.id.txt_chat);
            assertTrue(!AppRunner.onScreen(chat.findViewById(R.id.layout_drag)));
            // The second tap reopens the chat folded: arrow and content are on screen, but the
            // text input is not.
            tap(menu, R.id.txt_chat);
            assertTrue(allOnScreen(chat, R.id.btn_arrow, R.id.layout_content) && !AppRunner.onScreen(chat.findViewById(R.id.et_input_text)));
            // Tapping the drag layout unfolds the chat to its message list, input and send button.
            tap(chat, R.id.layout_drag);
            assertTrue(allOnScreen(chat, R.id.basic_live_plugin_chat_screen, R.id.et_input_text, R.id.btn_float_send));
        } finally {
            LastChosenGame.setFirstFlag(false);
            // Ends the service built at the start even if an assertion failed.
            capture.destroy();
        }
    }
}
