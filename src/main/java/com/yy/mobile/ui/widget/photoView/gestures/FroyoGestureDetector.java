/*
 * Adds pinch scaling on top of the multi-touch drag and fling detector. Each event goes first to a
 * platform ScaleGestureDetector, whose scale callback forwards the factor and focus point to the
 * shared listener, and then to the inherited drag handling. isInProgress reports the pinch state.
 */
package com.yy.mobile.ui.widget.photoView.gestures;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ScaleGestureDetector.OnScaleGestureListener;

import com.dodola.rocoo.Hack;

@TargetApi(Build.VERSION_CODES.FROYO)
public class FroyoGestureDetector extends EclairGestureDetector
{
	protected final ScaleGestureDetector scaleDetector;
    public FroyoGestureDetector(Context context)
    {
        super(context);

        OnScaleGestureListener mScaleListener = new OnScaleGestureListener()
        {
            {
                if (Boolean.FALSE) System.out.println(Hack.class);
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector)
            {
                float scaleFactor = detector.getScaleFactor();
                
                boolean result = true;
                // Returning false for a NaN or infinite factor leaves the event unhandled, so
                // ScaleGestureDetector keeps measuring from the last handled event.
                if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor))
                    result = false;
                else
                    listener.onScale(scaleFactor, detector.getFocusX(), detector.getFocusY());
                return result;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector)
            {
                // Accepting the start lets the scale gesture continue on to onScale.
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector)
            {
                // NO-OP
            }
        };
        
        scaleDetector = new ScaleGestureDetector(context, mScaleListener);

        if (Boolean.FALSE) System.out.println(Hack.class);
    }

    @Override
	public boolean isInProgress() {
		return scaleDetector.isInProgress();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		scaleDetector.onTouchEvent(ev);
		return super.onTouchEvent(ev);
	}
}
