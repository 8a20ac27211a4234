/*
 * Dispatches each message to the method bound to its what. The bindings are found once per
 * concrete handler class by scanning annotations up the class chain, and cached in a static map
 * that all instances share. handleMessage and canHandleMessage both read that cache, and the first
 * call for a class builds it under a lock. The message's obj is spread into arguments and checked
 * against the method's parameter count. A failure thrown by the bound method propagates unwrapped.
 */
package com.yy.mobile;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * A handler whose methods are bound to message ids by {@link MessageHandler}. A message whose
 * what is bound runs that method with the message's obj (an Object[] of the event's values) as
 * its arguments. A method's binding is inherited: a subclass overriding it needs no annotation.
 */
public class YYHandler extends Handler {

    private static final String TAG = "YYHandler";

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    public @interface MessageHandler {
        /**
         * When both ids are set, message wins over messageId; a method that sets neither binds to
         * id -1.
         */
        int message() default -1;

        int messageId() default -1;
    }

    /**
     * Keyed by concrete class and guarded by its own monitor; the shown code never removes
     * entries.
     */
    private static final Map<Class<?>, SparseArray<Method>> BINDINGS = new HashMap<>();

    public YYHandler(Looper looper) {
        super(looper);
    }

    private SparseArray<Method> bindings() {
        synchronized (BINDINGS) {
            SparseArray<Method> found = BINDINGS.get(getClass());
            if (found == null) {
                found = new SparseArray<>();
                // The walk goes from the runtime class upward and stops before YYHandler, so
                // subclass methods are seen before superclass ones.
                for (Class<?> c = getClass(); c != null && c != YYHandler.class; c = c.getSuperclass()) {
                    for (Method m : c.getDeclaredMethods()) {
                        MessageHandler bound = m.getAnnotation(MessageHandler.class);
                        if (bound == null) {
                            continue;
                        }
                        int id = bound.message() != -1 ? bound.message() : bound.messageId();
                        // The first method found for an id keeps it, so a subclass's annotated
                        // method shadows a superclass one with the same id.
                        if (found.get(id) == null) {
                            m.setAccessible(true);
                            found.put(id, m);
                        }
                    }
                }
                BINDINGS.put(getClass(), found);
            }
            return found;
        }
    }

    /** Whether a method of this handler is bound to the message id. */
    public boolean canHandleMessage(int what) {
        return bindings().get(what) != null;
    }

    @Override
    public void handleMessage(Message msg) {
        Method method = bindings().get(msg.what);
        if (method == null) {
            return;
        }
        // For example, obj "x" becomes {"x"}, null becomes {}, and an Object[] of two values
        // passes as two arguments.
        Object[] args = msg.obj instanceof Object[] ? (Object[]) msg.obj : msg.obj == null ? new Object[0] : new Object[]{msg.obj};
        // On a count mismatch the message is logged and dropped, so invoke is never called with
        // the wrong number of arguments.
        if (args.length != method.getParameterTypes().length) {
            Log.e(TAG, "message " + msg.what + " has " + args.length + " values, " + method + " takes " + method.getParameterTypes().length);
            return;
        }
        try {
            method.invoke(this, args);
        } catch (IllegalAccessException | IllegalArgumentException e) {
            Log.e(TAG, "message " + msg.what + " not delivered to " + method, e);
        } catch (InvocationTargetException e) {
            // The bound method's own RuntimeException or Error is rethrown as is, as if it had
            // been called directly; a checked exception is wrapped.
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        }
    }
}
