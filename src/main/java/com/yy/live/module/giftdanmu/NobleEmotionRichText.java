/*
 * Replaces each code made of # plus two digits with the matching noble emotion image. For each
 * match it looks up the PNG url in NobleChatEmotionManager's list and asks ImageLoader to fetch
 * it. Only if the image is already in the loader cache is it scaled, the scaled copy cached, and a
 * centered image span set over the code. A code whose image is not cached yet stays plain text
 * until a later render. Both render entry points ignore their size and argument and call
 * renderEmoticons directly.
 */
package com.yy.live.module.giftdanmu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;

import com.yy.mobile.config.AppConfig;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.richtext.RichTextRenderer;
import com.yy.mobile.ui.widget.CenteredImageSpan;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.EmptyUtils;
import com.garvato.core.noble.emotion.ChatEmotion;
import com.garvato.core.noble.emotion.NobleChatEmotionManager;

import java.io.File;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * yy语法下自定义直播间表情的类别，可根据数据进行更新
 */
public class NobleEmotionRichText extends RichTextRenderer {
    // 匹配 # 加两位数字的表情快捷码
    private Pattern mPattern = Pattern.compile("#\\d{2}");

    EmotionCallback callback;

    public void renderEmoticons(final Spannable text, Context context) {
        Matcher matcher = mPattern.matcher(text);
        Bitmap bm;
        while (matcher.find()) {
            List<ChatEmotion> emotions = NobleChatEmotionManager.getInstance().getEmotions();
            String tag = matcher.group();
            String url = findEmotionUrl(emotions, tag);
            if (!EmptyUtils.empty(url)) {
                // The load targets a throwaway view. Its only use here is to fill the cache that
                // the next lookup reads.
                ImageLoader.getInstance().loadImage(url, new RecycleImageView(context),
                        DecodeOptions.getSmallOptions(), 0);
            }
            BitmapDrawable drawable = ImageLoader.getInstance().getImageFromCache(url,
                    DecodeOptions.getSmallOptions());
            if (drawable != null) {
                // 缩放后的表情以 url + "4023" 为键缓存
                BitmapDrawable cachedBitmap = ImageLoader.getInstance().getCachedDrawable(
                        url + "4023");
                if (cachedBitmap == null) {
                    // The scaled copy is made once per url and then reused from the cache, so
                    // later renders do not scale the same image again.
                    bm = Bitmap.createScaledBitmap(drawable.getBitmap(),
                            (int) ScreenUtils.dipToPx(40.0F, context),
                            (int) ScreenUtils.dipToPx(23.0F, context), true);
                    cachedBitmap = new BitmapDrawable(context.getResources(),
                            bm);
                    ImageLoader.getInstance().putCachedDrawable(url + "4023", cachedBitmap);
                }
                // The bounds are set to the scaled bitmap's own size before the span uses it.
                cachedBitmap.setBounds(0, 0, cachedBitmap.getIntrinsicWidth(), cachedBitmap.getIntrinsicHeight());
                text.setSpan(new CenteredImageSpan(cachedBitmap, 2.0F),
                        matcher.start(), matcher.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    private void releaseBitmap(Bitmap bitmap) {
    }

    /**
     * Keeps only the file name after the last separator and places it under the app config
     * directory. For example, a/b/c.png becomes <configDir>/c.png; a path with no separator is
     * used whole.
     */
    private String resolveCachePath(String imagePath) {
        int pos = imagePath.lastIndexOf(File.separatorChar);
        if (pos != -1) {
            imagePath = imagePath.substring(pos + 1);
        }
        StringBuilder sb = new StringBuilder();
        return sb.append(AppConfig.getInstance().getConfigDir().getAbsolutePath())
                .append(File.separator).append(imagePath).toString();
    }

    /**
     * Receives the image path, the text and the span range of one emotion.
     */
    public interface EmotionCallback {

        public void onEmotionReady(String imagePath, Spannable spannable,
                                   int start, int end);
    }

    public void setClickListener(EmotionCallback callback) {
        this.callback = callback;
    }


    /**
     * Returns the url of the last emotion whose shortcut equals the tag, ignoring case. It returns
     * an empty string when the list is null or empty, the tag is null, or nothing matches.
     */
    private String findEmotionUrl(List<ChatEmotion> list, String imageTag) {
        String url = "";
        if (list != null && list.size() > 0 && imageTag != null) {
            for (ChatEmotion emotion : list) {
                if (imageTag.equalsIgnoreCase(emotion.getShortcut())) {
                    url = emotion.getUrl_png_mob();
                }
            }
        }
        return url;
    }


    @Override
    public void render(Context context, Spannable spannable, int height) {
        this.renderWithArg(context, spannable, height, null);
    }


    @Override
    public void renderWithArg(Context context, Spannable subject, int height,
            Object argument) {
        renderEmoticons(subject, context);
    }
}
