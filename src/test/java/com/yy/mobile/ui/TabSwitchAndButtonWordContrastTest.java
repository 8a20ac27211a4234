/*
 * Tests on a 320x470 dp phone that text and switch words stand out from what lies behind them.
 * Startup and teardown are delegated to a ControlsShownWholeAndLabelledTest instance, whose static
 * helpers open the screens and settle pending work. Text colour is judged by
 * TextColourContrastTest.reads. Switch words are judged from the rendered window itself: each
 * knob's pixels are counted and the most frequent colour is taken as the ground.
 */
package com.yy.mobile.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.garvato.core.CoreManager;
import com.garvato.core.PlayedCores;
import com.garvato.core.moment.IMomentClient;
import com.garvato.core.moment.MomentInfo;
import com.garvato.core.moment.msgParser.msg.Msg;
import com.garvato.core.moment.msgParser.msg.TxtMsg;
import com.garvato.core.setting.SettingClient;
import com.garvato.core.subscribe.IAttentionFriendCore;
import com.garvato.core.subscribe.ISubscribeClient;
import com.ixnofen.R;
import com.yy.mobile.ui.anchorInfoCard.AnchorInfoCardPopupComponent;
import com.yy.mobile.ui.gift.GiftComponent;
import com.yy.mobile.ui.im.MyChatActivity;
import com.yy.mobile.ui.moment.momentList.MomentNewListActivity;
import com.yy.mobile.ui.pay.RechargeNewActivity;
import com.yy.mobile.ui.profile.ProfileAndGalleryControlsShowTheirContentTest;
import com.yy.mobile.ui.setting.AddFriendSettingActivity;
import com.yy.mobile.ui.setting.DeatailAnswerQuestionActivity;
import com.yy.mobile.ui.setting.MsgNoticeActivity;
import com.yy.mobile.ui.setting.PushSettingActivity;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.util.pref.CommonPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * On a 320x470 dp phone: the selected tabs, a moment's words, the gift panel's 赠送, the follow notice's 是 and the OFF and ON words
 * of the settings screens' switches on their knobs read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h470dp")
public class TabSwitchAndButtonWordContrastTest {
    private final ControlsShownWholeAndLabelledTest signedIn = new ControlsShownWholeAndLabelledTest();

    @Before
    public void startApp() throws Exception {
        signedIn.startApp();
    }

    @After
    public void close() throws Exception {
        // Room hosts opened by the gift and follow tests are closed before the app itself.
        LoadedIconsAndLinkMicApplyListTest.closeHosts();
        signedIn.close();
    }

    /** The screen's shown tab words: the selected one reads on its ground and its colour is far from the others'. */
    private static void selectedTabReadsAndStandsApart(Activity screen, int strip, String png) throws Exception {
        List<TextView> tabs = new ArrayList<>();
        // The predicate ends in && false, so find never stops early and visits the whole strip;
        // collecting shown tab words in tree order is its side effect.
        LoadedIconsAndLinkMicApplyListTest.find(screen.findViewById(strip), v -> v.getId() == R.id.message_tip && v.isShown() && tabs.add((TextView) v) && false);
        assertTrue(png + " shows no two tabs", tabs.size() >= 2);
        // The pager's current page indexes the tab list, so this relies on the shown tabs being in
        // the same order as the pages.
        int selected = ((android.support.v4.view.ViewPager) screen.findViewById(R.id.viewPager)).getCurrentItem();
        TextView chosen = tabs.get(selected);
        assertTrue(chosen.getText() + " (selected) does not read", TextColourContrastTest.reads(chosen.getCurrentTextColor(), chosen, png));
        for (TextView other : tabs) {
            if (other != chosen) {
                int a = chosen.getCurrentTextColor(), b = other.getCurrentTextColor();
                // Colour distance is the sum of the red, green and blue differences, with alpha
                // ignored: white against #999999 gives 3 × 102 = 306 and passes, while white
                // against #DDDDDD gives 3 × 34 = 102 and fails the 128 floor.
                int apart = Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b)) + Math.abs(Color.blue(a) - Color.blue(b));
                assertTrue(png + ": the selected tab looks like " + other.getText(), apart >= 128);
            }
        }
    }

    @Test
    public void theSelectedTabOfTheChatsTheMomentsAndTheWalletReadsAndStandsApart() throws Exception {
        selectedTabReadsAndStandsApart(ControlsShownWholeAndLabelledTest.opened(NavigationUtils::toMyChat, MyChatActivity.class), R.id.my_chat_top_tabs, "ChatTabs");
        selectedTabReadsAndStandsApart(ControlsShownWholeAndLabelledTest.opened(host -> NavigationUtils.toMomentNewList(host, -1L, 42L, 1),
                MomentNewListActivity.class), R.id.moment_top_tabs, "MomentTabs");
        // The wallet screen's tab strip uses the same id as the moments one.
        selectedTabReadsAndStandsApart(ControlsShownWholeAndLabelledTest.opened(host -> NavigationUtils.toRechargeNew(host, false, 0),
                RechargeNewActivity.class), R.id.moment_top_tabs, "WalletTabs");
    }

    @Test
    public void aServedMomentsWordsReadOnTheMomentList() throws Exception {
        MomentNewListActivity moments = ControlsShownWholeAndLabelledTest.opened(host -> NavigationUtils.toMomentNewList(host, -1L, 42L, 1), MomentNewListActivity.class);
        // A minimal moment holding one text message, enough for the list to draw its words.
        MomentInfo moment = new MomentInfo();
        moment.mid = "m59";
        moment.uid = 42L;
        moment.name = "Lin";
        TxtMsg words = new TxtMsg();
        words.type = "txt";
        words.txt = "今天的歌很好听";
        moment.MsgList = new ArrayList<Msg>(Arrays.asList(words));
        // Both the own-moments and the general list answers are sent with the same moment, so it
        // reaches whichever list the screen shows.
        CoreManager.notifyClients(IMomentClient.class, "onQueryMyMomentsListRsp", 0L, 42L, new ArrayList<>(Arrays.asList(moment)));
        CoreManager.notifyClients(IMomentClient.class, "onQueryMomentsListRsp", 0L, new ArrayList<>(Arrays.asList(moment)), 0);
        // Lets the list draw the served moment before it is searched.
        ControlsShownWholeAndLabelledTest.settle();
        TextView shown = LoadedIconsAndLinkMicApplyListTest.find(moments.getWindow().getDecorView(),
                v -> v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().contains("今天的歌很好听"));
        assertNotNull("the moment's words are not shown", shown);
        assertTrue("the moment's words do not read", TextColourContrastTest.reads(shown.getCurrentTextColor(), shown, "MomentWords"));
    }

    @Test
    public void theGiftPanelsSendWordReadsOnItsButton() throws Exception {
        LoadedIconsAndLinkMicApplyListTest.inARoom(42L, 77L);
        FragmentActivity room = LoadedIconsAndLinkMicApplyListTest.hosting(new GiftComponent());
        TextView send = TextColourContrastTest.shownText(room.getWindow().getDecorView(), "赠送");
        assertNotNull("赠送 is not shown", send);
        assertTrue("赠送 does not read on its button", TextColourContrastTest.reads(send.getCurrentTextColor(), send, "GiftSend"));
    }

    @Test
    public void theFollowNoticesYesReadsOnItsButton() throws Exception {
        // the app's own push switch is off, so a follow asks whether to turn it on (是)
        PlayedCores.play(SettingClient.class, "getPushStatus", 1L);
        IAttentionFriendCore follows = CoreManager.getCore(IAttentionFriendCore.class);
        // Whether 77 was already known and whether it was followed are saved before the card's
        // follow button changes them.
        boolean known = follows.isAttention(77L), followed = follows.isBooked(77L);
        try {
            FragmentActivity room = ChatInputControlsTest.roomWithTheAnchorsCard();
            View card = com.ixnofen.host.AppRunner.shownFragment(room.getSupportFragmentManager(), AnchorInfoCardPopupComponent.class).getView();
            card.findViewById(R.id.rl_follow_layout).performClick();
            // Plays a successful follow answer for 77, which should bring up the notice.
            CoreManager.notifyClients(ISubscribeClient.class, "onSubscribeResult", 77L, true, "");
            ControlsShownWholeAndLabelledTest.settle();
            // The notice is taken as the most recent dialog.
            View notice = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            TextView yes = TextColourContrastTest.shownText(notice, "是");
            assertNotNull("the notice shows no 是", yes);
            assertTrue("是 does not read on its button", TextColourContrastTest.reads(yes.getCurrentTextColor(), yes, "FollowNotice"));
        } finally {
            // the follow the card cached for 77 is forgotten again
            if (known) {
                // A known 77 gets back its previous follow state; otherwise the cache is cleared.
                follows.setBookState(77L, followed);
            } else {
                follows.clear();
            }
            // Both keys are removed so the next test starts without them.
            CommonPrefs.getInstance().remove("PERF_FRIST_TIME_USE_APP");
            CommonPrefs.getInstance().remove("PERF_OS_PUSH_STATE");
        }
    }

    /** The contrast of the word on each shown switch's knob, read from the screen: its commonest colour against the one that stands out most. */
    private static void everySwitchsWordReads(Activity screen, String png) throws Exception {
        List<Switch> switches = new ArrayList<>();
        // The same && false walk as the tab search, collecting every shown switch in the window.
        LoadedIconsAndLinkMicApplyListTest.find(screen.getWindow().getDecorView(), v -> v instanceof Switch && v.isShown() && switches.add((Switch) v) && false);
        assertTrue(png + " shows no switch", !switches.isEmpty());
        // One rendering of the whole window serves all its switches, so pixel coordinates are
        // window coordinates.
        Bitmap shown = ProfileAndGalleryControlsShowTheirContentTest.png(screen.getWindow().getDecorView(), png);
        for (Switch each : switches) {
            // The thumb's bounds are copied so offsetting them below does not move the drawable
            // itself.
            Rect knob = new Rect(each.getThumbDrawable().getBounds());
            int[] at = new int[2];
            each.getLocationInWindow(at);
            // Thumb bounds are in the switch's own coordinates; adding its place in the window and
            // its horizontal scroll maps them onto the bitmap.
            knob.offset(at[0] + each.getScrollX(), at[1]);
            Map<Integer, Integer> counts = new HashMap<>();
            for (int x = knob.left; x < knob.right; x++) {
                for (int y = knob.top; y < knob.bottom; y++) {
                    // Every pixel of the knob is counted by colour; getPixel throws if the knob
                    // reaches outside the bitmap.
                    counts.merge(shown.getPixel(x, y), 1, Integer::sum);
                }
            }
            // The most frequent colour is taken as the knob's ground; on a tie, any of the tied
            // colours may be chosen.
            int ground = counts.entrySet().stream().max(Map.Entry.comparingByValue()).get().getKey();
            // The ground against itself gives 1, so a knob of one colour fails, and the word's
            // pixels must reach 4.5:1 against the ground, e.g. black on white at 21:1.
            double most = counts.keySet().stream().mapToDouble(c -> TextColourContrastTest.contrast(c, ground)).max().getAsDouble();
            // The word is used only in the failure message.
            String word = String.valueOf(each.isChecked() ? each.getTextOn() : each.getTextOff());
            assertTrue(png + ": " + word + " reads at " + most + ":1 on its knob", most >= 4.5);
        }
    }

    @Test
    public void theNoticeAndPushSwitchesWordsReadOffAndOn() throws Exception {
        Activity notices = ControlsShownWholeAndLabelledTest.opened(NavigationUtils::toMsgNotice, MsgNoticeActivity.class);
        everySwitchsWordReads(notices, "NoticeSwitches");
        Activity push = ControlsShownWholeAndLabelledTest.opened(NavigationUtils::toPushSetting, PushSettingActivity.class);
        everySwitchsWordReads(push, "PushSwitches");
        // performClick toggles a Switch, so the third pass checks the knob with its other word.
        push.findViewById(R.id.mobpush_switch).performClick();
        ControlsShownWholeAndLabelledTest.settle();
        everySwitchsWordReads(push, "PushSwitchesTapped");
    }

    @Test
    public void theAddFriendSwitchesWordsRead() throws Exception {
        everySwitchsWordReads(ControlsShownWholeAndLabelledTest.opened(NavigationUtils::toAddFriendSetting, AddFriendSettingActivity.class), "AddFriendSwitches");
        Activity answer = ControlsShownWholeAndLabelledTest.opened(host -> NavigationUtils.toDetailAnswerQuestion(host, "你的家乡在哪里？", 1),
                DeatailAnswerQuestionActivity.class);
        everySwitchsWordReads(answer, "AnswerSwitch");
        android.widget.EditText field = answer.findViewById(R.id.et_answer_question);
        // The answer field's hint colour is checked on the same rendering name as the switch.
        assertTrue("the answer's hint does not read", TextColourContrastTest.reads(field.getCurrentHintTextColor(), field, "AnswerSwitch"));
    }
}
