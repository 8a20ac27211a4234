/*
 * Renders a comment's styled text into a bitmap by laying out a TextView off screen and drawing it
 * onto a Canvas, optionally over a rounded pill. render(boolean) is the entry point and needs a
 * live context and a non-null spannedText. It reuses the given TextView or creates an outlined
 * one, resets its style and optional bubble background, and then draws. It either draws into a
 * fresh bitmap, or into a BitmapPool bitmap matched by width that also returns position and width
 * into the inherited fields. Errors during rendering are logged rather than thrown.
 */
package com.yy.mobile.ui.basicgunview.danmucanvas.Bean;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.view.Gravity;
import android.widget.TextView;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.ui.basicgunview.newgunpower.DanmuBitmapBuilder;
import com.yy.mobile.ui.basicgunview.danmucanvas.utils.BitmapPool;
import com.yy.mobile.util.ScreenUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.utils.DensityUtils;

import java.lang.ref.WeakReference;

public class BitmapGunPowder extends DanmuBitmapBuilder {
    /**
     * Pixel sizes are computed once from 8, 19 and 27 dp. The last two give the pill height and
     * the band it sits at the bottom of.
     */
    private static int paddingH = DensityUtils.getInstance().dip2px(8);
    private static int bubbleHeight = DensityUtils.getInstance().dip2px(19);
    private static int defaultHeight = DensityUtils.getInstance().dip2px(27);
    private static MyStrokeTextView sharedTextView;
    private TextView textView;
    public boolean highlighted;
    public boolean hasBackground = false;
    public boolean isPaused;
    /**
     * Held weakly, so render returns early once the context is gone.
     */
    WeakReference<Context> contextRef;
    /**
     * Caches the bubble drawable; it is reloaded when the reference has been cleared.
     */
    private WeakReference<Drawable> bgDrawableRef = null;
    public int p;

    public BitmapGunPowder(int p, int offset, String content, Context context, TextView textView) {
        super(123L, "123", false);
        this.content = content;
        this.contextRef = new WeakReference<>(context);
        this.offset = offset;
        this.p = p;
        this.textView = textView;
    }

    /**
     * No-op; the bitmap is produced only through render(boolean).
     */
    @Override
    public void render(Context context) {
    }

    public void render(boolean needBitmap) {
        final Context context = contextRef.get();
        if (context == null || spannedText == null) {
            return;
        }
        try {
            // The created view is stored in the field, so later calls reuse it and keep its black
            // outline and text colour.
            if (textView == null) {
                textView = new MyStrokeTextView(context, Color.BLACK, textColor);
            }
            textView.setText(spannedText);
            textView.setGravity(Gravity.BOTTOM);
            textView.setSingleLine(true);
            // This replaces the BOTTOM gravity set just above, so the text ends up vertically
            // centred.
            textView.setGravity(Gravity.CENTER_VERTICAL);
            applyStyle(context, textView, this.hasBackground);
            if (needBitmap) {
                // offset is passed as the background colour; -1 means no pill is drawn.
                bitmap = drawBitmap(textView, offset);
            } else {
                // The pooled path also fills position and width, which drawBitmap leaves
                // untouched.
                BitmapResult res = drawStroked(textView, offset);
                bitmap = (Bitmap) res.bitmap;
                position = res.mPos;
                width = res.width;
            }

        } catch (Throwable e) {
            // Any failure, including bitmap allocation, is only logged, and the bitmap fields keep
            // their previous values.
            MLogger.info("danmuutil", e.getMessage());
        }
    }

    /**
     * 应用样式
     */
    private void applyStyle(Context context, TextView view, boolean hasBackground) {
        if (context == null || view == null) {
            return;
        }
        // Padding and background are cleared first so a reused view does not keep the bubble from
        // an earlier call.
        view.setPadding(0, 0, 0, 0);
        // setBackground exists from API 16; older devices use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            view.setBackground(null);
        } else {
            view.setBackgroundDrawable(null);
        }
        if (hasBackground) {
            // Adds 10 dp of horizontal and 2 dp of vertical padding around the text inside the
            // bubble.
            view.setPadding(
                    (int) ScreenUtils.dpToPx(10.0f, context),
                    (int) ScreenUtils.dpToPx(2.0f, context),
                    (int) ScreenUtils.dpToPx(10.0f, context),
                    (int) ScreenUtils.dpToPx(2.0f, context));
            Drawable d = null;
            if (bgDrawableRef != null && bgDrawableRef.get() != null) {
                d = bgDrawableRef.get();
            } else {
                d = ContextCompat.getDrawable(context, R.drawable.public_chat_gift_message_bg);
                bgDrawableRef = new WeakReference<>(d);
            }
            if (Build.VERSION.SDK_INT >= 16) {
                view.setBackground(d);
            } else {
                view.setBackgroundDrawable(d);
            }
        }
    }

    private BitmapResult drawStroked(TextView textView, int background) {
        // Width spec 0 (UNSPECIFIED) lets the view size to its text; 1073741824 is
        // MeasureSpec.EXACTLY, so the height is exactly 28 dp.
        textView.measure(0, 1073741824 + (int) ScreenUtils.dpToPx(28.0f, textView.getContext()));
        textView.layout(0, 0, textView.getMeasuredWidth(), textView.getMeasuredHeight());
        // For example, a 200 px view with paddingH at 16 px (density 2) gives finalW = 232.
        int finalW = textView.getWidth() + paddingH * 2;

        BitmapResult result = null;
        Bitmap bitmap = null;
        // A pooled bitmap still holds its last content, so it is erased to transparent before
        // being drawn on.
        if ((result = (BitmapResult) BitmapPool.getInstance().obtain(finalW)) != null) {
            bitmap = (Bitmap) result.bitmap;
            bitmap.eraseColor(Color.TRANSPARENT);
        } else {
            // A new bitmap takes the view's laid-out height.
            bitmap = Bitmap.createBitmap(finalW, textView.getHeight(), Bitmap.Config.ARGB_8888);
            result = new BitmapResult(bitmap);
        }
        result.width = finalW;

        Canvas canvas = new Canvas();
        canvas.setBitmap(bitmap);
        if (background != -1) {
            RectF bgRectf = new RectF();
            Rect bitmapRect = new Rect();

            // shift equals 8 dp, which moves the 19 dp pill to the bottom of the 27 dp band; at
            // density 2 that is 54 - 38 = 16 px.
            int shift = defaultHeight - bubbleHeight;
            canvas.translate(0, shift);
            float radius = bubbleHeight / 2.0f;
            bgRectf.set(0, 0, finalW, bubbleHeight);
            bitmapRect.set(0, 0, finalW, bubbleHeight);
            Paint noStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            noStrokePaint.setAntiAlias(true);
            noStrokePaint.setColor(background);
            BitmapShader mBitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            updateShaderMatrix(mBitmapShader, bitmap.getWidth(), bitmap.getHeight(), bitmapRect);
            canvas.drawRoundRect(bgRectf, radius, radius, noStrokePaint);

            noStrokePaint.setShader(mBitmapShader);
            canvas.save();
            // Moves back up by shift plus 2 px and right by paddingH, so the text starts inside
            // the pill's side padding.
            canvas.translate(paddingH, -shift - 2);
        }
        textView.draw(canvas);
        return result;
    }

    /**
     * TextView that paints its text twice: first a thick outline pass, then a normal pass with a
     * drop shadow on top.
     */
    class MyStrokeTextView extends TextView {
        private boolean strokeEnabled = true;
        TextPaint paint;
        public int textColor;
        public int strokeColor;

        public MyStrokeTextView(Context context, int strokeColor, int textColor) {
            super(context);
            this.paint = getPaint();
            this.textColor = textColor;
            this.strokeColor = strokeColor;
            setTextColor(textColor);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (strokeEnabled) {
                // The outline pass uses FILL_AND_STROKE with a stroke one dp wide and no shadow,
                // which thickens the glyphs.
                paint.setStrokeWidth(getContext().getResources().getDisplayMetrics().density);
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                paint.setShadowLayer(0, 0, 0, 0);
                super.onDraw(canvas);
                // Stroke width returns to 0 and a black shadow of radius density + 1 is added, so
                // the following draw fills over the outline.
                paint.setStrokeWidth(0);
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                setShadowLayer(getContext().getResources().getDisplayMetrics().density + 1, getContext().getResources().getDisplayMetrics().density, 1, Color.BLACK);
            }
            super.onDraw(canvas);
        }
    }

    /**
     * Same drawing as drawStroked, but it always allocates a bitmap exactly 28 dp tall, computes
     * the dp sizes on each call, and returns only the bitmap.
     */
    private Bitmap drawBitmap(TextView textView, int background) {
        textView.measure(0, 1073741824 + (int) ScreenUtils.dpToPx(28.0f, textView.getContext()));
        textView.layout(0, 0, textView.getMeasuredWidth(), textView.getMeasuredHeight());
        int hPadding = (int) ScreenUtils.dpToPx(8.0f, textView.getContext());
        int bubbleHeight = (int) ScreenUtils.dpToPx(19.0f, textView.getContext());
        int finalW = textView.getMeasuredWidth() + hPadding * 2;
        Bitmap bitmap = Bitmap.createBitmap(finalW, (int) ScreenUtils.dpToPx(28.0f, textView.getContext()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas();
        canvas.setBitmap(bitmap);
        if (background != -1) {
            RectF bgRectf = new RectF();
            Rect bitmapRect = new Rect();

            // Same 27 dp minus 19 dp offset as in drawStroked, computed here as a float.
            float shift = ScreenUtils.dpToPx(27.0f, textView.getContext()) - bubbleHeight;
            canvas.translate(0, shift);
            float radius = bubbleHeight / 2.0f;
            bgRectf.set(0, 0, finalW, bubbleHeight);
            bitmapRect.set(0, 0, finalW, bubbleHeight);
            Paint noStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            noStrokePaint.setAntiAlias(true);
            noStrokePaint.setColor(background);
            BitmapShader mBitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            updateShaderMatrix(mBitmapShader, bitmap.getWidth(), bitmap.getHeight(), bitmapRect);
            canvas.drawRoundRect(bgRectf, radius, radius, noStrokePaint);

            noStrokePaint.setShader(mBitmapShader);
            canvas.save();
            canvas.translate(hPadding, -shift - 2);
        }
        textView.draw(canvas);
        return bitmap;
    }
}
