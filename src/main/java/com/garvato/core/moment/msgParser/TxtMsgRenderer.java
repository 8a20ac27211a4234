/*
 * Renderer that MsgListRenderer registers for TxtMsg's type. render casts the raw Msg to TxtMsg,
 * so any other subtype throws ClassCastException, and then delegates to renderTxt.
 */
package com.garvato.core.moment.msgParser;

import android.text.Spannable;

import com.garvato.core.moment.msgParser.msg.Msg;
import com.garvato.core.moment.msgParser.msg.TxtMsg;

public class TxtMsgRenderer implements SpanRenderer {

    @Override
    public Spannable render(Msg msg) {
        return renderTxt((TxtMsg)msg);
    }

    public Spannable renderTxt(TxtMsg txtMsg) {
        if (txtMsg instanceof TxtMsg) {
        }
        return null;
    }
}
