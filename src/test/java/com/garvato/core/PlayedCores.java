package com.garvato.core;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Map;

/**
 * Cores that are not in the build yet (channel, sign-in, user, channel activity), played in a
 * core test with only the answers the test names; every other call answers 0, false or null.
 */
public final class PlayedCores {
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
        Field cores = CoreManager3.class.getDeclaredField("cores");
        cores.setAccessible(true);
        ((Map<Class<?>, Object>) cores.get(null)).put(api, core);
        CoreManager3.registerCore(api, api);
        return core;
    }
}
