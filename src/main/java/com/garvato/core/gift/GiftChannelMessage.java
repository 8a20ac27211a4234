/*
 * Gift message that turns its inherited text into Android spannable text with images.
 * getSpannableString scans the text for brace-wrapped number tags such as "{123}", gets each
 * number's icon path from GiftConfigParser, and covers the tag with an image span from the
 * ImageLoader caches, scaling and caching a copy per size when needed. loadMedal puts a medal
 * image over the first character of a string the caller passes in. Copying uses the copy
 * constructor plus getInstanceCopy, which between them carry over all four fields.
 */
package com.garvato.core.gift;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import com.dodola.rocoo.Hack;
import com.yy.mobile.image.DecodeOptions;
import com.yy.mobile.image.ImageLoader;
import com.yy.mobile.image.ImageRequest;
import com.yy.mobile.image.RecycleImageView;
import com.yy.mobile.ui.widget.CenteredImageSpan;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.EmptyUtils;
import com.garvato.core.channel.ChannelMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@DontProguardClass
public class GiftChannelMessage extends ChannelMessage {

    public GiftType type;
    public int giftTypeId;
    public String medalUrl;
    /**
     * Every constructor sets this to "", including the copy constructor, so it is not null unless
     * null is assigned later.
     */
    public String giftName;

    public GiftChannelMessage(GiftType type) {
        this.giftName = "";
        this.type = type;
        // Boolean.FALSE unboxes to false, so this block never runs.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public GiftChannelMessage(GiftType type, String medalUrl) {
        this.giftName = "";
        this.type = type;
        this.medalUrl = medalUrl;
    }

    public GiftChannelMessage() {
        this.giftName = "";
    }


    /**
     * Acts only when medalUrl is non-empty; otherwise spanableString is left as it is.
     * spanableString must hold at least one character, because the span covers index 0 to 1. width
     * and height only size the fallback resource drawable, while the drawn medal is always 50.5 by
     * 21.5 dp.
     */
    public void loadMedal(Context context, SpannableString spanableString, int defaultID, int width, int height){
        if(!EmptyUtils.empty(this.medalUrl)){
            RecycleImageView tmpImageView = new RecycleImageView(context);
            // Starts loading the medal into a throwaway view; if the cache lookup below finds
            // nothing, the defaultID resource is used in its place.
            ImageLoader.getInstance().loadImage(this.medalUrl, tmpImageView, DecodeOptions.getFullSizeRgb565Options(),defaultID);

            BitmapDrawable medal = ImageLoader.getInstance().getCachedDrawable(this.medalUrl, DecodeOptions.getFullSizeRgb565Options());
            if (medal == null) {
                medal = ImageLoader.getInstance().getDrawableFromResource(width ,height ,defaultID);
            }
            medal.setBounds(0, 0, (int) ScreenUtils.dip2px(50.5f, context), (int) ScreenUtils.dip2px(21.5f, context));
            CenteredImageSpan imageSpanmedal = new CenteredImageSpan(medal, 2.0F);
            // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge of the first
            // character is not pulled into the span.
            spanableString.setSpan(imageSpanmedal, 0, 1, 33);
        }
    }

    /**
     * Kind of gift message; the one- and two-argument constructors set it, and the copy
     * constructor carries it over.
     */
    public enum GiftType {
        FreeGift,
        PaidGift,
        ComboGift,
        UnionGift;

        GiftType() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    @Override
    public String toString() {
        return "GiftChannelMessage{" +
                "type=" + type +
                ", giftTypeId=" + giftTypeId +
                ", medalUrl='" + medalUrl + '\'' +
                ", giftName='" + giftName + '\'' +
                "}" + super.toString();
    }

    @Override
    public ChannelMessage getInstanceCopy() {
        // The copy constructor copies only type and the base fields and resets giftName, so the
        // other fields are set here; a new field must be added here to survive copying.
        GiftChannelMessage cm = new GiftChannelMessage(this);
        cm.giftTypeId = this.giftTypeId;
        cm.medalUrl = this.medalUrl;
        cm.giftName = this.giftName;
        return cm;
    }

    public GiftChannelMessage(GiftChannelMessage gcm) {
        super(gcm);
        this.giftName = "";
        this.type = gcm.type;

    }


    public SpannableStringBuilder getSpannableString(Context context, int defaultID, int reserved, int width, int height) {
        // Delegates, passing 0 as the second int argument.
        return getSpannableString(context, 0, defaultID, reserved, width, height);
    }

    /**
     * Returns null when text is empty. Otherwise it returns a builder over text in which each
     * "{digits}" tag that parses as an int is covered by a width by height image span. The tag's
     * characters stay in the text underneath the image.
     */
    public SpannableStringBuilder getSpannableString(Context context, int context2, int defaultID, int reserved, int width, int height) {
        if (EmptyUtils.empty(text)) {
            return null;
        }
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        // 标签管理器
        String pattern = "\\{\\d+\\}";
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(text);
        // 图片标签的起始位置
        int start = 0;
        // 图片标签的终点位置
        int end = 0;
        int giftID = 0;
        RecycleImageView tmpImageView = null;
        CenteredImageSpan imageSpan = null;

        while (m.find()) {
            start = m.start();
            end = m.end();
            // Strips the braces, so "{123}" gives gift id 123. A tag whose digits exceed int
            // range is left as plain text.
            try {
                giftID = Integer.valueOf(text.substring(start + 1, end - 1));
            } catch (NumberFormatException e) {
                continue;
            }
            String uri = GiftConfigParser.getInstance().getGiftIconPath(giftID);

            //图片要分大小 所以cache要加上大小信息
            BitmapDrawable drawable = null;
            if (!EmptyUtils.empty(uri)) {
                tmpImageView = new RecycleImageView(context);
                ImageLoader.getInstance().loadImage(uri, tmpImageView, DecodeOptions.getSmallOptions(),defaultID);
            }
            // Sized cache key, e.g. uri "a.png" with width 40 and height 30 gives "a.png40:30".
            drawable = ImageLoader.getInstance().getDrawableByKey(uri+width+":"+height);
            // A hit here is already at the target size, so it is used directly and the rest of the
            // loop body is skipped.
            if (drawable != null) {
                drawable.setBounds(0, 0, width, height);
                imageSpan = new CenteredImageSpan(drawable, 2,
                        ScreenUtils.dip2px(4, context),ScreenUtils.dip2px(8, context));
                ssb.setSpan(imageSpan, start, end,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                continue;
            }
            // Falls back to the unsized copy the loader holds for uri; if found, it is scaled
            // below rather than used as it is.
            drawable = ImageLoader.getInstance().getCachedDrawable(uri,DecodeOptions.getSmallOptions());

            if(drawable == null){
                // No icon image is cached, so the default resource is used instead. It is cached
                // under defaultID followed by the size, e.g. defaultID 7 with 40 by 30 gives
                // "740:30".
                drawable = ImageLoader.getInstance().getDrawableByKey(""+defaultID+width+":"+height);
                //如果还是空 那就只好自己画了
                if(drawable == null){
                    // Decodes the default resource as RGB_565 and stores it under that key, so
                    // later tags at the same size reuse it instead of decoding it again.
                    final BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    options.inSampleSize = ImageRequest.calculateInSampleSize(options, width, height);
                    options.inJustDecodeBounds = false;
                    drawable = new BitmapDrawable(context.getResources(),BitmapFactory.decodeResource(
                            context.getResources(),
                            defaultID, options));
                    ImageLoader.getInstance().putDrawable(""+defaultID+width+":"+height,drawable);
                }
            }
            else{
                // Scales to exactly width by height with filtering and stores the result under the
                // sized key, so the next tag with this icon hits the first lookup.
                Bitmap tmpBmp = Bitmap.createScaledBitmap(drawable.getBitmap(),width,height,true);
                drawable = new BitmapDrawable(context.getResources(),tmpBmp);
                ImageLoader.getInstance().putDrawable(uri+width+":"+height,drawable);
            }

            // Whichever path produced the drawable, these bounds fix its drawn size at width by
            // height.
            drawable.setBounds(0, 0, width, height);
            imageSpan = new CenteredImageSpan(drawable, 2,
                                ScreenUtils.dip2px(4, context),ScreenUtils.dip2px(8, context));

            // For "{123}" at the start of the text the range is 0 to 5, so the image covers
            // exactly the tag's five characters.
            ssb.setSpan(imageSpan, start, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ssb;
    }
}
