/*
 * Sets up the true-love core with the test application as context and adds a screen that logs the
 * anchor list and due-date callbacks into a shared list. The first test feeds an anchor list for
 * user 42 and checks both the static membership helper and the core's relation check. It then
 * broadcasts a logout and checks the relation is gone. The second swaps in a channel controller
 * proxy that captures appended channel messages. It feeds a new-member answer that has no nickname
 * and checks the welcome message still appears. The image loader's private context is restored
 * afterwards.
 */
package com.garvato.core.truelove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.PlayedCores;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.channel.ChannelMessage;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.ent.IEntClient;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.yyprotocol.core.Uint32;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The user's true-love anchors: the anchor list answer fills the cache the screens check, a
 * known anchor answers the due-date query, and logging out forgets them.
 */
@RunWith(RobolectricTestRunner.class)
public class TrueLoveImplTest {
    /**
     * Filled by MeScreen's handlers, in the order the events arrive.
     */
    private final List<String> events = new ArrayList<>();
    private TrueLoveService core;

    /**
     * MeScreen is an inner, non-static class so its handlers can write to this test instance's
     * events list.
     */
    public class MeScreen {
        @CoreEvent(clientClass = ITrueLoveClient.class)
        public void onAllTloveAnchor(Uint32 result, long uid, Map<Uint32, TrueLoveData.AnchorInfo> anchors, Map<String, String> extend) {
            events.add("anchors " + anchors.size());
        }

        @CoreEvent(clientClass = ITrueLoveClient.class)
        public void onQueryIsTLOverDue(long uid, long anchorId, TrueLoveData.AnchorInfo info) {
            events.add("due " + anchorId + " in " + info.leftDay);
        }
    }

    @Before
    public void setUp() {
        // The context is set before the core is created.
        CoreManager.context = RuntimeEnvironment.getApplication();
        CoreManager.registerDefault(TrueLoveService.class, TrueLoveImpl.class);
        core = CoreManager.getCore(TrueLoveService.class);
        // A new screen is added before each test.
        CoreManager.addClient(new MeScreen());
    }

    private static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theAnchorListFillsTheCacheUntilLogout() {
        // An anchor list answer for user 42 with one anchor, 77, which has 5 days left.
        TrueLoveProtocols.UidInfoMapRsp rsp = new TrueLoveProtocols.UidInfoMapRsp();
        rsp.uid = new Uint32(42);
        TrueLoveData.AnchorInfo anchor = new TrueLoveData.AnchorInfo();
        anchor.leftDay = new Uint32(5);
        rsp.infoMap.put(new Uint32(77), anchor);
        CoreManager.notifyClients(IEntClient.class, "onReceive", rsp);
        idle();

        // The static membership helper is already filled by this answer, as is the core's own
        // check.
        assertTrue(TrueLoveData.AutoFlowerUtils.isTrueLoveMember(new Uint32(77)));
        assertFalse(TrueLoveData.AutoFlowerUtils.isTrueLoveMember(new Uint32(78)));
        assertTrue(core.hasLoveRelation(42, 77));
        assertFalse(core.hasLoveRelation(42, 78));
        // A second idle runs whatever the first round posted. The expected events include a
        // due-date answer for anchor 77 with its 5 days, although the test sends no query itself.
        idle();
        assertEquals(List.of("anchors 1", "due 77 in 5"), events);

        // onLogout is broadcast to auth clients with no arguments.
        CoreManager.notifyClients(IAuthClient.class, "onLogout");
        idle();
        // After logout the relation to anchor 77 no longer holds.
        assertFalse(core.hasLoveRelation(42, 77));
    }

    @Test
    public void aNewMemberWithoutANicknameIsStillWelcomedInTheChannel() throws Exception {
        // The medal picture the welcome line shows is made through the image loader; its context
        // is given back afterwards, so later classes load resources as before.
        java.lang.reflect.Field loaderContext = ImageLoader.class.getDeclaredField("context");
        // The private field is read through reflection so its current value can be put back.
        loaderContext.setAccessible(true);
        Object keptContext = loaderContext.get(ImageLoader.getInstance());
        // Gives the loader the test application and a name so the welcome line's medal picture can
        // be created.
        ImageLoader.getInstance().init(RuntimeEnvironment.getApplication(), "truelove-test");
        try {
            List<ChannelMessage> shown = new ArrayList<>();
            // The proxy records the message argument of every appendChannelMessage call and
            // returns null for any call.
            PlayedCores.register(ChannelController.class, (ChannelController) Proxy.newProxyInstance(
                    ChannelController.class.getClassLoader(), new Class<?>[]{ChannelController.class},
                    (proxy, method, args) -> {
                        if (method.getName().equals("appendChannelMessage")) {
                            shown.add((ChannelMessage) args[0]);
                        }
                        return null;
                    }));
            // Only the uid and a medal name are set; the answer has no nickname.
            TrueLoveProtocols.AnchorTripleRsp rsp = new TrueLoveProtocols.AnchorTripleRsp();
            rsp.uid = new Uint32(42);
            rsp.extend.put("groupMedalName", "Stars");
            CoreManager.notifyClients(IEntClient.class, "onReceive", rsp);
            idle();

            assertEquals(1, shown.size());
            // The missing nickname becomes an empty string.
            assertEquals("", shown.get(0).nickname);
            assertEquals(42, shown.get(0).uid);
        } finally {
            // Restored in finally, so it is put back even when an assertion fails.
            loaderContext.set(ImageLoader.getInstance(), keptContext);
        }
    }
}
