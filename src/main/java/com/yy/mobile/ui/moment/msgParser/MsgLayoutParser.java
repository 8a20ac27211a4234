/*
 * Contract for turning one message of type T into a view, with the whole message list also
 * supplied.
 */
package com.yy.mobile.ui.moment.msgParser;

import android.content.Context;
import android.view.View;

import com.garvato.core.moment.msgParser.msg.Msg;

import java.util.List;

public interface MsgLayoutParser<T extends Msg> {
    View parseLayout(T msg, Context context, List<Msg> MsgList);
}
