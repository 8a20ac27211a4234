/*
 * Builds a sphere mesh for GLMesh in one pass of loadData: it fills vertex positions and texture
 * coordinates ring by ring, then an index list of two triangles per quad. All three arrays go to
 * the GLMesh setters as direct buffers in native byte order. Vertices are stored row by row with
 * SECTORS + 1 per ring, so the seam column is repeated and s can reach 1.0 there.
 */
package com.yy.vr;

import android.content.Context;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * The sphere the 360-degree video is painted inside: RINGS x SECTORS quads of radius RADIUS
 * around the viewer, with texture coordinates running once around (s) and from top to bottom
 * (t), for eye 0.
 */
public class FeedbackSubQuestion extends GLMesh {

    static final int RINGS = 50;
    static final int SECTORS = 50;
    static final float RADIUS = 18.0f;

    @Override
    protected void loadData(Context context) {
        // Both loops are inclusive, giving 51 x 51 = 2601 vertices; the pole rows and the seam
        // column are repeated rather than shared.
        int count = (RINGS + 1) * (SECTORS + 1);
        float[] vertices = new float[count * 3];
        float[] texCoords = new float[count * 2];
        int v = 0;
        int t = 0;
        for (int r = 0; r <= RINGS; r++) {
            // theta runs from 0 at the top pole (y = RADIUS, t = 0) to PI at the bottom (y =
            // -RADIUS, t = 1); phi runs once around the y axis.
            double theta = Math.PI * r / RINGS;
            for (int s = 0; s <= SECTORS; s++) {
                double phi = 2 * Math.PI * s / SECTORS;
                vertices[v++] = (float) (RADIUS * Math.sin(theta) * Math.cos(phi));
                vertices[v++] = (float) (RADIUS * Math.cos(theta));
                vertices[v++] = (float) (RADIUS * Math.sin(theta) * Math.sin(phi));
                texCoords[t++] = (float) s / SECTORS;
                texCoords[t++] = (float) r / RINGS;
            }
        }
        // 50 x 50 quads x 6 = 15000 indices; the highest vertex number, 2600, fits in a short.
        short[] indices = new short[RINGS * SECTORS * 6];
        int i = 0;
        for (int r = 0; r < RINGS; r++) {
            for (int s = 0; s < SECTORS; s++) {
                // a is the vertex at ring r and sector s, and b is the same sector one ring lower;
                // for r = 1 and s = 0, a = 51 and b = 102, giving triangles (51, 102, 52) and (52,
                // 102, 103).
                short a = (short) (r * (SECTORS + 1) + s);
                short b = (short) (a + SECTORS + 1);
                indices[i++] = a;
                indices[i++] = b;
                indices[i++] = (short) (a + 1);
                indices[i++] = (short) (a + 1);
                indices[i++] = b;
                indices[i++] = (short) (b + 1);
            }
        }
        setVertexBuffer(0, floats(vertices));
        setTexCoordBuffer(0, floats(texCoords));
        ShortBuffer indexBuffer = ByteBuffer.allocateDirect(indices.length * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
        indexBuffer.put(indices).position(0);
        setIndexBuffer(indexBuffer);
        setIndexCount(indices.length);
    }

    /**
     * Uses 4 bytes per float and rewinds to position 0, so GL reads the data from the start.
     */
    private static FloatBuffer floats(float[] values) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
