/*
 * Decodes a drawable resource into a bitmap drawable with bounds set to its intrinsic size, and
 * keeps it in a field that subclasses can reuse. Subclasses build the spannable themselves.
 */
package com.yy.mobile.richtext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;

import com.dodola.rocoo.Hack;

/**
 * 本地表情基类
 */
public abstract class ResourceEmoticonHandler extends RichTextRenderer {

    private final int resId;
    protected Drawable drawable;

    public ResourceEmoticonHandler(int resId) {
        this.resId = resId;
        // Boolean.FALSE unboxes to false, so the print never runs and the block only references
        // the class.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    protected Drawable loadDrawable(Context context) {
        Bitmap tempBm = BitmapFactory.decodeResource(context.getResources(), resId);
        BitmapDrawable bd = new BitmapDrawable(context.getResources(), tempBm);
        int inW = bd.getIntrinsicWidth();
        int inH = bd.getIntrinsicHeight();
        // Negative intrinsic sizes are clamped to 0, so the bounds are never negative.
        bd.setBounds(0, 0, inW > 0 ? inW : 0, inH > 0 ? inH : 0);

        // Each call decodes the resource again and replaces the cached drawable.
        drawable = bd;

        return bd;
    }

    public abstract SpannableStringBuilder buildSpannable(Context context, SpannableStringBuilder builder);
}
