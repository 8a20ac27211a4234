/*
 * Routes Android Messages to handler methods found by reflection on registered host objects.
 * Registering a host scans its public one-argument methods whose parameter type directly extends
 * YYImEvent, builds a probe event to learn the event id, and files the method under that id.
 * Dispatching looks up the handlers by Message.what, builds a fresh event from the message for
 * each handler, and invokes it. Message codes 60001 and 60002 are not dispatched but register or
 * unregister the host carried in the message. All access to the handler map is synchronized on the
 * map itself.
 */
package com.yy.im;

import android.os.Message;

import com.duowan.mobile.utils.Logger;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class EventDispatcher {
    /**
     * Created eagerly when the class loads, so every caller of getInstance shares this one
     * dispatcher and handler map.
     */
    private static final EventDispatcher INSTANCE = new EventDispatcher();

    public static EventDispatcher getInstance() {
        return INSTANCE;
    }

    private EventDispatcher() {
    }

    /**
     * Keys are event ids compared with Message.what; each list keeps handlers in registration
     * order, which is the order they are invoked.
     */
    private HashMap<Integer, ArrayList<EventHandler>> handlersByCode = new HashMap<Integer, ArrayList<EventHandler>>();

    /**
     * Adds one handler per qualifying method of host. ret is never reassigned, so the result is
     * SUCCESS even when methods were skipped after an exception.
     */
    private ErrorCodes registerHost(Object host) {
        synchronized (handlersByCode) {
            ErrorCodes ret = ErrorCodes.SUCCESS;
            try {
                // 枚举所有的方法，找到唯一参数继承自YYImEvent的方法
                Method[] methods = host.getClass().getMethods();
                for (Method method : methods) {
                    try {
                        Class<?>[] paramTypes = method.getParameterTypes();
                        if (paramTypes.length == 1) {
                            // 判断参数类型的直接父类是否为事件基类YYImEvent
                            if (YYImEvent.class.equals(paramTypes[0].getSuperclass())) {
                                // 用空参数构造一个临时事件对象，以取得其事件ID
                                Object args = paramTypes[0].getConstructors()[0].newInstance(new Object[] { null });
                                if (args != null) {
                                    YYImEvent eArgs = (YYImEvent) args;
                                    // 通过此方法获取事件ID，存入HashMap中，供事件分发时使用
                                    int eventId = eArgs.getEventId();
                                    EventHandler handler = new EventHandler(eventId, host, method, eArgs.getClass());
                                    ArrayList<EventHandler> handlers = handlersByCode.get(eventId);
                                    if (handlers == null) {
                                        handlers = new ArrayList<EventHandler>();
                                    }
                                    // Registering the same host twice adds its handlers twice, and
                                    // each message then invokes them twice.
                                    handlers.add(handler);
                                    handlersByCode.put(eventId, handlers);
                                }
                            }
                        }
                    } catch (Exception ex) {
                        // A method whose probe event cannot be built is skipped; the scan goes on.
                        Logger.error("Exception on add yy im event %s", ex.getMessage());
                    }
                }
            } catch (Exception ex) {
                // Any other exception ends the scan; handlers added before it stay registered.
                Logger.error("Exception on add yy im event %s", ex.getMessage());
            }
            return ret;
        }
    }

    /**
     * Removes every handler whose host is this exact object, across all event ids.
     */
    private ErrorCodes unregisterHost(Object host) {
        synchronized (handlersByCode) {
            ErrorCodes ret = ErrorCodes.SUCCESS;
            Iterator<Map.Entry<Integer, ArrayList<EventHandler>>> iter = handlersByCode.entrySet().iterator();

            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                ArrayList<EventHandler> handlers = (ArrayList<EventHandler>) entry.getValue();
                if (handlers != null) {
                    int size = handlers.size();
                    Iterator<EventHandler> item = handlers.iterator();
                    while (item.hasNext()) {
                        EventHandler handle = item.next();
                        // Comparison is by reference, not equals, so only the same instance that
                        // was registered is removed.
                        if (handle.host == host) {
                            item.remove();
                        }
                    }
                    // An emptied list is removed from the map, so a later message with that id
                    // takes the no-handler branch in dispatch and returns false.
                    if (handlers.isEmpty()) {
                        iter.remove();
                    }
                }
            }

            return ret;
        }
    }

    /**
     * Returns whether a register or unregister succeeded, false when no handler is registered for
     * message.what, and true otherwise, even if every handler invocation failed.
     */
    protected boolean dispatch(Message message) {
        synchronized (handlersByCode) {
            // For both control codes message.obj must be an Object[] with the host at index 0;
            // anything else throws here and the exception reaches the caller.
            if (message.what == 60001) {//registerObserver
                // 注册回调对象
                ErrorCodes ret = registerHost(((Object[]) message.obj)[0]);
                Logger.info(this, "register event host " + (ret == ErrorCodes.SUCCESS ? "success" : "fail"));
                return (ret == ErrorCodes.SUCCESS) ? true : false;
            } else if (message.what == 60002) {//unRegisterObserver
                // 注销回调对象
                ErrorCodes ret = unregisterHost(((Object[]) message.obj)[0]);
                Logger.info(this, "unRegister event host " + (ret == ErrorCodes.SUCCESS ? "success" : "fail"));
                return (ret == ErrorCodes.SUCCESS) ? true : false;
            } else {
                ArrayList<EventHandler> handlerList = handlersByCode.get(message.what);
                if (handlerList == null) {
                    Logger.info(this, "dispatch error,no register event host for message=%d", message.what);
                    return false;
                }

                // The size is read once before the loop, and the list is only read inside it.
                int len = handlerList.size();
                for (int i = 0; i < len; i++) {
                    EventHandler handler = handlerList.get(i);
                    if (handler != null) {
                        try {
                            // A new event is built from the same message for each handler, so
                            // handlers never share an event instance.
                            YYImEvent ev = EventFactory.getInstance().createEvent(message, handler.eventClass);
                            if (ev != null) {
                                Logger.info(this, "dispatch message=%d", message.what);
                                // An exception thrown by the handler arrives wrapped in
                                // InvocationTargetException, is caught below and logged, and the
                                // loop continues with the next handler.
                                handler.method.invoke(handler.host, new Object[] { ev });
                            } else {
                                Logger.error(this, "can not create event object by key %d", message.what);
                            }
                        } catch (Exception e) {
                            Logger.error(this, "can't dispatch event key %d, exception %s", message.what, e.getMessage());
                        }

                        Logger.debug(this, "dispatch event key %d", message.what);
                    } else {
                        Logger.warn(this, "can't dispatch event key %d", message.what);
                    }
                }
                return true;
            }
        }
    }

    /**
     * eventCode mirrors the map key it is filed under; dispatch selects handlers by that key, not
     * by this field.
     */
    private class EventHandler {
        public int eventCode;
        public Object host;
        public Method method;
        public Class<?> eventClass;

        public EventHandler(int eventId, Object host, Method method, Class<?> eventClass) {
            this.eventCode = eventId;
            this.host = host;
            this.method = method;
            this.eventClass = eventClass;
        }

    }
}
