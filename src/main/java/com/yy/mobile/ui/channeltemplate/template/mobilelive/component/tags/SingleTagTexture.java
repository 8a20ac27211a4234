/*
 * Draws one bitmap onto a dynamic texture at a position given as fractions of the view size.
 * onDoFrame builds the texture only while textureId is -1. It scales the bitmap by the shorter
 * view side over 720 and places its center at the chosen ratios. After that it does nothing until
 * onRelease or updateLayout resets textureId. The landscape ratios come only from the setters and
 * stay 0 until set, and the landscape flag picks which pair is used.
 */
package com.yy.mobile.ui.channeltemplate.template.mobilelive.component.tags;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.support.annotation.NonNull;

import com.yy.mediaframework.inteligence.dynamictexture.AbstractDynamicTexture;
import com.yy.mobile.util.log.MLogger;
import com.garvato.core.CoreManager;

/**
 * 注：这里和其他动态纹理不同,因为tag类型的需要把tag的信息绘制在动态纹理上去.只是一次性的绘制
 */
public class SingleTagTexture extends AbstractDynamicTexture {

    /**
     * -1 means no texture exists, and the next onDoFrame builds one.
     */
    private int textureId = -1;
    private Bitmap mBitmap;
    private int mWidth;
    private int mHeight;
    private float portraitXOffsetRatio;
    private float portraitYOffsetRatio;
    private float landscapeXOffsetRatio;
    private float landscapeYOffsetRatio;
    private boolean landscape;

    public SingleTagTexture(Bitmap bitmap, int width, int height, float portraitXOffsetRatio, float portraitYOffsetRatio) {
        mBitmap = bitmap;
        mWidth = width;
        mHeight = height;
        this.portraitXOffsetRatio = portraitXOffsetRatio;
        this.portraitYOffsetRatio = portraitYOffsetRatio;
    }

    @Override
    public void onDoFrame() {
        if (textureId == -1) {

            float scaleWidth = 1;
            float scaleHeight = 1;
            // Example: a 720x1280 view gives 720/720 = 1, and a 1280x720 view gives the same.
            if (mHeight >= mWidth) {
                scaleWidth = scaleHeight = (float) mWidth / 720;
            } else {
                scaleWidth = scaleHeight = (float) mHeight / 720;
            }
            MLogger.info(this, "scaleWidth = " + scaleWidth + "scaleHeight = " + scaleHeight);

            // 缩放bitmap
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            // Scaling always starts from mBitmap, so a rebuild after a layout change uses the new
            // size rather than an earlier scaled copy.
            Bitmap source = mBitmap;
            Bitmap newb = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
            // If no bitmap is produced, textureId stays -1 and the next frame tries again.
            if (newb != null) {
                textureId = createScaledTexture(newb, mWidth, mHeight, landscape? landscapeXOffsetRatio : portraitXOffsetRatio,
                        landscape? landscapeYOffsetRatio : portraitYOffsetRatio);
            }
        }
    }

    @Override
    public int getDynamicTextureId() {

        MLogger.info(SingleTagTexture.this, "getDynamicTextureId："+textureId);
        // Ids that are not positive are reported as -1.
        return textureId > 0 ? textureId : -1;
    }

    @Override
    public void onRelease() {
        deleteTexture(textureId);
        textureId = -1;
    }

    public void updateLayout(int width, int height, boolean landscape) {
        mWidth = width;
        mHeight = height;
        // Deletes the old texture and marks it for rebuild. The next onDoFrame recreates it with
        // the new size and orientation.
        onRelease();
        // The flag is set before the next onDoFrame reads it, so the rebuilt texture uses the
        // matching ratio pair.
        this.landscape = landscape;
    }

    /**
     * @param baseB
     *            whole bitmap
     * @param viewWidth
     *            whole pictrue's wdiht
     * @param viewHeight
     *            whole picture's height
     * @param postionWidth
     *            wanted draw pictures postion x
     * @param postionHeight
     *            wanted draw pictures postion y
     */
    public int createScaledTexture(@NonNull Bitmap baseB, int viewWidth,
            int viewHeight, float postionWidth, float postionHeight) {
        int bitmapWidth = baseB.getWidth();
        int bitmapHeight = baseB.getHeight();

        // 先居中 最后减去一半的宽度和高度 这样就居中了
        int left = (int) (viewWidth * postionWidth - bitmapWidth / 2);
        // Only when the notch is not adapted is left corrected by viewW. Ratios below 0.5 are
        // spread over the width past viewW, ratios above 0.5 move left by viewW, and exactly 0.5
        // is unchanged.
        if (CoreManager.getMediaCore().getNotchConfig().hasNotch()&&!CoreManager.getMediaCore().getNotchConfig().isNotchAdapted()) {

            int viewW = getXVisibleoffset(viewWidth, viewHeight);
            // 按屏幕可见区域的偏移修正横向位置
            if (postionWidth < 0.5) {
                left = (int) ((viewWidth - viewW) * postionWidth + viewW
                        - bitmapWidth / 2);
            }
            if (postionWidth > 0.5) {
                left = left - viewW;
            }
        }

        return createTexture(baseB, viewWidth, viewHeight, left,
                (int) (viewHeight * postionHeight - bitmapHeight / 2));
    }

    /**
     * The setters return this so they can be chained after the constructor.
     */
    public SingleTagTexture setLandscape(boolean landscape){
        this.landscape = landscape;
        return this;
    }

    public SingleTagTexture setLandscapeXOffsetRatio(float landscapeXOffsetRatio) {
        this.landscapeXOffsetRatio = landscapeXOffsetRatio;
        return this;
    }

    public SingleTagTexture setLandscapeYOffsetRatio(float landscapeYOffsetRatio) {
        this.landscapeYOffsetRatio = landscapeYOffsetRatio;
        return this;
    }
}
