/*
 * Tests register the real NobleCore, with PlayedCores answering getUserId with 42 and isLogined
 * with true for the auth core and giving a fresh ChannelInfo as the current channel. Noble
 * messages are fed through the IEntClient onReceive event, and the main looper is idled so the
 * core's work runs before the asserts. The core writes to static state (the noble_growup queue,
 * EntIdentity.myInfo and EntIdentity.currentCard), so setUp clears the queue and resets the level
 * and card, and the OwnNoble snapshot is given back after each test. NobleScreen records each
 * growup card the core reports as a "card <level>" string in events.
 */
package com.garvato.core.noble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Looper;

import com.garvato.core.CoreEvent;
import com.garvato.core.CoreManager;
import com.garvato.core.PlayedCores;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.basechannel.ChannelController;
import com.garvato.core.channel.ChannelInfo;
import com.garvato.core.channel.userinterfaceQueue.QueueManager;
import com.garvato.core.channel.userinterfaceQueue.QueueMessage;
import com.garvato.core.ent.IEntClient;
import com.garvato.core.ent.protos.ProtoHeaderBase;
import com.yy.mobile.yyprotocol.core.Uint32;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The noble core's level rules: purchases queue by level with the own one first, the own growth
 * card sets the user's level and expiry state, and noble info answers are cached per user.
 */
@RunWith(RobolectricTestRunner.class)
public class NobleCoreTest {
    /**
     * The own uid the auth core is made to report, and messages carrying it count as the user's
     * own.
     */
    private static final long ME = 42;
    private final List<String> events = new ArrayList<>();
    private NobleService core;
    /**
     * Built as a field initializer, so it captures myInfo and currentCard before setUp changes
     * them.
     */
    private final OwnNoble appNoble = new OwnNoble();

    public class NobleScreen {
        @CoreEvent(clientClass = IEntIdentityClient.class)
        public void onNobelGrowupCardRsp(NobleCoreHelper.NobleGrowupCardRsp rsp) {
            events.add("card " + rsp.nobleLevel);
        }
    }

    @Before
    public void setUp() throws Exception {
        CoreManager.context = RuntimeEnvironment.getApplication();
        PlayedCores.play(IAuthCore.class, "getUserId", ME, "isLogined", true);
        PlayedCores.play(ChannelController.class, "getCurrentChannelInfo", new ChannelInfo());
        CoreManager.registerDefault(NobleService.class, NobleCore.class);
        core = CoreManager.getCore(NobleService.class);
        CoreManager.addClient(new NobleScreen());
        // Cleared before each test so purchases queued by earlier tests do not appear in the
        // collected list.
        QueueManager.getQueue("noble_growup").clear();
        QueueManager.getQueue("noble_growup").setDispatching(true);
        // Level 0 and a new card make each test start from no noble level.
        EntIdentity.myInfo.level = 0;
        EntIdentity.currentCard = new EntIdentity.GrowupCard();
    }

    /** Gives back the own user's noble card and info (level, expiry, name ...) as the test found them. */
    @After
    public void giveBackTheOwnNoble() {
        appNoble.giveBack();
    }

    private static void receive(ProtoHeaderBase message) {
        CoreManager.notifyClients(IEntClient.class, "onReceive", message);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds a purchase broadcast whose nobleInfo map holds uid, level and nick, all as strings.
     */
    private static NobleCoreHelper.BuyNobleBc purchase(long uid, int level, String nick) {
        NobleCoreHelper.BuyNobleBc bc = new NobleCoreHelper.BuyNobleBc();
        bc.nobleInfo.put(NobleCoreHelper.BuyNobleBc.KEY_UID, String.valueOf(uid));
        bc.nobleInfo.put(NobleCoreHelper.BuyNobleBc.KEY_LEVEL, String.valueOf(level));
        bc.nobleInfo.put(NobleCoreHelper.BuyNobleBc.KEY_NICK, nick);
        return bc;
    }

    @Test
    public void purchasesQueueByLevelWithTheOwnOneFirst() {
        receive(purchase(7, 2, "knight"));
        receive(purchase(8, 6, "duke"));
        receive(purchase(ME, 3, "me"));

        List<String> queued = new ArrayList<>();
        // Each queued message carries a BuyNobleInfo and its delay, collected here as uid@delay in
        // queue order.
        for (QueueMessage msg : QueueManager.getQueue("noble_growup").getMessages()) {
            EntIdentity.BuyNobleInfo info = (EntIdentity.BuyNobleInfo) msg.object;
            queued.add(info.uid + "@" + msg.delay);
        }
        // The own purchase at level 3 comes first with 3000, then uid 7 at level 2 with 5000 ahead
        // of uid 8 at level 6 with 2000, and the own purchase also sets myInfo's level and nick
        // and the current card's level.
        assertEquals(List.of("42@3000", "7@5000", "8@2000"), queued);
        assertEquals(3, EntIdentity.myInfo.level);
        assertEquals("me", EntIdentity.myInfo.nick);
        assertEquals(3, EntIdentity.currentCard.nobleLevel);
    }

    private static NobleCoreHelper.NobleGrowupCardRsp card(long uid, int level, long expire, long actExpire) {
        NobleCoreHelper.NobleGrowupCardRsp rsp = new NobleCoreHelper.NobleGrowupCardRsp();
        rsp.uid = new Uint32(uid);
        rsp.nobleLevel = new Uint32(level);
        rsp.subLevel = new Uint32(2);
        rsp.expireSeconds = new Uint32(expire);
        rsp.actExpireSeconds = new Uint32(actExpire);
        return rsp;
    }

    @Test
    public void theOwnCardSetsTheLevelAndTheExpiryState() {
        // An own card at level 4 with expireSeconds 0 and actExpireSeconds 3600 gives overDueState
        // 1.
        receive(card(ME, 4, 0, 3600));
        assertEquals(4, EntIdentity.myInfo.level);
        assertEquals(1, EntIdentity.myInfo.overDueState);
        assertEquals(4, EntIdentity.currentCard.nobleLevel);

        // Level 5 with expireSeconds 86400 and no act expiry gives overDueState 0.
        receive(card(ME, 5, 86400, 0));
        assertEquals(0, EntIdentity.myInfo.overDueState);

        // Level 0 with both expiries 0 gives overDueState 2 and dueTime "0".
        receive(card(ME, 0, 0, 0));
        assertEquals(2, EntIdentity.myInfo.overDueState);
        assertEquals("0", EntIdentity.myInfo.dueTime);
        // Every own card reaches NobleScreen, in the order received.
        assertEquals(List.of("card 4", "card 5", "card 0"), events);
    }

    @Test
    public void anotherUsersCardLeavesTheOwnLevel() {
        EntIdentity.myInfo.level = 2;
        // A card for uid 9 is still reported to clients but leaves the own level at 2.
        receive(card(9, 7, 100, 0));
        assertEquals(2, EntIdentity.myInfo.level);
        assertEquals(List.of("card 7"), events);
    }

    @Test
    public void nobleInfoAnswersAreCachedPerUser() {
        NobleCoreHelper.QueryNobleByUidsRsp rsp = new NobleCoreHelper.QueryNobleByUidsRsp();
        // The answer holds two users, 11 at level 1 and the own uid at 6, with the level under the
        // key nobelLevel, which is the key the core reads here.
        rsp.queryType = new Uint32(3);
        for (long uid : new long[]{11, ME}) {
            Map<String, String> info = new HashMap<>();
            info.put("uid", String.valueOf(uid));
            info.put("nobelLevel", String.valueOf(uid == ME ? 6 : 1));
            info.put("nick", "n" + uid);
            rsp.infoList.add(info);
        }
        receive(rsp);
        assertEquals(1, core.getNobleInfo(11).level);
        assertEquals(6, core.getNobleInfo(ME).level);
        // The own entry also updates myInfo.level, and uid 12, which is in no answer, gives null.
        assertEquals(6, EntIdentity.myInfo.level);
        assertNull(core.getNobleInfo(12));
    }
}
