/*
 * Holds the frame bitmaps and the placement and timing settings for an animated tag, which
 * DynamicTagsTexture reads on every frame and when it rescales. Each setter returns the same
 * instance, so values can be changed in a chain. All fields are public, so a texture sees changes
 * made either way. The landscape flag picks which pair of offset ratios is used. The constructor
 * does not set it, so it starts false.
 */
package com.yy.mobile.ui.channeltemplate.template.mobilelive.component.tags;

import android.graphics.Bitmap;

import java.util.List;

public class DynamicTagsInfo {

    /**
     * Source frames in play order. DynamicTagsTexture scales each one into its own list, so an
     * empty list gives no frames to show.
     */
    public List<Bitmap> bitmaps;
    /**
     * View size in pixels. The shorter side divided by 720 gives the scale factor, and both sides
     * are used to place the tag.
     */
    public int mWidth;
    public int height;
    /**
     * Fractions of the view width and height at which the tag's center is placed. For example,
     * 0.25 of a 1080 width puts the center at x 270.
     */
    public float portraitXOffsetRatio;
    public float portraitYOffsetRatio;
    public float landscapeXOffsetRatio;
    public float landscapeYOffsetRatio;
    /**
     * Number of full passes through the frames; -1 repeats without end.
     */
    public int repeatCount;
    /**
     * Minimum milliseconds between two frame advances; the elapsed time must be strictly greater
     * than this.
     */
    public int shortestTime;
    public boolean landscape;

    public DynamicTagsInfo(List<Bitmap> bitmaps, int mWidth, int height, float portraitXOffsetRatio, float portraitYOffsetRatio,
                           float landscapeXOffsetRatio, float landscapeYOffsetRatio, int repeatCount, int shortestTime) {
        this.bitmaps = bitmaps;
        this.mWidth = mWidth;
        this.height = height;
        this.portraitXOffsetRatio = portraitXOffsetRatio;
        this.portraitYOffsetRatio = portraitYOffsetRatio;
        this.landscapeXOffsetRatio = landscapeXOffsetRatio;
        this.landscapeYOffsetRatio = landscapeYOffsetRatio;
        this.repeatCount = repeatCount;
        this.shortestTime = shortestTime;
    }

    public DynamicTagsInfo setBitmaps(List<Bitmap> bitmaps) {
        this.bitmaps = bitmaps;
        return this;
    }

    public DynamicTagsInfo setWidth(int width) {
        this.mWidth = width;
        return this;
    }

    public DynamicTagsInfo setHeight(int height) {
        this.height = height;
        return this;
    }

    public DynamicTagsInfo setPortraitXOffsetRatio(float portraitXOffsetRatio) {
        this.portraitXOffsetRatio = portraitXOffsetRatio;
        return this;
    }

    public DynamicTagsInfo setPortraitYOffsetRatio(float portraitYOffsetRatio) {
        this.portraitYOffsetRatio = portraitYOffsetRatio;
        return this;
    }

    public DynamicTagsInfo setLandscapeXOffsetRatio(float landscapeXOffsetRatio) {
        this.landscapeXOffsetRatio = landscapeXOffsetRatio;
        return this;
    }

    public DynamicTagsInfo setLandscapeYOffsetRatio(float landscapeYOffsetRatio) {
        this.landscapeYOffsetRatio = landscapeYOffsetRatio;
        return this;
    }

    public DynamicTagsInfo setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
        return this;
    }

    public DynamicTagsInfo setShortestTime(int shortestTime) {
        this.shortestTime = shortestTime;
        return this;
    }

    public DynamicTagsInfo setLandscape(boolean landscape){
        this.landscape = landscape;
        return this;
    }

    @Override
    public String toString() {
        return "DynamicTagsInfo{" +
                "mBitmaps="+bitmaps+
                ", mWidth="+mWidth+
                ", mHight="+height+
                ", mPortraitXOffsetRatio="+ portraitXOffsetRatio+
                ", mPortraitYOffsetRatio="+ portraitYOffsetRatio+
                ", mLandScapeXOffsetRatio="+ landscapeXOffsetRatio+
                ", mLancScapeYOffsetRatio="+ landscapeYOffsetRatio+
                ", mAnimationRepeatCount="+ repeatCount+
                ", mAnimationShortestTime="+ shortestTime+
                "}";
    }
}
