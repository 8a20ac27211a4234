package com.duowan.mobile.service;

import com.dodola.rocoo.Hack;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <b>EventNotifyCenter</b> is responsible for broadcasting events to listeners in UI thread
 * <b>Usage</b>
 * <pre><code>
 *     public class XXBizModel {@literal BizModel} {
 *         XXBizModel(){
 *             EventNotifyCenter.register(XXListeber.class, XXBizModel.this);
 *         }
 *         {@literal @MessageHandler(NotifyType.MY_TYPE)}
 *         public void onXXHappened(...) {
 *             EventNotifyCenter.post(XXListener.class, NotifyType.MY_TYPE, ...);
 *         }
 *         ...
 *     }
 * </code></pre>
 * <pre><code>
 *     public class XXActiviy {@literal Activity} {
 *         XXBizModel mXXBizModel;
 * 		   public void onCreate(Bundle bundle) {
 * 		       mXXBizModel = {@literal YService}.getInstance().{@literal getModel}(XXBizModel.class);
 *             EventNotifyCenter.register(XXListener.class, XXActivity.this);
 * 		   }
 * 		   public void onDestroy() {
 *             EventNotifyCenter.remove(XXActivity.this);
 * 		   }
 *         {@literal @MessageHandler(NotifyType.MY_TYPE)}
 *         public void onXXHappened(..) {
 *              // listened on xx happened
 *         }
 *     }
 * </code></pre>
 */
public class EventNotifyCenter {

	/**
	 * Annotation that indicates this method is handler of specific messageId
	 * <p/>
	 * The method accepts zero or more parameters.
	 * <p/>
	 */
	@Target(ElementType.METHOD)
	@Retention(RetentionPolicy.RUNTIME)
	public @interface MessageHandler {
		/**
		 * message id that this method will listen
		 */
		public int messageId();
	}

	/**
	 * One dispatcher is shared by every register, remove and post call.
	 */
	private static final CallbackDispatcher dispatcher = new CallbackDispatcher();

	public EventNotifyCenter() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public static void register(Class<?> clazz, Object listener) {
		EventCallback callback = toCallback(listener);
		if (callback != null) {
			dispatcher.register(clazz, callback);
		}
	}

	/**
	 * Each call builds a fresh AnnotatedHandler. remove still works because AnnotatedHandler
	 * equality depends only on the wrapped listener.
	 */
	private static EventCallback toCallback(final Object listener) {
		if (listener instanceof EventCallback) {
			return (EventCallback) listener;
		} else {
			AnnotatedHandler handler = new AnnotatedHandler(listener);
			return handler.isValid() ? handler : null;
		}
	}

	/**
	 * Removes the listener from every key.
	 */
	public static void remove(final Object listener) {
		EventCallback callback = toCallback(listener);
		if (callback != null) {
			dispatcher.unregister(callback);
		}
	}

	/**
	 * A null key is ignored. A non-Class key is replaced by its runtime class, so posting an
	 * instance reaches listeners registered on that concrete class. Only AnnotatedHandler
	 * callbacks are moved to the UI thread. Direct EventCallbacks run on a pool thread.
	 */
	public static void post(final Object key, final int eventId, final Object... args) {
		if (key != null) {
			if (key instanceof Class<?>) {
				dispatcher.dispatchEvent(key, eventId, args);
			} else {
				dispatcher.dispatchEvent(key.getClass(), eventId, args);
			}
		}
	}
}
