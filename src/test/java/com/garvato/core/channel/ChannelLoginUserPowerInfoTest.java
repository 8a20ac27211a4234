/*
 * Checks how ChannelLoginUserPowerInfo reads a user's role from its channelRolerMap for a top and
 * sub channel pair. A sub channel's own entry is expected to win over the top channel's. A top id
 * other than the stored topSid reads as guest and nothing more, and resetAll drops the roles. Each
 * test builds a fresh info through power, so no role map is shared between tests.
 */
package com.garvato.core.channel;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChannelLoginUserPowerInfoTest {

    /**
     * Builds an info with only its two channel ids set; the role map starts empty, so each test
     * puts in just the roles its case needs.
     */
    private static ChannelLoginUserPowerInfo power(long topSid, long subSid) {
        ChannelLoginUserPowerInfo info = new ChannelLoginUserPowerInfo();
        info.topSid = topSid;
        info.subSid = subSid;
        return info;
    }

    @Test
    public void roleOnSubChannelCountsBeforeTopChannelRole() {
        ChannelLoginUserPowerInfo info = power(10, 11);
        info.channelRolerMap.put(10L, 255);
        info.channelRolerMap.put(11L, 200);
        // Sub channel 11 has its own entry, so its 200 is what the MA and admin checks read, not
        // the 255 stored for top channel 10.
        assertTrue(info.isChannelMA(10, 11));
        assertTrue(info.isChannelAdmin(10, 11));
        assertFalse(info.isChannelOW(10, 11));
        // On another sub channel the top channel's owner role holds.
        assertTrue(info.isChannelOW(10, 12));
        assertFalse(info.isChannelGuest(10, 12));
    }

    @Test
    public void memberIsNeitherGuestNorAdmin() {
        ChannelLoginUserPowerInfo info = power(10, 11);
        info.channelRolerMap.put(10L, 100);
        assertTrue(info.isChannelMember(10, 11));
        assertFalse(info.isChannelGuest(10, 11));
        assertFalse(info.isChannelAdmin(10, 11));
    }

    @Test
    public void otherTopChannelReadsAsGuestOnly() {
        ChannelLoginUserPowerInfo info = power(10, 11);
        info.channelRolerMap.put(10L, 255);
        assertTrue(info.isChannelGuest(20, 11));
        assertFalse(info.isChannelOW(20, 11));
        assertFalse(info.isChannelAdmin(20, 11));
    }

    @Test
    public void resetAllDropsRolesSoUserIsGuest() {
        ChannelLoginUserPowerInfo info = power(10, 11);
        info.channelRolerMap.put(10L, 1000);
        assertTrue(info.isChannelPOLICE(10, 11));
        info.resetAll();
        info.topSid = 10;
        assertTrue(info.isChannelGuest(10, 11));
        assertFalse(info.isChannelPOLICE(10, 11));
    }
}
