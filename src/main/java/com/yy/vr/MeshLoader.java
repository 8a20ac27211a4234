/*
 * Runs a mesh's loadData on a new background thread. When a listener is given, onLoaded is called
 * on that same thread after loading returns; the two-argument form passes no listener.
 */
package com.yy.vr;

import android.content.Context;

/**
 * 装载Mesh
 */
public class MeshLoader {

    public static void loadAsync(final Context context, final GLMesh mesh) {
        loadAsync(context, mesh, null);
    }

    /**
     * 异步载入OpenGLMesh顶点与纹理顶点数组
     */
    public static void loadAsync(final Context context, final GLMesh mesh, final MeshLoadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                mesh.loadData(context);

                if (listener != null) {
                    listener.onLoaded(mesh);
                }
            }
        }).start();
    }

    public interface MeshLoadListener {
        void onLoaded(GLMesh mesh);
    }
}
