/*
 * Keeps a map from Feature to RichTextRenderer and runs chosen or all renderers over one
 * Spannable, which each renderer changes in place. The constructor registers renderers for image,
 * channel ticket, group ticket, emoticon and voice. The two noble renderers are added and removed
 * at run time, and features with no renderer are skipped. renderFeatures and renderFeaturesLimited
 * follow the order of the list and return the span. renderAll follows HashMap order and returns
 * nothing, so its changes are visible to the caller only when msg is already a Spannable.
 */
package com.yy.mobile.richtext;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;

import com.dodola.rocoo.Hack;
import com.yy.mobile.framework.R;
import com.yy.mobile.richtext.media.ImageFilter;
import com.yy.mobile.richtext.media.SoundImageFilter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tool to make complex texts. All Rich Text Tool may work in Cycle: <br>
 * Step1.get RichTextRenderer by {@link RichTextManager#getRenderer(Feature)}
 * <br>
 * Note:更多的功能请添加相应的{@link RichTextRenderer}子类,
 * 并且更新renderers的内容
 *
 * @see RichTextManager#renderFeatures(Context, CharSequence, List)
 */
public class RichTextManager {

    /**
     * 支持的业务
     */
    public enum Feature {
        /**
         * 标准emoticon
         */
        EMOTICON(0),
        /**
         * 飞机票
         */
        CHANNELAIRTICKET(1),
        /**
         * 群飞机票
         */
        GROUPTICKET(2),
        /**
         * 图片
         */
        IMAGE(3),
        /**
         * 语音
         */
        VOICE(4),
        /**
         * vip emoticon
         */
        VIPEMOTICON(5),
        /**
         * 财富的数字渲染
         */
        NUMBER(6),
        /**
         * 贵族的emoticon
         */
        NOBLEEMOTION(7),
        /**
         * 贵族的动态emoticon
         */
        NOBLEGIFEMOTION(8),;

        /**
         * A fixed number for each feature, exposed by value(); the renderer map is keyed by the
         * enum itself, not by this number.
         */
        private int value = 0;

        Feature(int value) {
            this.value = value;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public int value() {
            return value;
        }
    }


    private static RichTextManager instance;
    private Map<Feature, RichTextRenderer> renderers = new HashMap<Feature, RichTextRenderer>();

    /**
     * Synchronized, so concurrent first calls create a single instance.
     */
    public static synchronized RichTextManager getInstance() {
        if (instance == null) {
            instance = new RichTextManager();
        }
        return instance;
    }

    public RichTextManager() {

        renderers.put(Feature.IMAGE, new ImageFilter());
        // Both ticket renderers use the same background drawable.
        renderers.put(Feature.CHANNELAIRTICKET, new ChannelTicketSpan(R.drawable.feijipiao_bg));
        renderers.put(Feature.GROUPTICKET, new QunGroupRichText(R.drawable.feijipiao_bg));
        renderers.put(Feature.EMOTICON, new EmoticonHandler());
        renderers.put(Feature.VOICE, new SoundImageFilter());
        //添加更多的Features处理
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 貴族文字emoticon時用此renderer
     */
    public void registerNobleEmoticon(RichTextRenderer renderer){
        // Replaces any noble renderer registered earlier.
        renderers.put(Feature.NOBLEEMOTION, renderer);
    }

    public RichTextRenderer getRenderer(Feature feature) {
       // Returns null for a feature with no registered renderer.
       return renderers.get(feature);
    }

    public void registerNobleGifEmoticon(RichTextRenderer renderer){
        renderers.put(Feature.NOBLEGIFEMOTION, renderer);
    }

    public void unregisterNobleGifEmoticon() {
        // After removal, renderFeatures skips this feature and renderAll no longer runs it.
        renderers.remove(Feature.NOBLEGIFEMOTION);
    }

    /**
     * 解析特定的style
     */
    public Spannable renderFeatures(Context context, CharSequence msg, List<Feature> features) {

        Spannable span = null;

        // An existing Spannable is changed in place; any other CharSequence is wrapped in a new
        // SpannableString, which is the object returned.
        if (msg instanceof Spannable) {
            span = (Spannable) msg;
        } else {
            span = new SpannableString(msg);
        }

        // features must not be null. A feature listed twice runs its renderer twice.
        for (Feature f : features) {

            RichTextRenderer renderer = renderers.get(f);
            if (renderer != null) {
                // Integer.MAX_VALUE passes no length limit.
                renderer.render(context, span, Integer.MAX_VALUE);
            }

        }
        return span;
    }

    /**
     * 解析特定的style
     * 部分Features有長度限制
     */
    public Spannable renderFeaturesLimited(Context context, CharSequence msg, List<Feature> features, int actualLength) {

        Spannable span = null;

        if (msg instanceof Spannable) {
            span = (Spannable) msg;
        } else {
            span = new SpannableString(msg);
        }

        for (Feature f : features) {

            RichTextRenderer renderer = renderers.get(f);
            if (renderer != null) {
                // Example: actualLength 0 gives renderRange(MAX_VALUE, 0), while 50 gives
                // renderRange(50, 50). The base renderRange does nothing, so only renderers that
                // override it change the span here.
                renderer.renderRange(context, span, actualLength <= 0 ? Integer.MAX_VALUE : actualLength, actualLength);
            }

        }
        return span;
    }

    /**
     * 解析所有的支持的style
     */
    public void renderAll(Context context, CharSequence msg, int maxLength) {
        renderAllWithArg(context, msg, maxLength, null);
    }

    public void renderAllWithArg(Context context, CharSequence msg, int maxLength, Object arg) {

        Spannable span = null;

        if (msg instanceof Spannable) {
            span = (Spannable) msg;
        } else {
            span = new SpannableString(msg);
        }

        // A maxLength of zero or less means no limit.
        int toLength = maxLength <= 0 ? Integer.MAX_VALUE : maxLength;
        for (Map.Entry<Feature, RichTextRenderer> renderer : renderers.entrySet()) {
            // A null arg selects render, and any other value selects renderWithArg with that arg.
            if (arg == null) {
                renderer.getValue().render(context, span, toLength);
            } else {
                renderer.getValue().renderWithArg(context, span, toLength, arg);
            }
        }
    }

    /**
     * Ignored for features with no registered renderer.
     */
    public void setFeatureClickListener(Feature feature, RichTextRenderer.ClickListener listener) {
        RichTextRenderer renderer = renderers.get(feature);
        if (renderer != null) {
            renderer.setClickListener(listener);
        }
    }

    public void clearFeatureClickListener(Feature feature) {
        RichTextRenderer renderer = renderers.get(feature);
        if (renderer != null) {
            renderer.setClickListener(null);
        }
    }
}
