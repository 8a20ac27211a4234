/*
 * Shows video in a SurfaceView, either one it creates itself or one supplied by the caller.
 * SurfaceHolder callbacks pass the holder's Surface to the base player on creation, resize and
 * destruction, and keep the screen on while the surface exists. updateLayout sizes and aligns the
 * view, and updateView runs the base update before the layout.
 */
package com.zalsaza.playersdk;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalsaza.playersdk.log.PlayerLogger;

/**
 * SurfaceView播放器类
 *
 */
public class SurfaceViewPlayer extends BasePlayer implements SurfaceHolder.Callback, BasePlayer.SurfaceLayoutListener
{
    public final static String TAG = "YYPlayer";

    private SurfaceView surfaceView = null;
    private SurfaceHolder surfaceHolder = null;

    public SurfaceViewPlayer(Context context, Bundle options)
    {
        super(context, options);
        setSurfaceLayoutListener(this);
        // A view created here has to be added to a window through getView() before any holder
        // callbacks fire.
        surfaceView = new SurfaceView(context);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this);
    }

    public SurfaceViewPlayer(Context context, Bundle options, SurfaceView sv)
    {
        super(context, options);
        setSurfaceLayoutListener(this);
        surfaceView = sv;
        // A null view leaves the holder null, so no callbacks are registered and updateLayout
        // returns early.
        if(surfaceView != null)
        {
            surfaceHolder = surfaceView.getHolder();
            surfaceHolder.addCallback(this);
        }
    }

    @Override
    public void resetSurfaceView()
    {
        super.resetSurfaceView();
        if(!isICSOrLater() && surfaceView != null)
        {
            surfaceView.setVisibility(View.GONE);
            surfaceView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View getView()
    {
        return surfaceView;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        holder.setKeepScreenOn(true);
        // The base player is given the holder's Surface so that playback can start on it.
        surfaceCreated(holder.getSurface());
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
        onSurfaceChanged(holder.getSurface(), 0, width, height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        holder.setKeepScreenOn(false);
        // Keep-screen-on is cleared and the base player is told the surface is gone.
        surfaceDestroyed(holder.getSurface());
    }

    @Override
    public void updateLayout(int width, int height, int videoWidth, int videoHeight)
    {
        PlayerLogger.info(this, "invalidateSurfaceLayout:width=" + width + ",height=" + height + ",videoWidth=" + videoWidth + ",videoHeight=" + videoHeight);
        if(surfaceView == null)
        {
            return;
        }
        if(!isICSOrLater())
        {
            // Only before ICS is the buffer fixed to the video dimensions.
            surfaceHolder.setFixedSize(videoWidth, videoHeight);
        }
        ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
        params.width = width;
        params.height = height;
        // Gravity is set only for FrameLayout parents with a non-zero viewMode: TOP|START when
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
        surfaceView.setLayoutParams(params);
        surfaceView.invalidate();
    }

    @Override
    public void updateView(int viewMode, int templateMode, int width, int height){
        // The base player sees the new view parameters before the view is resized.
        super.updateView(viewMode, templateMode, width, height);
        updateLayout(viewMode, templateMode, width, height);
    }
}
