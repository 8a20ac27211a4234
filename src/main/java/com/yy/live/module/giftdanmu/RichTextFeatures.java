/*
 * Keeps a static map from each rich text Feature to the renderer that draws it, and applies those
 * renderers to danmu text. init must run first, because every other method reads featureMap and it
 * stays null until then; once initialized is set, repeat calls do nothing. applyFeaturesLimited
 * runs only the listed features, in list order, while applyAllFeaturesWith runs every registered
 * renderer in the map's iteration order.
 */
package com.yy.live.module.giftdanmu;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.richtext.EmoticonHandler;
import com.yy.mobile.richtext.RichTextManager.Feature;
import com.yy.mobile.richtext.RichTextRenderer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 初始化弹幕所使用的富文本特性以及生效区域控制
 */
public class RichTextFeatures {

    private static Map<Feature, RichTextRenderer> featureMap;

    public static boolean initialized = false;

    public static void init() {
        if (!initialized) {
            featureMap = new HashMap<Feature, RichTextRenderer>();
                ChannelDanMuParser channelLinkRichText = new ChannelDanMuParser(
                        R.drawable.icon_plane20);
                featureMap.put(Feature.CHANNELAIRTICKET, channelLinkRichText);
            featureMap.put(Feature.EMOTICON, new EmoticonHandler());
            featureMap.put(Feature.NOBLEGIFEMOTION, new NobleEmotionRichText());
            initialized = true;
        }
    }

    /**
     * put the noble emotion richtext.
     */
    public static void putNobleEmoticon(RichTextRenderer emoticon) {
        // Adds or replaces the NOBLEEMOTION entry, which applyAllFeatures then includes.
        featureMap.put(Feature.NOBLEEMOTION, emoticon);
    }

    /**
     * 获得指定的Handler
     */
    public static RichTextRenderer getHandler(Feature feature) {
        return featureMap.get(feature);
    }

    public static void setNobleGifEmoticon(RichTextRenderer renderer) {
        featureMap.put(Feature.NOBLEGIFEMOTION, renderer);
    }

    public static void removeNobleGifEmoticon() {
        // After removal, applyAllFeatures skips noble GIF emotions and applyFeatures ignores that
        // feature.
        featureMap.remove(Feature.NOBLEGIFEMOTION);
    }

    /**
     * 将指定的特性应用于文本, 不限制大小
     * @return 应用指定特性完成的Spannable
     */
    public static Spannable applyFeatures(Context context, CharSequence text, List<Feature> features) {
        return applyFeaturesLimited(context, text, features, Integer.MAX_VALUE);
    }

    /**
     * 将指定的特性应用于文本
     * @param maxWidth - 限制需要渲染图片/表情的最大宽度, 小于等于0则不限制
     * @return 应用指定特性完成的Spannable
     */
    public static Spannable applyFeaturesLimited(Context context, CharSequence text, List<Feature> features, int maxWidth) {
        Spannable span;
        // Spans go onto the caller's object when it is already a Spannable; otherwise they go onto
        // a new copy, which is returned.
        if (text instanceof Spannable) {
            span = (Spannable) text;
        } else {
            span = new SpannableString(text);
        }

        for (Feature feature : features) {
            // A feature with no registered renderer is skipped. A ResourceRichText gets buildSpan,
            // and its result becomes the text for the next feature. Other renderers get render
            // with the width, where a maxWidth of 0 or -5 becomes Integer.MAX_VALUE.
            RichTextRenderer renderer = featureMap.get(feature);

            if (renderer instanceof ResourceRichText) {
                span = ((ResourceRichText) renderer).buildSpan(context, span);
            } else if (renderer != null) {
                renderer.render(context, span, maxWidth > 0 ? maxWidth : Integer.MAX_VALUE);
            }
        }

        return span;
    }

    /**
     * 将所有特性应用于文本
     * @param maxWidth - 小于等于0则不限制
     */
    public static void applyAllFeatures(Context context, CharSequence text, int maxWidth) {
        applyAllFeaturesWith(context, text, maxWidth, null);
    }
    
    public static void applyAllFeaturesWith(Context context, CharSequence text, int maxWidth, Object argument) {
        Spannable span;
        if (text instanceof Spannable) {
            span = (Spannable) text;
        } else {
            span = new SpannableString(text);
        }

        for (Entry<Feature, RichTextRenderer> entry : featureMap.entrySet()) {
			RichTextRenderer value = entry.getValue();
            // A null argument calls render and any other value calls renderWithArg. In both cases
            // a maxWidth of 0 or below becomes Integer.MAX_VALUE.
            if (argument == null)
                value.render(context, span, maxWidth <= 0 ? Integer.MAX_VALUE : maxWidth);
            else
                value.renderWithArg(context, span, maxWidth <= 0 ? Integer.MAX_VALUE : maxWidth, argument);
        }
    }

}
