/*
 * Renders scrolling danmu on a GLSurfaceView's GL thread. addBarrage only queues a barrage; each
 * onDrawFrame drains the queue into the live list, advances every barrage by a time-based step,
 * drops and frees those gone past the left edge, and draws the rest as textured quads. The
 * listener then gets a snapshot, a line check and, once the list is empty, a finish signal.
 * Drawing relies on the program from onSurfaceCreated and the width from onSurfaceChanged.
 */
package com.yy.mobile.ui.basicgunview.danmuopengl;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.os.SystemClock;

import com.yy.mobile.ui.basicgunview.danmuopengl.gunpower.RunningBarrage;
import com.yy.mobile.ui.basicgunview.danmuopengl.util.GlResourceManager;
import com.yy.mobile.ui.basicgunview.danmuopengl.util.MatrixHelper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the barrages of a DanmakuSurfaceView as textured quads scrolling right to left, at
 * speed pixels per second.
 */
public class DanmakuRenderer implements GLSurfaceView.Renderer {

    /**
     * All four callbacks are made from onDrawFrame, so they run on the GL thread; onRenderFinish
     * fires on every frame that ends with no barrages.
     */
    public interface RendererListener {
        void onRenderStart();

        void onBarragesUpdated(CopyOnWriteArrayList<RunningBarrage> list);

        void onCheckLines();

        void onRenderFinish();
    }

    private static final String VERTEX_SHADER =
            "uniform mat4 uMVPMatrix;\n"
                    + "attribute vec4 aPosition;\n"
                    + "attribute vec2 aTexCoor;\n"
                    + "varying vec2 vTexCoor;\n"
                    + "void main() {\n"
                    + "  gl_Position = uMVPMatrix * aPosition;\n"
                    + "  vTexCoor = aTexCoor;\n"
                    + "}\n";
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
                    + "varying vec2 vTexCoor;\n"
                    + "uniform sampler2D sTexture;\n"
                    + "void main() {\n"
                    + "  gl_FragColor = texture2D(sTexture, vTexCoor);\n"
                    + "}\n";

    private final GLSurfaceView view;
    private final ConcurrentLinkedQueue<RunningBarrage> pending = new ConcurrentLinkedQueue<>();
    private final List<RunningBarrage> barrages = new ArrayList<>();
    /**
     * Texture corners in the same order as the quad in drawBarrage: top-left, top-right,
     * bottom-left, bottom-right, for a triangle strip.
     */
    private final FloatBuffer texCoords = floatBuffer(new float[]{0, 0, 1, 0, 0, 1, 1, 1});
    private RendererListener listener;
    private volatile float speed;
    private int width;
    private int program;
    private long lastFrameTime;

    public DanmakuRenderer(Context context, GLSurfaceView view) {
        this.view = view;
    }

    public void setRendererListener(RendererListener listener) {
        this.listener = listener;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void addBarrage(RunningBarrage barrage) {
        pending.add(barrage);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0f, 0f, 0f, 0f);
        GLES20.glEnable(GLES20.GL_BLEND);
        // The source colour is added unscaled, which suits Android bitmaps since they store colour
        // already multiplied by alpha.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GlResourceManager.reset();
        // The reset runs before the new program is built, since GL objects of a previous context
        // do not carry over.
        program = GlResourceManager.initProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        // The textures of the old context are gone: barrages upload theirs again.
        for (RunningBarrage barrage : barrages) {
            barrage.texture = -1;
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        this.width = width;
        GLES20.glViewport(0, 0, width, height);
        // y grows downwards, as in the view.
        MatrixHelper.setOrtho(0, width, height, 0, 0.5f, 2f);
        MatrixHelper.setLookAt(0, 0, 1, 0, 0, 0, 0, 1, 0);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        long now = SystemClock.uptimeMillis();
        // Distance in pixels since the last frame: at speed 200 and 16 ms elapsed the step is 3.2.
        // The first frame after a reset moves 0.
        float step = lastFrameTime == 0 ? 0 : speed * (now - lastFrameTime) / 1000f;
        lastFrameTime = now;
        RunningBarrage added;
        while ((added = pending.poll()) != null) {
            // Checked per item, so of several barrages drained into an empty list only the first
            // triggers onRenderStart.
            if (barrages.isEmpty() && listener != null) {
                listener.onRenderStart();
            }
            barrages.add(added);
        }
        GLES20.glUseProgram(program);
        Iterator<RunningBarrage> it = barrages.iterator();
        while (it.hasNext()) {
            RunningBarrage barrage = it.next();
            barrage.scroll(step);
            // Removed when rightOffset exceeds view width plus barrage width, meaning its right
            // edge has passed x 0; with width 1080 and a 200 wide barrage that takes rightOffset
            // over 1280.
            if (barrage.isOut(width)) {
                GlResourceManager.releaseTexture(barrage.texture);
                it.remove();
                continue;
            }
            drawBarrage(barrage);
        }
        if (listener != null) {
            listener.onBarragesUpdated(new CopyOnWriteArrayList<>(barrages));
            listener.onCheckLines();
            if (barrages.isEmpty()) {
                // Clearing the time means the first frame after an idle spell moves nothing,
                // instead of jumping by speed times the idle time.
                lastFrameTime = 0;
                listener.onRenderFinish();
            }
        }
    }

    private void drawBarrage(RunningBarrage barrage) {
        // Uploads lazily; with no usable bitmap the barrage is skipped this frame and retried next
        // frame, its texture still -1.
        if (barrage.texture == -1) {
            if (barrage.bitmap == null || barrage.bitmap.isRecycled()) {
                return;
            }
            barrage.texture = GlResourceManager.acquireTexture();
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, barrage.texture);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, barrage.bitmap, 0);
        }
        float w = barrage.barrageWidth;
        float h = barrage.barrageHeight;
        FloatBuffer vertices = floatBuffer(new float[]{0, 0, 0, w, 0, 0, 0, h, 0, w, h, 0});
        MatrixHelper.setIdentity();
        // The left edge lands at width minus rightOffset: width 1080 and rightOffset 100 put it at
        // x 980, and rightOffset 0 puts it just off the right edge.
        MatrixHelper.translate(width - barrage.rightOffset, barrage.barrageY, 0);
        GLES20.glUniformMatrix4fv(GlResourceManager.getMvpMatrixLocation(), 1, false, MatrixHelper.getMvpMatrix(), 0);
        int position = GlResourceManager.getPositionLocation();
        int texCoord = GlResourceManager.getTexCoordLocation();
        GLES20.glVertexAttribPointer(position, 3, GLES20.GL_FLOAT, false, 0, vertices);
        GLES20.glVertexAttribPointer(texCoord, 2, GLES20.GL_FLOAT, false, 0, texCoords);
        GLES20.glEnableVertexAttribArray(position);
        GLES20.glEnableVertexAttribArray(texCoord);
        // sTexture is never set, so it keeps the default 0 and samples unit 0, which this binds.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, barrage.texture);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    private static FloatBuffer floatBuffer(float[] values) {
        // Four bytes per float in a direct, native-order buffer; position goes back to 0 so GL
        // reads from the start.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
