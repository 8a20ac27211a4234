package com.garvato.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The one registry of the app: it creates each registered core on first request and hands the
 * same instance to every caller, and it delivers core events to the registered clients.
 * CoreLifecycle fills it at start; the classes that extend it (CoreFactory, CoreRegistry, ...) are
 * other names of this same registry.
 */
public class CoreManager {
    private static final String TAG = "CoreManager";

    public static Context context;

    private static final Map<Class<?>, Class<?>> coreClasses = new HashMap<>();
    /** Instances by implementation class, so one class registered for two APIs is one core. */
    private static final Map<Class<?>, Object> cores = new HashMap<>();
    /** Client type -> registered client -> the client's methods that receive its events. */
    private static final Map<Class<?>, Map<Object, Set<Method>>> clients = new HashMap<>();
    private static Handler mainHandler;

    /** The context init() stored, or the application's until init() has run. */
    public static Context getContext() {
        return context != null ? context : com.yy.mobile.GarvaToApp.getContext();
    }

    public static synchronized void registerCore(Class<?> coreApi, Class<?> coreImpl) {
        coreClasses.put(coreApi, coreImpl);
    }

    /** Registers only when nothing is registered for coreApi yet. */
    public static synchronized void registerDefault(Class<?> coreApi, Class<?> coreImpl) {
        if (!isRegistered(coreApi)) registerCore(coreApi, coreImpl);
    }

    public static synchronized boolean isRegistered(Class<?> coreApi) {
        return coreClasses.containsKey(coreApi);
    }

    /** Creates every registered core that no caller has asked for yet. */
    public static synchronized void initialize() {
        for (Class<?> coreApi : new ArrayList<>(coreClasses.keySet())) getCore(coreApi);
    }

    /**
     * The core registered for coreApi, created on first request. When coreApi itself is not
     * registered, the core of a registered implementation of coreApi; else null.
     */
    @SuppressWarnings("unchecked")
    public static synchronized <T> T getCore(Class<T> coreApi) {
        Class<?> impl = coreClasses.get(coreApi);
        if (impl == null) {
            for (Class<?> registered : coreClasses.values()) {
                if (coreApi.isAssignableFrom(registered)) impl = registered;
            }
        }
        if (impl == null) return null;
        Object core = cores.get(impl);
        if (core == null) {
            try {
                java.lang.reflect.Constructor<?> constructor = impl.getDeclaredConstructor();
                constructor.setAccessible(true);
                core = constructor.newInstance();
            } catch (Exception e) {
                Log.e(TAG, "cannot create core " + impl.getName(), e);
                return null;
            }
            cores.put(impl, core);
        }
        return (T) core;
    }

    // The cores most callers reach by name.
    public static com.garvato.core.auth.IAuthCore getAuthCore() { return getCore(com.garvato.core.auth.IAuthCore.class); }
    public static com.garvato.core.media.MediaCore getMediaCore() { return getCore(com.garvato.core.media.MediaCore.class); }
    public static com.garvato.core.ent.EntService getEntCore() { return getCore(com.garvato.core.ent.EntService.class); }
    public static com.garvato.core.user.UserCore getUserCore() { return getCore(com.garvato.core.user.UserCore.class); }
    public static com.garvato.core.im.ImLoginCore getImLoginCore() { return getCore(com.garvato.core.im.ImLoginCore.class); }
    public static com.garvato.core.user.UserStateCore getUserStateCore() { return getCore(com.garvato.core.user.UserStateCore.class); }
    /** The noble shout's permission. */
    public static com.garvato.core.noble.HanhuaCore getHanhuaCore() { return getCore(com.garvato.core.noble.HanhuaCore.class); }

    // The current channel's controller.
    public static com.garvato.core.basechannel.ChannelController getChannelController() { return getCore(com.garvato.core.basechannel.ChannelController.class); }

    public static DeviceInfo getDeviceInfo() { return new DeviceInfo(); }

    /** What callers ask about the device the app runs on. */
    public static class DeviceInfo {
        /** A large or extra-large screen counts as a tablet. */
        public boolean isTablet() {
            return screenSize() >= android.content.res.Configuration.SCREENLAYOUT_SIZE_LARGE;
        }

        /** A small screen gets the small layouts. */
        public boolean isSmallScreenMode() {
            return screenSize() == android.content.res.Configuration.SCREENLAYOUT_SIZE_SMALL;
        }

        private int screenSize() {
            return getContext().getResources().getConfiguration().screenLayout & android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK;
        }
    }

    /**
     * Registers client for the events of each ICoreClient interface it implements and of each
     * method it marks with {@link CoreEvent}.
     */
    public static synchronized void addClient(Object client) {
        if (client == null) return;
        for (Class<?> c = client.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Class<?> type : c.getInterfaces()) addInterfaceClient(client, type);
            for (Method m : c.getDeclaredMethods()) {
                CoreEvent event = m.getAnnotation(CoreEvent.class);
                if (event == null || Modifier.isStatic(m.getModifiers())) continue;
                m.setAccessible(true);
                methodsOf(clientTypeOf(event), client).add(m);
            }
        }
    }

    private static void addInterfaceClient(Object client, Class<?> type) {
        if (type == ICoreClient.class || !ICoreClient.class.isAssignableFrom(type)) return;
        Set<Method> methods = methodsOf(type, client);
        for (Method m : type.getMethods()) {
            try {
                Method impl = client.getClass().getMethod(m.getName(), m.getParameterTypes());
                impl.setAccessible(true);
                methods.add(impl);
            } catch (Exception ignored) {
            }
        }
        for (Class<?> parent : type.getInterfaces()) addInterfaceClient(client, parent);
    }

    private static Set<Method> methodsOf(Class<?> clientType, Object client) {
        Map<Object, Set<Method>> byClient = clients.get(clientType);
        if (byClient == null) clients.put(clientType, byClient = new LinkedHashMap<>());
        Set<Method> methods = byClient.get(client);
        if (methods == null) byClient.put(client, methods = new LinkedHashSet<>());
        return methods;
    }

    /** The client type a CoreEvent names, under whichever of its element names was used. */
    static Class<?> clientTypeOf(CoreEvent event) {
        for (Class<?> type : new Class<?>[]{event.clientClass(), event.coreClientClass(), event.library(),
                event.client(), event.value(), event.aIv()}) {
            if (type != ICoreClient.class) return type;
        }
        return ICoreClient.class;
    }

    public static synchronized void removeClient(Object client) {
        for (Map<Object, Set<Method>> byClient : clients.values()) byClient.remove(client);
    }

    /**
     * Calls methodName with args on every client registered for clientType, on the main thread:
     * at once when called there, else posted to it.
     */
    public static void notifyClients(final Class<?> clientType, final String methodName, final Object... args) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatch(clientType, methodName, args == null ? new Object[]{null} : args);
            return;
        }
        synchronized (CoreManager.class) {
            if (mainHandler == null) mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                dispatch(clientType, methodName, args == null ? new Object[]{null} : args);
            }
        });
    }

    private static void dispatch(Class<?> clientType, String methodName, Object[] args) {
        List<Object> targets = new ArrayList<>();
        List<Method> methods = new ArrayList<>();
        synchronized (CoreManager.class) {
            Map<Object, Set<Method>> byClient = clients.get(clientType);
            if (byClient == null) return;
            for (Map.Entry<Object, Set<Method>> entry : byClient.entrySet()) {
                boolean exact = false;
                Method widened = null;
                for (Method m : entry.getValue()) {
                    if (!m.getName().equals(methodName)) continue;
                    if (accepts(m.getParameterTypes(), args, false)) {
                        targets.add(entry.getKey());
                        methods.add(m);
                        exact = true;
                    } else if (widened == null && accepts(m.getParameterTypes(), args, true)) {
                        widened = m;
                    }
                }
                // As a reflective call does, a number goes to a wider primitive parameter (an int
                // gid to a long one), when the client has no method taking the values as they are.
                if (!exact && widened != null) {
                    targets.add(entry.getKey());
                    methods.add(widened);
                }
            }
        }
        for (int i = 0; i < targets.size(); i++) {
            try {
                methods.get(i).invoke(targets.get(i), args);
            } catch (Exception e) {
                Log.e(TAG, "notify " + clientType.getName() + "." + methodName + " failed", e);
            }
        }
    }

    private static boolean accepts(Class<?>[] params, Object[] args, boolean widening) {
        if (params.length != args.length) return false;
        for (int i = 0; i < params.length; i++) {
            Class<?> p = params[i];
            if (args[i] == null) {
                if (p.isPrimitive()) return false;
            } else if (!box(p).isInstance(args[i]) && !(widening && p.isPrimitive() && widens(args[i], p))) {
                return false;
            }
        }
        return true;
    }

    private static final List<Class<?>> NUMBERS = java.util.Arrays.<Class<?>>asList(
            Byte.class, Short.class, Integer.class, Long.class, Float.class, Double.class);

    /** Whether the boxed number widens to the primitive type (byte to short ... float to double). */
    private static boolean widens(Object number, Class<?> type) {
        int from = NUMBERS.indexOf(number.getClass());
        return from >= 0 && NUMBERS.indexOf(box(type)) > from;
    }

    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) return type;
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == boolean.class) return Boolean.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        return Character.class;
    }
}
