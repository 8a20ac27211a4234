/*
 * Opens screens the way the app's navigation does, then checks that rows, bet amounts, switches,
 * buttons and tab labels lie whole within the window and carry their text or image. opened is the
 * common path: it builds a plain host screen, lets a navigation call start an intent, builds the
 * target screen from that intent and settles the looper. whole compares a view's visible rectangle
 * with its size. Cores come from a LoadedIconsAndLinkMicApplyListTest instance started before each
 * test and put back after it, with signed-in user 42 played on top. Served data arrives through
 * CoreManager.notifyClients or receive, and png is called with a name at each stage.
 */
package com.yy.mobile.ui;

import static com.yy.mobile.ui.LoadedIconsAndLinkMicApplyListTest.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvato.core.CoreManager;
import com.garvato.core.PlayedCores;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.channel.channelout.IChannelOutClient;
import com.garvato.core.profile.MyChannelInfo;
import com.garvato.core.subscribe.ISubscribeClient;
import com.garvato.core.subscribe.SubscribeInfo;
import com.garvato.core.turnchair.TurnChairProtocols;
import com.ixnofen.R;
import com.ixnofen.host.AppRunner;
import com.yy.mobile.ui.home.MainActivity;
import com.yy.mobile.ui.im.MyChatActivity;
import com.yy.mobile.ui.im.addfriend.AddFriendGroupActivity;
import com.yy.mobile.ui.interact.InteractFragment;
import com.yy.mobile.ui.profile.ProfileAndGalleryControlsShowTheirContentTest;
import com.yy.mobile.ui.profile.personal.RecordActivity;
import com.yy.mobile.ui.profile.subscribe.SubscribeActivity;
import com.yy.mobile.ui.setting.MsgNoticeActivity;
import com.yy.mobile.ui.setting.PushSettingActivity;
import com.yy.mobile.ui.swivelChair.SwivelChairActivity;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.ui.widget.PagerSlidingTabStrips;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/**
 * Rows, amounts, switches, buttons and tabs stand whole on screen, labelled and not blank: my channels' loading text and rows,
 * the swivel chair's bet amounts, the notice and push switches, the unfollow and add-friend-group buttons, the tab indicators.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ControlsShownWholeAndLabelledTest {
    /**
     * Another test class's instance, used only for its core setup and teardown.
     */
    private final LoadedIconsAndLinkMicApplyListTest cores = new LoadedIconsAndLinkMicApplyListTest();

    @Before
    public void startApp() throws Exception {
        cores.startApp();
        // Played after the other class's setup, so the signed-in user 42 holds for every test
        // here.
        PlayedCores.play(IAuthCore.class, "isLogined", true, "getUserId", 42L);
    }

    @After
    public void close() throws Exception {
        // Screens are closed before the cores are put back, so their teardown still runs against
        // the test's cores.
        AppRunner.closeScreens();
        cores.putBackTheAppsCores();
    }

    /**
     * One second of main-looper time, enough for the posted work these screens do after a tap or a
     * served answer.
     */
    static void settle() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** The screen of the type that the app's navigation (run from a plain host screen) opens. */
    static <T extends Activity> T opened(Consumer<Activity> navigate, Class<T> type) {
        // The host is built through AppRunner.screen like the target; only its recorded start is
        // used.
        Activity host = AppRunner.screen(Robolectric.buildActivity(FragmentActivity.class)).setup().get();
        navigate.accept(host);
        // The navigation's start is recorded, not launched; the target screen is built from that
        // intent with its extras.
        Intent intent = Shadows.shadowOf(host).getNextStartedActivity();
        T screen = AppRunner.screen(Robolectric.buildActivity(type, intent)).setup().get();
        settle();
        return screen;
    }

    /** Whether the view lies whole within the screen's window. */
    static boolean whole(View view) {
        android.graphics.Rect seen = new android.graphics.Rect();
        // The visible part must match the view's full width and height, so a view clipped by even
        // one pixel by a parent or the window edge fails.
        return view.isShown() && view.getGlobalVisibleRect(seen) && seen.height() == view.getHeight() && seen.width() == view.getWidth();
    }

    @Test
    public void myChannelsShowTheLoadingTextOnScreenThenEveryServedRowWhole() throws Exception {
        RecordActivity records = opened(host -> NavigationUtils.toRecordActivity(host, 42L, 0), RecordActivity.class);
        View screen = records.getWindow().getDecorView();
        // shownText may return null; the assertion below checks for null before testing whether
        // the text is whole.
        TextView loading = TextColourContrastTest.shownText(screen, "加载中...");
        ProfileAndGalleryControlsShowTheirContentTest.png(screen, "MyChannelsLoading");
        assertTrue("the loading text is off the screen", loading != null && whole(loading));

        List<MyChannelInfo> channels = new ArrayList<>();
        for (String name : Arrays.asList("Morning Songs", "Night Talk", "Jazz Corner")) {
            MyChannelInfo channel = new MyChannelInfo();
            channel.setChannelName(name);
            // Ids come from the list size before each add: Morning Songs gets 1000, Night Talk
            // 1001, Jazz Corner 1002.
            channel.setTopSid(1000 + channels.size());
            channel.setSubSid(1000 + channels.size());
            channel.setRole(255);
            channels.add(channel);
        }
        // Answers the channel query for user 42 with the three channels.
        CoreManager.notifyClients(IChannelOutClient.class, "onQueryMyChannel", 0, 42L, channels, true);
        settle();
        ProfileAndGalleryControlsShowTheirContentTest.png(screen, "MyChannels");
        for (MyChannelInfo channel : channels) {
            TextView name = TextColourContrastTest.shownText(screen, channel.getChannelName());
            // The name's parent row is checked, so a row cut off at the window's edge fails even
            // when its text fits.
            assertTrue(channel.getChannelName() + " is not shown whole", name != null && whole((View) name.getParent()));
        }
    }

    @Test
    public void everyServedBetAmountOfTheSwivelChairStandsInItsRowWithItsDigitsSideBySide() throws Exception {
        LoadedIconsAndLinkMicApplyListTest.inARoom(42L, 77L);
        SwivelChairActivity chair = opened(LiveActivityNavigator::toSwivelChair, SwivelChairActivity.class);
        // A served round with 20 left and three bet amounts: 10, 50 and 200.
        TurnChairProtocols.RoundStateRsp round = new TurnChairProtocols.RoundStateRsp();
        round.roundId = "r1";
        round.leftTime = 20;
        round.infuseInfo.addAll(Arrays.asList(10, 50, 200));
        LoadedIconsAndLinkMicApplyListTest.receive(round);
        RecyclerView bets = chair.findViewById(R.id.betting_btn_list);
        ProfileAndGalleryControlsShowTheirContentTest.png(bets, "Bets");
        // One item for each served amount.
        assertEquals(3, bets.getChildCount());
        for (int i = 0; i < 3; i++) {
            View item = bets.getChildAt(i);
            // Each item must start and end inside the list's width, and also show whole in the
            // window.
            assertTrue("bet " + i + " leaves the row", item.getLeft() >= 0 && item.getRight() <= bets.getWidth() && whole(item));
            ViewGroup digits = item.findViewById(R.id.data_ll);
            // Each digit must start at or after the previous digit's right edge; an amount with a
            // single digit has nothing to compare.
            for (int d = 1; d < digits.getChildCount(); d++) {
                assertTrue("bet " + i + "'s digits are stacked", digits.getChildAt(d).getLeft() >= digits.getChildAt(d - 1).getRight());
            }
        }
    }

    @Test
    public void eachNoticeAndPushSwitchSaysWhatItTurnsOn() throws Exception {
        // Both screens are opened through a plain startActivity from the host.
        MsgNoticeActivity notices = opened(host -> host.startActivity(new Intent(host, MsgNoticeActivity.class)), MsgNoticeActivity.class);
        PushSettingActivity push = opened(host -> host.startActivity(new Intent(host, PushSettingActivity.class)), PushSettingActivity.class);
        ProfileAndGalleryControlsShowTheirContentTest.png(notices.getWindow().getDecorView(), "MsgNotice");
        // The ids and words pair up by index: each switch's text must equal exactly the word at
        // the same position.
        int[] noticeSwitches = {R.id.voice_switch, R.id.vibrate_switch, R.id.mobpush_switch, R.id.switch_setting_disturb,
                R.id.switch_chat_msg_notice, R.id.switch_notice_show_content, R.id.switch_say_hello_msg};
        String[] words = {"消息提示音", "消息振动", "接收推送消息", "免打扰", "聊天消息通知", "通知显示消息内容", "打招呼消息通知"};
        for (int i = 0; i < noticeSwitches.length; i++) {
            CompoundButton shown = notices.findViewById(noticeSwitches[i]);
            assertTrue(words[i], whole(shown) && words[i].equals(shown.getText().toString()));
        }
        // The push screen holds two of the same switches and must label them the same way.
        CompoundButton pushSwitch = push.findViewById(R.id.mobpush_switch), disturb = push.findViewById(R.id.switch_setting_disturb);
        assertTrue(whole(pushSwitch) && "接收推送消息".equals(pushSwitch.getText().toString())
                && whole(disturb) && "免打扰".equals(disturb.getText().toString()));
    }

    @Test
    public void theUnfollowAndAddFriendGroupButtonsShowAndTakeTheirTaps() throws Exception {
        SubscribeActivity subscribed = opened(host -> NavigationUtils.toSubscribe(host, 42L), SubscribeActivity.class);
        SubscribeInfo anchor = new SubscribeInfo();
        anchor.uid = 77L;
        anchor.name = "Anchor Lin";
        // Serves a subscribe list of one anchor, uid 77, for user 42.
        CoreManager.notifyClients(ISubscribeClient.class, "onGetSubscribeList", 42L, new ArrayList<>(Arrays.asList(anchor)), true);
        settle();
        // The row is the parent of the anchor's name; if the name is not shown, the lookup fails
        // the test with an exception.
        View row = (View) TextColourContrastTest.shownText(subscribed.getWindow().getDecorView(), "Anchor Lin").getParent();
        ImageView more = row.findViewById(R.id.iv_more);
        ProfileAndGalleryControlsShowTheirContentTest.png(row, "SubscribeRow");
        // Whole, taller than zero and holding a drawable, so an empty or zero-height button fails.
        assertTrue("the unfollow button shows nothing", whole(more) && more.getHeight() > 0 && more.getDrawable() != null);
        more.performClick();
        settle();
        // The tap must open a dialog that shows 取消关注.
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && AppRunner.shows(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消关注"));

        MyChatActivity chat = (MyChatActivity) AppRunner.start(MyChatActivity.class.getName());
        settle();
        ImageView add = chat.findViewById(R.id.btn_add_friend_group);
        ProfileAndGalleryControlsShowTheirContentTest.png(add, "MyChat");
        assertTrue("the add button shows nothing", whole(add) && add.getDrawable() != null);
        add.performClick();
        // The add button must start AddFriendGroupActivity; the started intent's class name is
        // compared.
        Intent form = Shadows.shadowOf(chat).getNextStartedActivity();
        assertEquals(AddFriendGroupActivity.class.getName(), form.getComponent().getClassName());
    }

    /** Whether the tab's word ends above the strip's indicator line. */
    private static boolean aboveTheIndicator(PagerSlidingTabStrips strip, String word) {
        // Both positions are window coordinates, so the difference gives the tab's top relative to
        // the strip.
        TextView tab = TextColourContrastTest.shownText(strip, word);
        int[] at = new int[2], stripAt = new int[2];
        tab.getLocationInWindow(at);
        strip.getLocationInWindow(stripAt);
        // Taking the text as centred in the tab, its bottom is half the tab height plus half the
        // text height below the tab's top: a tab 48 tall at top 0 with text 20 tall gives (48 +
        // 20) / 2 = 34, which is under 44 on a 48 strip with a 4 indicator.
        int wordBottom = at[1] - stripAt[1] + (tab.getHeight() + tab.getLayout().getHeight()) / 2;
        return wordBottom <= strip.getHeight() - strip.getIndicatorHeight();
    }

    @Test
    public void theTabIndicatorCoversNoWordOfMyChannelsOrTheInteractTabs() throws Exception {
        RecordActivity records = opened(host -> NavigationUtils.toRecordActivity(host, 42L, 0), RecordActivity.class);
        PagerSlidingTabStrips channelTabs = records.findViewById(R.id.favor_top_tabs);
        ProfileAndGalleryControlsShowTheirContentTest.png(channelTabs, "RecordTabs");
        assertTrue(aboveTheIndicator(channelTabs, "我的频道"));

        FragmentActivity main = (FragmentActivity) AppRunner.start(MainActivity.class.getName());
        // Clicks the interact radio button on the main screen, then finds the interact fragment it
        // shows.
        main.findViewById(R.id.rb_interact).performClick();
        settle();
        View interact = AppRunner.shownFragment(main.getSupportFragmentManager(), InteractFragment.class).getView();
        PagerSlidingTabStrips tabs = interact.findViewById(R.id.tabs_interact);
        ProfileAndGalleryControlsShowTheirContentTest.png(tabs, "InteractTabs");
        assertTrue(aboveTheIndicator(tabs, "更多"));
    }
}
