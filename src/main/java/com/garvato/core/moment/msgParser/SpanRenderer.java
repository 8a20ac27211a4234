/*
 * Renders one message of a given Msg subtype into an Android Spannable.
 */
package com.garvato.core.moment.msgParser;

import android.text.Spannable;

import com.garvato.core.moment.msgParser.msg.Msg;

public interface SpanRenderer<T extends Msg> {

    public Spannable render(T msg);

}
