package com.yy.mobile.ui.social.nearby;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.garvato.core.UriConfig2;
import com.ixnofen.R;
import com.ixnofen.host.AnswerServer;
import com.ixnofen.host.AppRunner;
import com.sun.net.httpserver.HttpServer;
import com.yy.mobile.ui.home.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Issue 34: the nearby live rooms the server gives show their names and distances in the moment tab. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NearbyLiveRowsTest {
    /** Closes the screens the test built, so they do not hear later tests' events. */
    @After
    public void closeScreens() {
        AppRunner.closeScreens();
    }

    @Test
    public void servedNearbyRoomsShowTheirNamesAndDistances() throws Exception {
        HttpServer server = AnswerServer.start(address -> address.getPath().endsWith("/social/mobyy/near/idx")
                ? "{\"code\":0,\"data\":{\"type\":2000,\"isLastPage\":1,\"data\":["
                + "{\"uid\":11,\"sid\":100,\"ssid\":100,\"name\":\"甜歌小屋\",\"distance\":\"1.2km\"},"
                + "{\"uid\":12,\"sid\":200,\"ssid\":200,\"name\":\"夜猫电台\",\"distance\":\"3.5km\"}]}}"
                : "{\"code\":-1}");
        String given = UriConfig2.dataServerUrl;
        try {
            AppRunner.startApp();
            UriConfig2.dataServerUrl = AnswerServer.base(server);
            FragmentActivity main = (FragmentActivity) AppRunner.start(MainActivity.class.getName());
            main.findViewById(R.id.rb_moment).performClick();
            View screen = main.getWindow().getDecorView();
            for (int i = 0; i < 300 && !AppRunner.shows(screen, "1.2km  3.5km"); i++) {
                ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
                Thread.sleep(20);
            }
            assertTrue(AppRunner.shows(screen, "甜歌小屋  夜猫电台"));
            assertTrue(AppRunner.shows(screen, "1.2km  3.5km"));
        } finally {
            UriConfig2.dataServerUrl = given;
            server.stop(0);
        }
    }
}
