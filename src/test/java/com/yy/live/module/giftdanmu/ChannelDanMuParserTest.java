package com.yy.live.module.giftdanmu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.yy.live.module.giftdanmu.ChannelDanMuParser.ChannelTicket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The channels a clicked danmu leads to, read from its air tickets. */
@RunWith(RobolectricTestRunner.class)
public class ChannelDanMuParserTest {

    @Test
    public void ticketsGiveTheirTopAndSubChannelAndAShortTicketUsesTheTopForBoth() {
        List<ChannelTicket> channels = ChannelDanMuParser.parseChannels("come to yy://pd-[123]/[456] now");
        assertEquals(1, channels.size());
        assertEquals(123L, channels.get(0).sid);
        assertEquals(456L, channels.get(0).subSid);

        // A ticket with a single number yields that number as both sid and subSid, so 789 is in
        // both fields.
        channels = ChannelDanMuParser.parseChannels("yy://789");
        assertEquals(1, channels.size());
        assertEquals(789L, channels.get(0).sid);
        assertEquals(789L, channels.get(0).subSid);

        assertTrue(ChannelDanMuParser.parseChannels("no ticket here").isEmpty());
    }
}
