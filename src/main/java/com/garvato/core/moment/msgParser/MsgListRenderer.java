/*
 * Keeps static tables, filled at class load, that map a message type string to a SpanRenderer or a
 * MsgConverter. renderAll looks up a renderer for each message by getType() and calls it, skipping
 * types with no entry. Only the TxtMsg renderer is registered here.
 */
package com.garvato.core.moment.msgParser;

import android.text.Spannable;

import com.garvato.core.moment.msgParser.msg.Msg;
import com.garvato.core.moment.msgParser.msg.TxtMsg;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MsgListRenderer {

    static Map<String, SpanRenderer> rendererMap = new HashMap<>();

    static Map<String, MsgConverter> converterMap = new HashMap<>();

    static {
        rendererMap.put(new TxtMsg().getType(), new TxtMsgRenderer());
    }

    public Spannable renderAll(List<Msg> msgs) {
        Spannable  spannable = Spannable.Factory.getInstance().newSpannable("");
           for (Msg msg : msgs) {
               SpanRenderer renderer = rendererMap.get(msg.getType());
               if (renderer == null) {
                   continue;
               }
               renderer.render(msg);
           }
        return null;
    }

}
