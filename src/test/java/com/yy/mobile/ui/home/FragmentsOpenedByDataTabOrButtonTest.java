/*
 * Opens fragments the way the app reaches them: from served data, a tab or a button. The test
 * drives MainActivity, the screens that navigation starts from it, and a channel room through the
 * started intents and clicks. For the home tab it points the live list URLs at a local HttpServer
 * and clears the live core's nav state, restoring both afterwards. The report test points the
 * photo upload URL at a local server, records the packets sent, and feeds the config and report
 * replies itself. Fragments are found by polling the activity's fragment managers, including
 * nested child managers, while idling the main looper.
 */
package com.yy.mobile.ui.home;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.garvato.core.CoreManager;
import com.garvato.core.LiveListUriConfig;
import com.garvato.core.live.LiveCore.LiveCoreService;
import com.ixnofen.R;
import com.ixnofen.host.AppRunner;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetAddress;
import java.net.InetSocketAddress;

/** The home, report and plug-in center fragments that only data, a tab or a button brings up, each brought up that way. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FragmentsOpenedByDataTabOrButtonTest {
    /** Closes the screens the test built, so they do not hear later tests' events. */
    @After
    public void closeScreens() {
        AppRunner.closeScreens();
    }

    /** Waits (up to 5 s) until the activity's fragments hold one of the given type with its view. */
    private static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) throws InterruptedException {
        // Each round idles the main looper first, so that posted fragment transactions and data
        // callbacks run, and then searches. The 20 ms sleep gives background work such as HTTP
        // replies time to arrive.
        for (int i = 0; i < 250; i++) {
            ShadowLooper.idleMainLooper();
            T found = find(activity.getSupportFragmentManager().getFragments(), type);
            if (found != null) {
                return found;
            }
            Thread.sleep(20);
        }
        throw new AssertionError(type.getSimpleName() + " was not shown");
    }

    /**
     * Searches depth-first through each fragment's child manager. A fragment of the right type
     * that has no view yet is skipped, but its children are still searched. Only fragments with a
     * host are searched into, because getChildFragmentManager throws for a fragment that is not
     * attached.
     */
    private static <T extends Fragment> T find(java.util.List<Fragment> fragments, Class<T> type) {
        for (Fragment fragment : fragments) {
            if (type.isInstance(fragment) && fragment.getView() != null) {
                return type.cast(fragment);
            }
            T inner = fragment.getHost() != null ? find(fragment.getChildFragmentManager().getFragments(), type) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** A local server for the live core's list requests: the nav list, and one nav's home page. */
    private static HttpServer liveListServer() throws java.io.IOException {
        // Port 0 lets the system pick a free port, and the loopback bind keeps the server local.
        // The chosen port is read back from getAddress for the URLs.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // Two navs are served: "near" (biz city) with no sub-navs, and "game" with two sub-navs.
        // The idx path below uses the first nav's biz.
        server.createContext("/mobyy/navs", exchange -> answer(exchange, "{\"code\":0,\"data\":["
                + "{\"id\":1,\"serv\":1,\"name\":\"near\",\"biz\":\"city\"},"
                + "{\"id\":2,\"serv\":1,\"name\":\"game\",\"biz\":\"game\",\"navs\":["
                + "{\"serv\":1,\"name\":\"all\",\"biz\":\"all\"},{\"serv\":1,\"name\":\"new\",\"biz\":\"new\"}]}]}"));
        // The first nav's home page: a three-live module that carries a locate tip.
        server.createContext("/mobyy/nav/city/idx", exchange -> answer(exchange, "{\"code\":0,\"data\":[{\"type\":1110,"
                + "\"id\":5,\"name\":\"near\",\"locateTips\":\"pick a city\",\"data\":["
                + "{\"sid\":11,\"name\":\"a\"},{\"sid\":12,\"name\":\"b\"},{\"sid\":13,\"name\":\"c\"}]}]}"));
        server.start();
        return server;
    }

    private static void answer(com.sun.net.httpserver.HttpExchange exchange, String json) throws java.io.IOException {
        // The length is taken from the UTF-8 bytes, not the string's characters, so it matches the
        // body actually written. close ends the exchange.
        byte[] body = json.getBytes("UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    @Test
    public void homeTabShowsAPagePerNavOfTheAnswerWithSubNavPagesAndTheLocateChooserOnItsTip() throws Exception {
        HttpServer server = liveListServer();
        AppRunner.startApp();
        // The URL config fields and the live core's nav list and loaded flag are saved here and
        // put back in finally. Without that, later tests would keep this server's URLs and navs.
        String givenNavs = LiveListUriConfig.navsUrl;
        String givenHost = LiveListUriConfig.idxHost;
        // the live core keeps the first navs it hears: what it holds now goes back after the test
        LiveCoreService core = CoreManager.getCore(LiveCoreService.class);
        java.util.List<com.garvato.core.live.livenav.LiveNavInfo> givenNavItems = new java.util.ArrayList<>(core.getNavItems());
        boolean givenNavsLoaded = core.isNavLoaded();
        // Emptying the list and clearing the loading flag make the core fetch navs from the local
        // server instead of keeping the ones it already heard.
        core.getNavItems().clear();
        core.setLoading(false);
        LiveListUriConfig.navsUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/mobyy/navs";
        LiveListUriConfig.idxHost = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            FragmentActivity main = (FragmentActivity) AppRunner.start(MainActivity.class.getName());
            LivingHomeFragment page = shown(main, LivingHomeFragment.class);
            // The second nav has two sub-navs: its page shows the first one's list.
            assertNotNull(shown(main, com.yy.mobile.ui.home.navto.LivingSubNavFragment.class));
            // The first nav's home page shows the tip; pressing it opens the locate chooser.
            android.widget.ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                    page.getView().findViewById(R.id.living_list_view_home)).getRefreshableView();
            android.view.View tip = null;
            // The list rows are rebuilt through the adapter, with no view to reuse, on each round
            // until a row holds the locate tip view. There are at most 250 rounds.
            for (int i = 0; i < 250 && tip == null; i++) {
                ShadowLooper.idleMainLooper();
                for (int row = 0; row < list.getAdapter().getCount() && tip == null; row++) {
                    tip = list.getAdapter().getView(row, null, list).findViewById(R.id.txt_locate_tips);
                }
                Thread.sleep(20);
            }
            assertNotNull("no locate tip", tip);
            tip.performClick();
            // Its confirm is on screen with its word, and pressing it closes the chooser.
            android.view.View confirm = shown(main, com.yy.mobile.ui.home.navto.ChooseLocateDialog.class)
                    .getView().findViewById(R.id.near_locate_dialog_confirm);
            assertTrue(AppRunner.onScreen(confirm) && AppRunner.shows(confirm, "确定"));
            confirm.performClick();
            ShadowLooper.idleMainLooper();
            // Once confirm is pressed, no ChooseLocateDialog is shown any longer.
            assertNull(AppRunner.shownFragment(main.getSupportFragmentManager(), com.yy.mobile.ui.home.navto.ChooseLocateDialog.class));
        } finally {
            LiveListUriConfig.navsUrl = givenNavs;
            LiveListUriConfig.idxHost = givenHost;
            // The nav list is cleared before the saved navs are added back, so the navs from the
            // local server do not stay alongside them.
            core.getNavItems().clear();
            core.getNavItems().addAll(givenNavItems);
            core.setLoading(givenNavsLoaded);
            server.stop(0);
        }
    }

    /** Opens the screen that the app's navigation just asked the given screen to start. */
    private static FragmentActivity opened(Activity from) {
        // Robolectric's shadow hands over the next intent the activity started and removes it from
        // its queue. The screen is then built from that intent's component class, with the intent,
        // and set up to resumed and visible.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        try {
            return (FragmentActivity) AppRunner.screen(Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void subNavScreenShowsAPagePerSubNavOfTheNav() throws Exception {
        AppRunner.startApp();
        Activity main = AppRunner.start(MainActivity.class.getName());
        // A nav with two sub-navs, given straight to the navigation call with its first sub-nav as
        // the current one, so no server is needed.
        com.garvato.core.live.livenav.LiveNavInfo nav = new com.garvato.core.live.livenav.LiveNavInfo();
        nav.biz = "game";
        nav.navs = java.util.Arrays.asList(new com.garvato.core.live.livenav.LiveNavSubItem(1, "all", "all", 0, 0),
                new com.garvato.core.live.livenav.LiveNavSubItem(1, "new", "new", 0, 0));
        com.yy.mobile.ui.utils.NavigationUtils.toLivingSubNav(main, 0, nav, nav.navs.get(0));
        SubNavHomeFragment page = shown(opened(main), SubNavHomeFragment.class);
        // The sub-nav page's view holds the living_no_data_status view.
        assertNotNull(page.getView().findViewById(R.id.living_no_data_status));
    }

    @Test
    public void liveNoticeButtonOfTheMomentTabShowsTheNoticeList() throws Exception {
        AppRunner.startApp();
        FragmentActivity main = (FragmentActivity) AppRunner.start(MainActivity.class.getName());
        // The moment tab is chosen by clicking its radio button, as a user would; the nearby
        // fragment then holds the live notice button.
        main.findViewById(R.id.rb_moment).performClick();
        shown(main, com.yy.mobile.ui.social.nearby.NearbyFragment.class).getView().findViewById(R.id.img_live_notice).performClick();
        assertNotNull(shown(main, LiveNoticeFragment.class).getView().findViewById(R.id.live_notice_list));
    }

    @Test
    public void reportSentAndAcceptedTurnsToTheFeedbackPage() throws Exception {
        AppRunner.startApp();
        // Every path on this server answers with result 0 and an image url, so the screenshot
        // upload below succeeds.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> answer(exchange, "{\"result\":0,\"data\":{\"url\":\"http://localhost/shot.jpg\"}}"));
        server.start();
        String given = com.garvato.core.UriConfig.UPLOAD_PHOTO_URL;
        com.garvato.core.UriConfig.UPLOAD_PHOTO_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/upload";
        java.util.List<com.garvato.core.ent.protos.ProtoHeaderBase> sent = new java.util.ArrayList<>();
        // Packets the app sends are collected in this list, so that the test can find the report
        // request and answer it.
        com.garvato.core.ent.EntSends.recordInto(sent);
        try {
            Activity main = AppRunner.start(MainActivity.class.getName());
            // An empty temp file serves as the screenshot path given to the report screen.
            java.io.File shot = java.io.File.createTempFile("shot", ".jpg");
            com.yy.mobile.ui.utils.NavigationUtils.toImReport(1L, 2L, shot.getPath(), main);
            FragmentActivity report = opened(main);
            // The config service refuses the report-type config: the screen lists the fixed types.
            com.garvato.core.config.protocol.ConfigProtocol.ConfigResponse refused = new com.garvato.core.config.protocol.ConfigProtocol.ConfigResponse();
            refused.resultCode = new com.yy.mobile.yyprotocol.core.Uint32(1);
            // The config reply is delivered with a nonzero result code (1), which the test treats
            // as a refusal.
            com.garvato.core.CoreManager.notifyClients(com.garvato.core.ent.IEntClient.class, "onReceive", refused);
            android.widget.ListView types = (android.widget.ListView) report.findViewById(R.id.lv_im_report_types);
            // Waits until the types list has at least one row before clicking the first one.
            for (int i = 0; i < 250 && types.getAdapter().getCount() == 0; i++) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            // The first row's view is built through the adapter and clicked to choose that report
            // type.
            types.getAdapter().getView(0, null, types).performClick();
            ShadowLooper.idleMainLooper();
            ((android.widget.EditText) report.findViewById(R.id.report_submit_edit)).setText("spam");
            report.findViewById(R.id.report_submit_btn).performClick();
            // The screenshot is uploaded, then the report goes to the report service, which accepts it.
            com.garvato.core.report.ReportProtocol.ReportRequest request = null;
            for (int i = 0; i < 250 && request == null; i++) {
                ShadowLooper.idleMainLooper();
                // The sent list is copied before each scan, because packets may be added to it
                // while the test reads it. The last ReportRequest found is kept.
                for (Object packet : new java.util.ArrayList<>(sent)) {
                    if (packet instanceof com.garvato.core.report.ReportProtocol.ReportRequest) {
                        request = (com.garvato.core.report.ReportProtocol.ReportRequest) packet;
                    }
                }
                Thread.sleep(20);
            }
            assertNotNull("no report was sent", request);
            com.garvato.core.report.ReportProtocol.ReportResult accepted = new com.garvato.core.report.ReportProtocol.ReportResult();
            accepted.code = 0;
            // The accepted result carries the request's own extendInfo back with it.
            accepted.extendInfo = request.extendInfo;
            com.garvato.core.CoreManager.notifyClients(com.garvato.core.ent.IEntClient.class, "onReceive", accepted);
            ShadowLooper.idleMainLooper();
            // After the accepted reply, the screen still shows the report title and holds the
            // feedback fragment with its close button.
            assertTrue(AppRunner.holdsText(report.getWindow().getDecorView(), report.getString(com.ixnofen.R.string.str_report_title)));
            assertNotNull(shown(report, com.yy.mobile.ui.report.ReportFeedbackFragment.class).getView().findViewById(R.id.report_close_btn));
        } finally {
            com.garvato.core.UriConfig.UPLOAD_PHOTO_URL = given;
            server.stop(0);
        }
    }

    @Test
    public void authorityButtonOfTheOwnersPluginCenterShowsItsTwoUserListsOnceTheListArrives() throws Exception {
        AppRunner.startApp();
        // A channel room, entered as the app enters one; its manager opens the plug-in center.
        Activity main = AppRunner.start(MainActivity.class.getName());
        // Channel 10/10 named "room" is entered through the app's navigation, and the room screen
        // is built from the intent that this starts.
        com.yy.mobile.ui.utils.NavigationUtils.toChannel(main, 10L, 10L, "room");
        FragmentActivity room = opened(main);
        // The plug-in center is popped up in the room with true passed as the second argument; the
        // test name calls this the owner's plug-in center.
        com.yy.mobile.ui.plugincenter.PluginCenterComponent.popupCompnent(room, true);
        shown(room, com.yy.mobile.ui.plugincenter.PluginCenterComponent.class).getView()
                .findViewById(com.duowan.mobile.entlive.R.id.authority_management_btn).performClick();
        shown(room, com.yy.mobile.ui.plugincenter.authority.AuthorityController.class);
        // The plug-in center core's answer to the owner-rights list request.
        com.garvato.core.CoreManager.notifyClients(com.garvato.core.plugincenter.IPluginCenterClient.class, "getOwUserSuccess");
        assertNotNull(shown(room, com.yy.mobile.ui.plugincenter.authority.AddUserFragment.class).getView()
                .findViewById(com.duowan.mobile.entlive.R.id.btn_authority_ok));
        assertNotNull(shown(room, com.yy.mobile.ui.plugincenter.authority.AuthorityFragment.class).getView()
                .findViewById(com.duowan.mobile.entlive.R.id.btn_authority_delete));
    }
}
