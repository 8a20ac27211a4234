/*
 * A GLSurfaceView that creates an OpenGL ES 2.0 context only to read GPU information. Once the
 * surface is created, its renderer names the GL thread and passes the GL handle to
 * GpuInfoUtil.readGpuInfo. It never draws anything.
 */
package com.yy.mobile.hardwareencoder;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.yy.mobile.hardwareencoder.core.gles.GpuInfoUtil;
import com.yy.mobile.util.DateFormatUtil;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GPUTestGLSurfaceView extends GLSurfaceView {
    public GPUTestGLSurfaceView(Context context) {
        super(context);
        init();
    }

    public GPUTestGLSurfaceView(Context context, AttributeSet attributes) {
        super(context, attributes);
        init();
    }

    private void init() {
        // GLSurfaceView accepts the client version only before a renderer is attached, so this
        // call must come before setRenderer.
        setEGLContextClientVersion(2);
        setRenderer(new SurfaceRenderer());
    }

    private class SurfaceRenderer implements Renderer {
        @Override
        public void onSurfaceCreated(final GL10 unused, final EGLConfig config) {
            DateFormatUtil.setThreadName("GPUTestGLSurfaceView GLThread");
            // Runs on the GL thread with a current context, which GL queries need.
            GpuInfoUtil.readGpuInfo(unused);
        }

        @Override
        public void onSurfaceChanged(final GL10 unused, final int width, final int height) {
        }

        /**
         * Left empty: no frame content is rendered.
         */
        @Override
        public void onDrawFrame(final GL10 unused) {
        }
    }
}
