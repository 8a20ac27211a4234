/*
 * An empty class; its constructor does nothing at run time, since Boolean.FALSE unboxes to false.
 */
package com.yy.mobile.plugin;

import com.dodola.rocoo.Hack;

/**
 * 空的类
 */
public class PluginPlaceholder {
    public PluginPlaceholder() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
