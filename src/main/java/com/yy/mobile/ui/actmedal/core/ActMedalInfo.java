/*
 * Holds one medal's level, image url and priority, and draws it into chat text. createMedalSpan
 * replaces the first "[knight]" in a message with the medal image at width by height pixels. It
 * looks for an image in this order: a scaled copy cached under the url and size, then the loader's
 * cached original, which it scales and caches, and finally the default resource, which it decodes
 * and caches under its own key.
 */
package com.yy.mobile.ui.actmedal.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.ImageRequest;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.widget.CenteredImageSpan;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.EmptyUtils;
import com.garvato.core.channel.ChannelMessage;

public class ActMedalInfo {

    public static final int MEDAL_ICON_WIDTH = 140;
    public static final int MEDAL_ICON_HEIGHT = 40;
    public static boolean sDefaultLoaded = false;

    /**
     * Raw madel_info value when built by handleMedalResponse; a "level:showtype" id when built by
     * parseMedal.
     */
    public String level = "";
    public String url = "";
    public int priority = 0;

    public ActMedalInfo(String level, String url) {
        this.level = level;
        this.url = url;
    }

    /**
     * When ssb is null it is built from message.text; otherwise the message is not read.
     */
    public SpannableStringBuilder createMedalSpan(final Context context, ChannelMessage message, SpannableStringBuilder ssb, int defaultResId, final int width, final int height) {
        int medalPos = -1;
        if (ssb == null) {
            ssb = new SpannableStringBuilder(message.text);
        }
        // Starts an asynchronous load into the loader cache, so the default image may be drawn on
        // this call and the real one on a later call.
        if (!EmptyUtils.empty(url)) {
            ImageLoader.getInstance().loadImage(url,
                    new RecycleImageView(context),
                    DecodeOptions.getSmallOptions(),
                    defaultResId);
        }
        // The key joins url, width, ":" and height; for example url "u" at 70 by 20 gives
        // "u70:20".
        BitmapDrawable bitmapDrawable = ImageLoader.getInstance().getMemoryCacheDrawable(url+width+":"+height);
        if (bitmapDrawable == null) {
            BitmapDrawable original = ImageLoader.getInstance().getCachedBitmapDrawable(url, DecodeOptions.getSmallOptions());
            if (original == null) {
                bitmapDrawable = ImageLoader.getInstance().getMemoryCacheDrawable("" + defaultResId + width + ":" + height);
                if (bitmapDrawable == null) {
                    // The default resource is decoded in RGB_565 and cached under the resource id
                    // and size; the bounds set below fix the drawn size.
                    final BitmapFactory.Options opt = new BitmapFactory.Options();
                    opt.inJustDecodeBounds = true;
                    opt.inPreferredConfig = Bitmap.Config.RGB_565;
                    opt.inSampleSize = ImageRequest.calculateInSampleSize(opt, width, height);
                    opt.inJustDecodeBounds = false;
                    bitmapDrawable = new BitmapDrawable(context.getResources(), BitmapFactory.decodeResource(context.getResources(), defaultResId, opt));
                    ImageLoader.getInstance().putMemoryCacheDrawable("" + defaultResId + width + ":" + height, bitmapDrawable);
                }
            } else {
                Bitmap bitmap = original.getBitmap();
                Bitmap result = Bitmap.createScaledBitmap(bitmap, width, height, true);
                bitmapDrawable = new BitmapDrawable(context.getResources(), result);
                ImageLoader.getInstance().putMemoryCacheDrawable(url+width+":"+height, bitmapDrawable);
            }
        }
        // The bounds make the span draw at width by height, whatever the decoded bitmap's size.
        bitmapDrawable.setBounds(0, 0, width, height);
        // Only the first "[knight]" is replaced; a text without it is returned with no span.
        medalPos = ssb.toString().indexOf("[knight]");

        if (medalPos >= 0 && medalPos <= ssb.length()) {
            CenteredImageSpan arrowImageSpan = new CenteredImageSpan(bitmapDrawable, 2, ScreenUtils.dipToPx(7, context), ScreenUtils.dipToPx(6, context));
            // The span covers exactly the eight characters of "[knight]", so the marker text is
            // drawn as the image.
            ssb.setSpan(arrowImageSpan, medalPos, medalPos + "[knight]".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return ssb;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ActMedalInfo{").append(" level: ").append(level).append(", url: ").append(url).append("}");
        return sb.toString();
    }
}
