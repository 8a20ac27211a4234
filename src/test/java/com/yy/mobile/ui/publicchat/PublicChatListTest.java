/*
 * Checks that the live chat plugin, hosted in a bare FragmentActivity, lists a chat line posted
 * through CoreManager and gets its view back after a back-stack round trip. Each test calls
 * AppRunner.startApp before building a screen. Each test then passes the activity controller
 * through AppRunner.screen, so the @After hook's closeScreens can close it. The first test posts a
 * ChannelChatMessageInfo as an IChannelLinkClient event and then polls the list adapter. The
 * second detaches the fragment onto the back stack and pops it back.
 */
package com.yy.mobile.ui.publicchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.duowan.mobile.entlive.R;
import com.garvato.core.CoreManager;
import com.garvato.core.basechannel.ChannelChatMessageInfo;
import com.garvato.core.basechannel.IChannelLinkClient;
import com.ixnofen.host.AppRunner;
import com.yy.mobile.ui.basicvideomodel.BasicChatPluginComponent;
import com.yy.mobile.ui.publicchat.model.PublicChatBaseModel;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** A room's chat line, told by the channel core, lands in the public chat list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PublicChatListTest {
    /** Closes the screens the test built, so they do not hear later tests' events. */
    @After
    public void closeScreens() {
        AppRunner.closeScreens();
    }

    @Test
    public void aChannelChatMessageIsShownInTheList() throws Exception {
        AppRunner.startApp();
        // setup() takes the activity through create, start and resume, so its fragment manager can
        // commit fragments straight away.
        FragmentActivity room = AppRunner.screen(Robolectric.buildActivity(FragmentActivity.class)).setup().get();
        BasicChatPluginComponent chat = BasicChatPluginComponent.newInstance(PublicChatBaseModel.ModelType.LIVE.ordinal());
        // commitNow adds the fragment synchronously, so the chat component is attached and
        // listening before the event is posted, and getView() is non-null below.
        room.getSupportFragmentManager().beginTransaction().add(android.R.id.content, chat).commitNow();
        ChannelChatMessageInfo line = new ChannelChatMessageInfo();
        line.uid = 7;
        line.nickname = "visitor";
        line.text = "hello room";
        // The event is routed by method name to every registered IChannelLinkClient; a component
        // added after this call would miss the line.
        CoreManager.notifyClients(IChannelLinkClient.class, "updateCurrentChannelMessage", line);
        ListView list = (ListView) chat.getView().findViewById(R.id.basic_live_plugin_chat_screen);
        // The chat model batches lines on its own worker threads before the list gets them.
        for (int i = 0; i < 50 && list.getAdapter().getCount() == 0; i++) {
            // Sleeping gives the worker threads time to run; idling the main looper by one second
            // then runs what they posted. With at most 50 rounds, the wait gives up after about
            // five seconds of sleep, and it stops early once the count is non-zero.
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        // Exactly one row is expected, so a line delivered twice fails here as well as one never
        // delivered.
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(list.getAdapter().getItem(0).toString().contains("hello room"));
    }

    @Test
    public void theChatListComesBackWhenTheUserReturnsToIt() throws Exception {
        AppRunner.startApp();
        FragmentActivity room = AppRunner.screen(Robolectric.buildActivity(FragmentActivity.class)).setup().get();
        BasicChatPluginComponent chat = BasicChatPluginComponent.newInstance(PublicChatBaseModel.ModelType.LIVE.ordinal());
        room.getSupportFragmentManager().beginTransaction().add(android.R.id.content, chat).commitNow();
        // Another screen takes the chat's place on the back stack; back brings the chat's view again.
        room.getSupportFragmentManager().beginTransaction().detach(chat).addToBackStack(null).commit();
        // commit() only queues the detach, so it is run now; the back stack must hold the entry
        // before it can be popped.
        room.getSupportFragmentManager().executePendingTransactions();
        // Popping reverses the detach synchronously, which reattaches the fragment and builds its
        // view again.
        room.getSupportFragmentManager().popBackStackImmediate();
        // isShown is true only if this view and every ancestor are visible and attached to a
        // window.
        assertTrue(chat.getView().findViewById(R.id.basic_live_plugin_chat_screen).isShown());
    }
}
