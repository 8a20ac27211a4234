/*
 * Starts the app, collects outgoing ent messages into a list, attaches the entertainment
 * template's live component, and checks that the chat module is registered. It then sends "hello"
 * through the FairChatContract core with sending enabled. Before any remaining-shout count
 * arrives, nothing is sent. After a remain response of 3 is fed in, one NobleChatSendReq carrying
 * the text goes out. A send response with a remaining count of 2 then raises a toast showing that
 * count. The finally block undoes the shared state: the send flag, the attached component and the
 * ent core registration.
 */
package com.yy.live.module.chatmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;

import com.garvato.core.CoreManager;
import com.garvato.core.ent.EntSends;
import com.garvato.core.ent.EntService;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.garvato.core.noble.NobleCoreHelper;
import com.ixnofen.host.AppRunner;
import com.yy.live.basic.ModuleRegistry;
import com.yy.live.livetemplate.LiveComponent;
import com.yy.mobile.ui.basicchanneltemplate.component.ComponetConfig;
import com.yy.mobile.ui.chatemotion.uicore.FairChatContract;
import com.yy.mobile.ui.ylink.TemplateConfigs;
import com.yy.mobile.yyprotocol.core.Uint32;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The room's chat module: a shout sent from the room's chat goes out as a noble notice while shouts are left. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatModuleTest {
    /** Closes the screens the test built, so they do not hear later tests' events. */
    @After
    public void closeScreens() {
        AppRunner.closeScreens();
    }

    /**
     * Delivers a message as the ent service would, by calling onReceive on the IEntClient clients.
     * It then idles the main looper so that work those handlers post runs before the caller
     * asserts.
     */
    private static void receive(ProtoHeaderBase message) {
        CoreManager.notifyClients(IEntClient.class, "onReceive", message);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Fills a config the way the chat input does: title and subtitle are the text and the count is
     * its length, so "hello" gives 5. The test reads mEnabled on the config that transformMessage
     * returns.
     */
    private static FairChatContract.FairChatConfig send(String text) {
        // as the room's chat input sends a message
        FairChatContract.FairChatConfig config = new FairChatContract.FairChatConfig();
        config.mTitle = text;
        config.mSubtitle = text;
        config.mCount = text.length();
        config.mEnabled = true;
        return CoreManager.getCore(FairChatContract.class).transformMessage(config);
    }

    @Test
    public void aShoutGoesOutAsANobleNoticeWhileTheNobleCoreReportsShoutsLeft() throws Exception {
        AppRunner.startApp();
        EntService ent = CoreManager.getEntCore();
        List<ProtoHeaderBase> sent = new ArrayList<>();
        // The assertions read sent as the outgoing requests, so recording is set up before the
        // component is attached.
        EntSends.recordInto(sent);
        LiveComponent live = null;
        for (ComponetConfig config : TemplateConfigs.getTemplateConfig("entertainment").componetConfigs) {
            if ("basic_live_money_component".equals(config.componentId)) {
                live = (LiveComponent) config.component;
            }
        }
        FragmentActivity activity = AppRunner.screen(Robolectric.buildActivity(FragmentActivity.class)).setup().get();
        FairChatContract chat = CoreManager.getCore(FairChatContract.class);
        try {
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, live).commitNow();
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            assertTrue(ModuleRegistry.getInstance().getModule("com.yy.live.module.chatmodule.ChatModule") instanceof ChatModule);
            // Drops whatever was sent while the component attached, so the counts below start at
            // zero.
            sent.clear();

            // the shout box checked; no shouts reported yet: refused, nothing sent
            chat.setEnableSend(true);
            // mEnabled is false here and also at the next send, when the shout does go out, so
            // only the size of sent tells refusal from sending.
            assertFalse(send("hello").mEnabled);
            assertEquals(0, sent.size());

            // Fed in as a received message, this reports three shouts left, which lets the next
            // send go out.
            NobleCoreHelper.NobleChatRemainRsp remain = new NobleCoreHelper.NobleChatRemainRsp();
            remain.chatRemain = new Uint32(3);
            receive(remain);
            assertFalse(send("hello").mEnabled);
            assertEquals(1, sent.size());
            assertEquals("hello", ((NobleCoreHelper.NobleChatSendReq) sent.get(0)).msg);

            NobleCoreHelper.NobleChatSendRsp result = new NobleCoreHelper.NobleChatSendRsp();
            result.remainCount = new Uint32(2);
            receive(result);
            // The toast text starts with the remaining count taken from the response, 2.
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("剩余喊话次数：2"));
        } finally {
            // The flag is turned off, the component removed, and the ent core registered again
            // under the class it had at the start, so later tests in the process see neither this
            // component nor the recording setup.
            chat.setEnableSend(false);
            activity.getSupportFragmentManager().beginTransaction().remove(live).commitNow();
            CoreManager.registerCore(EntService.class, ent.getClass());
        }
    }
}
