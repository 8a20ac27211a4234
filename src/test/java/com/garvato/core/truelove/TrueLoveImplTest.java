package com.garvato.core.truelove;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager3;
import com.garvato.core.auth.IAuthClient;
import com.garvato.core.ent.IEntClient;
import com.yy.mobile.yyprotocol.core.Uint32;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The user's true-love anchors: the anchor list answer fills the cache the screens check, a
 * known anchor answers the due-date query, and logging out forgets them.
 */
@RunWith(RobolectricTestRunner.class)
public class TrueLoveImplTest {
    private final List<String> events = new ArrayList<>();
    private TrueLoveService core;

    public class MeScreen {
        @CoreEvent(clientClass = ITrueLoveClient.class)
        public void onAllTloveAnchor(Uint32 result, long uid, Map<Uint32, TrueLoveData.AnchorInfo2> anchors, Map<String, String> extend) {
            events.add("anchors " + anchors.size());
        }

        @CoreEvent(clientClass = ITrueLoveClient.class)
        public void onQueryIsTLOverDue(long uid, long anchorId, TrueLoveData.AnchorInfo2 info) {
            events.add("due " + anchorId + " in " + info.leftDay);
        }
    }

    @Before
    public void setUp() {
        CoreManager3.context = RuntimeEnvironment.getApplication();
        CoreManager3.registerDefault(TrueLoveService.class, TrueLoveImpl.class);
        core = CoreManager3.getCore(TrueLoveService.class);
        CoreManager3.addClient(new MeScreen());
    }

    private static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theAnchorListFillsTheCacheUntilLogout() {
        TrueLoveProtocols.UidInfoMapRsp rsp = new TrueLoveProtocols.UidInfoMapRsp();
        rsp.uid = new Uint32(42);
        TrueLoveData.AnchorInfo2 anchor = new TrueLoveData.AnchorInfo2();
        anchor.leftDay = new Uint32(5);
        rsp.infoMap.put(new Uint32(77), anchor);
        CoreManager3.notifyClients(IEntClient.class, "onReceive", rsp);
        idle();

        assertTrue(TrueLoveData.AutoFlowerUtils.isTrueLoveMember(new Uint32(77)));
        assertFalse(TrueLoveData.AutoFlowerUtils.isTrueLoveMember(new Uint32(78)));
        assertTrue(core.hasLoveRelation(42, 77));
        assertFalse(core.hasLoveRelation(42, 78));
        idle();
        assertEquals(List.of("anchors 1", "due 77 in 5"), events);

        CoreManager3.notifyClients(IAuthClient.class, "onLogout");
        idle();
        assertFalse(core.hasLoveRelation(42, 77));
    }
}
