/*
 * Contract for turning one message of type T into styled inline text.
 */
package com.yy.mobile.ui.moment.msgParser;

import android.content.Context;
import android.text.Spannable;

import com.garvato.core.moment.msgParser.msg.Msg;

public interface MsgSpanParser<T extends Msg> {
    Spannable toSpannable(T msg, Context context);
}
