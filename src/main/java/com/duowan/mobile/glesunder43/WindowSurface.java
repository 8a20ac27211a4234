package com.duowan.mobile.glesunder43;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.dodola.rocoo.Hack;

/**
 * This class represents an OpenGL ES window surface.
 */
public class WindowSurface extends EglBase {
    /**
     * Null when the instance was built from a SurfaceTexture, and again after release().
     */
    private Surface mSurface;
    private boolean mReleaseSurface;


    /**
     * Associates an EGL surface with the native window surface.
     * <p>
     * Set releaseSurface to true if you want the Surface to be released when release() is called.
     */
    public WindowSurface(EglCore eglCore, Surface surface, boolean releaseSurface) {
        super(eglCore);
        // The EGL surface is created before the Surface is stored, so a throw here leaves mSurface
        // unset.
        createWindowSurface(surface);
        mSurface = surface;
        mReleaseSurface = releaseSurface;
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Associates an EGL surface with the SurfaceTexture.
     */
    public WindowSurface(EglCore eglCore, SurfaceTexture surfaceTexture) {
        super(eglCore);
        // mSurface stays null, so release() never releases the SurfaceTexture and setEglCore()
        // throws.
        createWindowSurface(surfaceTexture);
    }

    /**
     * Releases any resources associated with the EGL surface (and, if configured to do so, with the
     * Surface as well).
     */
    public void release() {
        // The EGL surface built on the Surface is released before the Surface itself.
        releaseEglSurface();
        if (mSurface != null) {
            if (mReleaseSurface) {
                mSurface.release();
            }
            // Cleared whether or not it was released, so a second release() skips this branch.
            mSurface = null;
        }
    }

    /**
     * Recreate the EGLSurface for the stored Surface, using the new EglCore.
     * Only supported for surfaces created from a Surface.
     */
    public void setEglCore(EglCore eglCore) {
        if (mSurface == null) {
            throw new RuntimeException("not yet implemented for SurfaceTexture");
        }
        // The core is replaced before the window surface is recreated from the stored Surface.
        mEglCore = eglCore;
        createWindowSurface(mSurface);
    }
}
