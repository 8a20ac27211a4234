package com.garvato.core;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * Cores that are not in the build yet (channel, sign-in, user, channel activity), played in a
 * core test with only the answers the test names; every other call answers 0, false or null.
 */
public final class PlayedCores {
    /** The implementation the app registered under each api, as its start left them. */
    private static Map<Class<?>, Class<?>> appClasses;

    private PlayedCores() {
    }

    /** Registers under api a core answering method name -> value pairs. */
    @SuppressWarnings("unchecked")
    public static <T> T play(Class<T> api, Object... answers) throws Exception {
        T core = (T) Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[]{api}, (proxy, method, args) -> {
            for (int i = 0; i < answers.length; i += 2) {
                if (method.getName().equals(answers[i])) {
                    return answers[i + 1];
                }
            }
            Class<?> type = method.getReturnType();
            if (type == boolean.class) return false;
            if (type == long.class) return 0L;
            if (type == int.class) return 0;
            return null;
        });
        return register(api, core);
    }

    /** Registers the core under api in place of the app's own, until restore(). */
    public static <T> T register(Class<T> api, T core) throws Exception {
        PlayedCores.<Class<?>, Object>registry("cores").put(api, core);
        CoreManager.registerCore(api, api);
        return core;
    }

    /**
     * The first call, after the app's start, keeps the registrations the start made; each later
     * call puts them back and drops every core registered since in their place (played cores,
     * test servers), so a test starts with the app's own cores whatever an earlier test played.
     * AppRunner.startApp calls it.
     */
    public static void restore() throws Exception {
        synchronized (CoreManager.class) {
            // the screens earlier tests left open (activities, their fragments, views, dialogs) hear no more events
            PlayedCores.<Class<?>, Map<Object, ?>>registry("clients").values().forEach(byClient -> byClient.keySet().removeIf(client ->
                    client instanceof android.app.Activity || client instanceof android.support.v4.app.Fragment
                    || client instanceof android.app.Fragment || client instanceof android.view.View || client instanceof android.app.Dialog));
        }
        Map<Class<?>, Class<?>> classes = registry("coreClasses");
        if (appClasses == null) {
            appClasses = new HashMap<>(classes);
            return;
        }
        classes.entrySet().removeIf(played -> played.getKey() == played.getValue() && !appClasses.containsKey(played.getKey()));
        classes.putAll(appClasses);
        PlayedCores.<Class<?>, Object>registry("cores").keySet().removeIf(key -> !classes.containsValue(key));
    }

    @SuppressWarnings("unchecked")
    private static <K, V> Map<K, V> registry(String name) throws Exception {
        Field field = CoreManager.class.getDeclaredField(name);
        field.setAccessible(true);
        return (Map<K, V>) field.get(null);
    }
}
