/*
 * Checks that HotBallCoreImpl, on receiving a lottery animation response, passes its result,
 * platform and extendInfo on to the registered IHotBallClient listeners on the main looper.
 */
package com.yy.mobile.ui.gift.hotball.core;

import static org.junit.Assert.assertEquals;

import com.garvato.core.CoreManager;
import com.garvato.core.ent.ProtoRegistry;
import com.yy.mobile.yyprotocol.core.Uint32;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HotBallCoreImplTest {

    public static class Listener implements IHotBallClient {
        /**
         * Each callback is stored as "result/platform/url", so one string records all three
         * fields.
         */
        final List<String> replies = new ArrayList<>();

        public void onGiftAnimationZipUrlRsp(int result, int platform, Map<String, String> extendInfo) {
            replies.add(result + "/" + platform + "/" + extendInfo.get("url"));
        }
    }

    @Test
    public void lotteryAnimationReplyReachesTheHotBallClients() {
        // Whether the 8808/44 protocol pair was registered is read before the core is built. The
        // finally block then unregisters it only if this test added it.
        boolean registered = ProtoRegistry.getProtoClass(8808, 44) != null;
        HotBallCoreImpl core = new HotBallCoreImpl();
        Listener listener = new Listener();
        CoreManager.addClient(listener);
        try {
            HotBallProtocol.LotteryAnimationRsp rsp = new HotBallProtocol.LotteryAnimationRsp();
            rsp.result = new Uint32(0);
            rsp.platform = new Uint32(4);
            rsp.extendInfo.put("url", "anim.zip");
            core.onReceive(rsp);
            // The clients are called through the main looper, so the reply is counted only after
            // idling it.
            ShadowLooper.idleMainLooper();
            assertEquals(1, listener.replies.size());
            // 0, 4 and the url "anim.zip" are joined by the listener as "0/4/anim.zip".
            assertEquals("0/4/anim.zip", listener.replies.get(0));
        } finally {
            CoreManager.removeClient(listener);
            // The core is removed too, so that this instance hears no later test's events.
            CoreManager.removeClient(core);
            if (!registered) {
                ProtoRegistry.unregister(HotBallProtocol.LotteryAnimationReq.class, HotBallProtocol.LotteryAnimationRsp.class);
            }
        }
    }
}
