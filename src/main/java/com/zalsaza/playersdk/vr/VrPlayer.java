/*
 * Wraps one h object built in the constructor and forwards Activity lifecycle calls, touch events
 * and the current-mode query to it. Construction takes the projection mode from the player
 * options, wires a surface callback and an unsupported-mode callback, and supplies a
 * ProjectionFactory. The caller's SurfaceReadyListener receives the Surface passed to the
 * anonymous callback's a method.
 */
package com.zalsaza.playersdk.vr;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.Surface;

import com.asha.vrlib.common.MDDirection;
import com.asha.vrlib.h;
import com.asha.vrlib.strategy.projection.e;
import com.dodola.rocoo.Hack;
import com.zalsaza.playersdk.GLSurfacePlayer;
import com.zalsaza.playersdk.log.PlayerLogger;

public class VrPlayer {
    private h mVRLibrary;
    private int mDisplayMode = 101;
    /**
     * Stays 1 when options are null; otherwise createVrLibrary replaces it with options.layoutMode
     * before the chain reads it.
     */
    private int mProjectionMode = 1;


    public static interface SurfaceReadyListener {
        void onSurfaceReady(Surface surface);
    }

    /**
     * The mode field is updated as a side effect before building: with null options y receives 1,
     * and with options.layoutMode set to 3 it receives 3. currentType goes to the final B call.
     */
    protected h createVrLibrary(Activity activity, GLSurfacePlayer.Options options, final SurfaceReadyListener listener, int currentType) {
        if (options != null) {
            mProjectionMode = options.layoutMode;
            PlayerLogger.debug(this, "createVRLibrary:" + options.layoutMode);
        }
        h vrLibrary = h.j(activity)
                .x(mDisplayMode)
                .y(mProjectionMode)
                .a(new h.i() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void a(Surface surface) {
                        // With no listener, the Surface is dropped and nothing is logged.
                        if (listener != null) {
                            listener.onSurfaceReady(surface);
                            PlayerLogger.debug(this, "--VR onSurfaceReady--");
                        }
                    }
                })
                .a(new h.h_2() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void C(int mode) {
                        // Unsupported modes are only logged; nothing here falls back to another
                        // mode.
                        PlayerLogger.debug(this, "VR onNotSupport mode:" + mode);
                    }
                })
                .b(new com.asha.vrlib.model.d()
                                .A(1.0f)
                                .w(8.0f)
                                .B(0.1f)
                )
                .I(true)
                .a(new com.asha.vrlib.b() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public com.asha.vrlib.a w(int index) {
                        // The index is ignored, so every index gets an equal configuration built
                        // with k(90.0f).
                        return com.asha.vrlib.a.cx().k(90.0f).cz();
                    }
                })
                .a(new ProjectionFactory())
                .a(new com.asha.vrlib.model.a().K(false).v(0.95f))
                .B(currentType);

        return vrLibrary;
    }

    /**
     * A non-static inner class, so each instance keeps a reference to its VrPlayer.
     */
    class ProjectionFactory implements com.asha.vrlib.strategy.projection.c {
        ProjectionFactory() {
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public com.asha.vrlib.strategy.projection.a O(int i) {
            // Only mode 9611 gets a custom projection; other modes use the library default
            switch (i) {
                case 9611:
                    return new e(0.745f, MDDirection.VERTICAL);
            }
            return null;
        }
    }

    public VrPlayer(Activity activity, GLSurfacePlayer.Options options, SurfaceReadyListener listener, int currentType) {
        // Assigned only here; every other method dereferences it.
        mVRLibrary = createVrLibrary(activity, options, listener, currentType);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }


    public void onCreate(Activity activity, int currentType) {
        // currentType is passed again here, separately from the B call made when building.
        mVRLibrary.b(activity, currentType);
    }

    public void onStart(Activity activity) {
        mVRLibrary.g(activity);
    }

    public int getCurrentMode() {
        // Passes cV's int through unchanged.
        return mVRLibrary.cV();
    }

    public void onResume(Context context) {
        mVRLibrary.ak(context);
        PlayerLogger.debug(this, "vr:onResume");
    }

    public void onPause(Context context) {
        mVRLibrary.al(context);
        PlayerLogger.debug(this, "vr:onPause");
    }

    public void onDestroy() {
        mVRLibrary.onDestroy();
        PlayerLogger.debug(this, "vr:onDestroy");
    }

    public void onStop(Activity activity) {
        mVRLibrary.h(activity);
    }

    public void onRestart(Activity activity) {
        mVRLibrary.i(activity);
    }


    public boolean onTouchEvent(MotionEvent motionEvent) {
        // Returns e's boolean unchanged as the touch result.
        return mVRLibrary.e(motionEvent);
    }
}
