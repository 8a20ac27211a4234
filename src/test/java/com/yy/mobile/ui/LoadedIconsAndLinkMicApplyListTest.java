package com.yy.mobile.ui;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.webkit.WebView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.duowan.mobile.R;
import com.garvato.core.CoreManager;
import com.garvato.core.PlayedCores;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.ent.EntSends;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.garvato.core.gift.GiftProtocol;
import com.garvato.core.gift.GiftConfigParser;
import com.garvato.core.basechannel.ChannelJoinTest;
import com.bratevik.outlet.SdkFacade;
import com.bratevik.sess.Session;
import com.yy.mobile.ui.chatemotion.ChatEmotionComponent;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixnofen.host.AppRunner;
import com.yy.mobile.ui.common.JsSupportWebAcitivity;
import com.yy.mobile.ui.home.MainActivity;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.util.javascript.JavaScriptInterface;
import com.yy.live.basic.ELModudleConfig;
import com.yy.live.livetemplate.LiveComponent;
import com.yy.mobile.ui.weekstar.core.WeekStarProtocol;
import com.yy.mobile.yyprotocol.core.Uint32;
import com.garvato.core.lianmai.ILianMaiManager;
import com.garvato.core.lianmai.LianmaiProtocols;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.component.MicOnlineAnchorViewPagerComponent;
import com.yy.mobile.ui.channeltemplate.template.mobilelive.component.MobileLiveLianMaiApplyListComponent;
import com.yy.mobile.ui.mshowlive.MobileLiveMShowActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Images loaded for the room reach their listeners and show (the week star panel's gift icon, the all-channel gift
 * banner, a web page's title bar buttons, the public chat's lamp and paid gift lines); the anchor's link-mic apply
 * list opens with the served applicants.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoadedIconsAndLinkMicApplyListTest {
    private final List<ProtoHeaderBase> sent = new ArrayList<>();
    /** The registry's cores and registrations before the test, put back after (the test plays some cores in their place). */
    private final Map<Class<?>, Object> coresBefore = new HashMap<>();
    private final Map<Class<?>, Class<?>> registeredBefore = new HashMap<>();

    private static Map<Class<?>, Object> cores() throws Exception {
        return registry("cores");
    }

    private static Map<Class<?>, Class<?>> registered() throws Exception {
        return registry("coreClasses");
    }

    @SuppressWarnings("unchecked")
    private static <V> Map<Class<?>, V> registry(String name) throws Exception {
        Field field = CoreManager.class.getDeclaredField(name);
        field.setAccessible(true);
        return (Map<Class<?>, V>) field.get(null);
    }

    @Before
    public void startApp() throws Exception {
        AppRunner.startApp();
        coresBefore.putAll(cores());
        registeredBefore.putAll(registered());
        EntSends.recordInto(sent);
    }

    @After
    public void putBackTheAppsCores() throws Exception {
        closeHosts();
        cores().putAll(coresBefore);
        cores().entrySet().removeIf(core -> !coresBefore.containsKey(core.getKey()) && core.getValue() != null && Proxy.isProxyClass(core.getValue().getClass()));
        registered().clear();
        registered().putAll(registeredBefore);
    }

    /** Signed in as the user, in entertainment channel 1000/1001 with the anchor on the top mic. */
    static void inARoom(long user, long anchor) throws Exception {
        ChannelInfo channel = new ChannelInfo();
        channel.topSid = 1000;
        channel.subSid = 1001;
        channel.channelType = ChannelInfo.ChannelType.Ent_Type;
        PlayedCores.play(ChannelController.class, "getCurrentChannelInfo", channel, "getCurrentTopMicId", anchor,
                "getChannelState", ChannelState.In_Channel);
        PlayedCores.play(IAuthCore.class, "isLogined", true, "getUserId", user, "getAccountName", "tester");
    }

    /** The screens hosting() built, closed after each test by closeHosts. */
    private static final List<ActivityController<FragmentActivity>> hosts = new ArrayList<>();

    /** Closes the screens hosting() built (their components stop hearing the cores), newest first. */
    static void closeHosts() {
        for (int i = hosts.size() - 1; i >= 0; i--) {
            hosts.remove(i).pause().stop().destroy();
        }
    }

    /** A screen holding the component as its content, as a room or template holds it. */
    static FragmentActivity hosting(Fragment component) {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        hosts.add(host);
        FragmentActivity room = host.get();
        room.getSupportFragmentManager().beginTransaction().add(android.R.id.content, component).commitNow();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return room;
    }

    static FragmentActivity roomWith(String module) {
        ELModudleConfig.ModuleConfig modules = new ELModudleConfig.ModuleConfig();
        modules.modules = new String[]{module};
        return hosting(LiveComponent.newInstance(modules));
    }

    static void receive(ProtoHeaderBase answer) {
        CoreManager.notifyClients(IEntClient.class, "onReceive", answer);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void aServedWeekStarRankShowsItsPanelWithTheGiftIcon() throws Exception {
        inARoom(42L, 77L);
        FragmentActivity room = roomWith("richtop.RichTopModule");
        File icon = redIcon("week_star_gift.png");

        WeekStarProtocol.WeekStarRankResponse rank = new WeekStarProtocol.WeekStarRankResponse();
        rank.reqAnchorId = new Uint32(77);
        rank.topGiftMap = new HashMap<>();
        rank.topGiftMap.put("gift_icon", icon.getPath());
        rank.topGiftMap.put("rank", "2");
        rank.topGiftMap.put("type", "20");
        rank.extendInfo = new HashMap<>();
        receive(rank);
        // the icon is decoded off the main thread
        ImageView gift = room.findViewById(R.id.week_star_gift);
        waitFor(gift::isShown);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertTrue("the week star panel is hidden", AppRunner.onScreen(gift));
        Bitmap shown = ((BitmapDrawable) gift.getDrawable()).getBitmap();
        assertTrue(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2) == Color.RED);
    }

    /** A red PNG in the app's cache, as a loaded image would stand there. */
    static File redIcon(String name) throws Exception {
        File icon = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap red = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(icon)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return icon;
    }

    /** Images are decoded off the main thread: runs the main looper until the condition holds (or 10 s pass). */
    public static void waitFor(java.util.function.BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    static boolean red(Drawable drawable) {
        Bitmap shown = drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
        return shown != null && shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2) == Color.RED;
    }

    @Test
    public void aServedAllChannelGiftBannerShowsItsLoadedGiftIcon() throws Exception {
        inARoom(42L, 77L);
        FragmentActivity room = roomWith("DiamondBroadcastModule.ui.FullSeviceBoradCastModule");
        receive(allChannelGift("Amy", "Bob"));
        TextView[] banner = new TextView[1];
        // the banner's text takes the loaded icon in place of "gift" (the banner itself is shown by the
        // y2a animation player, whose native renderer this host lacks)
        waitFor(() -> (banner[0] = find(room.getWindow().getDecorView(), v -> v instanceof TextView && ((TextView) v).getText() instanceof Spanned
                && ((Spanned) ((TextView) v).getText()).getSpans(0, ((TextView) v).length(), ImageSpan.class).length > 0)) != null && redImage(banner[0]));
        assertTrue(banner[0] != null && redImage(banner[0]));
        assertTrue(banner[0].getText().toString().contains("Amy"));
    }

    /** A served all-channel gift broadcast of one red-iconed gift from one nick to another. */
    static GiftProtocol.ComboAllChannelNotifyMobBC allChannelGift(String from, String to) throws Exception {
        GiftProtocol.ComboAllChannelNotifyMobBC gift = new GiftProtocol.ComboAllChannelNotifyMobBC();
        gift.fromNick = from;
        gift.toNick = to;
        gift.type = new Uint32(20);
        gift.num = new Uint32(1);
        gift.comboNum = new Uint32(1);
        gift.channelNotifyLevel = new Uint32(1001);
        gift.extend.put("IS_CHANNELNOTIFY", "1");
        gift.extend.put("BCTYPE", "2");
        gift.extend.put("GIFT_PICURL", redIcon("banner_gift.png").getPath());
        return gift;
    }

    /** The first view of the tree, depth first, that passes the test, or null. */
    @SuppressWarnings("unchecked")
    static <V extends View> V find(View view, java.util.function.Predicate<View> test) {
        if (test.test(view)) {
            return (V) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            V found = find(((ViewGroup) view).getChildAt(i), test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static boolean redImage(TextView text) {
        for (ImageSpan image : ((Spanned) text.getText()).getSpans(0, text.length(), ImageSpan.class)) {
            if (red(image.getDrawable())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aWebPagesTitleBarButtonsShowTheirLoadedIcons() throws Exception {
        FragmentActivity main = (FragmentActivity) AppRunner.start(MainActivity.class.getName());
        NavigationUtils.toJSSupportedWebView(main, "https://example.com/task", "task", false, false);
        Activity web = Robolectric.buildActivity(JsSupportWebAcitivity.class,
                Shadows.shadowOf(main).getNextStartedActivity()).setup().get();
        WebView page = find(web.getWindow().getDecorView(), v -> v instanceof WebView);
        JavaScriptInterface bridge = (JavaScriptInterface) Shadows.shadowOf(page).getJavascriptInterface("AndroidJSInterfaceV2");

        // a task button (RightButtonHelper) and a plain text button (CommonTitleFragment), each with its icon
        for (String style : new String[]{"task", ""}) {
            // a new path each time, so the icon comes through the loader's listener and not its cache
            String img = redIcon("title_button_" + style + ".png").getPath();
            bridge.invoke("ui", "setNavigationBar", "{\"rightItem\":{\"id\":3,\"title\":\"任务\",\"style\":\"" + style
                    + "\",\"img\":\"" + img + "\"}}", "answer");
            ShadowLooper.idleMainLooper();
            TextView[] button = new TextView[1];
            waitFor(() -> (button[0] = find(web.getWindow().getDecorView(), v -> v instanceof TextView && "任务".contentEquals(((TextView) v).getText()))) != null
                    && red(button[0].getCompoundDrawables()[0]));
            assertTrue(style, button[0] != null && AppRunner.onScreen(button[0]) && red(button[0].getCompoundDrawables()[0]));
        }
    }

    @Test
    public void aServedPaidLampShowsItsLoadedIconInThePublicChat() throws Exception {
        PlayedCores.play(IAuthCore.class, "isLogined", true, "getUserId", 42L, "getAccountName", "tester");
        ChannelController core = CoreManager.getChannelController();
        core.joinChannel(1001L, 2002L, "", "test", null);
        Session session = (Session) SdkFacade.getInstance().getCallback();
        FragmentActivity room = hosting(ChatEmotionComponent.newInstance());
        // the like lamp beside the chat, as the room holds them
        room.getSupportFragmentManager().beginTransaction().add(android.R.id.content,
                com.yy.mobile.ui.likelamp.LikeLampComponent.newInstance(true)).commitNow();
        try {
            session.notifyListeners(ChannelJoinTest.joinAnswer(1001L, 2002L));
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            com.yy.mobile.ui.likelamp.core.LampProtocols.LampConfigRsp config = new com.yy.mobile.ui.likelamp.core.LampProtocols.LampConfigRsp();
            config.result = "{\"code\":\"0\",\"lampConfVer\":\"1\",\"data\":[{\"id\":\"35\",\"type\":\"pay\",\"isDefault\":\"1\",\"name\":\"Star\",\"imgurl\":\""
                    + redIcon("lamp.png").getPath() + "\"}]}";
            receive(config);
            // Amy's first lamp of the day, a paid one: the lamp 35 she lit (its id sent as sourceStr)
            com.yy.mobile.ui.likelamp.core.LampProtocols.LampRsp lamps = new com.yy.mobile.ui.likelamp.core.LampProtocols.LampRsp();
            lamps.result = "{\"list\":[{\"fansUid\":78,\"fansNick\":\"Amy\",\"isFirst\":1,\"times\":1,\"lampConfVer\":\"1\",\"isMonthPayLamp\":\"1\",\"sourceStr\":\"35\"}]}";
            receive(lamps);
            // the lamp line takes the loaded lamp icon (the chat model batches lines on its own thread)
            View list = room.findViewById(R.id.basic_live_plugin_chat_screen);
            TextView[] line = new TextView[1];
            waitFor(() -> (line[0] = find(list, v -> v instanceof TextView && ((TextView) v).getText() instanceof Spanned
                    && ((TextView) v).getText().toString().contains("Amy") && redImage((TextView) v))) != null);
            assertTrue(line[0] != null && AppRunner.onScreen(line[0]));
        } finally {
            core.leaveChannel();
            SdkFacade.getInstance().deInit();
        }
    }

    @Test
    public void aServedPaidGiftLineInThePublicChatShowsItsLoadedGiftIcon() throws Exception {
        PlayedCores.play(IAuthCore.class, "isLogined", true, "getUserId", 42L, "getAccountName", "tester");
        ChannelController core = CoreManager.getChannelController();
        core.joinChannel(1001L, 2002L, "", "test", null);
        Session session = (Session) SdkFacade.getInstance().getCallback();
        FragmentActivity room = hosting(ChatEmotionComponent.newInstance());
        GiftConfigParser.PaidGiftConfigItem rose = new GiftConfigParser.PaidGiftConfigItem();
        rose.type = 9035;
        rose.name = "Rose";
        rose.price = 100;
        rose.iconPath = redIcon("chat_gift.png").getPath();
        GiftConfigParser.getInstance().addItems(java.util.Collections.singletonList(rose));
        // a phone of over 1 GB, whose gift lines carry the gift's icon (the host reports no memory)
        com.yy.mobile.config.AppConfig.getInstance().setLevel(2);
        try {
            session.notifyListeners(ChannelJoinTest.joinAnswer(1001L, 2002L));
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            GiftProtocol.PPaidGiftBroadcastSingle gift = new GiftProtocol.PPaidGiftBroadcastSingle();
            gift.type = new Uint32(9035);
            gift.num = new Uint32(1);
            gift.fromId = new Uint32(78);
            gift.fromName = "Amy";
            gift.toId = new Uint32(77);
            gift.toName = "Bob";
            GiftProtocol.PPaidGiftBroadcastMerge gifts = new GiftProtocol.PPaidGiftBroadcastMerge();
            gifts.broadcastArray.add(gift);
            receive(gifts);
            // the chat line's gift takes the loaded icon (the chat model batches lines on its own thread)
            View list = room.findViewById(R.id.basic_live_plugin_chat_screen);
            TextView[] line = new TextView[1];
            waitFor(() -> (line[0] = find(list, v -> v instanceof TextView && ((TextView) v).getText() instanceof Spanned
                    && ((TextView) v).getText().toString().contains("Amy") && redImage((TextView) v))) != null);
            assertTrue(line[0] != null && AppRunner.onScreen(line[0]));
        } finally {
            core.leaveChannel();
            SdkFacade.getInstance().deInit();
            GiftConfigParser.getInstance().getItemsByType(com.garvato.core.gift.GiftConfigType.PaidGift).keySet().remove(9035);
            com.yy.mobile.config.AppConfig.getInstance().resetLevel();
        }
    }

    /** A core of the app's that answers the named methods as given and hands every other call to the app's own core. */
    @SuppressWarnings("unchecked")
    private <T> void playOver(Class<T> api, List<String> calls, Object... answers) throws Exception {
        Object own = CoreManager.getCore(api);
        // every API the app's core serves, as other callers may ask for it under another one
        java.util.Set<Class<?>> apis = new java.util.LinkedHashSet<>();
        apis.add(api);
        for (Class<?> type = own.getClass(); type != null; type = type.getSuperclass()) {
            apis.addAll(java.util.Arrays.asList(type.getInterfaces()));
        }
        Object played = Proxy.newProxyInstance(api.getClassLoader(), apis.toArray(new Class<?>[0]), (proxy, method, args) -> {
            calls.add(method.getName() + (args != null && args.length == 1 ? " " + args[0] : ""));
            for (int i = 0; i < answers.length; i += 2) {
                if (method.getName().equals(answers[i])) {
                    return answers[i + 1];
                }
            }
            try {
                return method.invoke(own, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        });
        // in place of the app's core under whichever key the registry holds it
        for (Map.Entry<Class<?>, Object> entry : cores().entrySet()) {
            if (entry.getValue() == own) {
                entry.setValue(played);
            }
        }
    }

    @Test
    public void theAnchorsApplyListShowsTwoServedApplicantsAndAgreeingOneSendsItsRequest() throws Exception {
        // anchor 77 signed in, the link-mic apply switch on with one applicant waiting
        PlayedCores.play(IAuthCore.class, "isLogined", true, "getUserId", 77L, "getAccountName", "tester");
        List<String> channelCalls = new ArrayList<>();
        ChannelInfo channel = new ChannelInfo();
        channel.topSid = 1000;
        channel.subSid = 1001;
        playOver(ChannelController.class, channelCalls, "getMicQueueUids", new ArrayList<Long>(),
                "getCurrentChannelInfo", channel);
        playOver(ILianMaiManager.class, new ArrayList<>(), "isTransChannel", true, "getMultiMicType", 1);
        // the anchor's camera live in room 1000, its host screen left open as before; the live screen (the second
        // one built) is closed after the test, once it has been set up
        List<ActivityController<?>> built = new ArrayList<>();
        try {
            // starting the live counts down, then the anchor's components come in, iv_lunmai among them
            MobileLiveMShowActivity room = LiveRoomTipsAndButtonsTest.openCameraLive(FragmentActivity.class, 1000L, 1001L, false,
                    c -> { built.add(c.setup()); return c.get(); }, 300, R.id.iv_lunmai);
            sent.clear();
            room.findViewById(R.id.iv_lunmai).performClick();
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            // the mic list opened on its apply page, which asked the server for its applicants
            assertTrue(sent.stream().anyMatch(p -> p instanceof LianmaiProtocols.PGetApplyListReq));

            LianmaiProtocols.PGetApplyListRsp answer = new LianmaiProtocols.PGetApplyListRsp();
            answer.uid = new Uint32(77);
            answer.cid = new Uint32(1000);
            answer.sid = new Uint32(1001);
            answer.applyList = new ArrayList<>();
            for (String[] applicant : new String[][]{{"501", "Amy"}, {"502", "Bob"}}) {
                Map<String, String> row = new HashMap<>();
                row.put("uid", applicant[0]);
                row.put("nick", applicant[1]);
                row.put("logo", "");
                row.put("noble", "0");
                answer.applyList.add(row);
            }
            answer.extendInfo = new HashMap<>();
            receive(answer);
            AppRunner.show(room);

            MobileLiveLianMaiApplyListComponent page = AppRunner.shownFragment(
                    ((Fragment) room.template.getComponent(MicOnlineAnchorViewPagerComponent.class)).getChildFragmentManager(),
                    MobileLiveLianMaiApplyListComponent.class);
            assertTrue(AppRunner.shows(page.getView(), "Amy"));
            assertTrue(AppRunner.shows(page.getView(), "Bob"));
            ListView list = ((PullToRefreshListView) page.getView().findViewById(R.id.lv_apply_list)).getRefreshableView();
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView nick = list.getChildAt(i).findViewById(R.id.tv_nick_name);
                if (nick != null && "Amy".contentEquals(nick.getText())) {
                    View agree = list.getChildAt(i).findViewById(R.id.tv_lianmai_state);
                    assertTrue(AppRunner.onScreen(agree));
                    agree.performClick();
                }
            }
            // agreeing drags the applicant onto the mic
            assertTrue(channelCalls.toString(), channelCalls.contains("dragToMicQueue 501"));
            // the page's exit hint shows its close button, which folds the hint away
            View exit = page.getView().findViewById(R.id.icon_exit);
            assertTrue(AppRunner.onScreen(exit) && exit.getWidth() > 0 && ((ImageView) exit).getDrawable() != null);
            exit.performClick();
            assertTrue(!page.getView().findViewById(R.id.exit_layout).isShown());
        } finally {
            if (built.size() == 2) {
                built.get(1).pause().stop().destroy();
            }
        }
    }
}
