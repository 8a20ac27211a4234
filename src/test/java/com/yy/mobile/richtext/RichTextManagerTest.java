package com.yy.mobile.richtext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.text.Spannable;
import android.text.style.ImageSpan;

import com.yy.mobile.config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

/**
 * Messages rendered into spans by RichTextManager's renderers.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RichTextManagerTest {

    @Test
    public void emoticonsAndChannelTicketsBecomeSpans() {
        Application app = RuntimeEnvironment.getApplication();
        AppConfig.getInstance().setAppContext(app);
        // The message holds one emoticon code, /{wx, and one full ticket with sid 123 and subid
        // 456.
        String msg = "hi /{wx come yy://pd-[sid=123&subid=456] now";
        Spannable span = RichTextManager.getInstance().renderFeatures(app, msg,
                Arrays.asList(RichTextManager.Feature.EMOTICON, RichTextManager.Feature.CHANNELAIRTICKET));

        ImageSpan[] images = span.getSpans(0, span.length(), ImageSpan.class);
        // Two ImageSpans cover the message, and the first one lies exactly over the four
        // characters of the emoticon code.
        assertEquals(2, images.length);
        assertEquals(msg.indexOf("/{wx"), span.getSpanStart(images[0]));
        assertEquals(msg.indexOf("/{wx") + 4, span.getSpanEnd(images[0]));

        ChannelTicketSpan.ChannelTicketInfo[] tickets = span.getSpans(0, span.length(), ChannelTicketSpan.ChannelTicketInfo.class);
        assertEquals(1, tickets.length);
        assertEquals(123, tickets[0].getTopSid());
        assertEquals(456, tickets[0].getSubSid());
        assertEquals(msg.indexOf("yy://"), span.getSpanStart(tickets[0]));
    }

    @Test
    public void emoticonCodesCountAsOneCharacterAndAreNotCut() {
        String text = "ab/{wxcd";
        // The string has 8 characters; its 4-character code counts as one, so 2 + 1 + 2 gives 5.
        assertEquals(5, EmoticonHandler.countLength(text));
        assertEquals(1, EmoticonHandler.countEmoticons(text));
        // A cut at 4 would fall inside the code (ab/{w), so the whole code is dropped, leaving ab.
        // At 6 the code fits and is kept whole.
        assertEquals("ab", EmoticonHandler.truncate(text, 4));
        assertEquals("ab/{wx", EmoticonHandler.truncate(text, 6));
        assertEquals("ab[e]cd", EmoticonHandler.replaceEmoticons(text, "[e]"));

        // Drawn inline, an emoticon takes the given height as its width.
        android.graphics.Paint paint = new android.graphics.Paint();
        float plain = paint.measureText("ab") + paint.measureText("cd");
        // The expected width adds 10 and the emoticon's 20 to the measured widths of the plain
        // pieces ab and cd; the 0.01 delta allows for float rounding.
        assertEquals(10 + plain + 20, EmoticonHandler.measureEmoticonText(RuntimeEnvironment.getApplication(), text, 10, 0, 0, 20, paint, 1), 0.01);
    }

    @Test
    public void everyShortTicketIsCompleted() {
        assertEquals("a yy://pd-1 b yy://pd-22", ChannelAirTicketParser.parseCompleteFormat("a yy://1 b yy://22").toString());
    }

    @Test
    public void shortTicketNamesTheSameChannelTwice() {
        ChannelTicketHandler.TicketInfo ticket = ChannelTicketHandler.parseTickets("go yy://789 now").get(0);
        assertEquals(789, ticket.topSid);
        assertEquals(789, ticket.subSid);
        assertTrue(ChannelTicketSpan.containsTicket("go yy://789 now"));
        assertEquals("go 1 now", ChannelTicketSpan.replaceTickets("go yy://789 now", "1"));
    }

    @Test
    public void shortTicketSpansItsOwnCharacters() {
        ChannelTicketHandler.TicketInfo ticket = ChannelTicketHandler.parseTickets("go YY://789").get(0);
        assertEquals(3, ticket.start);
        assertEquals(11, ticket.end);
    }

    @Test
    public void liveMessageCarriesTheSendersDetailsAndPlainTextNone() {
        // The medal text holds the characters <, & and >, and it must come back unchanged through
        // build and parseUserInfo.
        MobileLiveMessageBuilder.TailInfo tail = new MobileLiveMessageBuilder.TailInfo(3, "42", "7", "fan<&>", 2, null,
                "", "", true, null);
        // The combo task level travels in tailMap as the string 5 and is read back as the int 5.
        tail.tailMap.put("comboTaskLevel", "5");
        String message = MobileLiveMessageBuilder.build("hi /{wx", tail);
        assertTrue(MobileLiveMessageBuilder.containsUserInfo(message));
        RichTextUserInfo info = MobileLiveMessageBuilder.parseUserInfo(message);
        assertEquals("hi /{wx", info.text);
        assertEquals(3, info.nobleLevel);
        assertEquals("fan<&>", info.trueloveMedal);
        assertEquals(7, info.trueLoveLevel);
        assertEquals(2, info.knightLevel);
        assertEquals(5, info.comboTaskLevel);
        assertTrue(info.isCBA);

        // A message built with an avatar URL parses back to the same URL.
        assertEquals("http://a/b.png", MobileLiveMessageBuilder.parse(MobileLiveMessageBuilder.build("x", "http://a/b.png")).avatarUrl);
        assertTrue(!MobileLiveMessageBuilder.isXmlMessage("just text"));
        // Text that is not an XML message parses to itself.
        assertEquals("just text", MobileLiveMessageBuilder.parse("just text").text);
    }
}
