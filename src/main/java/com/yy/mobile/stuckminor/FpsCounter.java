/*
 * Measures frames per second for a view. It counts pre-draw callbacks on the view's tree observer
 * between startCounting and stopCounting. Counters live in a static map keyed by string, so any
 * caller holding the key can stop a count another caller started.
 */
package com.yy.mobile.stuckminor;

import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class FpsCounter
{

	private static HashMap<String, FrameCounter> counters = new HashMap<String, FrameCounter>(); 
	
	//start counting fps
	public static void startCounting(String key, View v)
	{
		
		// A null or blank key, or a null view, is ignored.
		if (key == null || key.trim().length() == 0 || v == null)
			return;

		synchronized (FpsCounter.class)
		{
			// start before, return immediately
			if (counters.get(key) != null)
				return;
		}

		FrameCounter counter = new FrameCounter();
		counter.setView(v);
		
		synchronized (FpsCounter.class)
		{
			counters.put(key, counter);
		}
		
	}
	
	///stop counting fps
	//-1, no counting
	//0,  invalid
	public static int stopCounting(String key)
	{
		// Returns -1 when no counter is active at all, before the key is even checked.
		if (counters.size() <= 0)
			return -1;
		
		if (key == null || key.trim().length() == 0)
			return 0;
		
		synchronized (FpsCounter.class)
		{
			FrameCounter counter = counters.get(key); 
			
			if (counter == null)
				return 0;
			
			counter.removeListener();
			counters.remove(key);
			
			// The rate is computed after the listener is removed, so no more frames are added.
			return counter.getFps();
		}
	}
	

	
	private static class FrameCounter
	{
		/**
		 * Held weakly so a running count does not keep the view alive; if the view is collected,
		 * the listener cannot be removed.
		 */
		private WeakReference<View> mView;
		private ViewTreeObserver.OnPreDrawListener preDrawListener;
		
		private long mStartTime;
		
		private long frameCount;
		
		public int getFps() {
			float time = (System.currentTimeMillis() - mStartTime) / 1000f;
			// For example, 120 frames over 2000 ms gives 120 / 2.0 = 60.
			int fps = (int) (frameCount / time);
			return fps <= 0 ? 0 : fps;
		}

		public void setView(View v) 
		{
			if (v != null) 
			{
				mView = new WeakReference<View>(v);

				preDrawListener = new ViewTreeObserver.OnPreDrawListener()
				{
					@Override
					public boolean onPreDraw()
					{
						frameCount ++;
						
						return true;
					}
				};

				View view = mView.get();
				if (view != null)
				{
					view.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
				}


				mStartTime = System.currentTimeMillis();
			}
		}
		
		public void removeListener()
		{
			if (mView != null && preDrawListener != null)
			{
				View view = mView.get();
				if (view != null)
				{
					view.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
				}
			}
		}
	}
}
