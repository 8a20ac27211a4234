/*
 * Mutable record of one video's placement: style, view position, video size and display index.
 * Position is reachable only through its accessors, while the other fields are also public, so
 * callers may write them directly or through the setters with the same effect.
 */
package com.yy.mobile.ui.meidabasicvideoview;

public class MediaVideoViewSite {

    /**
     * Values meant for mStyle; the setter does not check them.
     */
    public static final int STYLE_DEFAULT = 0;
    public static final int STYLE_ALTERNATE = 1;

    public int mStyle;

    private int mViewX;

    private int mViewY;

    public int mVideoWidth;

    //视频高度
    public int mVideoHeight;

    public int displayIndex;


    public int getStyle() {
        return mStyle;
    }

    public void setStyle(int pStyle) {
        mStyle = pStyle;
    }

    public int getVideoWidth(){
        return mVideoWidth;
    }

    public int getVideoHeight(){
        return mVideoHeight;
    }

    public void setVideoWidth(int width){
        mVideoWidth = width;
    }

    public void setVideoHeight(int height){
        mVideoHeight = height;
    }

    public void setViewX(int viewx){
        mViewX = viewx;
    }

    public void setViewY(int viewy){
        mViewY = viewy;
    }

    public int getViewX(){
        return mViewX;
    }

    public int getViewY(){
        return mViewY;
    }

    public int getDisplayIndex() {
        return displayIndex;
    }

    public void setDisplayIndex(int displayIndex) {
        this.displayIndex = displayIndex;
    }

    /**
     * displayIndex is left out of the text.
     */
    @Override
    public String toString() {
        return "MediaVideoViewSite{" +
                "mStyle=" + mStyle +
                ", mViewX=" + mViewX +
                ", mViewY=" + mViewY +
                ", mVideoWidth=" + mVideoWidth +
                ", mVideoHeight=" + mVideoHeight +
                '}';
    }
}
