/*
 * Maps message type strings to two kinds of renderers: span parsers that make inline styled text
 * and layout parsers that make standalone views. A static initializer fills both maps; the key for
 * each entry is the getType() of a freshly created instance of the message class. buildSpannable
 * joins the span output for a message list into one text. The addLayoutViews overloads append one
 * view per message to a container. ReplyMsg is registered in both maps, so a reply adds text and
 * also a view.
 */
package com.yy.mobile.ui.moment.msgParser;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.duowan.mobile.R;
import com.yy.mobile.ui.BaseFragment;
import com.yy.mobile.ui.utils.DensityUtils;
import com.yy.mobile.ui.moment.msgParser.layoutSparser.ImgMsgParser;
import com.yy.mobile.ui.moment.msgParser.layoutSparser.LiveMsgParser;
import com.yy.mobile.ui.moment.msgParser.layoutSparser.LivingMsgParser;
import com.yy.mobile.ui.moment.msgParser.layoutSparser.ReplyMsgParser;
import com.yy.mobile.ui.moment.msgParser.layoutSparser.VideoMsgParser;
import com.yy.mobile.ui.moment.msgParser.spaner.ActionMsgSpanParser;
import com.yy.mobile.ui.moment.msgParser.spaner.AtMsgSpanParser;
import com.yy.mobile.ui.moment.msgParser.spaner.ReplyMsgSpanParser;
import com.yy.mobile.ui.moment.msgParser.spaner.TxtMsgSpanParser;
import com.garvato.core.moment.MomentInfo;
import com.garvato.core.moment.msgParser.msg.ActionMsg;
import com.garvato.core.moment.msgParser.msg.AtMsg;
import com.garvato.core.moment.msgParser.msg.ImgMsg;
import com.garvato.core.moment.msgParser.msg.LiveMsg;
import com.garvato.core.moment.msgParser.msg.LivingMsg;
import com.garvato.core.moment.msgParser.msg.Msg;
import com.garvato.core.moment.msgParser.msg.ReplyMsg;
import com.garvato.core.moment.msgParser.msg.TxtMsg;
import com.garvato.core.moment.msgParser.msg.VideoMsg;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MsgParserManager {
    /**
     * Created lazily by the synchronized getInstance. The parser maps are static, so every
     * instance shares the same registrations.
     */
    private static MsgParserManager instance;

    private Context mContext;
    /**
     * Keyed by message type string. A type missing from a map is silently skipped by the method
     * that reads that map.
     */
    static Map<String, MsgSpanParser> spanParsers = new HashMap<>();
    static Map<String, MsgLayoutParser> layoutParsers = new HashMap<>();

    static {
        spanParsers.put(new TxtMsg().getType(), new TxtMsgSpanParser());
        spanParsers.put(new AtMsg().getType(), new AtMsgSpanParser());
        spanParsers.put(new ActionMsg().getType(), new ActionMsgSpanParser());
        spanParsers.put(new ReplyMsg().getType(), new ReplyMsgSpanParser());

        layoutParsers.put(new ImgMsg().getType(), new ImgMsgParser());
        layoutParsers.put(new LiveMsg().getType(), new LiveMsgParser());
        layoutParsers.put(new LivingMsg().getType(), new LivingMsgParser());
        layoutParsers.put(new VideoMsg().getType(), new VideoMsgParser());
        layoutParsers.put(new ReplyMsg().getType(), new ReplyMsgParser());
    }

    public static synchronized MsgParserManager getInstance() {
        if (instance == null) {
            instance = new MsgParserManager();
        }
        return instance;
    }

    public MsgParserManager() {

    }

    /**
     * Walks the messages in order and appends each parser's output. A message with no matching
     * parser or a null result adds nothing, so the result can be empty, and callers test it for
     * "". A null list throws.
     */
    public Spannable buildSpannable(List<Msg> msgList, Context context) {
        SpannableStringBuilder ssb = new SpannableStringBuilder("");
        for (Msg msg : msgList) {
            MsgSpanParser parser = spanParsers.get(msg.getType());
            if (parser == null) {
                continue;
            }
            // toSpannable runs twice for each appended message, once for the null check and once
            // for the value, so parsers should return the same result for the same input.
            if (parser.toSpannable(msg, context) != null) {
                ssb.append(parser.toSpannable(msg, context));
            }
        }

        return ssb;
    }

    /**
     * Appends views in list order and tags each one with info and the fragment under separate
     * resource-id keys. It uses the fragment's context for parsing and for dp conversion. The
     * layout is not cleared, so callers remove old children first.
     */
    public void addLayoutViews(List<Msg> MsgList, MomentInfo info, ViewGroup layout, BaseFragment fragment) {

        for (Msg msg : MsgList) {
            MsgLayoutParser parser = layoutParsers.get(msg.getType());
            if (parser == null) {
                continue;
            }
            View view = parser.parseLayout(msg, fragment.getContext(), MsgList);

            if (view != null) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // Zero dp converts to zero pixels, so the views have no top gap.
                params.topMargin = DensityUtils.dip2px(fragment.getContext(), 0);
                view.setTag(R.id.tag_moment_momentinfo, info);
                view.setTag(R.id.tag_moment_fragment, fragment);
                layout.addView(view, params);
            }
        }
    }

    /**
     * Same walk as the fragment overload, but it uses the container's context and stores info as
     * the view's plain tag instead of keyed tags.
     */
    public void addLayoutViews(List<Msg> MsgList, MomentInfo info,  ViewGroup layout) {

        for (Msg msg : MsgList) {
            MsgLayoutParser parser = layoutParsers.get(msg.getType());
            if (parser == null) {
                continue;
            }
            View view = parser.parseLayout(msg, layout.getContext(), MsgList);

            if (view != null) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                params.topMargin = DensityUtils.dip2px(layout.getContext(), 0);
                view.setTag(info);
                layout.addView(view, params);
            }
        }
    }
}
