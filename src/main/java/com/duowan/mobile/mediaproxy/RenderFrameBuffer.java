/*
 * Wraps a native render context, held as a long handle, through which a video stream is linked,
 * frames are rendered and a snapshot is copied out as RGB565. Each public method that reaches
 * native code catches UnsatisfiedLinkError, and every one except GetCurrentPictureDataRGB565 first
 * checks MediaVideoImp.isInitialized(); on failure they log and return false or keep the default
 * instead of throwing. Frame size, plane layout and pts are stored through createByteBufferIfNeed,
 * setYUVBufferInfo and setVideoInfo, and the getters return those stored values. release drops the
 * buffer and sets the handle to 0.
 */
package com.duowan.mobile.mediaproxy;

import com.duowan.mobile.utils.Logger;
import com.norletix.video.MediaVideoImp;

import java.nio.ByteBuffer;

public class RenderFrameBuffer {
    public static final int FORMAT_RGB = 0;
    public static final int FORMAT_NV12 = 1;
    public static final int FORMAT_I420 = 2;
    public static final int FORMAT_RGB565 = 3;
    public static final int FORMAT_UNKNOWN = 4;
    /**
     * Starts at -1 and stays there if the library is not initialized or creation throws, and
     * release sets it to 0; no method here checks it before passing it to native calls.
     */
    private long mContext = -1;
    private ByteBuffer mFrameBuffer = null;
    private int mWidth = 0;
    private int mHeight = 0;
    private int mPixWidth = 0;
    /**
     * Starts unknown; the constructor sets RGB565 when forRgb is false, and setYUVBufferInfo later
     * overwrites it with whatever type code it is given.
     */
    private int mFrameFormat = FORMAT_UNKNOWN;
    private int mWidthY = 0;
    private int mHeightY = 0;
    private int mWidthUV = 0;
    private int mHeightUV = 0;
    private int mOffsetY = 0;
    private int mOffsetU = 0;
    private int mOffsetV = 0;

    public long mPts = 0;

    public RenderFrameBuffer(boolean forRgb) {
        if (!MediaVideoImp.isInitialized()) {
            Logger.error(this, "[Render][call] LoadLibarary failed, RenderFrameBuffer.RenderFrameBuffer");
        } else {
            // The format is set before the native context is created, so it reflects the caller's
            // choice even if creation then fails.
            if (!forRgb) {
                mFrameFormat = FORMAT_RGB565;
            }
            try{
                mContext = createRenderFrameBufferContext(forRgb);}
            catch (UnsatisfiedLinkError e){
                Logger.error(this, "[Render][call] LoadLibarary failed, RenderFrameBuffer.createRenderFrameBufferContext " + e.getMessage());
            }
        }
    }

    public boolean linkToStream(long groupId, long streamId) {
        if (!MediaVideoImp.isInitialized()) {
            Logger.error(this, "[Render][call] LoadLibarary failed, RenderFrameBuffer.linkToStream");
            return false;
        }

        int z = 0;
        try{z = linkToVideoStream(mContext, groupId, streamId);
            // Each 64-bit id is logged as its high 32 bits (signed shift) and low 32 bits, so
            // 0x0000000500000007 logs as 5 7.
            Logger.info(this, "[Render][call] RenderFrameBuffer.linkFromVideo groupId %d %d, streamId %d %d, res %d context: %d", groupId >> 32, groupId & 0xFFFFFFFFL, streamId >> 32, streamId & 0xFFFFFFFFL, z, mContext);
        } catch (UnsatisfiedLinkError e){
            Logger.error(this, "[Render][call] LoadLibarary failed, RenderFrameBuffer.linkToVideoStream " + e.getMessage());
            return false;
        }

        // A native result of 0 means success, and any other code returns false.
        return (z == 0);
    }

    public boolean unLinkFromStream(long groupId, long streamId) {
        if (!MediaVideoImp.isInitialized()) {
            Logger.error(this, "[Render][call] LoadLibarary failed, RenderFrameBuffer.unLinkFromStream");
            return false;
        }

        int z = 0;
        try{z = unLinkFromVideoStream(mContext, groupId, streamId);
            Logger.info(this, "[Render][call] RenderFrameBuffer.unLinkFromStream groupId %d %d, streamId %d %d, res %d context: %d", groupId >> 32, groupId & 0xFFFFFFFFL, streamId >> 32, streamId & 0xFFFFFFFFL, z, mContext);
        } catch (UnsatisfiedLinkError e){
            Logger.error(this, "[Render][call] LoadLibarary failed, RenderFrameBuffer.unLinkFromVideoStream " + e.getMessage());
            return false;
        }

        // Same convention as linkToStream: only a native result of 0 counts as unlinked.
        return (z == 0);
    }

    public boolean render() {
        boolean ret = false;
        if (!MediaVideoImp.isInitialized()) {
            Logger.error(this, "[Render][call] LoadLibarary failed, RenderFrameBuffer.render");
        } else {
            try{ret = renderFrame(mContext);}
            catch (UnsatisfiedLinkError e){
                Logger.error(this, "[Render][call] LoadLibarary failed, RenderFrameBuffer.renderFrame " + e.getMessage());
            }    
        }
        return ret;
    }

    public ByteBuffer getFrame() {
        return mFrameBuffer;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public int getPixWidth() {
        return mPixWidth;
    }

    public int getFrameFormat() {
        return mFrameFormat;
    }

    public int getWidthY() {
        return mWidthY;
    }

    public int getHeightY() {
        return mHeightY;
    }

    public int getWidthUV() {
        return mWidthUV;
    }

    public int getHeightUV() {
        return mHeightUV;
    }

    public int getOffsetY() {
        return mOffsetY;
    }

    public int getOffsetU() {
        return mOffsetU;
    }

    public int getOffsetV() {
        return mOffsetV;
    }

    public ByteBuffer createByteBufferIfNeed(int width, int height,
            int bpp, int pixWidth) {
        // Reallocates only when width or height changes or no buffer exists yet; a change of bpp
        // or pixWidth alone keeps the old buffer and the old mPixWidth.
        if (mWidth != width || mHeight != height || mFrameBuffer == null) {
            mWidth = width;
            mHeight = height;
            mPixWidth = pixWidth;
            Logger.info("createByteBufferIfNeed", "[Render]width " + width + " height " + height + " pixwidth " + pixWidth);

            try {
                // The size uses integer division on bpp, so bpp 16 at 640x360 gives 2*640*360 =
                // 460800 bytes.
                mFrameBuffer = ByteBuffer.allocateDirect(
                        (bpp / 8) * width * height);
            } catch (Throwable t) {
                Logger.error(this, "[Render]allocate frame buffer failed: " + t.getMessage());
            }
        }else {
            Logger.info("createByteBufferIfNeed", "[Render]width " + width + " height " + height + " pixwidth " + pixWidth + ", orgin pixWidth:" + mPixWidth + ", frameBuffer:" + mFrameBuffer);
        }
        return mFrameBuffer;
    }

    /**
     * Stores the plane layout exactly as given, with no range checks; the matching getters return
     * these values unchanged.
     */
    public void setYUVBufferInfo(int type, int widthY, int heightY,
            int widthUV, int heightUV, int offsetY, int offsetU, int offsetV) {
        mFrameFormat = type;
        mWidthY = widthY;
        mHeightY = heightY;
        mWidthUV = widthUV;
        mHeightUV = heightUV;
        mOffsetY = offsetY;
        mOffsetU = offsetU;
        mOffsetV = offsetV;
    }
    
    /**
     * The int pts is widened into the public long field.
     */
    public void setVideoInfo(int pts) {
        mPts  = pts;
    }

    public void release() {
        if (!MediaVideoImp.isInitialized()) {
            Logger.error(this, "[Render][call] LoadLibarary failed, RenderFrameBuffer.release");
        } else {
            Logger.info(this, "[Render][call] RenderFrameBuffer.release");
            // The buffer and handle are cleared even when the native release throws, but nothing
            // is cleared when the library is not initialized.
            try{release(mContext);}
            catch (UnsatisfiedLinkError e){
                Logger.error(this, "[Render][call] LoadLibarary failed, RenderFrameBuffer.release " + e.getMessage());
            } 
            mFrameBuffer = null;
            mContext = 0;
        }
    }

    /**
     * Has no isInitialized check and relies only on catching UnsatisfiedLinkError, returning false
     * in that case.
     */
    public boolean GetCurrentPictureDataRGB565(RGB565ImageWithNoPadding image) {
        boolean result = false;
        try{result = GetCurrentPictureDataRGB565(mContext, image);}
        catch (UnsatisfiedLinkError e){
            Logger.error(this, "[Render][call] LoadLibarary failed, RenderFrameBuffer.GetCurrentPictureDataRGB565 " + e.getMessage());
        } 
        return result;
    }

    public long getContext() {
        return mContext;
    }

    private native long createRenderFrameBufferContext(boolean forRgb);
    private native int linkToVideoStream(long context, long groupid, long streamid);
    private native int unLinkFromVideoStream(long context, long groupid, long streamid);
    private native boolean renderFrame(long context);
    private native void release(long context);
    private native boolean GetCurrentPictureDataRGB565(long context, RGB565ImageWithNoPadding image);

    public static native int LoadTest();

    /**
     * Plain holder for an RGB565 picture whose rows carry no padding; setImage stores the array
     * reference and sizes as given.
     */
    public static class RGB565ImageWithNoPadding {
        public byte[] mData;//图像数据，没有padding
        public int mWidth;//图像宽度（像素）
        public int mHeight;

        public void setImage(byte[] data, int width, int height) {
            mData = data;
            mWidth = width;
            mHeight = height;
        }
    }

}
