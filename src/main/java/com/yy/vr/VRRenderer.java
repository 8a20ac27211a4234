/*
 * Owns one ShaderProgram and one mesh. init compiles shaders on the calling thread, which needs a
 * current GL context, and loads the mesh in the background. draw and setViewport forward to the
 * program and require init to have run.
 */
package com.yy.vr;

import android.content.Context;

/**
 * VR渲染器
 */
public class VRRenderer {
    private ShaderProgram renderer;
    private GLMesh mesh;
    private Context context;

    public VRRenderer(Context context) {
        this.context = context;
    }

    public void init(boolean rgbMode) {
        renderer = new ShaderProgram(rgbMode);
        renderer.loadShaders(context);

        mesh = new FeedbackSubQuestion();
        // Loading runs on a background thread with no listener.
        MeshLoader.loadAsync(context, mesh);
    }

    public void release() {
        if (renderer != null) {
            // 需要在OpenGL线程中销毁
            renderer.release();
        }
    }

    public void draw(int outputTexId, float[] texMatrix, int idY, int idU, int idV) {
        renderer.draw(outputTexId, texMatrix, idY, idU, idV, mesh);
    }

    public void setViewport(int width, int height) {
        renderer.setViewport(width, height);
    }
}
