package com.yy.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratevik.outlet.SdkFacade;
import com.duowan.mobile.R;
import com.garvato.core.CoreManager;
import com.garvato.core.PlayedCores;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.business.BusinessProtocols;
import com.garvato.core.business.BusinessService;
import com.garvato.core.channel.ChannelAdminListInfo;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.ent.EntSends;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.garvato.core.gift.GiftConfigParser;
import com.garvato.core.gift.GiftConfigType;
import com.ixnofen.host.AppRunner;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.MobileLiveChannelActivity;
import com.yy.mobile.ui.onlinebusiness.core.IOLBusinessClient;
import com.yy.mobile.ui.onlinebusiness.OnlineBusinessAccess;
import com.yy.mobile.ui.onlinebusiness.ShopsComponent;
import com.yy.mobile.ui.ylink.LiveTemplateActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The mobile live room's shop entry shows clear of the bar's icons and opens the shelves; the host's open shop panel
 * is told a recommended item by its id; the multi-mic page's gift stream light shows the nick and the gift apart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MobileLiveShopEntryAndStreamLightTest {
    private final List<ProtoHeaderBase> sent = new ArrayList<>();

    @Before
    public void startApp() throws Exception {
        AppRunner.startApp();
        CoreManager.getCore(BusinessService.class).loadBusinessTypes();
        EntSends.recordInto(sent);
    }

    @After
    public void close() throws Exception {
        AppRunner.closeScreens();
        // the open shop's flag and the goods cache, as closing the shop and leaving the room clear them
        ShopsComponent.isShopsShowing = false;
        CoreManager.getCore(BusinessService.class).loadBusinessTypes();
        CoreManager.getChannelController().leaveChannel();
        SdkFacade.getInstance().deInit();
        PlayedCores.restore();
    }

    private static void receive(ProtoHeaderBase answer) {
        CoreManager.notifyClients(IEntClient.class, "onReceive", answer);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp") // a phone's width
    public void theViewersShopEntryShowsAndOpensTheShelves() throws Exception {
        ChannelInfo channel = new ChannelInfo();
        channel.topSid = 1000;
        channel.subSid = 1000;
        channel.channelMode = ChannelInfo.ChannelMode.MicQueue_Mode;
        PlayedCores.play(ChannelController.class, "getCurrentChannelInfo", channel, "getCurrentTopMicId", 77L,
                "getChannelState", ChannelState.In_Channel, "getAdminListInfo", new ChannelAdminListInfo());
        PlayedCores.play(IAuthCore.class, "isLogined", true, "getUserId", 42L, "getAccountName", "tester");
        // the viewer's way in (toMobileLiveWithCidOfGuest): the room by its channel id
        Activity lobby = AppRunner.screen(Robolectric.buildActivity(Activity.class)).setup().get();
        LiveActivityNavigator.toMobileLiveChannelById(lobby, 1000L);
        FragmentActivity room = (FragmentActivity) AppRunner.screen(Robolectric.buildActivity(MobileLiveChannelActivity.class,
                Shadows.shadowOf(lobby).getNextStartedActivity())).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // the anchor sells here, and two goods stand on the shelves
        assertTrue(sent.stream().anyMatch(p -> p instanceof BusinessProtocols.SendPacket1000));
        BusinessProtocols.RecvPacket1001 permission = new BusinessProtocols.RecvPacket1001();
        permission.result = "{\"code\":1}";
        receive(permission);
        BusinessProtocols.RecvPacket1011 goods = new BusinessProtocols.RecvPacket1011();
        goods.result = "{\"code\":1,\"total\":2,\"data\":[{\"itemId\":\"1\",\"title\":\"Green tea\",\"price\":\"12.5\"},"
                + "{\"itemId\":\"2\",\"title\":\"Teapot\",\"price\":\"88\"}]}";
        receive(goods);
        // the public chat's notices (the chat model batches lines on its own thread)
        ListView chat = room.findViewById(R.id.basic_live_plugin_chat_screen);
        LoadedIconsAndLinkMicApplyListTest.waitFor(() -> chat.getAdapter().getCount() > 1);
        AppRunner.show(room);
        View root = room.getWindow().getDecorView();
        TextView shop = find(root, "商城");
        assertTrue("the shop entry is not on screen", AppRunner.onScreen(shop) && shop.getWidth() > 0 && shop.getHeight() > 0);
        // it stands after the bar's left-hand icons (gift list, sound effect), over none of the bar's icons
        Rect shopAt = new Rect(), iconAt = new Rect();
        shop.getGlobalVisibleRect(shopAt);
        ViewGroup bar = room.findViewById(R.id.rl_basic_founction);
        for (int i = 0; i < bar.getChildCount(); i++) {
            View icon = bar.getChildAt(i);
            assertFalse(icon + " under the shop", icon.isShown() && icon.getGlobalVisibleRect(iconAt) && Rect.intersects(shopAt, iconAt));
        }
        // the public chat's rows stand in their own area, under none of the top info bar (anchor, audience)
        Rect barAt = new Rect(), rowAt = new Rect();
        assertTrue("no chat rows", chat.getChildCount() > 0);
        for (int i = 0; i < chat.getChildCount(); i++) {
            assertTrue("chat row " + i + " is not on screen", chat.getChildAt(i).getGlobalVisibleRect(rowAt));
            for (int part : new int[] {R.id.rl_mobile_live_info, R.id.fl_audience, R.id.iv_close}) {
                assertFalse("chat row " + i + " over the top bar", room.findViewById(part).getGlobalVisibleRect(barAt) && Rect.intersects(barAt, rowAt));
            }
        }
        // the info bar's row (online count, rich top) wraps its icons, no taller than the anchor's card
        assertTrue(room.findViewById(R.id.info_row).getHeight() <= room.findViewById(R.id.rl_mobile_live_info).getHeight());
        ((View) shop.getParent()).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ShopsComponent shelves = AppRunner.shownFragment(room.getSupportFragmentManager(), ShopsComponent.class);
        assertNotNull("the shop did not open", shelves);
        assertTrue(AppRunner.shows(shelves.getView(), "Green tea"));
        assertTrue(AppRunner.shows(shelves.getView(), "Teapot"));
    }

    @Test
    public void theHostsOpenShopPanelIsToldTheRecommendedItemById() throws Exception {
        PlayedCores.play(IAuthCore.class, "isLogined", true, "getUserId", 42L);
        FragmentActivity room = AppRunner.screen(Robolectric.buildActivity(FragmentActivity.class)).setup().get();
        RelativeLayout content = new RelativeLayout(room);
        room.setContentView(content);
        // the host's shop as the room's business module builds it, with goods on its shelves and its panel open
        OnlineBusinessAccess shop = new OnlineBusinessAccess(room, content, true, true);
        try {
            BusinessProtocols.RecvPacket1011 goods = new BusinessProtocols.RecvPacket1011();
            goods.result = "{\"code\":1,\"total\":1,\"data\":[{\"itemId\":\"tea-01\",\"title\":\"Green tea\",\"price\":\"12.5\"}]}";
            receive(goods);
            CoreManager.notifyClients(IOLBusinessClient.class, "openGoodsInfoWebByToast", "", "", 2);
            ShadowLooper.idleMainLooper();
            // the server recommends the item by its id
            BusinessProtocols.RecvPacket1016 recommend = new BusinessProtocols.RecvPacket1016();
            recommend.result = "{\"mallType\":1,\"itemId\":\"tea-01\",\"operate\":1}";
            receive(recommend);
            WebView page = LoadedIconsAndLinkMicApplyListTest.find(room.getWindow().getDecorView(), v -> v instanceof WebView);
            assertEquals("javascript:showOrHideRecommend(1,\"tea-01\",1)", Shadows.shadowOf(page).getLastEvaluatedJavascript());
        } finally {
            shop.onDestroy();
        }
    }

    @Test
    public void theStreamLightsNickAndGiftStandApart() throws Exception {
        LiveTemplateActivity room = MobileLiveBottomRowsOnNarrowScreenTest.multiMicPage(false);
        LinkMicPageGamePromptAndRoomManagementTest.configRose();
        try {
            receive(LinkMicPageGamePromptAndRoomManagementTest.paidRose(1, "AmyStream"));
            AppRunner.show(room);
            View page = room.getWindow().getDecorView();
            TextView nick = find(page, "AmyStr");
            TextView name = find(page, "送 Rose");
            assertTrue("the light is not lit", AppRunner.onScreen(nick) && AppRunner.onScreen(name));
            Rect nickShown = new Rect();
            Rect nameShown = new Rect();
            nick.getGlobalVisibleRect(nickShown);
            name.getGlobalVisibleRect(nameShown);
            assertFalse(nickShown + " covers " + nameShown, Rect.intersects(nickShown, nameShown));
        } finally {
            GiftConfigParser.getInstance().getItemsByType(GiftConfigType.PaidGift).remove(9041);
        }
    }

    /** The shown text view of the tree that reads the text, or null. */
    private static TextView find(View root, String text) {
        return LoadedIconsAndLinkMicApplyListTest.find(root, v -> v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString()));
    }
}
