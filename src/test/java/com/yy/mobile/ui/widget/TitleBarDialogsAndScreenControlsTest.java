/*
 * UI tests over several app screens. Each test starts the app first and closes the screens it
 * built afterwards. Screens are built through AppRunner.screen and set up; open builds one from an
 * explicit intent, and opened follows the intent a screen last started so navigation can be traced
 * step by step. Dialog texts are checked on the newest dialog, and linkIn finds a clickable span
 * to tap. Two tests swap shared app objects: the chat list's message data and the IM push module's
 * request manager, which is restored in finally.
 */
package com.yy.mobile.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;

import com.duowan.mobile.R;
import com.ixnofen.host.AppRunner;
import com.yy.mobile.ui.BaseActivity;
import com.yy.mobile.ui.setting.SettingActivity;
import com.yy.mobile.ui.widget.dialog.DialogButton;
import com.yy.mobile.ui.widget.dialog.DialogHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/**
 * The shared title bar is one row above the content; DialogHelper's dialogs show their texts and
 * buttons; a doubtful link in a chat asks before opening; About's keys open the log; an add-friend
 * question answered goes out and shows; the home sub-nav screen shows its tabs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TitleBarDialogsAndScreenControlsTest {
    /** Closes the screens the test built, so they do not hear later tests' events. */
    @After
    public void closeScreens() {
        AppRunner.closeScreens();
    }

    @Before
    public void startApp() {
        // Runs before every test so that each screen opened finds the app already started.
        AppRunner.startApp();
    }

    private static Activity open(Class<? extends Activity> type) {
        // An explicit intent naming the class is passed, so the activity's getIntent is never null
        // during setup.
        return AppRunner.screen(Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type))).setup().get();
    }

    /**
     * getGlobalVisibleRect fills the rect with only the visible part of the view in window
     * coordinates; for a view that is not visible the rect may stay empty.
     */
    private static Rect onWindow(View view) {
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        return rect;
    }

    /** The title bar is one row: back button and title side by side, and the screen's rows below it on screen. */
    @Test
    public void titleBarIsOneRowWithTheContentBelow() {
        Activity setting = open(SettingActivity.class);
        View back = setting.findViewById(R.id.simple_title_left);
        View title = setting.findViewById(R.id.simple_title_center_text);
        assertTrue(AppRunner.onScreen(back) && AppRunner.onScreen(title));
        // A two-pixel tolerance allows for rounding, so back and title count as one row when their
        // vertical centers are within 2 px.
        assertEquals(onWindow(back).centerY(), onWindow(title).centerY(), 2);
        // Back's right edge at or left of the title's left edge means they sit side by side
        // without overlap.
        assertTrue(onWindow(back).right <= onWindow(title).left);
        View row = setting.findViewById(R.id.blacklist__validate);
        assertTrue(AppRunner.onScreen(row));
        // The row's top must not be above the title bar's bottom, so the content starts below the
        // bar.
        assertTrue(onWindow(row).top >= onWindow(setting.findViewById(R.id.title_bar)).bottom);
    }

    /** Asserts that the dialog last shown shows each text (title, message, button) on screen. */
    private static void assertDialogShows(Runnable show, String... texts) {
        // The looper is idled after the show call so posted show work runs; getLatestDialog then
        // returns the newest dialog, so each call must show a new dialog or an earlier one would
        // be checked.
        show.run();
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        View window = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        for (String text : texts) {
            assertTrue("the dialog does not show " + text, AppRunner.shows(window, text));
        }
    }

    /** Each of DialogHelper's dialogs opens with its texts and buttons. */
    @Test
    public void eachDialogShowsItsTextsAndButtons() {
        // The cast needs SettingActivity to be a BaseActivity, which owns the DialogHelper used
        // below.
        final DialogHelper dialogs = ((BaseActivity) open(SettingActivity.class)).getDialogManager();
        assertDialogShows(() -> dialogs.showOkDialog("标题", "内容", true, null), "标题", "内容", "知道了");
        assertDialogShows(() -> dialogs.showOkBigTipDialog("高危警告", "已被禁止访问", true, null), "高危警告", "已被禁止访问", "确定");
        assertDialogShows(() -> dialogs.showTopTipDialog("提示", "顶部", true, false, null), "提示", "顶部", "知道了");
        assertDialogShows(() -> dialogs.showConfirmDialog("清除缓存？", true, null), "清除缓存？", "确定", "取消");
        assertDialogShows(() -> dialogs.showOkCancelTitleDialog("安全警告", "危险", "继续访问", 0, "返回YY", 0, true, null),
                "安全警告", "危险", "继续访问", "返回YY");
        assertDialogShows(() -> dialogs.showTitleMessageOkCancelAlt("标题", "内容", true, "好", "不", true, true, null), "标题", "内容", "好", "不");
        assertDialogShows(() -> dialogs.showTitleMessageClickableOk("标题", true, true, "内容", false, "好", true, true, null), "标题", "内容", "好");
        assertDialogShows(() -> dialogs.showOkCancelLineSpacing("行距", "好", "不", true, 0f, 1f, null), "行距", "好", "不");
        assertDialogShows(() -> dialogs.showDefaultOkDialog("默认", null), "默认", "确定");
        assertDialogShows(() -> dialogs.showUpdateDialog("新版本", "升级", "以后", true, null), "新版本", "升级", "以后");
        assertDialogShows(() -> dialogs.show1931ShortcutDialog("快捷方式", "添加", "不", true, null, ""), "快捷方式", "添加", "不");
        // The asserted prompt and error texts are not among the arguments, so this checks texts
        // the dialog supplies itself.
        assertDialogShows(() -> dialogs.showDynamicTokenDialog("口令", "", "", true, null), "请输入动态口令", "动态口令错误，请重新输入", "确定", "取消");
        assertDialogShows(() -> dialogs.showVerifyDialog(new android.text.SpannableString("验证手机"), "提交", "取消", true, true,
                new DialogHelper.VerifyCodeCallback() {
                    public void onSendCode() { }

                    public void onConfirmCode(String code) { }

                    public void onCancel() { }
                }),
                "验证手机", "发送验证码", "提交", "取消");
        assertDialogShows(() -> dialogs.showInputDialog("改名", "说明", "", "", "保存", true, true, true, null), "改名", "说明", "保存", "取消");
        // Only the button is asserted; the title passed in is not checked.
        assertDialogShows(() -> dialogs.showNumberInputDialog("数量", true, true, 5, null), "确定");
        // The refresh text asserted here is not an argument, so it comes from the dialog itself.
        assertDialogShows(() -> dialogs.showPicLoginDialog("输入验证码", "登录", "取消", true, null, null), "输入验证码", "换一张", "登录", "取消");
        assertDialogShows(() -> dialogs.showPicLoginOkDialog("验证通过"), "验证通过", "确定");
        assertDialogShows(() -> dialogs.showFlyTicketDialog(1, 2, "飞机票", null), "飞机票", "确定", "取消");
        assertDialogShows(() -> dialogs.showProgressDialog(RuntimeEnvironment.getApplication(), "加载中"), "加载中");
        assertDialogShows(() -> dialogs.showCommonPopup("选择", Collections.singletonList(new DialogButton("拍照", null)),
                new DialogButton("取消", null)), "选择", "拍照", "取消");
    }

    /**
     * Depth-first search for the first ClickableSpan in any TextView whose text is Spanned; a
     * view's own span comes before its children's, and null means no link anywhere.
     */
    private static android.text.style.ClickableSpan linkIn(View view) {
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText() instanceof android.text.Spanned) {
            android.text.Spanned text = (android.text.Spanned) ((android.widget.TextView) view).getText();
            android.text.style.ClickableSpan[] links = text.getSpans(0, text.length(), android.text.style.ClickableSpan.class);
            if (links.length > 0) {
                return links[0];
            }
        }
        // The instanceof test sits in the loop condition, so a plain view ends the loop before any
        // cast.
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            android.text.style.ClickableSpan link = linkIn(((android.view.ViewGroup) view).getChildAt(i));
            if (link != null) {
                return link;
            }
        }
        return null;
    }

    /** A link a friend sent, flagged as doubtful, asks first; going on opens the plain web view. */
    @Test
    public void aLinkTappedInAChatOpensAfterItsDialog() throws Exception {
        // A blank activity is the caller, so the intent the navigation starts can be read from it.
        Activity caller = AppRunner.screen(Robolectric.buildActivity(Activity.class)).setup().get();
        com.yy.mobile.ui.utils.NavigationUtils.toPersonalChat(caller, 7L);
        Intent intent = org.robolectric.Shadows.shadowOf(caller).getNextStartedActivity();
        Activity chat = AppRunner.screen(Robolectric.buildActivity(com.yy.mobile.ui.im.chat.PersonalChatActivity.class, intent)).setup().get();
        android.widget.ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                chat.findViewById(R.id.chat_list)).getRefreshableView();
        // A list with headers or footers wraps its adapter in HeaderViewListAdapter; it is
        // unwrapped so the cast below gets the chat's own adapter.
        android.widget.ListAdapter adapter = list.getAdapter() instanceof android.widget.HeaderViewListAdapter
                ? ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
        com.garvato.core.im.Im1v1MsgInfo message = new com.garvato.core.im.Im1v1MsgInfo();
        message.sendUid = 7L;
        message.peerUid = 7L;
        message.timeStamp = System.currentTimeMillis();
        message.msgText = "看看 www.example.com/page";
        @SuppressWarnings("unchecked")
        com.yy.mobile.ui.im.chat.ChatAdapter<com.garvato.core.im.Im1v1MsgInfo> rows =
                (com.yy.mobile.ui.im.chat.ChatAdapter<com.garvato.core.im.Im1v1MsgInfo>) adapter;
        // The message is added straight into the adapter's data, without going through the IM
        // server.
        rows.addOrUpdateMsg(message);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        // The row drawn once marks its link as seen once: the chat asks before opening it.
        // The chat with 7 may hold earlier messages (history kept by other tests), so the row is the message's own.
        android.text.style.ClickableSpan link = linkIn(rows.getView(rows.getData().indexOf(message), null, list));
        // Tapping the span does not start the browser at once; it shows a dialog, read below as
        // the latest one.
        link.onClick(list);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(AppRunner.shows(dialog, "安全警告"));
        // Pressing the dialog's OK button goes on to open the link.
        dialog.findViewById(R.id.btn_ok).performClick();
        Intent web = org.robolectric.Shadows.shadowOf(chat).getNextStartedActivity();
        // The started intent names the plain web view activity.
        assertEquals(com.yy.mobile.ui.im.chat.WebViewOridinalActivity.class.getName(), web.getComponent().getClassName());
    }

    /** On the About screen, the keys of the current time (HHmm) open the log screen. */
    @Test
    public void aboutKeysOfTheTimeOpenTheLog() {
        Activity about = open(com.yy.mobile.ui.setting.AboutActivity.class);
        // Locale.US keeps the digits ASCII; at 09:37 the text is "0937", so the keys tagged "0",
        // "9", "3" and "7" are pressed in that order.
        String time = new java.text.SimpleDateFormat("HHmm", java.util.Locale.US).format(new java.util.Date());
        View keys = about.getWindow().getDecorView();
        for (char digit : time.toCharArray()) {
            // findViewWithTag matches a view whose tag equals the digit's string.
            View key = keys.findViewWithTag(String.valueOf(digit));
            assertTrue(AppRunner.onScreen(key));
            key.performClick();
        }
        Intent log = org.robolectric.Shadows.shadowOf(about).getNextStartedActivity();
        assertEquals(com.yy.mobile.ui.setting.LogActivity.class.getName(), log.getComponent().getClassName());
    }

    /** Opens the activity that the screen last asked for, with its extras. */
    private static Activity opened(Activity from) throws Exception {
        // getNextStartedActivity takes the oldest started intent off the queue, so each call
        // follows one step of navigation.
        Intent intent = org.robolectric.Shadows.shadowOf(from).getNextStartedActivity();
        // asSubclass throws ClassCastException if the named class is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return AppRunner.screen(Robolectric.buildActivity(type, intent)).setup().get();
    }

    /** A question chosen and answered in the add-friend setting goes out to the IM server and shows when the setting is reopened. */
    @Test
    public void anAddFriendQuestionAnsweredGoesOutAndShows() throws Exception {
        // Every request the IM module sends is recorded here, in order.
        final java.util.List<com.im.protobase.ProtoRequest> sent = new java.util.ArrayList<>();
        java.lang.reflect.Field managerField = com.im.base.ImModuleImpl.class.getDeclaredField("manager");
        managerField.setAccessible(true);
        com.im.base.ImModuleImpl push = com.im.outlet.ImSdkRuntime.getInstance().getPushManager();
        // The push module's own manager is read by reflection so it can be wrapped and put back in
        // finally.
        final com.im.protomgr.ProtoManager server = (com.im.protomgr.ProtoManager) managerField.get(push);
        // The wrapper records each request and then forwards it, and passes the context and header
        // and footer bytes through from the saved manager, so the module works as before.
        managerField.set(push, new com.im.protomgr.ProtoManager() {
            public void sendRequest(com.im.protobase.ProtoRequest req) {
                sent.add(req);
                server.sendRequest(req);
            }

            public android.content.Context getAppContext() {
                return server.getAppContext();
            }

            public byte[] getHeaderBytes() {
                return server.getHeaderBytes();
            }

            public byte[] getFooterBytes() {
                return server.getFooterBytes();
            }
        });
        try {
            Activity caller = AppRunner.screen(Robolectric.buildActivity(Activity.class)).setup().get();
            com.yy.mobile.ui.utils.NavigationUtils.toAddFriendSetting(caller);
            Activity setting = opened(caller);
            // Strategy 04 is chosen, which opens the question list.
            setting.findViewById(R.id.add_friend_strategy_04).performClick();
            Activity questions = opened(setting);
            View name = questions.findViewById(R.id.add_friend_question_03);
            assertTrue(AppRunner.onScreen(name) && AppRunner.shows(name, "我的真实姓名"));
            name.performClick();
            Activity answer = opened(questions);
            assertTrue(AppRunner.shows(answer.getWindow().getDecorView(), "我的真实姓名"));
            ((android.widget.EditText) answer.findViewById(R.id.et_answer_question)).setText("张三");
            // The right button of the answer screen's title bar submits the answer.
            answer.findViewById(com.ixnofen.R.id.tv_right_button).performClick();
            // The last recorded request is taken as the answer; the cast fails with
            // ClassCastException if a request of another type went out after it.
            com.im.protocol.channel.uinfo.UserInfoProtocol.AddFriendQuestionLimitRequest out =
                    (com.im.protocol.channel.uinfo.UserInfoProtocol.AddFriendQuestionLimitRequest) sent.get(sent.size() - 1);
            assertEquals("我的真实姓名", out.firstName);
            assertEquals("张三", out.secondName);
            // The server answers the setting query with what it saved: tactic 4, the question and its answer.
            com.im.outlet.ImSdkRuntime.getInstance().getHandlerManager().dispatch(42044, 200, 4, out.firstName, out.secondName, 1, false);
            // Idling runs the handling that the dispatch posts before the setting is reopened.
            org.robolectric.shadows.ShadowLooper.idleMainLooper();

            // The same caller starts the setting again, and opened follows this new intent.
            com.yy.mobile.ui.utils.NavigationUtils.toAddFriendSetting(caller);
            View reopened = opened(caller).findViewById(R.id.question_title);
            assertTrue(AppRunner.onScreen(reopened) && AppRunner.shows(reopened, "我的真实姓名"));
        } finally {
            // The saved manager is put back even on failure, so later tests do not keep recording
            // into this list.
            managerField.set(push, server);
        }
    }

    /** The sub-nav screen of a nav with two sub-navs shows a tab per sub-nav under its back button. */
    @Test
    public void subNavScreenShowsItsTabs() throws Exception {
        Activity main = AppRunner.start(com.yy.mobile.ui.home.MainActivity.class.getName());
        com.garvato.core.live.livenav.LiveNavInfo nav = new com.garvato.core.live.livenav.LiveNavInfo();
        nav.biz = "game";
        // Two sub-navs in the same nav, so the tab row must show both titles.
        nav.navs = java.util.Arrays.asList(new com.garvato.core.live.livenav.LiveNavSubItem(1, "全部", "all", 0, 0),
                new com.garvato.core.live.livenav.LiveNavSubItem(1, "新人", "new", 0, 0));
        // The first sub-nav is passed as the one selected when the screen opens.
        com.yy.mobile.ui.utils.NavigationUtils.toLivingSubNav(main, 0, nav, nav.navs.get(0));
        Activity subNav = opened(main);
        View tabs = subNav.findViewById(R.id.sub_top_tab_navs);
        assertTrue(AppRunner.onScreen(tabs) && AppRunner.shows(tabs, "全部") && AppRunner.shows(tabs, "新人"));
        // Back button and pager must both be on screen together with the tab row.
        assertTrue(AppRunner.onScreen(subNav.findViewById(R.id.sub_nav_back)) && AppRunner.onScreen(subNav.findViewById(R.id.pager)));
    }
}
