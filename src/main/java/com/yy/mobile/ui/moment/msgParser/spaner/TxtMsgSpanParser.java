/*
 * Wraps a text message's string in a SpannableString with no spans attached, or returns null if
 * the message or its text is null.
 */
package com.yy.mobile.ui.moment.msgParser.spaner;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

import com.dodola.rocoo.Hack;
import com.yy.mobile.ui.moment.msgParser.MsgSpanParser;
import com.garvato.core.moment.msgParser.msg.TxtMsg;

/**
 * used to parse TxtMsg
 */
public class TxtMsgSpanParser extends BaseSpanParser implements
        MsgSpanParser<TxtMsg> {
    public TxtMsgSpanParser() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public Spannable toSpannable(TxtMsg msg, Context context) {
        if (msg instanceof TxtMsg && msg.txt != null) {
            // No styling is applied, so this is the plain-text case among the parsers.
            return new SpannableString(msg.txt);
        }
        return null;
    }
}
