/*
 * Robolectric tests for the room's popups, banners and panels. Each test hosts one component (or
 * opens a room with one module), pushes a core event to it through CoreManager.notifyClients or
 * receive, and steps the main looper with settle. It then checks which views are on screen, what
 * text they show, and what a tap on a button or close control does. Several tests change app-wide
 * state: preferences, static flags, TurnTableManager.entryInfo and the shared broadcast and noble
 * queues. They put it back in finally blocks, in leave, or by idling until a queued item has
 * finished.
 */
package com.yy.mobile.ui;

import static com.yy.mobile.ui.LoadedIconsAndLinkMicApplyListTest.find;
import static com.yy.mobile.ui.LoadedIconsAndLinkMicApplyListTest.hosting;
import static com.yy.mobile.ui.LoadedIconsAndLinkMicApplyListTest.inARoom;
import static com.yy.mobile.ui.LoadedIconsAndLinkMicApplyListTest.roomWith;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.duowan.mobile.entlive.R;
import com.garvato.core.CoreManager;
import com.garvato.core.cavalier.CavalierProtocol;
import com.garvato.core.cavalier.ICavalierClient;
import com.garvato.core.gift.IGiftClient;
import com.garvato.core.channel.userinterfaceQueue.QueueManager;
import com.garvato.core.channel.userinterfaceQueue.QueueMessage;
import com.garvato.core.noble.EntIdentity;
import com.garvato.core.plugincenter.IPluginCenterClient;
import com.garvato.core.truelove.ITrueLoveClient;
import com.garvato.core.truelove.TrueLoveData;
import com.garvato.core.turnchair.TurnChairProtocols;
import com.garvato.core.user.IUserClient;
import com.garvato.core.user.UserInfo;
import com.ixnofen.host.AppRunner;
import com.garvato.core.redpacket.RedPacketProtocols;
import com.yy.mobile.ui.channelofficialInfo.ChannelInfoComponent;
import com.yy.mobile.ui.chatemotion.ChatEmotionPopupComponent;
import com.yy.mobile.ui.gift.GiftComponent;
import com.yy.mobile.ui.plugincenter.PluginCenterComponent;
import com.yy.mobile.ui.programinfo.OfficialProgramInfoComponent;
import com.yy.mobile.ui.publicchat.core.IPublicChatBroadcastClient;
import com.yy.mobile.ui.plugincenter.authority.AddUserFragment;
import com.yy.mobile.ui.plugincenter.authority.AuthorityController;
import com.yy.mobile.ui.redpacket.ui.RedPacketResultListComponent;
import com.yy.mobile.ui.richtop.core.IRichTopClient;
import com.yy.mobile.ui.richtop.core.RichTopCore;
import com.yy.mobile.ui.richtop.core.RichTopInfo;
import com.yy.mobile.ui.shortcutRecharge.ShortCutRechargeController;
import com.yy.mobile.ui.swivelChair.SwivelChairActivity;
import com.yy.mobile.ui.swivelChair.SwivelChairMyRecord;
import com.yy.mobile.ui.turntable.TurnTableComponent;
import com.yy.mobile.ui.turntable.core.IChannelTurntableClient;
import com.yy.mobile.ui.turntable.core.TurnTableManager;
import com.yy.mobile.ui.turntable.info.TurnTableEntryInfo;
import com.yy.mobile.ui.turntable.popuptips.LuckyListPopupComponent;
import com.yy.mobile.ui.weekstar.WeekStarGrabChestComponet;
import com.yy.mobile.ui.ylink.LiveTemplateActivity;
import com.yy.mobile.ui.widget.horizontallist.HListView;
import com.yy.mobile.util.pref.CommonPrefs;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.yy.social.ui.GiftNotifyAllComponent;
import com.yy.social.ui.NobleEffectComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** The room's popups, banners and panels show the views their code shows, hides or taps. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RoomPopupsBannersAndPanelsTest {
    /**
     * This helper starts the app before each test and puts back the app's cores after it; several
     * static helpers of that class are also used here.
     */
    private final LoadedIconsAndLinkMicApplyListTest cores = new LoadedIconsAndLinkMicApplyListTest();

    @Before
    public void startApp() throws Exception {
        cores.startApp();
        // Every test starts inside the room with ids 42 and 77, including tests that then host
        // only a bare fragment.
        inARoom(42L, 77L);
    }

    @After
    public void leave() throws Exception {
        AppRunner.closeScreens();
        // The cores are put back before the static authority flags are reset.
        cores.putBackTheAppsCores();
        // the plug-in center opens the authority dialog only while these app-wide flags say it is closed
        AuthorityController.isShowing = false;
        // If these flags stayed as a test left them, a later test's plug-in center would not open
        // the authority dialog.
        AuthorityController.backToListAllowed = true;
    }

    private static void settle() {
        // Runs the main-looper tasks due within the next second, so work posted by a notification
        // or a click has happened before a test asserts on views.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** The shown view of the id under the root (a flipper holds one per page). */
    private static View shownView(View root, int id) {
        // Requiring isShown skips views with the same id on hidden pages, so the match is the copy
        // the user can see.
        return find(root, v -> v.getId() == id && v.isShown());
    }

    /** Taps the popup's close control and tells whether the popup is gone from the screen. */
    private static boolean closesOn(View popup, int close) {
        // The close control is looked up inside the popup, so a close control of the same id
        // elsewhere is not clicked.
        popup.findViewById(close).performClick();
        settle();
        // isShown is false once the popup or any of its ancestors is not visible, so this also
        // holds when the close removes a parent container.
        return !popup.isShown();
    }

    @Test
    public void theAuthorityDialogShowsLoadingThenRetryAndTheAddUserPageSwapsItsGuideAndList() throws Exception {
        // A bare fragment is enough here; it only provides a FragmentActivity to show the plug-in
        // center in.
        FragmentActivity room = hosting(new android.support.v4.app.Fragment());
        PluginCenterComponent.popupCompnent(room, true);
        settle();
        AppRunner.shownFragment(room.getSupportFragmentManager(), PluginCenterComponent.class).getView()
                .findViewById(R.id.authority_management_btn).performClick();
        settle();
        // The dialog's view is taken once and kept; the later steps check the same view object
        // after each event.
        View dialog = AppRunner.shownFragment(room.getSupportFragmentManager(), AuthorityController.class).getView();
        // the list request fails: the retry prompt shows, and a tap asks again with the loading view in its place
        CoreManager.notifyClients(IPluginCenterClient.class, "onGetOwUserError", (Object) null);
        settle();
        assertTrue(AppRunner.shows(dialog, "加载失败，点击重试") && !AppRunner.shows(dialog, "加载中…"));
        // There is no settle before the next assert, so the retry tap must swap in the loading
        // view at once, with no posted work.
        dialog.findViewById(R.id.error_text).performClick();
        assertTrue(AppRunner.shows(dialog, "加载中…") && !AppRunner.shows(dialog, "加载失败，点击重试"));

        // The success callback takes no arguments and replaces the loading view with the tabs and
        // the existing-users tab.
        CoreManager.notifyClients(IPluginCenterClient.class, "getOwUserSuccess");
        settle();
        assertTrue(AppRunner.onScreen(dialog.findViewById(R.id.top_tabs_authority)) && AppRunner.shows(dialog, "已有权限用户"));
        View addUser = AppRunner.shownFragment(room.getSupportFragmentManager(), AddUserFragment.class).getView();
        // nobody on the mic: the guide shows; going to the list shows 如何添加？ and 确定, and 如何添加？ brings the guide back
        assertTrue(AppRunner.shows(addUser, room.getString(R.string.add_mic_tip)));
        // This switches pages synchronously; the asserts run with no looper step.
        CoreManager.notifyClients(IPluginCenterClient.class, "goToAddUserTab");
        assertTrue(AppRunner.shows(addUser, "确定") && AppRunner.shows(addUser, "如何添加？")
                && !AppRunner.shows(addUser, room.getString(R.string.add_mic_tip)));
        addUser.findViewById(R.id.tv_mic_how_add).performClick();
        assertTrue(AppRunner.shows(addUser, room.getString(R.string.add_mic_tip)) && !AppRunner.shows(addUser, "确定"));
        // back from the guide returns to the list, and back again closes the dialog
        dialog.findViewById(R.id.img_back).performClick();
        assertTrue(AppRunner.shows(addUser, "确定"));
        dialog.findViewById(R.id.img_back).performClick();
        settle();
        // The dialog must also clear its app-wide isShowing flag when it closes, not just hide.
        assertTrue(!AuthorityController.isShowing && !dialog.isShown());
    }

    @Test
    public void aTrueLoveStarTaskBroadcastShowsItsLineInTheBanner() throws Exception {
        FragmentActivity room = roomWith("DiamondBroadcastModule.ui.FullSeviceBoradCastModule");
        Map<String, String> task = new HashMap<>();
        // target_class 2 and add_percent 15 are the two task fields the banner line is checked
        // for, as the star level and the 15.
        task.put("target_class", "2");
        task.put("add_percent", "15");
        // The arguments are positional; only the nicks and the task map are checked below.
        CoreManager.notifyClients(IGiftClient.class, "onComboAllChannelNotify", "Amy", 0, 0, 0, 0, 1000, 3, "Bob", 77L, task);
        settle();
        View line = room.findViewById(R.id.ll_root_truelove_star_task);
        assertTrue(AppRunner.onScreen(line) && AppRunner.shows(line, "二星级") && AppRunner.shows(line, "15")
                && AppRunner.shows(line, "珍爱团"));
        // the banner's 8 s slot ends, freeing the app's broadcast queue (a singleton) for the next room
        ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
    }

    @Test
    public void aBroadcastShowsInTheBannerAfterItsViewIsRebuilt() throws Exception {
        GiftNotifyAllComponent banner = GiftNotifyAllComponent.newInstance();
        FragmentActivity room = hosting(banner);
        // Detaching destroys the fragment's view and attaching builds a new one; commitNow runs
        // both at once, so the broadcast below reaches the fragment only after its view is
        // rebuilt.
        room.getSupportFragmentManager().beginTransaction().detach(banner).commitNow();
        room.getSupportFragmentManager().beginTransaction().attach(banner).commitNow();
        Map<String, String> task = new HashMap<>();
        task.put("target_class", "2");
        task.put("add_percent", "15");
        CoreManager.notifyClients(IGiftClient.class, "onComboAllChannelNotify", "Amy", 0, 0, 0, 0, 1000, 3, "Bob", 77L, task);
        settle();
        assertTrue(AppRunner.onScreen(room.findViewById(R.id.ll_root_truelove_star_task)));
        // As in the test above, the 8 s wait lets the banner's slot end so the shared queue is
        // empty for the next test.
        ShadowLooper.idleMainLooper(8, TimeUnit.SECONDS);
    }

    @Test
    public void theWeekStarChestShowsTheAnchorAndItsCountdownAndClosesOnItsCloseMark() throws Exception {
        FragmentActivity room = hosting(new android.support.v4.app.Fragment());
        // as the week-star player opens the chest when its animation stops
        Bundle chest = new Bundle();
        chest.putLong("anchorid_tag", 77L);
        chest.putString("anchorNick_tag", "Anchor77");
        chest.putInt("danGrade_tag", 2);
        chest.putString("chestId_tag", "c1");
        // The arguments bundle is handed to the component through Fragment.instantiate, the same
        // path as when it is created with these keys.
        Fragment component = Fragment.instantiate(room, WeekStarGrabChestComponet.class.getCanonicalName(), chest);
        // commitNow adds the fragment at once, so it has asked for the anchor's details before the
        // answer below is sent.
        room.getSupportFragmentManager().beginTransaction().add(android.R.id.content, component).commitNow();
        UserInfo anchor = new UserInfo();
        anchor.userId = 77L;
        anchor.iconUrl = "";
        // The anchor's id 77 matches anchorid_tag. Both icon URLs are empty strings rather than
        // null, so the answer carries no icon to load.
        anchor.iconUrl_100_100 = "";
        CoreManager.notifyClients(IUserClient.class, "onRequestDetailUserInfo", 77L, anchor, false, null);
        settle();
        View view = component.getView();
        // The nick comes from the bundle, and the grab button and countdown are checked as on
        // screen rather than by their text.
        assertTrue(AppRunner.shows(view, "Anchor77") && AppRunner.onScreen(view.findViewById(R.id.btn_grab_chest_weekstar))
                && AppRunner.shows(view, "抢宝箱") && AppRunner.onScreen(view.findViewById(R.id.time_downcount_grab_chest)));
        assertTrue(closesOn(view, R.id.grab_chest_close));
    }

    @Test
    public void theTrueLoveGuideTipAndDueReminderShowTheirWordsAndButtons() throws Exception {
        FragmentActivity room = roomWith("treasure.TreasureModule");
        Map<String, String> push = new HashMap<>();
        push.put("type", "1");
        push.put("score", "签到领积分");
        // A type 1 push with a score text is expected to show the guide tip with its button.
        CoreManager.notifyClients(ITrueLoveClient.class, "onQueryMobPushRsp", 42L, 77L, push);
        settle();
        View guide = room.findViewById(R.id.txt_new_click);
        assertTrue(AppRunner.onScreen(guide) && AppRunner.shows(guide, "去看看") && AppRunner.shows(guide.getRootView(), "每天来陪伴主播"));

        TrueLoveData.AnchorInfo due = new TrueLoveData.AnchorInfo();
        due.topSid = new Uint32(1000);
        due.leftDay = new Uint32(3);
        // the reminder shows unless it was already shown in this channel today (app-wide preferences, put back after)
        String[] shownKeys = {"DUE_SID_PEFR1000", "TODAY_SHOWN_DUE_PERF" + new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date())};
        boolean[] shownBefore = new boolean[shownKeys.length];
        for (int i = 0; i < shownKeys.length; i++) {
            // Each key's earlier value is read as a boolean with false as default, then removed so
            // the reminder is free to show.
            shownBefore[i] = CommonPrefs.getInstance().getBoolean(shownKeys[i], false);
            CommonPrefs.getInstance().remove(shownKeys[i]);
        }
        try {
            CoreManager.notifyClients(ITrueLoveClient.class, "onQueryIsTLOverDue", 42L, 77L, due);
            // the reminder waits five minutes
            ShadowLooper.idleMainLooper(301, TimeUnit.SECONDS);
            View renew = room.findViewById(R.id.tv_due_notice_new_xufei);
            assertTrue(AppRunner.onScreen(renew) && AppRunner.shows(renew, "续费") && AppRunner.shows(renew.getRootView(), "3天后"));
            // The reminder's container is the renew button's parent, and that container holds the
            // close control.
            assertTrue(closesOn((View) renew.getParent(), R.id.truelove_due_close_new));
        } finally {
            for (int i = 0; i < shownKeys.length; i++) {
                CommonPrefs.getInstance().remove(shownKeys[i]);
                if (shownBefore[i]) {
                    // Only keys that were true before are written back; the others stay removed,
                    // which reads as false with the default used here.
                    CommonPrefs.getInstance().putBoolean(shownKeys[i], true);
                }
            }
        }
    }

    @Test
    public void aGrabbedRedPacketsResultCardShowsTheGrabbersAndItsVaultLinkAndCloses() throws Exception {
        FragmentActivity room = roomWith("redpacket.RedPacketModule");
        // the grab's answer, then the packet's broadcast with the grabbers: the grabber's own result card opens
        for (int type = 0; type < 2; type++) {
            RedPacketProtocols.RedPacketDetailRsp detail = new RedPacketProtocols.RedPacketDetailRsp();
            detail.type = new Uint32(type);
            detail.toUid = new Uint32(42);
            detail.money = new Uint32(20);
            detail.isAnchor = true;
            detail.redPacketInfo.put("id", "rp1");
            detail.redPacketInfo.put("total", "100");
            detail.redPacketInfo.put("sendnum", "5");
            detail.redPacketInfo.put("grabnum", "2");
            detail.ownerInfo.put("uid", "9");
            detail.ownerInfo.put("nick", "Ann");
            for (String nick : new String[]{"Ben", "Cat"}) {
                Map<String, String> grabber = new HashMap<>();
                grabber.put("nick", nick);
                grabber.put("money", "10");
                detail.grabUserList.add(grabber);
            }
            LoadedIconsAndLinkMicApplyListTest.receive(detail);
        }
        // The card is looked up only after both responses, so it must have opened from them with
        // no settle in between.
        RedPacketResultListComponent card = AppRunner.shownFragment(room.getSupportFragmentManager(), RedPacketResultListComponent.class);
        View view = card.getView();
        assertTrue(AppRunner.shows(view, "Ann的红包") && AppRunner.shows(view, "Ben") && AppRunner.shows(view, "Cat")
                && AppRunner.onScreen(view.findViewById(R.id.tv_vault)) && AppRunner.shows(view, "查看金库"));
        view.findViewById(R.id.tv_vault).performClick();
        settle();
        // The vault tap adds its component as a child of the card under this tag, not to the
        // room's fragment manager.
        assertNotNull(card.getChildFragmentManager().findFragmentByTag("red_packet_vault_component"));
        assertTrue(closesOn(view, R.id.icon_close));
    }

    @Test
    public void theLuckyListShowsItsCloseAndTurntableButtonsAndTheTurntableButtonAsksForTheTurntable() throws Exception {
        FragmentActivity room = roomWith("luckylist.LuckyListModule");
        Map<String, String> grab = new HashMap<>();
        grab.put("treasure_id", "t1");
        grab.put("RED_DIAMOND", "20");
        // The grab and the lucky list share treasure_id t1, so the list belongs to the grab just
        // answered.
        CoreManager.notifyClients(IChannelTurntableClient.class, "onQueryTurnTableGrabChest", 0L, grab, null);
        Map<String, String> list = new HashMap<>();
        list.put("treasure_id", "t1");
        list.put("mem_count", "1");
        list.put("gift_type", "1");
        Map<String, String> ben = new HashMap<>();
        ben.put("uid", "9");
        ben.put("nick_name", "Ben");
        ben.put("grab_val", "50");
        CoreManager.notifyClients(IChannelTurntableClient.class, "onQueryTrunTableLuckyList", 0L, list,
                new java.util.ArrayList<>(java.util.Collections.singletonList(ben)));
        settle();
        View popup = AppRunner.shownFragment(room.getSupportFragmentManager(), LuckyListPopupComponent.class).getView();
        View turntable = popup.findViewById(R.id.goto_turntable_btn);
        assertTrue(AppRunner.shows(popup, "Ben") && AppRunner.onScreen(popup.findViewById(R.id.tv_close)) && AppRunner.shows(popup, "关闭")
                && AppRunner.onScreen(turntable) && AppRunner.shows(turntable, "去转盘"));
        // A one-element array lets the anonymous listener record the call, because it cannot
        // assign a local variable.
        boolean[] asked = new boolean[1];
        IChannelTurntableClient listener = new IChannelTurntableClient() {
            @Override
            public void requestOpenTurnTable() {
                asked[0] = true;
            }
        };
        // The listener is registered only around the click and removed in finally, so it is not
        // left attached to the app's cores for later tests even if the click throws.
        CoreManager.addClient(listener);
        try {
            turntable.performClick();
        } finally {
            CoreManager.removeClient(listener);
        }
        settle();
        // The turntable button must both ask for the turntable and close the popup.
        assertTrue(asked[0] && !popup.isShown());
    }

    @Test
    public void aNobleBoughtInTheRoomShowsItsEffectWithTheBuyerAndTheLevel() throws Exception {
        FragmentActivity room = hosting(new NobleEffectComponent());
        // as the noble core queues a bought noble's broadcast
        EntIdentity.BuyNobleInfo bought = new EntIdentity.BuyNobleInfo();
        bought.uid = 9L;
        bought.level = 4;
        bought.nick = "Knight";
        // The bought noble is put straight on the app-wide noble queue, with no notification, as
        // the noble core would queue it.
        QueueManager.getQueue(QueueManager.NOBLE_GROWUP).enqueue(new QueueMessage(3000, bought));
        settle();
        View effect = room.findViewById(R.id.layout_light_relative);
        assertTrue(AppRunner.onScreen(effect) && AppRunner.shows(effect, "Knight") && AppRunner.shows(effect, "恭喜")
                && AppRunner.shows(effect, "荣升" + EntIdentity.getNobleName(4) + "!") && !room.findViewById(R.id.noble_approach_layout).isShown());
        // The main looper is run four more seconds after the checks, so the queued effect's
        // pending work runs before the next test.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
    }
    @Test
    public void theTurntablesPageAndGiftBarsShowTheirButtonsAndAGiftOpensItsNotice() throws Exception {
        FragmentActivity room = hosting(new Fragment());
        // The turntable's entry config is a static field, so the current value is saved and put
        // back in finally.
        TurnTableEntryInfo given = TurnTableManager.entryInfo;
        TurnTableEntryInfo info = new TurnTableEntryInfo();
        info.status = 1;
        // Five page configs (times 1 to 5, cost 100 each) give the flipper more than one page, so
        // both page buttons have somewhere to go. Each object is added to both the page and
        // lottery lists.
        for (int times = 1; times <= 5; times++) {
            TurnTableEntryInfo.PageCfg page = new TurnTableEntryInfo.PageCfg();
            page.times = times;
            page.cost = 100;
            info.pageCfgs.add(page);
            info.lotteryCfgs.add(page);
        }
        TurnTableEntryInfo.GiftCfg rose = new TurnTableEntryInfo.GiftCfg();
        rose.name = "Rose";
        rose.type = 1;
        info.gifts.add(rose);
        // The config is set before the component opens, so the component builds its pages and gift
        // bar from it.
        TurnTableManager.entryInfo = info;
        try {
            // as the room opens the turntable once its config is there
            TurnTableComponent.popuComponent(room, "", 0, 0);
            settle();
            View turntable = AppRunner.shownFragment(room.getSupportFragmentManager(), TurnTableComponent.class).getView();
            // the flipper's shown page holds the page bar: 上一页, the three slots in one row, 下一页
            View previous = shownView(turntable, R.id.preview_btn);
            View next = shownView(turntable, R.id.next_btn);
            assertTrue(AppRunner.onScreen(previous) && AppRunner.shows(previous, "上一页") && AppRunner.onScreen(next) && AppRunner.shows(next, "下一页")
                    && AppRunner.shows(turntable, "充值"));
            int[] left = new int[2];
            int[] right = new int[2];
            // getLocationOnScreen fills [x, y]; the slots form one row if both have the same y and
            // the left slot's x is smaller.
            shownView(turntable, R.id.text_btn_left).getLocationOnScreen(left);
            shownView(turntable, R.id.text_btn_right).getLocationOnScreen(right);
            assertTrue("the page slots are not one row", left[1] == right[1] && left[0] < right[0]);
            // a gift of the bar opens its notice, which closes on 关闭
            ViewGroup gifts = (ViewGroup) ((ViewGroup) find(turntable, v -> v instanceof HListView)).getChildAt(0);
            gifts.getChildAt(0).performClick();
            settle();
            // The notice is two levels above its close control, and containment is checked in that
            // container.
            View notice = (View) turntable.findViewById(R.id.tv_close).getParent().getParent();
            assertTrue(AppRunner.shows(notice, "Rose") && AppRunner.onScreen(notice.findViewById(R.id.sponor_bar))
                    && AppRunner.onScreen(notice.findViewById(R.id.tv_goto_send_gift)) && AppRunner.shows(notice, "去送礼"));
            assertTrue(closesOn(notice, R.id.tv_close));
        } finally {
            TurnTableManager.entryInfo = given;
        }
    }

    @Test
    public void aGiftTheBalanceCannotPayOpensTheShortcutRechargeWithItsAmountWayAndConfirm() throws Exception {
        FragmentActivity room = hosting(new GiftComponent());
        // the gift server says the balance is short: the gift panel's sender opens the shortcut recharge
        CoreManager.notifyClients(IGiftClient.class, "onSendPaidGift", 1, 9, 20);
        settle();
        // With no settle between the notice and this lookup, settle alone must be enough for the
        // recharge dialog to open.
        ShortCutRechargeController recharge = AppRunner.shownFragment(room.getSupportFragmentManager(), ShortCutRechargeController.class);
        View view = recharge.getView();
        // the pay way is the one last chosen (an app-wide preference), WeChat by default
        String way = ((android.widget.TextView) view.findViewById(R.id.recharge_type_tv)).getText().toString();
        assertTrue(AppRunner.onScreen(view.findViewById(R.id.btn_confirm_recharge)) && AppRunner.shows(view, "立即充值")
                && AppRunner.onScreen(view.findViewById(R.id.recharge_type_btn)) && way.endsWith("支付"));
        // back closes it, so the next short balance opens it again
        recharge.getDialog().onBackPressed();
        settle();
        // The static dialogShowing flag must be cleared as well as the view hidden; otherwise the
        // next short balance would not open the dialog again.
        assertTrue(!view.isShown() && !ShortCutRechargeController.dialogShowing);
    }

    /** The chair's 我的奖励 opens its record list, and the chair server serves a page of one record (bet 30, reward 90, 3 times). */
    static void servedRecord(SwivelChairActivity chair) {
        // Settling after the click lets the record list open and ask for its first page before
        // that page is delivered.
        chair.findViewById(R.id.turnchair_reward_btn).performClick();
        settle();
        TurnChairProtocols.HistoryRsp page = new TurnChairProtocols.HistoryRsp();
        Map<String, String> record = new HashMap<>();
        record.put("betNum", "30");
        record.put("resNum", "90");
        record.put("multiple", "3");
        page.recordInfo.add(record);
        // No settle follows the page, so callers check the list straight after or send another
        // page first.
        LoadedIconsAndLinkMicApplyListTest.receive(page);
    }

    @Test
    public void theSwivelChairShowsItsShortBalanceTipAndItsRecordListEndsWithNoMoreRecords() throws Exception {
        FragmentActivity host = hosting(new Fragment());
        // The navigator only starts an intent. Robolectric records it on the host, and
        // buildActivity creates the chair from that intent; setup runs create, start and resume.
        LiveActivityNavigator.toSwivelChair(host);
        SwivelChairActivity chair = AppRunner.screen(Robolectric.buildActivity(SwivelChairActivity.class,
                Shadows.shadowOf(host).getNextStartedActivity())).setup().get();
        settle();
        // the round's state ends the loading; the panel scrolls down to its seventh seat and back
        TurnChairProtocols.RoundStateRsp round = new TurnChairProtocols.RoundStateRsp();
        round.roundId = "r1";
        round.leftTime = 20;
        LoadedIconsAndLinkMicApplyListTest.receive(round);
        android.widget.ScrollView panel = find(chair.getWindow().getDecorView(), v -> v instanceof android.widget.ScrollView);
        View lastSeat = chair.findViewById(R.id.chairPos_container_6);
        // Scrolling by the content height goes past the end, and ScrollView clamps this to its
        // furthest scroll, bringing the seventh seat into view.
        panel.scrollTo(0, panel.getChildAt(0).getHeight());
        settle();
        assertTrue(AppRunner.onScreen(lastSeat) && lastSeat.getHeight() > 0);
        // Scrolling back to the top before the bet refusal means the tip is checked from the
        // panel's normal position.
        panel.scrollTo(0, 0);
        // the chair server refuses a bet: the panel's tip says the balance is short
        TurnChairProtocols.RoundBettingRsp refused = new TurnChairProtocols.RoundBettingRsp();
        refused.result = 13;
        LoadedIconsAndLinkMicApplyListTest.receive(refused);
        View tip = chair.findViewById(R.id.tip_container_rl);
        assertTrue(AppRunner.onScreen(tip) && AppRunner.shows(tip, "客观,碎钻余额不足,快去完成活跃任务获得更多")
                && AppRunner.onScreen(chair.findViewById(R.id.title_bar_swivelchair)));
        // 我的奖励 opens the record list; after the served page, an empty next page ends it with its last row
        servedRecord(chair);
        // An empty HistoryRsp is the next page with no records, which is what ends the list with
        // its last row.
        LoadedIconsAndLinkMicApplyListTest.receive(new TurnChairProtocols.HistoryRsp());
        View list = AppRunner.shownFragment(chair.getSupportFragmentManager(), SwivelChairMyRecord.class).getView();
        assertTrue(AppRunner.shows(list, "90") && AppRunner.shows(list, "没有更多记录了"));
        // a record's bet and multiple stand side by side in one row, as the header's columns
        View bet = list.findViewById(R.id.record_betting), times = list.findViewById(R.id.record_multiple);
        // The multiple must start right of the bet's right edge, and their tops must differ by
        // less than the bet's height, so the two are in the same row.
        assertTrue(times.getLeft() > bet.getRight() && Math.abs(times.getTop() - bet.getTop()) < bet.getHeight());
    }

    @Test
    public void aFinishedStarTaskShowsItsRewardBandAndARidersEntryItsWelcomeSeat() throws Exception {
        FragmentActivity room = roomWith("startask.StarTaskModule");
        CavalierProtocol.TaskFinishRsp finished = new CavalierProtocol.TaskFinishRsp();
        finished.hintType = 1;
        finished.currentTaskId = 4;
        finished.nextTaskId = 5;
        finished.currentTaskName = "送礼";
        finished.taskTypeName = "新手任务";
        // The task finish response carries its hint type and task names; the reward band is
        // checked by its claim text and its close control.
        LoadedIconsAndLinkMicApplyListTest.receive(finished);
        settle();
        View band = room.findViewById(R.id.item_anim_container);
        assertTrue(AppRunner.onScreen(band) && AppRunner.shows(band, "猛戳领奖"));
        assertTrue(closesOn(band, R.id.effect_close_btn));
        // a rider's entry, at its turn in the revenue marquee, shows the welcome seat
        CoreManager.notifyClients(ICavalierClient.class, "onComsueTaskMarquee", 42L, 2, "Rider");
        settle();
        View seat = room.findViewById(R.id.song_boss_marque_bg);
        assertTrue(AppRunner.onScreen(seat) && AppRunner.shows(seat, "欢迎 Rider 进入直播间")
                && AppRunner.onScreen(seat.findViewById(R.id.song_choose_learn_more)) && AppRunner.shows(seat, "了解更多"));
        // the rider's turn ends: the revenue marquee hides the seat (which frees the app's combo-task flag it set)
        CoreManager.notifyClients(IPublicChatBroadcastClient.class, "onShowRevenueMarque", false);
        // This is checked with no settle, so the marquee must hide the seat synchronously.
        assertTrue(!seat.isShown());
    }

    @Test
    public void theOfficialChannelsRichTopShowsItsTitleOverTheTopThree() throws Exception {
        // as the official channel's program info opens the channel info
        FragmentActivity room = hosting(OfficialProgramInfoComponent.newInstance());
        room.findViewById(R.id.program_info_txt).performClick();
        settle();
        // the answer to the list the card asked for (seven-day, or the live one while the core is on it) fills the three slots
        java.util.List<RichTopInfo> top = new java.util.ArrayList<>();
        for (String name : new String[]{"Ann", "Ben", "Cat"}) {
            RichTopInfo info = new RichTopInfo();
            info.name = name;
            info.profileUrl = "100";
            top.add(info);
        }
        // The card may have asked for either the live list or the seven-day list, so the core's
        // isRequesting state at this moment picks which answer to send.
        CoreManager.notifyClients(IRichTopClient.class, CoreManager.getCore(RichTopCore.class).isRequesting() ? "onQueryRichTopLive" : "onQueryRichTop",
                1000L, 1001L, top);
        settle();
        // The program info component is the host's only fragment, and the channel info it opened
        // is its child under ChannelInfoComponent.TAG.
        View channelInfo = room.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager()
                .findFragmentByTag(ChannelInfoComponent.TAG).getView();
        // The rich-top card is the title's parent, so the slots and the more button are searched
        // only inside that card.
        View card = (View) channelInfo.findViewById(R.id.richtop_title_new).getParent();
        assertTrue(AppRunner.onScreen(card.findViewById(R.id.offical_rich_title)) && AppRunner.shows(card, "Ann") && AppRunner.shows(card, "Cat")
                && AppRunner.onScreen(card.findViewById(R.id.more_rich_top)));
    }

    @Test
    public void theFirstChatInputOfAUserShowsTheNobleEmotionGuideUntilTapped() throws Exception {
        // The cores are put back before the landscape room opens, so the room starts on the app's
        // own cores.
        cores.putBackTheAppsCores();
        LiveTemplateActivity room = ChatInputControlsTest.landscapeRoom();
        // the guide shows once per user: the user's shown flag is cleared here and put back after
        String key = CoreManager.getAuthCore().getUserId() + "nobleChatEmotionGuide";
        // The earlier value is read as a string, so the finally block can write it back exactly;
        // if there was none, the key stays removed.
        String before = CommonPrefs.getInstance().get(key);
        CommonPrefs.getInstance().remove(key);
        try {
            ChatInputControlsTest.tap(room.getWindow().getDecorView(), R.id.btn_private_chat_landscape);
            ChatEmotionPopupComponent popup = AppRunner.shownFragment(room.getSupportFragmentManager(), ChatEmotionPopupComponent.class);
            View guide = ((ViewGroup) popup.getView().findViewById(R.id.fl_noble_tip)).getChildAt(0);
            assertTrue(AppRunner.onScreen(guide) && AppRunner.shows(guide, room.getString(R.string.noble_emotion_guide))
                    && AppRunner.onScreen(popup.getView().findViewById(R.id.input_box)));
            guide.performClick();
            // One tap on the guide must hide it, with no looper step.
            assertTrue(!guide.isShown());
        } finally {
            CommonPrefs.getInstance().remove(key);
            if (before != null) {
                CommonPrefs.getInstance().put(key, before);
            }
        }
    }
}
