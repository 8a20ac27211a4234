/*
 * Renders noble emotions in rich text. It finds each "#" followed by two digits and looks up the
 * emotion with that shortcut in NobleChatEmotionManager's list. It then covers the match with a
 * centered image span built from the cached PNG. If the PNG is not in the cache, it starts a
 * download instead and leaves that match as plain text during this pass.
 */
package com.garvato.core.noble.emotion;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;

import com.dodola.rocoo.Hack;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.richtext.RichTextRenderer;
import com.yy.mobile.ui.widget.CenteredImageSpan;
import com.yy.mobile.util.DisplayUtils;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 贵族表情RichText渲染器
 */
public class NobleEmotionFilter extends RichTextRenderer {

    /**
     * The pattern matches exactly two digits after '#': in "#123" only "#12" is matched, and the
     * "3" stays as text.
     */
    private Pattern mPattern = Pattern.compile("#\\d{2}");

    /**
     * The image height is 23 dip converted to pixels, computed once per filter from the
     * application context.
     */
    private int height = DisplayUtils.dip2px(AppConfig.getInstance().getAppContext(), 23.0f);

    @Override
    public void render(Context context, Spannable text, int maxLines) {
        renderWithArg(context, text, maxLines, null);
    }


    @Override
    public void renderWithArg(Context context, Spannable text, int maxlinds, Object arg) {
        applyEmotionSpans(text);
    }

    public NobleEmotionFilter() {
        super();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void applyEmotionSpans(Spannable text) {
        Matcher matcher = mPattern.matcher(text);
        while (matcher.find()) {

            ChatEmotion emotion = findEmotion(NobleChatEmotionManager.getInstance().getEmotions(), matcher.group());
            if (emotion != null) {
                final String uri = emotion.getUrl_png_mob();
                MLogger.debug("NobleEmotionFilter", "uri = " + uri + " matcher.group() = " + matcher.group());
                BitmapDrawable d = ImageLoader.getInstance().getCachedDrawable(uri,DecodeOptions.getSmallOptions());
                if(d !=null){
                    // The bounds run from x=5 to the intrinsic width, so the drawn width is 5
                    // pixels less than intrinsic, and the height is forced to the fixed height.
                    d.setBounds(5, 0, d.getIntrinsicWidth(), height);
                    CenteredImageSpan  imgSpan = new CenteredImageSpan(d, 2.0f);
                    text.setSpan(imgSpan, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }else {
                    // 未缓存时先下载图片
                    MLogger.debug("NobleEmotionFilter", " download  uri = " + uri + " matcher.group() = " + matcher.group());
                    // A new RecycleImageView on the core context serves as the load target; it is
                    // not attached to any layout here.
                    ImageLoader.getInstance().displayImage(uri, new RecycleImageView(CoreManager.getContext()),DecodeOptions.getSmallOptions(),  0, 0);
                }
            }
        }
    }

    /**
     * Returns the first emotion whose shortcut equals the text, ignoring case. It returns null for
     * a null or empty list, a null text, or no match.
     */
    private ChatEmotion findEmotion(List<ChatEmotion> emotions, String text) {
        if(null == emotions || emotions.size() <=0 || text == null){
            return null;
        }
        for(ChatEmotion emotion : emotions){
            if(text.equalsIgnoreCase(emotion.getShortcut())){
                return emotion;
            }
        }
        return null;
    }
}
