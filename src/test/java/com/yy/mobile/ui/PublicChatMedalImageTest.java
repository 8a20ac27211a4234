/*
 * Signs in through fixed auth core answers, joins a channel, then feeds the SDK session a join
 * answer and one public chat line. The line's tail carries a medal URL on a local image server.
 * That server holds each request on a latch until the test has seen the line's text, so the line
 * is drawn before its image can arrive. The test then waits for a Spanned TextView with the user's
 * name whose image passes the red-image check. The finally block stops the server, leaves the
 * channel and deinitialises the SDK facade.
 */
package com.yy.mobile.ui;

import static com.yy.mobile.ui.LoadedIconsAndLinkMicApplyListTest.find;
import static com.yy.mobile.ui.LoadedIconsAndLinkMicApplyListTest.redIcon;
import static com.yy.mobile.ui.LoadedIconsAndLinkMicApplyListTest.redImage;
import static com.yy.mobile.ui.LoadedIconsAndLinkMicApplyListTest.waitFor;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.text.Spanned;
import android.view.View;
import android.widget.TextView;

import com.bratevik.outlet.SdkFacade;
import com.bratevik.sess.Session;
import com.duowan.mobile.R;
import com.garvato.core.CoreManager;
import com.garvato.core.PlayedCores;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.basechannel.ChannelJoinTest;
import com.ixnofen.host.AnswerServer;
import com.ixnofen.host.AppRunner;
import com.sun.net.httpserver.HttpServer;
import com.yy.mobile.richtext.MobileLiveMessageBuilder;
import com.yy.mobile.ui.chatemotion.ChatEmotionComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** A served public chat line from a user with an act medal shows the medal's loaded image. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PublicChatMedalImageTest {

    @After
    public void closeRooms() {
        LoadedIconsAndLinkMicApplyListTest.closeHosts();
    }

    @Before
    public void startApp() {
        AppRunner.startApp();
    }

    @Test
    public void aServedChatLineOfAUserWithAMedalShowsTheLoadedMedal() throws Exception {
        // The auth core is given fixed answers, as name and value pairs, for isLogined, getUserId
        // and getAccountName.
        PlayedCores.play(IAuthCore.class, "isLogined", true, "getUserId", 42L, "getAccountName", "tester");
        ChannelController core = CoreManager.getChannelController();
        core.joinChannel(1001L, 2002L, "", "test", null);
        // The SDK callback is cast to Session so the test can push server messages into it
        // directly.
        Session session = (Session) SdkFacade.getInstance().getCallback();
        FragmentActivity room = LoadedIconsAndLinkMicApplyListTest.hosting(ChatEmotionComponent.newInstance());
        // the medal's image server, which answers once the line shows (with the default medal)
        byte[] medal = Files.readAllBytes(redIcon("chat_medal.png").toPath());
        CountDownLatch shown = new CountDownLatch(1);
        HttpServer images = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        images.createContext("/", exchange -> {
            try {
                // Each request waits up to 10 seconds for the latch, then answers anyway.
                shown.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // The interrupt flag is restored, and the image is still sent.
                Thread.currentThread().interrupt();
            }
            exchange.sendResponseHeaders(200, medal.length);
            exchange.getResponseBody().write(medal);
            exchange.close();
        });
        images.start();
        try {
            // The join answer goes in first, and the looper idles for a second so the room is
            // joined before the chat line arrives.
            session.notifyListeners(ChannelJoinTest.joinAnswer(1001L, 2002L));
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            // Amy's line carries her act medal in its tail, as her chat module writes it
            MobileLiveMessageBuilder.TailInfo tail = new MobileLiveMessageBuilder.TailInfo(0, "78", "", "", 0, null,
                    "1", AnswerServer.base(images) + "/medal.png", false, null);
            session.notifyListeners(ChannelJoinTest.chatLine(1001L, 2002L, 78L, "Amy", MobileLiveMessageBuilder.build("hello", tail)));
            // the line shows, then its medal takes the loaded image (the chat model builds lines on its own thread)
            View list = room.findViewById(R.id.basic_live_plugin_chat_screen);
            waitFor(() -> find(list, v -> v instanceof TextView && ((TextView) v).getText().toString().contains("Amy")) != null);
            // Released only after a line containing Amy has been found, which lets the image
            // server answer.
            shown.countDown();
            // A one-cell array lets the lambda keep the match it finds while waiting.
            TextView[] line = new TextView[1];
            waitFor(() -> (line[0] = find(list, v -> v instanceof TextView && ((TextView) v).getText() instanceof Spanned
                    && ((TextView) v).getText().toString().contains("Amy") && redImage((TextView) v))) != null);
            assertTrue(line[0] != null && AppRunner.onScreen(line[0]));
        } finally {
            images.stop(0);
            core.leaveChannel();
            // Runs last, after the channel is left.
            SdkFacade.getInstance().deInit();
        }
    }
}
