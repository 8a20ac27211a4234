/*
 * Shows video in a TextureView, optionally through a filter path. When the SurfaceTexture becomes
 * available it is wrapped in a Surface that is handed to the base player, reused for later size
 * changes, and released when the texture is destroyed. updateView either scales through the base
 * player's filter path or resizes the view directly, depending on whether the filter is enabled.
 */
package com.zalsaza.playersdk;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalsaza.playersdk.log.PlayerLogger;

/**
 * TextureView 的播放器 ,可以使用滤镜
 *
 *
 */
public class TextureViewPlayer extends BasePlayer implements TextureView.SurfaceTextureListener, BasePlayer.SurfaceLayoutListener
{
    public final static String TAG = "YYTexTurePlayer";

    private TextureView textureView = null;
    /**
     * Exists only between onSurfaceTextureAvailable and onSurfaceTextureDestroyed; a size change
     * uses the same wrapper.
     */
    private Surface mSurface = null;

    public TextureViewPlayer(Context context, Bundle options)
    {
        super(context, options);
        setSurfaceLayoutListener(this);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
    }

    public TextureViewPlayer(Context context, Bundle options, TextureView sv)
    {
        super(context, options);
        setSurfaceLayoutListener(this);
        textureView = sv;
        // With a null view no listener is registered, so no surface is ever created, and
        // updateLayout returns early.
        if(textureView != null)
        {
            textureView.setSurfaceTextureListener(this);
        }
    }

    /**
     * @Desc 构造函数
     * @param context Context
     * @param options Bundle 带入媒体源参数
     * @param needFilter boolean True 使用滤镜; False 不使用滤镜;
     */
    public TextureViewPlayer(Context context, Bundle options,boolean needFilter)
    {
        // The filter flag is set after the delegated constructor has registered the listener.
        this(context, options);
        setFilterEnabled(needFilter);
    }

    /**
     * @Desc 构造函数
     * @param context Context
     * @param options Bundle 带入媒体源参数
     * @param sv TextureView 显示view
     * @param needFilter boolean True 使用滤镜; False 不使用滤镜;
     */
    public TextureViewPlayer(Context context, Bundle options, TextureView sv, boolean needFilter)
    {
        this(context, options, sv);
        setFilterEnabled(needFilter);
    }

    @Override
    public View getView()
    {
        return textureView;
    }

    @Override
    public void updateLayout(int width, int height, int videoWidth, int videoHeight)
    {
        PlayerLogger.info(this, "invalidateSurfaceLayout:width=" + width + ",height=" + height + ",videoWidth=" + videoWidth + ",videoHeight=" + videoHeight);
        if(textureView == null)
        {
            return;
        }

        ViewGroup.LayoutParams params = textureView.getLayoutParams();
        params.width = width;
        params.height = height;
        // Gravity changes only for FrameLayout parents and a non-zero viewMode: TOP|START when
        // horizontal, CENTER otherwise.
        if(params instanceof FrameLayout.LayoutParams && viewMode != 0)
        {
            if(horizontal)
            {
                ((FrameLayout.LayoutParams) params).gravity = Gravity.TOP | Gravity.START;
            }
            else
            {
                ((FrameLayout.LayoutParams) params).gravity = Gravity.CENTER;
            }
        }

        textureView.setLayoutParams(params);
        textureView.invalidate();
    }

    @Override
    public void updateView(int viewMode, int templateMode, int width, int height){
        super.updateView(viewMode, templateMode, width, height);
        // When the filter is enabled, setViewScale with scale 0.0F takes the place of the direct
        // layout update; otherwise the view is resized here.
        if(isFilterEnabled()){
            setViewScale(0.0F, viewMode, templateMode, width, height);
        }else {
            updateLayout(viewMode, templateMode, width, height);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height)
    {
        mSurface = new Surface(surface);
        // Creation is reported before the first size, so the base player already holds the surface
        // when it receives the initial dimensions.
        surfaceCreated(mSurface);
        onSurfaceChanged(mSurface, 0, width, height);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height)
    {
        onSurfaceChanged(mSurface, 0, width, height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface)
    {
        // The base player is notified before the Surface is released, so it stops using the
        // surface first.
        surfaceDestroyed(mSurface);
        mSurface.release();
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface)
    {
    }
}
