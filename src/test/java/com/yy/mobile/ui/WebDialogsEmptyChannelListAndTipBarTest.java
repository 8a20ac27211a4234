/*
 * Checks web dialogs, link handling, an empty channel list, a live room's tip bar and an act
 * window's title bar, each reached from a running MainActivity. Before each test, the two static
 * core maps inside CoreManager are copied through reflection, and MainActivity is started. Tests
 * navigate from main, and opened walks the intents main started until it finds the target class,
 * builds that screen and records its controller. After each test, every recorded screen is paused,
 * stopped and destroyed, the hardware-encoder flag is set back, both maps are replaced with their
 * copies, and the remaining screens are closed. Cores played by PlayedCores.play therefore never
 * outlive their test.
 */
package com.yy.mobile.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.garvato.core.CoreManager;
import com.garvato.core.PlayedCores;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.ChannelState;
import com.garvato.core.channel.LastChosenGame;
import com.garvato.core.channel.channelout.IChannelOutClient;
import com.ixnofen.R;
import com.ixnofen.host.AppRunner;
import com.yy.live.basic.ELModudleConfig;
import com.yy.live.livetemplate.LiveComponent;
import com.yy.mobile.ui.common.JsSupportWebAcitivity;
import com.yy.mobile.ui.commontip.core.CommonTipData;
import com.yy.mobile.ui.commontip.core.ICommonTipClient;
import com.yy.mobile.ui.home.MainActivity;
import com.yy.mobile.ui.lianmai.mobilelive.MobileLiveComponentConstants;
import com.yy.mobile.ui.mshowlive.MobileLiveMShowActivity;
import com.yy.mobile.ui.webview.WebViewPopupComponent;
import com.yy.mobile.ui.widget.WebviewCommonTitleFragment;
import com.garvato.core.webview.IWebViewClient;
import com.yy.mobile.ui.profile.personal.ChannelListActivity;
import com.yy.mobile.ui.utils.NavigationUtils;
import com.yy.mobile.util.javascript.JavaScriptInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Fragments the app brings up on its screens: a web page's dialog, its shop link and its mixed content, the empty-list page
 * with a button, the room's tip bar, the act window's web title bar.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebDialogsEmptyChannelListAndTipBarTest {

    /**
     * main is the screen that every navigation in these tests starts from.
     */
    private Activity main;
    /**
     * Copies of the two core maps, keyed by their field names.
     */
    private final Map<String, Map<Object, Object>> startCores = new HashMap<>();

    @Before
    public void startTheApp() throws Exception {
        AppRunner.startApp();
        for (String registry : new String[]{"coreClasses", "cores"}) {
            // Each map is copied, so the changes a test makes to the live map leave its snapshot
            // as it was.
            startCores.put(registry, new HashMap<>(coreRegistry(registry)));
        }
        main = AppRunner.start(MainActivity.class.getName());
    }

    /** The app's own cores come back after the played ones, and the encoder setting to its default, for the tests that follow. */
    @After
    public void giveBackTheCores() throws Exception {
        // the screens a test opened are closed, so they hear no core event of later tests
        for (org.robolectric.android.controller.ActivityController<? extends Activity> screen : openedScreens) {
            screen.pause().stop().destroy();
        }
        // One test turns hardware encoding off, so it is turned back on here for every test.
        CoreManager.getMediaCore().setHardwareEncoderLiveEnabled(true);
        for (String registry : startCores.keySet()) {
            // Clearing before putAll removes the cores a test added, not just the ones it
            // replaced.
            coreRegistry(registry).clear();
            coreRegistry(registry).putAll(startCores.get(registry));
        }
        AppRunner.closeScreens();
    }

    @SuppressWarnings("unchecked")
    private static Map<Object, Object> coreRegistry(String name) throws Exception {
        // Reads a private static field, hence setAccessible and get(null). A renamed field throws
        // NoSuchFieldException, which fails the setup.
        Field field = CoreManager.class.getDeclaredField(name);
        field.setAccessible(true);
        return (Map<Object, Object>) field.get(null);
    }

    /**
     * JUnit makes a new instance for each test, so this list starts empty every time.
     */
    private final java.util.List<org.robolectric.android.controller.ActivityController<? extends Activity>> openedScreens = new java.util.ArrayList<>();

    private Activity opened(Class<? extends Activity> type) {
        Intent intent;
        // Skips intents for other screens that main started, such as screens opened as side
        // effects. If the queue runs out first, the assertion fails and names the expected class.
        do {
            intent = shadowOf(main).getNextStartedActivity();
            assertNotNull(type.getSimpleName() + " was not started", intent);
        } while (!type.getName().equals(intent.getComponent().getClassName()));
        org.robolectric.android.controller.ActivityController<? extends Activity> controller = AppRunner.screen(Robolectric.buildActivity(type, intent)).setup();
        openedScreens.add(controller);
        Activity screen = controller.get();
        // Runs the main-looper tasks already due, so the new screen's posted setup is done before
        // it is returned.
        ShadowLooper.idleMainLooper();
        return screen;
    }

    /**
     * A depth-first search that returns the view itself if it matches, otherwise the first match
     * among its children in child order, or null.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aPagesTrueLoveAlertShowsTheWebDialogWhoseOkAnswersThePage() {
        NavigationUtils.toJSSupportedWebView(main, "https://example.com/love", "love", false, false);
        Activity web = opened(JsSupportWebAcitivity.class);
        WebView page = find(web.getWindow().getDecorView(), WebView.class);
        // The bridge is registered on the page under the name AndroidJSInterfaceV2.
        JavaScriptInterface bridge = (JavaScriptInterface) shadowOf(page).getJavascriptInterface("AndroidJSInterfaceV2");

        // The arguments are the module, the method, a JSON payload and the callback name answer,
        // which the final check expects to find in the URL the page loads.
        bridge.invoke("ui", "showTrueLoveAlertDialog", "{\"type\":1,\"title\":\"Join the guard\","
                + "\"des\":{\"text\":\"Become a guard\",\"medal\":\"Gold medal\"},\"buttons\":[\"No\",\"Yes\"]}", "answer");
        ShadowLooper.idleMainLooper();
        // This dialog is a framework DialogFragment, so it is looked up through getFragmentManager
        // rather than the support manager.
        DialogFragment dialog = (DialogFragment) web.getFragmentManager().findFragmentByTag("WebViewDialogTrueLove");
        View shown = dialog.getDialog().getWindow().getDecorView();
        assertTrue(AppRunner.shows(shown, "Join the guard"));
        assertTrue(AppRunner.shows(shown, "Become a guard"));

        shown.findViewById(R.id.btn_ok).performClick();
        ShadowLooper.idleMainLooper();
        // After OK, the dialog must be removed and the page must have loaded a URL that carries
        // the callback name.
        assertFalse(dialog.isAdded());
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("answer"));
    }

    @Test
    public void aShopPagesLinkReachesThePageWholeWhenTheShopAppIsMissing() {
        NavigationUtils.toJSSupportedWebView(main, "https://example.com/shop?selfDefFilterIdList=2&selfDefFilterScheme=shop", "shop", false, false);
        WebView page = find(opened(JsSupportWebAcitivity.class).getWindow().getDecorView(), WebView.class);
        // The link holds an apostrophe and a percent escape, which are exactly the two characters
        // the checks below forbid in the script literal.
        String link = "https://example.com/item?name=Tom's%20tea";

        // A true result means the page's client handles the link itself instead of letting the
        // WebView load it.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link));
        // the page's businessAppJump gets the link as one string: no quote ends it early, no escape is undone on the way
        String script = shadowOf(page).getLastLoadedUrl();
        assertTrue(script, script.startsWith("javascript:businessAppJump('") && script.endsWith("')"));
        // Strips the call's prefix and its two closing characters, the quote and the parenthesis.
        String literal = script.substring("javascript:businessAppJump('".length(), script.length() - 2);
        assertFalse(literal, literal.contains("'") || literal.contains("%"));
        Matcher escape = Pattern.compile("\\\\u([0-9a-f]{4})").matcher(literal);
        StringBuffer read = new StringBuffer();
        while (escape.find()) {
            escape.appendReplacement(read, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(escape.group(1), 16))));
        }
        assertEquals(link, escape.appendTail(read).toString());
    }

    @Test
    public void aSecurePageWithTheAppsBridgeTakesNoScriptOverPlainHttp() {
        NavigationUtils.toJSSupportedWebView(main, "https://example.com/love", "love", false, false);
        WebView page = find(opened(JsSupportWebAcitivity.class).getWindow().getDecorView(), WebView.class);
        assertNotNull(shadowOf(page).getJavascriptInterface("AndroidJSInterfaceV2"));
        // as in a browser, plain-http scripts are blocked while plain-http images still show
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, page.getSettings().getMixedContentMode());
    }

    @Test
    public void myEmptyChannelListOffersToCreateOne() throws Exception {
        // The played auth core reports a logged-in user 42, the same id that the channel list is
        // opened for.
        PlayedCores.play(IAuthCore.class, "isLogined", true, "getUserId", 42L);
        NavigationUtils.toChannelList(main, 42L);
        Activity channels = opened(ChannelListActivity.class);

        // Delivers a channel query result carrying an empty list, the case in which the page
        // should offer to create a channel.
        CoreManager.notifyClients(IChannelOutClient.class, "onQueryMyChannel", 0, 42L, new ArrayList<>(), true);
        ShadowLooper.idleMainLooper();
        View screen = channels.getWindow().getDecorView();
        // Both strings come from the com.duowan.mobile resources, not from com.ixnofen.R.
        assertTrue(AppRunner.shows(screen, channels.getString(com.duowan.mobile.R.string.str_mychannel_no_channel)));
        assertTrue(AppRunner.shows(screen, channels.getString(com.duowan.mobile.R.string.str_mychannel_create_immediately)));
    }

    @Test
    public void aCommonTipBroadcastShowsInTheLiveRoomsTipBar() throws Exception {
        ChannelInfo channel = new ChannelInfo();
        channel.topSid = 100;
        channel.subSid = 200;
        // The played controller reports channel 100/200 and the in-channel state, so the room's
        // modules see a joined channel.
        PlayedCores.play(ChannelController.class, "getCurrentChannelInfo", channel, "getChannelState", ChannelState.In_Channel);
        ELModudleConfig.ModuleConfig config = new ELModudleConfig.ModuleConfig();
        config.modules = MobileLiveComponentConstants.LIVE_MODULES;
        org.robolectric.android.controller.ActivityController<FragmentActivity> opened = AppRunner.screen(Robolectric.buildActivity(FragmentActivity.class)).setup();
        FragmentActivity room = opened.get();
        try {
            room.getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, LiveComponent.newInstance(config)).commitNow();
            ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);

            CommonTipData tip = new CommonTipData();
            tip.txt = "Tonight's star show";
            CoreManager.notifyClients(ICommonTipClient.class, "onCommonTipBroadcast", tip);
            ShadowLooper.idleMainLooper();
            assertTrue(AppRunner.shows(room.getWindow().getDecorView(), "Tonight's star show"));
        } finally {
            // The room is closed as the user leaves it: its modules hear no later test's room events.
            opened.pause().stop().destroy();
        }
    }

    @Test
    public void aRoomPagesActWindowOpensWithTheWebTitleBarShowingThePagesTitle() {
        // A device with a front camera, which the live preview opens.
        android.hardware.Camera.CameraInfo front = new android.hardware.Camera.CameraInfo();
        front.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Registers camera 0 as front-facing in Robolectric's camera shadow.
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, front);
        // Software encoding, as the setting leaves it on a device without a hardware encoder.
        CoreManager.getMediaCore().setHardwareEncoderLiveEnabled(false);
        // A camera live: the screen-recording mode that an earlier test's waiting screen may have left on is off, as at the app's start.
        LastChosenGame.setFirstFlag(false);
        LiveActivityNavigator.toMobileLiveMShowActivity(main, 1L, 2L);
        FragmentActivity room = (FragmentActivity) opened(MobileLiveMShowActivity.class);
        // The preview's surface comes up, and the camera opens on it.
        TextureView preview = find(room.getWindow().getDecorView(), TextureView.class);
        // The test calls the listener itself, with a new SurfaceTexture and a 720 by 1280 size, to
        // stand for the surface becoming available.
        preview.getSurfaceTextureListener().onSurfaceTextureAvailable(new android.graphics.SurfaceTexture(0), 720, 1280);
        // Starting the live counts down and then brings in the room's components (the gift stream's web acts among them).
        room.findViewById(R.id.start_live).performClick();
        // Five seconds of main-looper time cover the countdown before the act window is requested.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        // The payload gives the same 300 by 200 frame in both orientations, with isTitle true, the
        // case in which a title bar is expected.
        CoreManager.notifyClients(IWebViewClient.class, "openActWindow", "{\"actId\":\"7\",\"actUrl\":\"https://example.com/act\","
                + "\"portrait\":{\"x\":0,\"y\":0,\"width\":300,\"height\":200},"
                + "\"landscape\":{\"x\":0,\"y\":0,\"width\":300,\"height\":200},\"isTitle\":true}");
        ShadowLooper.idleMainLooper();
        android.support.v4.app.DialogFragment popup = (android.support.v4.app.DialogFragment)
                room.getSupportFragmentManager().findFragmentByTag(WebViewPopupComponent.TAG);
        // Keeps the last title fragment among the popup's children. If there is none, title stays
        // null and the next line throws.
        WebviewCommonTitleFragment title = null;
        for (android.support.v4.app.Fragment child : popup.getChildFragmentManager().getFragments()) {
            if (child instanceof WebviewCommonTitleFragment) {
                title = (WebviewCommonTitleFragment) child;
            }
        }
        assertTrue(title.getView().isShown());

        WebView page = find(popup.getDialog().getWindow().getDecorView(), WebView.class);
        // Calls the chrome client's title callback directly, as a loaded page would, and the title
        // bar must then show that title.
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, "Lucky draw");
        assertTrue(AppRunner.shows(title.getView(), "Lucky draw"));
    }
}
