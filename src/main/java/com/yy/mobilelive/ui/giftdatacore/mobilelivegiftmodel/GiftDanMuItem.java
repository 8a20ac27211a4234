/*
 * Renders one gift danmaku line into a bitmap: the sender's name, the word 送出, a gift icon, and
 * the count followed by 个, in yellow with a black outline on a transparent ARGB canvas. Callers
 * set fromName, giftCount and optionally giftBitmap, then call render, which stores the finished
 * image in the inherited bitmap field. When giftCount is zero or fromName is null, render returns
 * without assigning bitmap. scaleBitmap stretches the gift icon into a square slot as tall as the
 * line.
 */
package com.yy.mobilelive.ui.giftdatacore.mobilelivegiftmodel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.duowan.mobile.entlive.R;
import com.yy.mobile.config.AppConfig;
import com.yy.mobile.ui.basicgunview.newgunpower.DanmuBitmapBuilder;
import com.yy.mobile.util.DisplayUtils;

public class GiftDanMuItem extends DanmuBitmapBuilder {

    /**
     * 送礼人
     */
    public String fromName;
    /**
     * 礼物名称，包展示
     */
    public String giftName;
    /**
     * 礼物个数
     */
    public int giftCount;
    /**
     * 礼物的图片url
     */
    public String giftIconUrl;

    /**
     * Optional icon. When null, render decodes the bundled default gift drawable into this field,
     * so later renders reuse that decoded image.
     */
    public Bitmap giftBitmap;
    /**
     * 送礼人uid
     */
    public long fromUid;


    /**
     * Forwards its arguments unchanged to the base builder. render draws from the gift fields
     * here, but takes the bitmap width from the inherited content text.
     */
    public GiftDanMuItem(final long nickCode, final String Content, final boolean isMyself) {
        super(nickCode, Content, isMyself);
    }

    @Override
    public void render(Context context) {
        // The text size comes from the inherited nickTextSize in sp, converted to pixels through
        // the application context rather than the context argument.
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(DisplayUtils.sp2px(AppConfig.getInstance().getAppContext(), nickTextSize));
        textPaint.setColor(Color.parseColor("#FFFF00"));
        textPaint.setTextAlign(Paint.Align.LEFT);

        Paint textPaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint2.setTextSize(DisplayUtils.sp2px(AppConfig.getInstance().getAppContext(), nickTextSize));
        textPaint2.setColor(Color.parseColor("#FFFF00"));
        textPaint2.setTextAlign(Paint.Align.LEFT);

        Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(Color.parseColor("#99000000"));

        // The shadow radius is 1 + density and the x offset is density; at density 2 that is a 3
        // px radius shifted 2 px right and 1 px down.
        textPaint.setShadowLayer(
                1 + AppConfig.getInstance().getAppContext().getResources().getDisplayMetrics().density, AppConfig
                        .getInstance().getAppContext().getResources().getDisplayMetrics().density,
                1, Color.BLACK);
        textPaint2.setShadowLayer(
                1 + AppConfig.getInstance().getAppContext().getResources().getDisplayMetrics().density, AppConfig
                        .getInstance().getAppContext().getResources().getDisplayMetrics().density, 1,
                Color.BLACK);

        final float textPadding = 24.0f;
        final float nickPadding = 36.0f;

        // rounded distance from the top of the text to its baseline
        float baseline = (int) (-textPaint.ascent() + 0.5f);
        // The width is content plus two spaces, plus a fixed 24 + 36 px of extra room; adding 0.5f
        // before the int cast rounds to the nearest pixel.
        int textWidth = (int) (textPaint.measureText(content + "  ") + textPadding + nickPadding + 0.5f);
        int textHeight = (int) (textPaint.descent() + baseline + 0.5f);

        int paddingLift = DisplayUtils.dip2px( AppConfig
                .getInstance().getAppContext() , 8.0f);
        int paddingRight = DisplayUtils.dip2px( AppConfig
                .getInstance().getAppContext() ,8.0f);
        int height = DisplayUtils.dip2px( AppConfig
                .getInstance().getAppContext() ,28.0f);
        final int giftIconWidth = DisplayUtils.dip2px( AppConfig
                .getInstance().getAppContext() ,28.0f);
        // Centres the text band vertically: with a 56 px line (28 dp at density 2) and a text
        // height of 40 px, top is 8.
        int top = (height - textHeight) / 2;
        int width = textWidth + paddingRight + paddingLift;
        // This icon-to-count gap is in raw pixels, unlike the dp-converted sizes above.
        final int marginLeftBetweenGiftIconAndText = 7;

        // The guard sits after the measuring, so a zero count or missing sender skips only the
        // allocation and drawing, and bitmap is not assigned.
        if (giftCount == 0 || fromName == null) {
            return;
        }

        Bitmap tempToSend = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas tempCanvas = new Canvas();
        tempCanvas.setBitmap(tempToSend);

        if (giftBitmap == null) {
            giftBitmap = BitmapFactory.decodeResource(AppConfig.getInstance().getAppContext().getResources(), R.drawable.ic_default_gift);
        }
        // The icon is stretched, not aspect-fitted, to giftIconWidth by the full line height, both
        // 28 dp.
        Bitmap scaledGiftBitmap = scaleBitmap(giftBitmap, giftIconWidth, height);

        // Save before shifting the origin by the left padding, so that restoreToCount below undoes
        // the translate; every x position that follows is relative to that padding.
        int count = tempCanvas.save();
        tempCanvas.translate(paddingLift, 0);
        // black outline drawn under the yellow text
        Paint strokePaint = new Paint(textPaint);
        strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        strokePaint.setStrokeWidth(AppConfig.getInstance().getAppContext().getResources().getDisplayMetrics().density);
        strokePaint.setColor(Color.BLACK);
        final int indexBegin = 0;
        // Each text piece is drawn twice at the same spot, stroke paint first and then the yellow
        // fill, so the fill covers the inner part of the stroke and only a black rim shows.
        tempCanvas.drawText(fromName + " ", indexBegin, top + baseline, strokePaint);
        tempCanvas.drawText(fromName + " ", indexBegin, top + baseline, textPaint);
        // The next x is the measured width of the name plus a space, plus a 5 px gap, truncated to
        // int; a 100.4 px name gives 105.
        final int sendNickTextLength = (int) (indexBegin + (textPaint.measureText(fromName + " ") + 5.0f));
        tempCanvas.drawText("送出", sendNickTextLength, top + baseline, strokePaint);
        tempCanvas.drawText("送出", sendNickTextLength, top + baseline, textPaint);
        // The icon starts after 送出 and one trailing space.
        final int nickTextLength = (int) (sendNickTextLength + textPaint.measureText("送出 "));

        // The icon is drawn at y 0 because it already spans the full line height.
        tempCanvas.drawBitmap(scaledGiftBitmap, nickTextLength, 0, strokePaint);
        tempCanvas.drawBitmap(scaledGiftBitmap, nickTextLength, 0, textPaint);
        // The count sits after the icon width plus the 7 px gap; giftCount 3 draws 3个.
        tempCanvas.drawText(giftCount + "个", nickTextLength + marginLeftBetweenGiftIconAndText + giftIconWidth, top + baseline, strokePaint);
        tempCanvas.drawText(giftCount + "个", nickTextLength + marginLeftBetweenGiftIconAndText + giftIconWidth, baseline + top, textPaint);

        tempCanvas.restoreToCount(count);
        // The finished image is published to the inherited field only after the canvas state has
        // been restored.
        this.bitmap = tempToSend;

    }

    /**
     * Builds a matrix from the target-to-source size ratios and lets Bitmap.createBitmap apply it
     * to the whole source with filtering; a 100x50 source scaled to 56x56 gets factors 0.56 and
     * 1.12.
     */
    private Bitmap scaleBitmap(Bitmap bm,int newWidth,int newHeight){
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

//  createBitmap()方法中定义的参数x+width要小于或等于bitmap的宽度
//  y+height要小于或等于bitmap的高度
        Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
        return newbm;
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public int getGiftCount() {
        return giftCount;
    }

    public void setGiftCount(int giftCount) {
        this.giftCount = giftCount;
    }

    public String getGiftIconUrl() {
        return giftIconUrl;
    }

    public void setGiftIconUrl(String giftIconUrl) {
        this.giftIconUrl = giftIconUrl;
    }

    public long getFromUid() {
        return fromUid;
    }

    public void setFromUid(long fromUid) {
        this.fromUid = fromUid;
    }
}
