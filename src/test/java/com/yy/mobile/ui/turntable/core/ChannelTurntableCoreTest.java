/*
 * Registers the real gift and turntable cores against the gift test's fake server, plus a recorded
 * auth core that reports user 42 as signed in, then feeds turntable responses through the
 * IEntClient onReceive event. The inner TurnTable client collects every onLottery result. The
 * tests read the result fields, the JS command answers keyed by secondary id, and the gift
 * requests the fake server recorded.
 */
package com.yy.mobile.ui.turntable.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.PlayedCores;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.ent.EntService;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.gift.GiftCoreImpl;
import com.garvato.core.gift.GiftCoreImplTest;
import com.garvato.core.gift.GiftProtocol;
import com.garvato.core.gift.IGiftCore;
import com.yy.mobile.ui.turntable.info.TurnTableLotteryResult;
import com.yy.mobile.yyprotocol.core.Uint32;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

/**
 * A turntable draw: the lottery answer becomes the result the turntable shows, and a signed-in
 * user's free gifts are asked for again so the panel shows the won gifts.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelTurntableCoreTest {
    /**
     * Filled by the TurnTable client; each test instance starts with an empty list.
     */
    private final List<TurnTableLotteryResult> results = new ArrayList<>();

    /**
     * Non-static so it can write into this test's list; it is added as a client in setUp and found
     * by its CoreEvent annotation.
     */
    public class TurnTable {
        @CoreEvent(clientClass = IChannelTurntableClient.class)
        public void onLottery(TurnTableLotteryResult result) {
            results.add(result);
        }
    }

    @Before
    public void setUp() throws Exception {
        CoreManager.context = RuntimeEnvironment.getApplication();
        CoreManager.registerCore(EntService.class, GiftCoreImplTest.GiftServer.class);
        PlayedCores.play(IAuthCore.class, "getUserId", 42L, "isLogined", true);
        CoreManager.registerDefault(IGiftCore.class, GiftCoreImpl.class);
        CoreManager.registerDefault(IChannelTurntableCore.class, IChannelTurntableCoreImpl.class);
        // Creates the turntable core in setUp so it exists before any test sends a notification.
        CoreManager.getCore(IChannelTurntableCore.class);
        CoreManager.addClient(new TurnTable());
    }

    @Test
    public void aDrawIsReadIntoItsResultAndRefreshesTheFreeGifts() {
        TurnTableProtocol.TurnTableResponse rsp = new TurnTableProtocol.TurnTableResponse();
        // secondaryId 15 with result 0; every detail arrives as a string in the extend map.
        rsp.secondaryId = new Uint32(15);
        rsp.result = new Uint32(0);
        rsp.extendInfo.put("giftId", "12");
        rsp.extendInfo.put("num", "3");
        rsp.extendInfo.put("rewardCnt", "2");
        // Three comma-separated entries, the last without '='; the parsed map keeps only the two
        // well-formed pairs, 12 to 3 and 15 to 1.
        rsp.extendInfo.put("added_gift_map", "12=3,15=1,broken");
        rsp.extendInfo.put("reward_map", "7=2");
        CoreManager.notifyClients(IEntClient.class, "onReceive", rsp);
        // Drains the main looper so any work the cores posted there has run before the asserts.
        Shadows.shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, results.size());
        TurnTableLotteryResult result = results.get(0);
        assertEquals(0, result.result);
        assertEquals(12, result.giftId);
        assertEquals(3, result.num);
        assertEquals(2, result.rewardCnt);
        assertEquals(2, result.added_gift_map.size());
        assertEquals(Integer.valueOf(1), result.added_gift_map.get(15));
        assertEquals(Integer.valueOf(2), result.reward_map.get(7));
        // The win led to a fresh free-gift query: a MobFreePropsReq is among the requests the gift
        // test's server recorded.
        assertTrue(GiftCoreImplTest.sentRequests().stream().anyMatch(p -> p instanceof GiftProtocol.MobFreePropsReq));
    }

    @Test
    public void aPageWaitingOnAnAnswerIdGetsTheAnswer() {
        List<String> answers = new ArrayList<>();
        IChannelTurntableCore core = CoreManager.getCore(IChannelTurntableCore.class);
        // The handler is keyed by the string "23", matching a response whose secondaryId is 23.
        core.registerJsCommand("23", answers::add);
        TurnTableProtocol.TurnTableResponse rsp = new TurnTableProtocol.TurnTableResponse();
        rsp.secondaryId = new Uint32(23);
        rsp.result = new Uint32(0);
        rsp.extendInfo.put("fast_times", "10");
        CoreManager.notifyClients(IEntClient.class, "onReceive", rsp);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // Removed once its answer has been delivered.
        core.unregisterJsCommand("23");

        assertEquals(1, answers.size());
        // The answer holds response_id 23 with escaped quotes, so the JSON sits inside another
        // string; the answer also serves as the failure message.
        assertTrue(answers.get(0), answers.get(0).contains("response_id\\\":23"));
    }

    @Test
    public void anAnswerWithoutDetailsKeepsTheUnparsedMarks() {
        // With no extend map nothing is parsed, so result and rewardCnt keep -1 as their not-read
        // marks.
        TurnTableLotteryResult result = TurnTableLotteryResult.parseLotteryResult(3, null);
        assertEquals(-1, result.result);
        assertEquals(-1, result.rewardCnt);
    }
}
