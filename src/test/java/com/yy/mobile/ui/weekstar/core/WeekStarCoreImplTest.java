/*
 * Builds week star responses from bytes packed in wire order, unmarshalls them and delivers them
 * through the IEntClient onReceive event to the real week star core. The RankScreen client logs
 * each rank event as one string, while the gift list test reads the list the core keeps.
 */
package com.yy.mobile.ui.weekstar.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Looper;

import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.yy.mobile.yyprotocol.core.Bytes;
import com.yy.mobile.yyprotocol.core.CollectionPacker;
import com.yy.mobile.yyprotocol.core.Packer;
import com.yy.mobile.yyprotocol.core.Uint32;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Week star ranks: the rank answer and the weekly gift list are read from their wire bytes and
 * handed on by the week star core.
 */
@RunWith(RobolectricTestRunner.class)
public class WeekStarCoreImplTest {
    /**
     * Each rank event is logged as result, anchorId, cid and topGifts separated by spaces; the
     * extend map is left out.
     */
    private final List<String> events = new ArrayList<>();
    private WeekStarCore core;

    public class RankScreen {
        @CoreEvent(clientClass = IWeekStarClient.class)
        public void onWeekStarRankRsp(int result, long anchorId, long cid, Map<String, String> topGifts, Map<String, String> extend) {
            events.add(result + " " + anchorId + " " + cid + " " + topGifts);
        }
    }

    @Before
    public void setUp() {
        CoreManager.context = RuntimeEnvironment.getApplication();
        CoreManager.registerDefault(WeekStarCore.class, WeekStarCoreImpl.class);
        core = CoreManager.getCore(WeekStarCore.class);
        CoreManager.addClient(new RankScreen());
    }

    /**
     * Reads the arguments as key and value pairs into an insertion-ordered map, so printed maps
     * keep their order; an odd count throws ArrayIndexOutOfBoundsException on pairs[i + 1].
     */
    private static Map<String, String> map(String... pairs) {
        Map<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    /**
     * Unmarshalls the packed bytes into the message, notifies listeners, then drains the main
     * looper so any events the core posts have run.
     */
    private static void receive(ProtoHeaderBase message, Packer wire) {
        message.unmarshall(new Bytes(wire.toBytes()));
        CoreManager.notifyClients(IEntClient.class, "onReceive", message);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theRankAnswerIsReadAndHandedToTheScreens() {
        Packer wire = new Packer();
        // Three Uint32 values in wire order, 0, 77 and 1000, which the event reports as result,
        // anchorId and cid.
        wire.push(new Uint32(0)).push(new Uint32(77)).push(new Uint32(1000));
        // Then two string maps: the top gifts {1001=3}, followed by the extend map.
        CollectionPacker.writeStringStringMap(wire, map("1001", "3"));
        CollectionPacker.writeStringStringMap(wire, map("week", "12"));
        receive(new WeekStarProtocol.WeekStarRankResponse(), wire);
        assertEquals(List.of("0 77 1000 {1001=3}"), events);
    }

    @Test
    public void theWeeklyGiftListIsKeptInOrderUntilCleared() {
        Packer wire = new Packer();
        // Result 0, then a list of two string maps, then an empty trailing map.
        wire.push(new Uint32(0));
        List<Map<String, String>> gifts = new ArrayList<>();
        gifts.add(map("type", "20", "rank", "1"));
        gifts.add(map("type", "21", "rank", "2"));
        CollectionPacker.writeStringMapList(wire, gifts);
        CollectionPacker.writeStringStringMap(wire, map());
        receive(new WeekStarProtocol.WeeklyGiftResponse(), wire);

        // The core keeps the list in wire order; clearTopGifts leaves null rather than an empty
        // list.
        assertEquals(2, core.getTopGiftList().size());
        assertEquals("20", core.getTopGiftList().get(0).get("type"));
        assertEquals("2", core.getTopGiftList().get(1).get("rank"));
        core.clearTopGifts();
        assertNull(core.getTopGiftList());
    }
}
