/*
 * Draws one danmu entry, a nickname followed by its message, into a new ARGB_8888 bitmap and
 * records the bitmap's width; it can also fit a BitmapShader into given bounds. render builds four
 * text paints from the size fields, measures the combined text plus any emoticon width and
 * horizontal padding, then draws the nickname and the message side by side through
 * EmoticonHandler. contentOnly selects the orange paints and a baseline 7 px higher instead of the
 * white paints. render reads nickName, content and the size fields, and writes bitmap, width and
 * nickName.
 */
package com.yy.mobile.ui.basicgunview.newgunpower;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.Spannable;

import com.dodola.rocoo.Hack;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.richtext.EmoticonHandler;
import com.yy.mobile.util.DisplayUtils;

/**
 * Builds the bitmap of a single danmu line.
 */
public class DanmuBitmapBuilder {
    /**
     * base infos
     */
    public int level;
    /**
     * rank and level are stored by the five-argument constructor; render reads neither.
     */
    public int rank;
    public String content;
    public long senderId;


    /**
     * @param senderId is the senders id
     * @param content is the content of the danmu
     * @param contentOnly if the nick name and content are drawn in the highlight colour
     */
    public DanmuBitmapBuilder(long senderId, String content, boolean contentOnly) {
        // This constructor leaves rank and level at 0.
        this.content = content;
        this.contentOnly = contentOnly;
        this.senderId = senderId;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public DanmuBitmapBuilder(long senderId, String content, int rank, int level, boolean contentOnly) {
        this.content = content;
        this.senderId = senderId;
        this.rank = rank;
        this.level = level;
        this.contentOnly = contentOnly;
    }

    /***************************
     * render params
     **************************/
    public int offset = 0;
    public String extraText = "";
    public boolean contentOnly = false;
    public String nickName;
    public Bitmap bitmap;
    /**
     * Stays -1 until render stores the bitmap width, padding included.
     */
    public int width = -1;
    /**
     * The BitmapPool slot that holds the bitmap, -1 when the bitmap is the builder's own.
     */
    public int position = -1;
    /**
     * render reads none of isReplay, height, spannedText, textColor or textStyle.
     */
    public boolean isReplay = false;
    public int height;
    public Spannable spannedText;
    /**
     * Sizes in sp, converted to pixels in render. nickTextSize drives the message paints and all
     * width measuring, while contentTextSize drives the nickname paints.
     */
    public float nickTextSize = 16f;
    public float contentTextSize = 13f;
    public int textColor;
    public int textStyle;

    /**
     * Reused across updateShaderMatrix calls and reset at the start of each one.
     */
    private final Matrix mShaderMatrix = new Matrix();

    /**
     * Measures and draws into a newly allocated bitmap on each call, replacing the bitmap field.
     */
    public void render(final Context context) {
        // mPaintNick and mPaintNickColor draw the nickname at contentTextSize, in white or
        // #FF8900. mPaintNickName and mPaintContent draw the message at nickTextSize.
        Paint mPaintNick = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintNick.setTextSize(DisplayUtils.sp2px(AppConfig.getInstance().getAppContext(), contentTextSize));
        mPaintNick.setColor(Color.WHITE);
        mPaintNick.setTextAlign(Paint.Align.LEFT);

        Paint mPaintNickName = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintNickName.setTextSize(DisplayUtils.sp2px(AppConfig.getInstance().getAppContext(), nickTextSize));
        mPaintNickName.setColor(Color.WHITE);
        mPaintNickName.setTextAlign(Paint.Align.LEFT);

        Paint mPaintContent = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintContent.setTextSize(DisplayUtils.sp2px(AppConfig.getInstance().getAppContext(), nickTextSize));
        mPaintContent.setColor(Color.parseColor("#FF8900"));
        mPaintContent.setTextAlign(Paint.Align.LEFT);

        Paint mPaintNickColor = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaintNickColor.setTextSize(DisplayUtils.sp2px(AppConfig.getInstance().getAppContext(), contentTextSize));
        mPaintNickColor.setColor(Color.parseColor("#FF8900"));
        mPaintNickColor.setTextAlign(Paint.Align.LEFT);


        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#99000000"));

        // Each text paint gets a black shadow with blur radius density + 1, offset density px
        // right and 1 px down. At density 3 that is radius 4 and offset (3, 1).
        mPaintContent.setShadowLayer(
                AppConfig.getInstance().getAppContext().getResources().getDisplayMetrics().density + 1,
                AppConfig.getInstance().getAppContext().getResources().getDisplayMetrics().density,
                1, Color.BLACK);

        mPaintNickColor.setShadowLayer(
                AppConfig.getInstance().getAppContext().getResources().getDisplayMetrics().density + 1,
                AppConfig.getInstance().getAppContext().getResources().getDisplayMetrics().density,
                1, Color.BLACK);

        mPaintNick.setShadowLayer(
                AppConfig.getInstance().getAppContext().getResources().getDisplayMetrics().density + 1,
                AppConfig.getInstance().getAppContext().getResources().getDisplayMetrics().density,
                1, Color.BLACK);

        mPaintNickName.setShadowLayer(
                AppConfig.getInstance().getAppContext().getResources().getDisplayMetrics().density + 1,
                AppConfig.getInstance().getAppContext().getResources().getDisplayMetrics().density,
                1, Color.BLACK);

        // baseline is truncated to whole pixels
        float contentBaseLineY = (int) (-mPaintNickName.ascent() + 7.5f);
        int textEditWidth = 0;
        // Both branches measure the same string with the larger message paint; contentOnly only
        // raises the baseline. For example, an ascent of -30 gives a baseline of 37, or 30 when
        // contentOnly.
        if (contentOnly) {
            contentBaseLineY = (int) (-mPaintNickName.ascent() + .5f);
            textEditWidth = (int) (mPaintNickName.measureText( nickName +  ": " + content) + 0.5f);
        } else {
            textEditWidth = (int) (mPaintNickName.measureText(nickName +  ": " + content) + 0.5f);
        }
        // Uses the descent of the same paint, plus 4.5 for rounding: descent 8 with baseline 37
        // gives 49. This value goes to EmoticonHandler, while the bitmap itself is a fixed 28 dp
        // tall.
        int textEditHeight = (int) (mPaintNickName.descent() + contentBaseLineY + 4.5f);


        int paddingLeft = 8;
        int paddingRight = 8;

        // Both paddings are 8 dp. At density 2 they become 16 px each, so 200 px of text yields a
        // 232 px bitmap.
        paddingLeft = DisplayUtils.dip2px(AppConfig.getInstance().getAppContext(), paddingLeft);
        paddingRight = DisplayUtils.dip2px(AppConfig.getInstance().getAppContext(), paddingRight);
        int bitmapHeight = DisplayUtils.dip2px(AppConfig.getInstance().getAppContext(), 28);

        // When contentOnly, the emoticon width is measured on the message alone; otherwise it is
        // measured on the nickname plus the message.
        float c = 0;
        if (contentOnly) {
            c = EmoticonHandler.getEmoticonWidth(AppConfig.getInstance().getAppContext(), content, 0, contentBaseLineY, textEditWidth, textEditHeight, mPaintNickName, 2);
        } else {
            c = EmoticonHandler.getEmoticonWidth(AppConfig.getInstance().getAppContext(), nickName + ": " + content, 0, contentBaseLineY, textEditWidth, textEditHeight, mPaintNickName, 2);
        }
        // The emoticon width is added only when the message contains emoticons, so with c = 40 the
        // example above grows to 272 px. A null content skips the emoticon check.
        if (content != null && EmoticonHandler.hasEmoticon(content, AppConfig.getInstance().getAppContext())) {
            textEditWidth = (int) (paddingLeft + c + paddingRight + textEditWidth);
        } else {
            textEditWidth = textEditWidth + paddingRight + paddingLeft;
        }

        // The bitmap width is published through the width field.
        bitmap = Bitmap.createBitmap(textEditWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        this.width = textEditWidth;
        Canvas canvas = new Canvas();
        canvas.setBitmap(bitmap);
        int saveCount = canvas.save();
        // Shifting by paddingLeft lets the draw calls start at x 0; restoreToCount undoes the
        // shift.
        canvas.translate(paddingLeft, 0);

        int x;
        if (contentOnly) {
            // The nickName field itself gains the " : " suffix, so code reading it after render
            // sees the suffix, and a second render appends it again.
            nickName = nickName + " : ";
            EmoticonHandler.drawText(AppConfig.getInstance().getAppContext(), canvas, nickName, 0, contentBaseLineY, (int) c, textEditHeight, mPaintNickColor, 1);
            // The message starts where the suffixed nickname ends. The width is measured with
            // mPaintNick, which shares contentTextSize with mPaintNickColor, so it matches the
            // drawn nickname in both branches.
            x = 0 + (int) (mPaintNick.measureText(nickName));
            EmoticonHandler.drawText(AppConfig.getInstance().getAppContext(), canvas, content, x, contentBaseLineY, (int) c, textEditHeight, mPaintContent, 1);

        } else {
            nickName = nickName + " : ";
            EmoticonHandler.drawText(AppConfig.getInstance().getAppContext(), canvas, nickName, 0, contentBaseLineY, (int) c, textEditHeight, mPaintNick, 1);
            x = 0 + (int) (mPaintNick.measureText(nickName));
            EmoticonHandler.drawText(AppConfig.getInstance().getAppContext(), canvas, content, x, contentBaseLineY, (int) c, textEditHeight, mPaintNickName, 1);

        }
        canvas.restoreToCount(saveCount);
    }

    /**
     * Scales the shader uniformly so the bitmap covers drawableBounds, centring it along the axis
     * that overflows. It then shifts the bitmap by the rounded offset plus 2 px.
     */
    protected void updateShaderMatrix(BitmapShader mBitmapShader, int bitmapWidth, int bitmapHeight, Rect drawableBounds) {
        float scale;
        float dx = 0;
        float dy = 0;
        mShaderMatrix.set(null);
        // Cross-multiplied aspect test, true when the bounds are relatively taller than the
        // bitmap, so height sets the scale. Example: a 100×50 bitmap in 100×100 bounds gives scale
        // 2 and dx = (100 − 200) × 0.5 = −50.
        if (drawableBounds.height() * bitmapWidth > drawableBounds.width() * bitmapHeight) {
            scale = drawableBounds.height() / (float) bitmapHeight;
            dx = (drawableBounds.width() - bitmapWidth * scale) * 0.5f;
        } else {
            scale = drawableBounds.width() / (float) bitmapWidth;
            dy = (drawableBounds.height() - bitmapHeight * scale) * 0.5f;
        }
        mShaderMatrix.setScale(scale, scale);
        // The cast truncates toward zero, so a dx of −50 becomes −49 and the final x shift is −47.
        mShaderMatrix.postTranslate((int) (dx + 0.5f) + 2, (int) (dy + 0.5f) + 2);
        mBitmapShader.setLocalMatrix(mShaderMatrix);
    }
}
