package com.yy.mobile.backgroundprocess.Util;

import java.lang.reflect.Field;

/**
 * Reads a field of an object by name, searching its class and superclasses.
 */
public class Reflect {
    /**
     * The value, or null when the field is missing or can't be read.
     */
    public static Object getField(Object target, String name) {
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException e) {
                // try the superclass
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }
}
