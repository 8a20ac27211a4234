package com.yy.mobile.ui.home;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.duowan.mobile.R;
import com.ixnofen.host.AppRunner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The home tab shows the served navs and a served block of rooms. */
// Own class loader (its instrumentation config is its own): the live core keeps the first nav list
// an earlier test's start loaded for the life of the process, as the app does.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(instrumentedPackages = "com.yy.mobile.ui.home")
public class HomeTabServedNavsAndRoomsTest {
    /** Closes the screens the test built, so they do not hear later tests' events. */
    @After
    public void closeScreens() {
        AppRunner.closeScreens();
    }

    @Before
    public void startApp() {
        AppRunner.startApp();
    }

    private static void answer(com.sun.net.httpserver.HttpExchange exchange, String json) throws java.io.IOException {
        byte[] body = json.getBytes("UTF-8");
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /** With two navs served (one with two sub-navs) and a block of three rooms, the home tab shows the navs' titles and the rooms. */
    @Test
    public void homeTabShowsTheServedNavsAndRooms() throws Exception {
        com.sun.net.httpserver.HttpServer server = com.sun.net.httpserver.HttpServer.create(
                new java.net.InetSocketAddress(java.net.InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/mobyy/navs", exchange -> answer(exchange, "{\"code\":0,\"data\":["
                + "{\"id\":1,\"serv\":1,\"name\":\"附近\",\"biz\":\"nearbycity\"},"
                + "{\"id\":2,\"serv\":1,\"name\":\"游戏\",\"biz\":\"game\",\"navs\":["
                + "{\"serv\":1,\"name\":\"全部\",\"biz\":\"all\"},{\"serv\":1,\"name\":\"新人\",\"biz\":\"new\"}]}]}"));
        server.createContext("/mobyy/nav/nearbycity/idx", exchange -> answer(exchange, "{\"code\":0,\"data\":[{\"type\":1110,"
                + "\"id\":5,\"name\":\"附近的直播\",\"data\":["
                + "{\"type\":1,\"uid\":11,\"sid\":11,\"desc\":\"房间甲\"},{\"type\":1,\"uid\":12,\"sid\":12,\"desc\":\"房间乙\"},{\"type\":1,\"uid\":13,\"sid\":13,\"desc\":\"房间丙\"}]}]}"));
        server.start();
        String givenNavs = com.garvato.core.LiveListUriConfig.navsUrl;
        String givenHost = com.garvato.core.LiveListUriConfig.idxHost;
        // the live core keeps the first navs it hears: it starts empty here and gets back what it held after the test
        com.garvato.core.live.LiveCore.LiveCoreService core = com.garvato.core.CoreManager.getCore(com.garvato.core.live.LiveCore.LiveCoreService.class);
        java.util.List<com.garvato.core.live.livenav.LiveNavInfo> givenNavItems = new java.util.ArrayList<>(core.getNavItems());
        boolean givenNavsLoaded = core.isNavLoaded();
        core.getNavItems().clear();
        core.setLoading(false);
        com.garvato.core.LiveListUriConfig.navsUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/mobyy/navs";
        com.garvato.core.LiveListUriConfig.idxHost = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            Activity main = AppRunner.start(com.yy.mobile.ui.home.MainActivity.class.getName());
            View window = main.getWindow().getDecorView();
            for (int i = 0; i < 250 && !(AppRunner.shows(window, "房间丙") && AppRunner.shows(window, "附近")); i++) {
                org.robolectric.shadows.ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            View tabs = main.findViewById(R.id.living_pager_tabs);
            assertTrue(AppRunner.onScreen(tabs) && AppRunner.shows(tabs, "附近") && AppRunner.shows(tabs, "游戏"));
            View rooms = main.findViewById(R.id.triple_desc_right);
            assertTrue(AppRunner.onScreen(rooms) && AppRunner.shows(window, "房间甲") && AppRunner.shows(window, "房间丙"));
        } finally {
            com.garvato.core.LiveListUriConfig.navsUrl = givenNavs;
            com.garvato.core.LiveListUriConfig.idxHost = givenHost;
            core.getNavItems().clear();
            core.getNavItems().addAll(givenNavItems);
            core.setLoading(givenNavsLoaded);
            server.stop(0);
        }
    }

}
