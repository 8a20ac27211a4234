/*
 * Builds the event object handed to a registered handler from an Android Message. Only classes
 * that directly extend YYImEvent are built; other classes are logged and yield null.
 */
package com.yy.im;

import android.os.Message;

import com.duowan.mobile.utils.Logger;

import java.lang.reflect.InvocationTargetException;

public class EventFactory {
    private static final EventFactory INSTANCE = new EventFactory();

    protected static EventFactory getInstance() {
        return INSTANCE;
    }

    private EventFactory() {
    }

    /**
     * message.obj is cast to Object[] and passed as the single argument of the event class's first
     * public constructor; reflection exceptions propagate to the caller, which logs them.
     */
    protected YYImEvent createEvent(Message message, Class<?> eventClass) throws ClassNotFoundException, IllegalAccessException, InstantiationException, InvocationTargetException {
        if (eventClass != null) {
            Object[] data = (Object[]) message.obj;
            if (YYImEvent.class.equals(eventClass.getSuperclass())) {
                // The class is reloaded by name with Class.forName before the constructor is
                // taken; Object[]{data} keeps the array as one argument instead of spreading it.
                return (YYImEvent) Class.forName(eventClass.getName()).getConstructors()[0].newInstance(new Object[] { data });
            } else
                Logger.error(this, "can't create yy im event object ,class type error %s", eventClass.getName());
        }
        return null;
    }
}
