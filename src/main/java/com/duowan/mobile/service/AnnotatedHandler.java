/*
 * Adapts any listener object into an EventCallback by mapping message ids to its methods marked
 * with EventNotifyCenter.MessageHandler, collected once in the constructor. dispatch looks up the
 * method for an event id and posts a reflective call to the main looper, so handlers run on the UI
 * thread whatever thread dispatched. Equality and hash code follow the listener, so a newly built
 * wrapper matches one registered earlier for the same listener.
 */
package com.duowan.mobile.service;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.dodola.rocoo.Hack;
import com.duowan.mobile.utils.Logger;

import java.lang.reflect.Method;
import java.util.Arrays;

public class AnnotatedHandler implements EventCallback {

	private final SparseArray<Method> mHandlerMap = new SparseArray<Method>();
	private final Object mListener;
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	public AnnotatedHandler(Object listener) {
		mListener = listener;
		// getDeclaredMethods covers only the listener's own class, not inherited methods; if two
		// methods share a messageId, the one met later replaces the earlier.
		Method[] methods = listener.getClass().getDeclaredMethods();
		for (Method method : methods) {
			EventNotifyCenter.MessageHandler annotation = method.getAnnotation(EventNotifyCenter.MessageHandler.class);
			if (annotation != null) {
				mHandlerMap.put(annotation.messageId(), method);
			}
		}
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}
	
	public boolean isValid() {
		return mListener != null && mHandlerMap.size() > 0;
	}

	@Override
	public void dispatch(int eventId, final Object... params) {
		if (isValid()) {
			final Method method = mHandlerMap.get(eventId);
			if (method != null) {
				mainHandler.post(new Runnable() {
					{
						if (Boolean.FALSE) {
							System.out.println(Hack.class);
						}
					}

					@Override
					public void run() {
						try {
							// Any throwable from invoke, such as an argument count or type
							// mismatch or an exception inside the handler, is logged and not
							// rethrown.
							method.invoke(mListener, params);
						} catch (Throwable e) {
							Logger.error(this, "error happened on invoking %s, params = %s, listener = %s, error = %s",
							              method, Arrays.toString(params), mListener, e.toString());
						}
					}
				});
			}
		}
	}

	@Override
	public boolean equals(Object o) {
		boolean ret = false;
		if (o != null && o instanceof AnnotatedHandler) {
			AnnotatedHandler other = (AnnotatedHandler) o;
			// Wrappers are equal when their listeners are the same or equal, whatever their
			// handler maps hold; EventNotifyCenter.remove depends on this to find the registered
			// wrapper.
			ret = mListener == other.mListener || (mListener != null && mListener.equals(other.mListener));
		}
		return ret;
	}

	@Override
	public int hashCode() {
		return mListener == null ? 0 : mListener.hashCode();
	}
}
