/*
 * Parser for reply messages that produces no view: parseLayout returns null for every input.
 */
package com.yy.mobile.ui.moment.msgParser.layoutSparser;

import android.content.Context;
import android.view.View;

import com.yy.mobile.ui.moment.msgParser.MsgLayoutParser;
import com.garvato.core.moment.msgParser.msg.Msg;
import com.garvato.core.moment.msgParser.msg.ReplyMsg;

import java.util.List;

public class ReplyMsgParser implements MsgLayoutParser<ReplyMsg> {
    @Override
    public View parseLayout(ReplyMsg msg, Context context, List<Msg> msgs) {
        if (msg instanceof ReplyMsg) {
        }
        return null;
    }
}
