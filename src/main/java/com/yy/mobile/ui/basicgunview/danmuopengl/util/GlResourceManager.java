/*
 * Process-wide static cache of OpenGL ES 2.0 handles: a pool of texture names that callers take
 * and hand back, and one shader program whose uniform and attribute locations are looked up lazily
 * and then kept. Only the texture pool is guarded by a lock. The program and location fields are
 * read and written without synchronization. initProgram must run before the location getters,
 * because they query the stored program. reset clears the program and location handles but leaves
 * the texture pool as it is.
 */
package com.yy.mobile.ui.basicgunview.danmuopengl.util;

import android.opengl.GLES20;

import com.dodola.rocoo.Hack;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class GlResourceManager {
    private static Set<Integer> texturePool = new HashSet<>();
    /**
     * Serves only as the monitor for the synchronized blocks; its boolean value is never read or
     * changed here.
     */
    private static AtomicBoolean poolLock = new AtomicBoolean(false);

    /**
     * -1 marks each of these handles as not yet fetched.
     */
    private static int mProgram = -1;
    private static int mvpMatrixLocation = -1;
    private static int positionLocation = -1;
    private static int texCoordLocation = -1;

    public GlResourceManager() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static void reset() {
        mProgram = -1;
        positionLocation = -1;
        texCoordLocation = -1;
        mvpMatrixLocation = -1;
    }

    /**
     * Hands out a pooled name if there is one. Otherwise it generates four names, returns the
     * first and pools the other three, so the next three calls skip glGenTextures.
     */
    public static int acquireTexture() {
        synchronized (poolLock) {
            if (texturePool.size() > 0) {
                int t = texturePool.iterator().next();
                texturePool.remove(t);
                return t;
            } else {
                int[] textures = new int[4];
                GLES20.glGenTextures(4, textures, 0);
                for (int i = 1; i < 4; i++) {
                    // Only non-negative names enter the pool, the same rule that releaseTexture
                    // applies.
                    if (textures[i] > -1) {
                        texturePool.add(textures[i]);
                    }
                }
                return textures[0];
            }
        }
    }

    /**
     * Puts a name back for reuse without deleting the texture object, so its GL storage stays
     * allocated. Because the pool is a HashSet, releasing the same name twice stores it once.
     */
    public static void releaseTexture(int texture) {
        synchronized (poolLock) {
            if (texture > -1) {
                texturePool.add(texture);
            }
        }
    }

    /**
     * Builds the program once. Later calls return the cached handle and ignore their arguments
     * until reset. A failed createProgram yields 0, which is stored, and since it is not -1 no
     * retry happens.
     */
    public static int initProgram(String vertexShader, String fragmentShader) {
        if (mProgram == -1) {
            mProgram = ShaderUtils.createProgram(vertexShader, fragmentShader);
        }
        return mProgram;
    }

    /**
     * Queries mProgram, so initProgram must come first. A lookup that returns -1 (name absent or
     * unused in the linked program) is not cached and is repeated on the next call; the same holds
     * for the two attribute getters below.
     */
    public static int getMvpMatrixLocation() {
        if (mvpMatrixLocation == -1) {
            mvpMatrixLocation = GLES20.glGetUniformLocation(mProgram, "uMVPMatrix");
        }
        return mvpMatrixLocation;
    }

    public static int getPositionLocation() {
        if (positionLocation == -1) {
            positionLocation = GLES20.glGetAttribLocation(mProgram, "aPosition");
        }
        return positionLocation;
    }

    public static int getTexCoordLocation() {
        if (texCoordLocation == -1) {
            texCoordLocation = GLES20.glGetAttribLocation(mProgram, "aTexCoor");
        }
        return texCoordLocation;
    }
}
