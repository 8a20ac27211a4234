package com.yy.mobile.ui.widget.photoView.gestures;

import android.content.Context;
import android.os.Build;

import com.dodola.rocoo.Hack;

/**
 * Helper class which constructs the best gesture detector for the current
 * SDK version.
 * 
 * 
 */
public final class GestureDetectorFactory {
	public GestureDetectorFactory() {
        if (Boolean.FALSE) System.out.println(Hack.class);
    }

	/**
	 * Creates the correct detector based on the SDK version.
	 * 
	 * @param context
	 *            - context
	 * @param listener
	 *            - listener which will process gesture updates
	 * @return the detector for the current SDK version, with the listener set
	 */
	public static ScaleDragDetector create(Context context,
			OnGestureListener listener) {

		// Picks the richest detector the platform supports. Pointer ids need Eclair and
		// ScaleGestureDetector needs Froyo, so older versions get simpler detectors.
		final int sdkVersion = Build.VERSION.SDK_INT;
		ScaleDragDetector detector ;
		if (sdkVersion < Build.VERSION_CODES.ECLAIR) {
			detector = new CupcakeGestureDetector(context);
		} else if (sdkVersion < Build.VERSION_CODES.FROYO) {
			detector = new EclairGestureDetector(context);
		} else {
			detector = new FroyoGestureDetector(context);
		}
		
		// The listener is set only after construction, so constructors must not call it.
		detector.setGestureListener(listener);
		return detector;
	}
}
