/*
 * Stand-in for the animation player's GL texture view (a renderer, not rebuilt): a TextureView
 * that runs its renderer's messages on a render thread in posting order. It draws nothing; the
 * EGL surface and frame loop of the real view are not rebuilt.
 */
package com.yy.y2aplayerandroid;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.AttributeSet;
import android.view.TextureView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLTextureView extends TextureView {

    public enum GLESVersion {
        OpenGLES10, OpenGLES20
    }

    /** What the view renders with, and the messages it handles on the render thread. */
    public interface GLRenderer {
        void onSurfaceCreated(GL10 gl, EGLConfig config);

        void onSurfaceChanged(GL10 gl, int width, int height);

        void onDrawFrame(GL10 gl);

        void onSurfaceDestroyed(GL10 gl);

        void handleRenderMessage(Message msg);
    }

    /** Swaps the drawn frame to the screen; there is no EGL surface here. */
    public static class EglHelper {
        public void swapBuffers() {
        }
    }

    protected final Object renderLock = new Object();
    protected final EglHelper eglHelper = new EglHelper();
    protected boolean continuousRender;
    protected int frameIntervalMs = 40;
    private GLESVersion version = GLESVersion.OpenGLES20;
    private GLRenderer renderer;
    private Handler renderHandler;

    public GLTextureView(Context context) {
        super(context);
    }

    public GLTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GLTextureView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setVersion(GLESVersion version) {
        this.version = version;
    }

    public void setRenderer(GLRenderer renderer) {
        this.renderer = renderer;
        if (renderHandler == null) {
            HandlerThread thread = new HandlerThread("GLTextureView");
            thread.start();
            renderHandler = new Handler(thread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    GLRenderer r = GLTextureView.this.renderer;
                    if (r != null) {
                        r.handleRenderMessage(msg);
                    }
                }
            };
        }
    }

    /** Called once per rendered frame with the frame's time; there are no frames here. */
    protected void onFrameTick(long systemtime) {
    }

    public void postRenderMessage(Message msg) {
        if (renderHandler != null) {
            renderHandler.sendMessage(msg);
        }
    }
}
