/*
 * Base for renderers that show a nine-patch resource as an emoticon. loadNinePatch decodes the
 * constructor's resource into the drawable field and sizes its bounds to the intrinsic size.
 * EmoticonImageSpan stretches that drawable to fit its text and paints the text underlined on top,
 * while ClickableEmoticonSpan forwards clicks to the renderer's clickListener.
 */
package com.yy.mobile.richtext;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;

import com.dodola.rocoo.Hack;

/**
 * 使用Drawable的方式对对象进行解析render的样式转换
 */
public abstract class DrawableEmoticon extends RichTextRenderer {
    protected Drawable drawable;
    private final int resourceId;

    public DrawableEmoticon(int resourceId) {
        this.resourceId = resourceId;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    protected Drawable loadNinePatch(Context context) {
        // 加载ninepatch图片
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
        // getNinePatchChunk returns null when the bitmap carries no nine-patch data.
        byte[] chunk = bitmap.getNinePatchChunk();
        drawable = new NinePatchDrawable(context.getResources(), bitmap, chunk, null, null);
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        // Intrinsic sizes below zero, such as -1 for no size, are clamped to 0 so the bounds are
        // never negative.
        w = w > 0 ? w : 0;
        h = h > 0 ? h : 0;
        drawable.setBounds(0, 0, w, h);
        return drawable;
    }

    /**
     * 点击时回调设置的clickListener
     */
    public class ClickableEmoticonSpan extends ClickableSpan {

        public ClickableEmoticonSpan() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onClick(View widget) {
            // With no listener set, the click is ignored; otherwise the listener receives this
            // span as its second argument.
            if (clickListener != null) {
                clickListener.onClick(widget, ClickableEmoticonSpan.this);
            }
        }
    }

    /**
     * 在图片上绘制带下划线文字的ImageSpan
     */
    public class EmoticonImageSpan extends ImageSpan {
        String content;
        /**
         * By default there is no cap on the width getSize returns.
         */
        private int maxWidth = Integer.MAX_VALUE;


        public EmoticonImageSpan(Drawable drawable, String content) {
            super(drawable);
            this.content = content;
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public EmoticonImageSpan(Drawable drawable, String content, int maxWidth) {
            super(drawable);
            this.content = content;
            this.maxWidth = maxWidth;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start,
                int end, Paint.FontMetricsInt fm) {

            Drawable d = getDrawable();
            Rect rect = d.getBounds();
            if (fm != null) {
                // Puts the whole image above the baseline: ascent and top become minus the
                // drawable's height, and descent and bottom become 0.
                fm.ascent = -rect.bottom;
                fm.descent = 0;
                fm.top = fm.ascent;
                fm.bottom = 0;
            }
            // The base is the loaded width, as loadNinePatch sizes the bounds, not the bounds that
            // an earlier call widened.
            int baseWidth = Math.max(d.getIntrinsicWidth(), 0);
            int baseHeight = rect.height();
            // Example: text measuring 60 px and a base width of 90 give 60 + 30 + 30 = 120. The
            // result is never smaller than 90 and never larger than maxWidth. baseWidth / 3 uses
            // integer division.
            int width = (int) (paint.measureText(content) + baseWidth / 3 + 30.0F);
            width = Math.max(baseWidth, width);
            width = Math.min(width, maxWidth);
            // Widening the bounds stretches the nine-patch horizontally, while the height stays as
            // loaded.
            d.setBounds(0, 0, width, baseHeight);
            return width;
        }

        @Override
        public void updateMeasureState(TextPaint p) {
            super.updateMeasureState(p);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start,
                int end, float x, int top, int y,
                int bottom, Paint paint) {
            Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
            float fontHeight = (float) Math.ceil(fontMetricsInt.descent - fontMetricsInt.ascent);
            float width = paint.measureText(content);

            Drawable drawable = getDrawable();
            Rect rect = drawable.getBounds();
            int baseW = rect.width();
            int baseH = rect.height();
            // The text starts one third of the drawn width to the right of x. Its baseline sits
            // one font height plus the descent below top.
            float baseX = x + baseW / 3;
            float baseY = top + fontHeight + fontMetricsInt.descent;
            // The drawable is drawn first, so the text is painted over it.
            super.draw(canvas, text, start, end, x, top, y, bottom, paint);
            // save and restore undo the translate for whatever is drawn next on this canvas.
            canvas.save();
            canvas.translate(baseX, baseY);
            paint.setColor(0xFF5194D6);
            paint.setUnderlineText(true);
            canvas.drawText(content, 0f, 0f, paint);
            canvas.restore();
        }
    }
}
