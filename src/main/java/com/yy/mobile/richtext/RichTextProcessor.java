/*
 * Keeps one renderer per feature and passes text through them to add spans. initHandlers must run
 * before any method other than dispose, because the map stays null until then. The applyFeatures
 * methods look up renderers from the caller's feature list and run them in list order. The
 * applyToSpannable methods instead run every registered renderer, in the map's unspecified order.
 */
package com.yy.mobile.richtext;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;

import com.dodola.rocoo.Hack;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.framework.R;
import com.yy.mobile.util.DisplayUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按特征分发给对应的handler进行富文本渲染
 */
public class RichTextProcessor {
    /**
     * Each feature maps to one renderer; putting a feature again replaces its renderer.
     */
    private Map<RichTextManager.Feature,
            RichTextRenderer> handlers;
    /**
     * Stays true after dispose, so a later initHandlers call does not refill the cleared map.
     */
    public boolean initialized = false;

    /**
     * Emoticon size in pixels, converted from 18dp when the handlers are set up; it is 0 before
     * that.
     */
    private int emoticonSize = 0;

    public RichTextProcessor() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void initHandlers(ChannelTicketHandler.ChannelTicketListener ticketListener) {
        if (!initialized) {
            handlers = new HashMap<>();

            // The ticket handler gets the plane icon and the listener that is passed in.
            handlers.put(RichTextManager.Feature.CHANNELAIRTICKET, new ChannelTicketHandler(R.drawable.icon_plane20, ticketListener));
            handlers.put(RichTextManager.Feature.EMOTICON, new EmoticonHandler());
            initialized = true;
            emoticonSize = DisplayUtils.dip2px(AppConfig.getInstance().getAppContext(), 18f);
        }
    }

    /**
     * Empties the map but keeps it and the initialized flag, so the setters still work afterwards.
     */
    public void dispose(){
        if(handlers != null){
            handlers.clear();
        }
    }

    /**
     * Replaces any earlier noble handler.
     */
    public void setNobleEmoticonHandler(RichTextRenderer h){
        handlers.put(RichTextManager.Feature.NOBLEEMOTION, h);
    }

    /**
     * Returns null for a feature with no registered renderer.
     */
    public RichTextRenderer getHandler(RichTextManager.Feature feature){
        return handlers.get(feature);
    }

    public void setNobleGifEmoticonHandler(RichTextRenderer h) {
        handlers.put(RichTextManager.Feature.NOBLEGIFEMOTION, h);
    }
    public void removeNobleGifEmoticonHandler() {
        handlers.remove(RichTextManager.Feature.NOBLEGIFEMOTION);
    }

    /**
     * 添加渲染特征, 产生一个带特效的string
     *
     * @param context
     * @param charSequence 输入的原始字符串
     * @param features     特征列表
     * @return 经过渲染包含特效的spannable
     */
    public SpannableStringBuilder applyFeatures(Context context, CharSequence charSequence, List<RichTextManager.Feature> features) {
        // Integer.MAX_VALUE is the limit that means no limit.
        return applyFeaturesWithLimit(context,charSequence, features, Integer.MAX_VALUE);
    }

    /**
     * 添加渲染特征, 产生一个带特效的string
     *
     * @param context
     * @param charSequence 输入的原始字符串
     * @param features     特征列表
     * @param limitSize    限制大小
     * @return 经过渲染包含特效的spannable
     */
    public SpannableStringBuilder applyFeaturesWithLimit(Context context, CharSequence charSequence, List<RichTextManager.Feature> features, int limitSize) {
        // A SpannableStringBuilder argument is edited in place and returned. Any other text is
        // copied into a new builder.
        SpannableStringBuilder builder = (charSequence instanceof SpannableStringBuilder) ? (SpannableStringBuilder) charSequence : new SpannableStringBuilder(
                charSequence);

        // Later renderers see the spans added by earlier ones, and a feature listed twice is
        // rendered twice.
        for (RichTextManager.Feature feature : features) {
            RichTextRenderer richTextRenderer = handlers.get(feature);
            if (richTextRenderer instanceof ChannelTicketHandler) {
                // The ticket handler may return a different builder, so later features work on the
                // one it returns.
                builder = ((ChannelTicketHandler) richTextRenderer).buildSpannable(context, builder);
            } else if (richTextRenderer instanceof EmoticonHandler) {
                // Only emoticons get a size, through renderRange. A limit of 0 or below means no
                // limit, so limitSize 0 becomes Integer.MAX_VALUE.
                richTextRenderer.renderRange(context, builder, limitSize > 0 ? limitSize : Integer.MAX_VALUE, emoticonSize);
            } else if (richTextRenderer != null) {
                // Features with no registered renderer are skipped.
                richTextRenderer.render(context, builder, limitSize > 0 ? limitSize : Integer.MAX_VALUE);
            }
        }

        return builder;
    }

    /**
     * Same dispatch as applyFeaturesWithLimit, but it needs a ready builder and takes length as
     * the limit.
     */
    public SpannableStringBuilder applyFeaturesToBuilder(Context context, SpannableStringBuilder builder, List<RichTextManager.Feature> features,
                                                         int length) {

        for (RichTextManager.Feature feature : features) {
            RichTextRenderer richTextRenderer = handlers.get(feature);
            if (richTextRenderer instanceof ChannelTicketHandler) {
                builder = ((ChannelTicketHandler) richTextRenderer).buildSpannable(context, builder);
            }else if (richTextRenderer instanceof EmoticonHandler) {
                richTextRenderer.renderRange(context, builder, (length > 0 ? length : Integer.MAX_VALUE), emoticonSize);
            } else if (richTextRenderer != null){
                richTextRenderer.render(context, builder, length > 0 ? length : Integer.MAX_VALUE);
            }
        }

        return builder;
    }

    public void applyToSpannable(Context context, CharSequence spannableString, int length) {
        applyToSpannableWithExtra(context, spannableString,length, null);
    }
    /**
     * 直接渲染spannable，来产生特效
     *
     * @param context
     * @param spannableString 渲染前原始的spannable
     * @param length          需要渲染的长度
     * @param arg
     */
    public void applyToSpannableWithExtra(Context context, CharSequence spannableString, int length, Object arg) {
        Spannable spannable = (spannableString instanceof Spannable) ? (Spannable) spannableString : new SpannableString(spannableString);

        // Runs every registered renderer whatever its feature, with the emoticon handler also
        // using plain render here instead of renderRange.
        for (Map.Entry<RichTextManager.Feature, RichTextRenderer> entry : handlers.entrySet()) {
            RichTextRenderer richTextRenderer = entry.getValue();

            // A null arg selects render; any other value is passed on through renderWithArg.
            if (arg == null) {
                richTextRenderer.render(context, spannable, length > 0 ? length : Integer.MAX_VALUE);
            } else {
                richTextRenderer.renderWithArg(context, spannable, length > 0 ? length : Integer.MAX_VALUE, arg);
            }
        }
    }

}
