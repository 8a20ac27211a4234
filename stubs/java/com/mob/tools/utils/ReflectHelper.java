// Stand-in for MobTools' ReflectHelper (com.mob.tools.utils), which no registry serves: only the members
// that com.mob.tools.network calls, done with plain Java reflection.
package com.mob.tools.utils;

import java.lang.reflect.Constructor;
import java.util.HashMap;

public class ReflectHelper {
	private static final HashMap<String, Class<?>> imported = new HashMap<String, Class<?>>();

	/** Loads the class and keeps it under its simple name for newInstance. */
	public static String importClass(String className) throws Throwable {
		Class<?> cls = Class.forName(className);
		synchronized (imported) {
			imported.put(cls.getSimpleName(), cls);
		}
		return cls.getSimpleName();
	}

	/** Creates an imported class with the first public constructor that accepts the arguments. */
	public static Object newInstance(String name, Object... args) throws Throwable {
		Class<?> cls;
		synchronized (imported) {
			cls = imported.get(name);
		}
		if (cls == null) {
			throw new ClassNotFoundException(name + " was not imported");
		}
		for (Constructor<?> c : cls.getConstructors()) {
			Class<?>[] types = c.getParameterTypes();
			if (types.length == args.length && accepts(types, args)) {
				return c.newInstance(args);
			}
		}
		throw new NoSuchMethodException(name + " has no constructor for these arguments");
	}

	private static boolean accepts(Class<?>[] types, Object[] args) {
		for (int i = 0; i < types.length; i++) {
			Class<?> t = types[i];
			if (args[i] == null) {
				if (t.isPrimitive()) return false;
				continue;
			}
			if (t.isPrimitive()) {
				t = t == long.class ? Long.class : t == int.class ? Integer.class : t == boolean.class ? Boolean.class
						: t == double.class ? Double.class : t == float.class ? Float.class : t == short.class ? Short.class
						: t == byte.class ? Byte.class : Character.class;
			}
			if (!t.isInstance(args[i])) return false;
		}
		return true;
	}
}
