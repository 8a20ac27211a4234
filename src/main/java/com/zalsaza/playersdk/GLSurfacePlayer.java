/*
 * Shows video through a caller-supplied GLSurfaceView whose player surface comes from a VrPlayer
 * rather than from the view's own holder. The VR controller reports its Surface through a
 * listener, which passes it to the base player's surface setup. The holder callbacks only switch
 * keep-screen-on and pass size changes on. updateLayout resizes and aligns the view, and the
 * remaining public methods forward activity lifecycle and rotation calls to the VR controller.
 */
package com.zalsaza.playersdk;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zalsaza.playersdk.log.PlayerLogger;
import com.zalsaza.playersdk.vr.VrPlayer;

/**
 *
 *         GLSurfaceView播放器类
 *
 */
public class GLSurfacePlayer extends BasePlayer implements SurfaceHolder.Callback, BasePlayer.SurfaceLayoutListener
{
    /**
     * View mode values for Options.layoutMode, where VIEW_MODE_1 is the default.
     */
    public final static int VIEW_MODE_1 = 1;
    public final static int VIEW_MODE_2 = 2;
    public final static int VIEW_MODE_3 = 3;
    public final static String TAG = "YYPlayer";

    private GLSurfaceView glSurfaceView = null;
    private SurfaceHolder surfaceHolder = null;
    /**
     * Built once in the constructor; most of the wrappers below check it for null before
     * forwarding.
     */
    private VrPlayer vrController = null;

    public GLSurfacePlayer(Activity activity, Options options, GLSurfaceView glSurfaceView)
    {
        // The base player gets a null Bundle; the Options object reaches only the VrPlayer.
        super(activity, null);
        setSurfaceLayoutListener(this);
        this.glSurfaceView = glSurfaceView;

        // Holder callbacks are registered only when a view was supplied.
        if(this.glSurfaceView != null)
        {
            surfaceHolder = glSurfaceView.getHolder();
            surfaceHolder.addCallback(this);
        }
        vrController = new VrPlayer(activity, options, new VrPlayer.SurfaceReadyListener()
        {
            @Override
            public void onSurfaceReady(Surface surface) {
                // This is where the base player receives its rendering surface, so playback output
                // depends on the VR controller raising this callback.
                surfaceCreated(surface);
                PlayerLogger.debug(this, "onSurfaceReady:");
            }
        }, glSurfaceView.getId());
    }

    @Override
    public void resetSurfaceView()
    {
        super.resetSurfaceView();
        // Before ICS the view's visibility is toggled off and on after the base reset; later
        // versions rely on the base reset alone.
        if(!isICSOrLater())
        {
            glSurfaceView.setVisibility(View.GONE);
            glSurfaceView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View getView()
    {
        return glSurfaceView;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        // Unlike the SurfaceView player, creation here does not hand the holder's surface to the
        // base player, because the VR listener supplies it.
        holder.setKeepScreenOn(true);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
        // Size changes still come from the holder and are reported with its surface, format
        // argument 0.
        onSurfaceChanged(holder.getSurface(), 0, width, height);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        holder.setKeepScreenOn(false);
    }

    @Override
    public void updateLayout(int width, int height, int videoWidth, int videoHeight)
    {
        if(glSurfaceView == null)
        {
            return;
        }
        if(!isICSOrLater())
        {
            // Only before ICS is the buffer pinned to the video size; later versions keep the
            // default buffer sizing.
            surfaceHolder.setFixedSize(videoWidth, videoHeight);
        }
        ViewGroup.LayoutParams params = glSurfaceView.getLayoutParams();
        params.width = width;
        params.height = height;
        // Gravity changes only for FrameLayout parents and a non-zero viewMode; for example,
        // horizontal true gives TOP|START, and otherwise the view is centered.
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
        // Setting the params back on the view applies the new size and gravity.
        glSurfaceView.setLayoutParams(params);
        glSurfaceView.invalidate();
    }

    @Override
    public void updateView(int viewMode, int templateMode, int width, int height){
        updateLayout(viewMode, templateMode, width, height);
    }

    public void resumeVr(Context context){
        if(vrController!=null){
            vrController.onResume(context);
        }
    }

    public void pauseVr(Context context){
        if(vrController!=null){
            vrController.onPause(context);
        }
    }

    public void onDestroy() {
        // The base player's surface teardown runs with a null surface before the VR controller is
        // destroyed.
        super.surfaceDestroyed(null);
        if(vrController!=null){
            vrController.onDestroy();
        }
    }

    public void attachActivity(Activity activity){
        if(vrController!=null){
            vrController.onStart(activity);
        }
    }

    public void setRotation(Activity activity, int rotation){
        if(vrController!=null){
            vrController.onCreate(activity, rotation);
        }
    }

    public int getRotation() {
        // Gives -1 when no VR controller exists, otherwise the controller's current mode.
        return vrController != null ?  vrController.getCurrentMode(): -1;
    }

    public static class Options {
        public int layoutMode = VIEW_MODE_1;
    }

    public void onActivityResume(Activity activity){
        vrController.onStop(activity);
    }

    public void onActivityPause(Activity activity){
        vrController.onRestart(activity);
    }
}
