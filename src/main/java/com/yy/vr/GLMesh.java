/*
 * Holds the geometry that a shader draws: position and texture-coordinate float buffers for each
 * eye index, an optional short index buffer and an element count. A subclass fills these in
 * loadData. A caller then binds one eye's attributes against a ShaderProgram, calls draw, and
 * calls unbindAttribs to disable both attribute arrays again.
 */
package com.yy.vr;

import android.content.Context;
import android.opengl.GLES20;
import android.util.SparseArray;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * 由顶点描述的几何形状，包括一系列顶点组成的空间位置，以及可选的一系列
 * 纹理坐标。
 */
public abstract class GLMesh {
    /**
     * These are the floats per vertex: x, y, z for positions and s, t for texture coordinates. The
     * attribute pointers use stride 0, so each buffer must be tightly packed with exactly this
     * many floats per vertex.
     */
    private static final int POSITION_SIZE = 3;
    private static final int TEXCOORD_SIZE = 2;

    /**
     * 纹理坐标
     */
    private SparseArray<FloatBuffer> texCoordBuffers = new SparseArray<FloatBuffer>(2);
    /**
     * 顶点坐标
     */
    private SparseArray<FloatBuffer> vertexBuffers = new SparseArray<FloatBuffer>(2);
    /**
     * 顶点绘制队列
     */
    private ShortBuffer indexBuffer;
    /**
     * 顶点绘制队列数
     */
    private int indexCount;

    public GLMesh() {

    }

    /**
     * 绑定顶点坐标
     */
    public void bindVertexAttrib(ShaderProgram prog, int eye) {
        // If this eye has no buffer, SparseArray.get returns null and binding is skipped.
        FloatBuffer vBuffer = getVertexBuffer(eye);
        if (vBuffer != null) {
            // The buffer overload of glVertexAttribPointer reads from the buffer's current
            // position, so a position left anywhere but 0 would shift every vertex.
            vBuffer.position(0);
            int handle = prog.getPositionHandle();
            GLES20.glVertexAttribPointer(handle, POSITION_SIZE, GLES20.GL_FLOAT,
                    false, 0, vBuffer);
            GLES20.glEnableVertexAttribArray(handle);
        }
    }

    /**
     * 绑定纹理坐标
     */
    public void bindTexCoordAttrib(ShaderProgram prog, int eye) {
        FloatBuffer tBuffer = getTexCoordBuffer(eye);
        if (tBuffer != null) {
            tBuffer.position(0);
            int handle = prog.getTexCoordHandle();
            GLES20.glVertexAttribPointer(handle, TEXCOORD_SIZE, GLES20.GL_FLOAT,
                    false, 0, tBuffer);
            GLES20.glEnableVertexAttribArray(handle);
        }
    }

    /**
     * 取消顶点和纹理绑定
     */
    public void unbindAttribs(ShaderProgram prog) {
        GLES20.glDisableVertexAttribArray(prog.getPositionHandle());
        GLES20.glDisableVertexAttribArray(prog.getTexCoordHandle());
    }

    /**
     * 获取顶点绘制队列数
     */
    public int getIndexCount() {
        return indexCount;
    }

    /**
     * 设置顶点绘制队列数
     */
    public void setIndexCount(int indexCount) {
        // Both draw paths use this as the element count: index count with an index buffer, vertex
        // count without one.
        this.indexCount = indexCount;
    }

    /**
     * 获取指定眼睛的顶点坐标
     *
     * @param eye 0或者1
     */
    public FloatBuffer getVertexBuffer(int eye) {
        return vertexBuffers.get(eye);
    }

    /**
     * 设置指定眼睛顶点坐标
     *
     * @param eye 0或者1
     */
    public void setVertexBuffer(int eye, FloatBuffer buffer) {
        vertexBuffers.put(eye, buffer);
    }

    /**
     * 获取指定眼睛的纹理坐标
     *
     * @param eye 0或者1
     */
    public FloatBuffer getTexCoordBuffer(int eye) {
        return texCoordBuffers.get(eye);
    }

    /**
     * 设置指定眼睛的纹理坐标
     *
     * @param eye 0或者1
     */
    public void setTexCoordBuffer(int eye, FloatBuffer buffer) {
        texCoordBuffers.put(eye, buffer);
    }

    /**
     * 获取顶点绘制队列
     */
    public ShortBuffer getIndexBuffer() {
        return indexBuffer;
    }

    /**
     * 设置顶点绘制队列
     */
    public void setIndexBuffer(ShortBuffer indexBuffer) {
        this.indexBuffer = indexBuffer;
    }

    /**
     * 子类需要载入的坐标数据
     */
    protected abstract void loadData(Context context);

    /**
     * 绘制
     */
    public void draw() {
        // Indexed drawing reads indexCount unsigned shorts, so only vertices 0 to 65535 can be
        // addressed. Without indices, indexCount consecutive vertices from 0 are drawn as
        // triangles.
        if (getIndexBuffer() != null) {
            getIndexBuffer().position(0);
            GLES20.glDrawElements(
                    GLES20.GL_TRIANGLES, getIndexCount(), GLES20.GL_UNSIGNED_SHORT, getIndexBuffer());
        } else {
            GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, getIndexCount());
        }
    }
}
