/*
 * Builds Intents aimed at DWProxyService that carry, as extras, the name of a DWService subclass
 * and the dex path it should be loaded from.
 */
package com.duowan.plugin.base.service;

import android.content.Context;
import android.content.Intent;

import com.dodola.rocoo.Hack;

public class DWServiceUtils {

    public DWServiceUtils() {
        // Never runs; the reference to Hack keeps the class patchable by the hotfix loader
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static Intent getPluginIntent(Context context, Class<?> clazz) {
        Intent intent = new Intent();
        intent.setClass(context, DWProxyService.class);
        // Default dex path; the three-argument overload overwrites this same key with its own
        // value.
        intent.putExtra("dex_path_key", "DuoWanPlugin");
        // asSubclass throws ClassCastException for a class that does not extend DWService, so a
        // bad class fails here before its name is added.
        Class<? extends DWService> cls = clazz.asSubclass(DWService.class);

        if (cls == null) {
            throw new ClassCastException("plugin class must extends CJService");
        }
        intent.putExtra("extra_class", clazz.getName());
        return intent;
    }

    public static Intent getPluginIntent(Context context, String dexPath, Class<?> clazz) {

        Intent intent = getPluginIntent(context, clazz);
        intent.putExtra("dex_path_key", dexPath);
        return intent;
    }

}
