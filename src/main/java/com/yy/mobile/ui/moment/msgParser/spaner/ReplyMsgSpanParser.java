/*
 * Renders a reply as its first two characters, then a mention of the reply target, then ": ". The
 * builder is returned even when empty, never null.
 */
package com.yy.mobile.ui.moment.msgParser.spaner;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

import com.dodola.rocoo.Hack;
import com.yy.mobile.ui.moment.msgParser.MsgSpanParser;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.valid.ValidUtils;
import com.garvato.core.moment.msgParser.msg.AtMsg;
import com.garvato.core.moment.msgParser.msg.ReplyMsg;

public class ReplyMsgSpanParser extends BaseSpanParser implements
        MsgSpanParser<ReplyMsg> {

    public ReplyMsgSpanParser() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Spannable toSpannable(final ReplyMsg messageReplyContent, Context context) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        if (messageReplyContent != null && !ValidUtils.isBlank(messageReplyContent.txt)) {
            try {
                // The first two characters are copied as plain text; any text shorter than two
                // characters throws here and is logged.
                spannableStringBuilder.append(messageReplyContent.txt.substring(0, 2));
                AtMsg atMsg = new AtMsg();
                // The rest of the text becomes the mention, linked to toUid. For "to Alice" this
                // gives "to", then " Alice", then ": ".
                atMsg.txt = messageReplyContent.txt.substring(2, messageReplyContent.txt.length());
                atMsg.uid = messageReplyContent.toUid;

                spannableStringBuilder.append(new AtMsgSpanParser().toSpannable(atMsg, context));
                spannableStringBuilder.append(": ");
            } catch (StringIndexOutOfBoundsException e) {
                MLogger.error(this, e.toString());
            }

            // After a normal build the result is longer than the text, so this only appends when
            // the split failed. For example, "a" leaves the builder empty, so "a" is appended
            // whole.
            if (spannableStringBuilder.length() < messageReplyContent.txt.length()) {
                spannableStringBuilder.append(messageReplyContent.txt);
            }
        }
        return spannableStringBuilder;
    }

}
