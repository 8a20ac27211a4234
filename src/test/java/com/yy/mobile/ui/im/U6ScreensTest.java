package com.yy.mobile.ui.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.duowan.mobile.R;
import com.ixnofen.host.AppRunner;
import com.yy.mobile.ui.utils.NavigationUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** The IM and social screens, each started the way the app starts it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class U6ScreensTest {
    /** Closes the screens the test built, so they do not hear later tests' events. */
    @After
    public void closeScreens() {
        AppRunner.closeScreens();
    }

    private Activity caller;

    @Before
    public void startApp() {
        AppRunner.startApp();
        caller = AppRunner.screen(Robolectric.buildActivity(Activity.class)).setup().get();
    }

    /** Opens the activity that the last navigation call asked for, with its extras. */
    private Activity opened() throws Exception {
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return AppRunner.screen(Robolectric.buildActivity(type, intent)).setup().get();
    }

    private static boolean shows(Activity activity, String text) {
        return AppRunner.shows(activity.getWindow().getDecorView(), text);
    }

    @Test
    public void myChatShowsItsTitleAndTabs() throws Exception {
        NavigationUtils.toMyChat(caller);
        Activity screen = opened();
        assertTrue(shows(screen, "我的聊天"));
        assertTrue(shows(screen, "好友"));
    }

    @Test
    public void theFriendListIsFilledFromTheImCore() throws Exception {
        com.im.protocol.base.Messages.UidListResponse folder = new com.im.protocol.base.Messages.UidListResponse();
        folder.uidList = new java.util.ArrayList<>(java.util.Collections.singletonList(7L));
        java.util.Map<Integer, com.im.protocol.base.Messages.UidListResponse> buddies = new java.util.HashMap<>();
        buddies.put(1, folder);
        java.util.Map<Integer, String> names = new java.util.HashMap<>();
        names.put(1, "同学");
        com.garvato.core.CoreManager2.getCore(com.garvato.core.im.IImFriendCore.class);
        com.im.outlet.ImSdk2.getInstance().getHandlerManager().dispatch(42006, new java.util.ArrayList<Long>(),
                new java.util.ArrayList<Long>(), buddies, names);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        NavigationUtils.toMyChat(caller);
        Activity screen = opened();
        ((android.support.v4.view.ViewPager) screen.findViewById(R.id.viewPager)).setCurrentItem(1, false);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        android.widget.ExpandableListAdapter friends =
                ((android.widget.ExpandableListView) screen.findViewById(R.id.im_list_expand)).getExpandableListAdapter();
        assertEquals(1, friends.getChildrenCount(0));
        assertEquals(7L, ((com.garvato.core.im.ImFriendInfo) friends.getChild(0, 0)).id);
    }

    /** Hears the IM core's chat tab as the message list does. */
    public static class ImHeard {
        final java.util.List<java.util.Map<Long, java.util.List<com.garvato.core.im.Im1v1MsgInfo>>> tab = new java.util.ArrayList<>();

        @com.garvato.core.CoreEvent(clientClass = com.garvato.core.im.IIm1v1MsgClient.class)
        public void onNotifyMsgTabNewMsgs(java.util.Map<Long, java.util.List<com.garvato.core.im.Im1v1MsgInfo>> msgs) {
            tab.add(msgs);
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aTypedMessageIsSentThroughTheImCoreAndShownInTheList() throws Exception {
        // Signed in as the auth core reports it; the login hands the uid to the IM login, and the IM
        // SDK answers that IM is logged in (state 200). Both are undone after: later tests start logged out.
        com.garvato.core.auth.IAuthCore appAuth = com.garvato.core.CoreManager3.getAuthCore();
        try {
            sendTypedMessage();
        } finally {
            com.garvato.core.CoreManager3.getImCore().logout();
            java.lang.reflect.Field cores = com.garvato.core.CoreManager3.class.getDeclaredField("cores");
            cores.setAccessible(true);
            ((java.util.Map<Class<?>, Object>) cores.get(null)).put(com.garvato.core.auth.IAuthCore.class, appAuth);
        }
    }

    private void sendTypedMessage() throws Exception {
        com.garvato.core.auth.LastLoginAccountInfo account = new com.garvato.core.auth.LastLoginAccountInfo();
        com.garvato.core.PlayedCores.play(com.garvato.core.auth.IAuthCore.class, "getUserId", 42L, "isLogined", true,
                "getLastLoginAccount", account, "getTicket", "", "getCookie", "", "getImPassword", "");
        com.garvato.core.CoreManager3.getImCore().setLoginUid(42L);
        com.im.outlet.ImSdk2.getInstance().getHandlerManager().dispatch(30001, 200);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ImHeard heard = new ImHeard();
        com.garvato.core.CoreManager3.addClient(heard);

        NavigationUtils.toPersonalChat(caller, 7L);
        Activity screen = opened();
        ((TextView) screen.findViewById(R.id.et_input)).setText("hello seven");
        screen.findViewById(R.id.btn_send).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        com.garvato.core.CoreManager3.removeClient(heard);

        // The first message to a friend carries the app's "from" line.
        String sent = "hello seven\n" + screen.getString(R.string.str_msg_from);
        assertEquals(sent, heard.tab.get(0).get(7L).get(0).msgText);
        android.widget.ListView list = (android.widget.ListView) ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                screen.findViewById(R.id.chat_list)).getRefreshableView();
        assertTrue(AppRunner.shows(list, sent));
        assertEquals("", ((TextView) screen.findViewById(R.id.et_input)).getText().toString());
    }

    @Test
    public void personalChatShowsTheInput() throws Exception {
        NavigationUtils.toPersonalChat(caller, 100L);
        Activity screen = opened();
        assertNotNull(screen.findViewById(R.id.et_input));
        assertNotNull(screen.findViewById(R.id.emoticons_pager));
    }

    @Test
    public void anEmptyMessageIsRefusedWithTheInputTip() throws Exception {
        NavigationUtils.toPersonalChat(caller, 100L);
        Activity screen = opened();
        screen.findViewById(R.id.btn_send).performClick();
        assertEquals(caller.getString(R.string.str_chat_input_tip), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmoticonPickedGoesIntoTheInput() throws Exception {
        NavigationUtils.toPersonalChat(caller, 100L);
        Activity screen = opened();
        screen.findViewById(R.id.btn_emoticon).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        android.widget.GridView grid = firstGrid(screen.findViewById(R.id.emoticons_pager));
        grid.performItemClick(null, 0, 0);
        String first = com.yy.mobile.richtext.EmoticonHandler.getEmoticons(screen).get(0).getText();
        assertEquals(first, ((TextView) screen.findViewById(R.id.et_input)).getText().toString());
    }

    private static android.widget.GridView firstGrid(View view) {
        if (view instanceof android.widget.GridView) {
            return (android.widget.GridView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            android.widget.GridView grid = firstGrid(((ViewGroup) view).getChildAt(i));
            if (grid != null) {
                return grid;
            }
        }
        return null;
    }

    @Test
    public void groupChatShowsTheInput() throws Exception {
        NavigationUtils.toGroupChat(caller, 100L, 100L, 0);
        Activity screen = opened();
        assertNotNull(screen.findViewById(R.id.btn_send));
        assertNotNull(screen.findViewById(R.id.emoticons_pager));
    }

    @Test
    public void groupDetailShowsItsTitle() throws Exception {
        NavigationUtils.toGroupDetailInfo(caller, 100L, 100L, 0L, 0L, 0, 0, null, 0);
        assertTrue(shows(opened(), caller.getString(R.string.str_group_detail)));
    }

    @Test
    public void groupDetailIsFilledFromTheImGroupCore() throws Exception {
        NavigationUtils.toGroupDetailInfo(caller, 300L, 0L, 0L, 0L, 0, 0, com.garvato.core.im.SysMessageInfo.SysMsgStatus.PASSED, 0);
        Activity screen = opened();
        // The IM SDK answers the group's profile (message 43001), read by the group core as it names the fields.
        com.im.protocol.base.GroupProtocols.GroupProfilePacket profile = new com.im.protocol.base.GroupProtocols.GroupProfilePacket();
        profile.groupType = 300;
        profile.level = 8866;
        profile.logoName = "夜猫子";
        profile.mGroupDesc = "晚上聊天";
        java.util.Map<Integer, com.im.protocol.base.GroupProtocols.GroupProfilePacket> profiles = new java.util.HashMap<>();
        profiles.put(300, profile);
        com.im.outlet.ImSdk2.getInstance().getHandlerManager().dispatch(43001, profiles);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertTrue(shows(screen, "夜猫子"));
        assertTrue(shows(screen, "8866"));
        assertTrue(shows(screen, "晚上聊天"));
    }

    @Test
    public void sayHelloSettingShowsItsTitle() throws Exception {
        NavigationUtils.toMyChatSetting(caller, 100L);
        assertTrue(shows(opened(), caller.getString(R.string.str_say_hello_chat_setting)));
    }

    @Test
    public void sayHelloListOpens() throws Exception {
        NavigationUtils.toMySayHello(caller);
        assertNotNull(opened().findViewById(R.id.im_say_hello_layout));
    }

    @Test
    public void systemMessageShowsItsTitle() throws Exception {
        NavigationUtils.toSystemMessage(caller);
        assertTrue(shows(opened(), "系统消息"));
    }

    @Test
    public void addFriendShowsItsTitle() throws Exception {
        NavigationUtils.toAddFriendGroup(caller, 0, "");
        assertTrue(shows(opened(), caller.getString(R.string.str_add)));
    }

    @Test
    public void friendValidateOpens() throws Exception {
        NavigationUtils.toFriendValidate(caller, 0, 0, new Bundle());
        assertNotNull(opened().findViewById(R.id.title_bar));
    }

    @Test
    public void photoViewerOpens() throws Exception {
        NavigationUtils.toPhotoViewPager(caller, 100L, 0, "", 0, 0, null);
        assertNotNull(opened().findViewById(R.id.pager));
    }

    @Test
    public void generalWebViewOpens() throws Exception {
        NavigationUtils.toGeneralWebView(caller, "http://localhost/");
        Activity screen = opened();
        assertEquals(screen.getClass().getSimpleName(), "WebViewOridinalActivity");
        assertNotNull(screen.findViewById(R.id.webview));
    }

    @Test
    public void searchResultOpens() throws Exception {
        Activity screen = AppRunner.start(MyListSearchResultActivity.class.getName());
        assertNotNull(screen.findViewById(R.id.search_input));
    }
}
