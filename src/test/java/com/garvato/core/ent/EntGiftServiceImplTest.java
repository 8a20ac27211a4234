/*
 * Checks that EntGiftServiceImpl.sendGiftMessage, sent from the signed-in user's own uid, puts the
 * message into the gift container's own queue and leaves the other queue empty. It reuses
 * GiftCoreImplTest.GiftServer as the ent service and plays the auth core as user 42, and it
 * registers the gift core before the ent gift service.
 */
package com.garvato.core.ent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garvato.core.CoreManager;
import com.garvato.core.PlayedCores;
import com.garvato.core.auth.IAuthCore;
import com.garvato.core.gift.GiftChannelMessage;
import com.garvato.core.gift.GiftContainer;
import com.garvato.core.gift.GiftCoreImpl;
import com.garvato.core.gift.GiftCoreImplTest;
import com.garvato.core.gift.IGiftCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EntGiftServiceImplTest {

    @Test
    public void ownGiftMessageGoesToTheOwnQueueOfTheGiftContainer() throws Exception {
        CoreManager.context = RuntimeEnvironment.getApplication();
        CoreManager.registerCore(EntService.class, GiftCoreImplTest.GiftServer.class);
        PlayedCores.play(IAuthCore.class, "getUserId", 42L, "isLogined", true);
        CoreManager.registerDefault(IGiftCore.class, GiftCoreImpl.class);
        CoreManager.registerCore(EntGiftService.class, EntGiftServiceImpl.class);
        GiftContainer container = CoreManager.getCore(IGiftCore.class).getGiftContainer();
        // Clearing and enabling the container leaves only this test's message in it.
        container.clearChannelMessages();
        container.setChannelMessageEnabled(true);

        // The sender uid 42 equals the played user id, which is what makes the message the user's
        // own.
        CoreManager.getCore(EntGiftService.class).sendGiftMessage("g1", 20, "me", 42L, "rose");

        GiftChannelMessage message = container.pollSelfChannelMessage();
        assertEquals("rose", message.text);
        assertEquals(20, message.giftTypeId);
        assertTrue(container.getOtherChannelMessages().isEmpty());
        // Turned off again, but only when every assertion above has passed.
        container.setChannelMessageEnabled(false);
    }
}
