/*
 * Base for renderers that draw one bundled image resource. Subclasses share the drawable field,
 * which createDrawable fills and returns.
 */
package com.yy.live.module.giftdanmu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Spannable;

import com.yy.mobile.richtext.RichTextRenderer;

/**
 * 使用资源图片的RichText
 */
public abstract class ResourceRichText extends RichTextRenderer {
    private final int resId;
    protected Drawable drawable;

    public ResourceRichText(int resId) {
        this.resId = resId;
    }

    /**
     * Decodes the resource, stores the drawable in the shared field and also returns it. Bounds
     * are set to the intrinsic size, with an unknown size (below zero) clamped to 0.
     */
    protected Drawable createDrawable(Context context) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
            drawable = new BitmapDrawable(context.getResources(), bitmap);

        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();

        drawable.setBounds(0, 0, intrinsicWidth > 0 ? intrinsicWidth : 0, intrinsicHeight > 0 ? intrinsicHeight : 0);

        return drawable;
    }

    public abstract Spannable buildSpan(Context context, Spannable spannable);

}
