/*
 * A PluginCore implementation built on AbstractBaseCore that adds no behaviour beyond its
 * constructor.
 */
package com.yy.live.core;

import com.dodola.rocoo.Hack;
import com.garvato.core.AbstractBaseCore;
import com.garvato.core.plugin.PluginCore;

/**
 * 插件相关的core层。
 */
public class LivePluginCore extends AbstractBaseCore implements PluginCore {

    public LivePluginCore() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

}
