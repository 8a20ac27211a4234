/*
 * Checks how typed moment text becomes messages and how its length is counted. PublishMsgList
 * turns a coloured span whose text is a follower's nickname into an at-message with that
 * follower's uid, between the plain text pieces. A coloured span that matches no follower stays
 * plain text. MsgTextUtils rebuilds the text from the messages and counts wide characters twice
 * against the limit.
 */
package com.yy.mobile.ui.moment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.garvato.core.moment.msgParser.msg.AtMsg;
import com.garvato.core.moment.msgParser.msg.Msg;
import com.garvato.core.moment.msgParser.msg.TxtMsg;
import com.yy.mobile.ui.moment.msgParser.MsgTextUtils;
import com.yy.mobile.ui.moment.publish.PublishMsgList;
import com.yy.mobile.ui.shenqu.videoplayer.FollowerItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MomentTextTest {

    /**
     * Colours the first occurrence of the mention blue; if the mention is absent, indexOf gives -1
     * and the span range is invalid.
     */
    private static SpannableStringBuilder typed(String text, String mention) {
        SpannableStringBuilder editable = new SpannableStringBuilder(text);
        int start = text.indexOf(mention);
        editable.setSpan(new ForegroundColorSpan(Color.BLUE), start, start + mention.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return editable;
    }

    @Test
    public void aMentionOfAFollowerBecomesAnAtMessageBetweenTheTextPieces() {
        PublishMsgList publish = new PublishMsgList();
        FollowerItem bob = new FollowerItem();
        // The nickname includes the @, so it equals the coloured span's text exactly.
        bob.nickName = "@bob";
        bob.uid = 5;
        publish.followers.add(bob);

        publish.updateFromEditable(typed("hi @bob there", "@bob"));

        List<Msg> msgs = publish.getMessages();
        // Three messages: the text before the mention, the at-message, and the text after it.
        assertEquals(3, msgs.size());
        assertEquals("hi ", ((TxtMsg) msgs.get(0)).txt);
        assertEquals(5, ((AtMsg) msgs.get(1)).uid);
        assertEquals("@bob", ((AtMsg) msgs.get(1)).txt);
        assertEquals(" there", ((TxtMsg) msgs.get(2)).txt);
        // Building the messages back into a spannable gives the original text.
        assertEquals("hi @bob there",
                MsgTextUtils.buildSpannable(msgs, RuntimeEnvironment.getApplication(), 14, false).toString());
    }

    @Test
    public void aColouredSpanThatIsNoFollowerStaysPlainText() {
        PublishMsgList publish = new PublishMsgList();
        publish.updateFromEditable(typed("hi @eve", "@eve"));
        assertEquals(1, publish.getMessages().size());
        assertEquals("hi @eve", ((TxtMsg) publish.getMessages().get(0)).txt);
    }

    @Test
    public void wideCharactersCountTwiceAgainstTheLimit() {
        StringBuilder wide = new StringBuilder();
        for (int i = 0; i < 140; i++) {
            wide.append('字');
        }
        // 140 wide characters count as 280, exactly the limit, so the text passes and the
        // remaining count is empty.
        assertTrue(MsgTextUtils.isWithinLimit(wide));
        assertEquals("", MsgTextUtils.getRemainingCount(wide));
        wide.append('字');
        assertFalse(MsgTextUtils.isWithinLimit(wide));
        // 141 wide characters count as 282, which is 2 over the limit, so the remaining count is
        // -2.
        assertEquals("-2", MsgTextUtils.getRemainingCount(wide));
    }
}
