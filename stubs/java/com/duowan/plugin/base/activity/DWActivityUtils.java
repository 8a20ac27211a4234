package com.duowan.plugin.base.activity;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the plugin framework's activity launcher (the framework that runs an activity out
 * of a downloaded plugin package is not served). The intent names the plugin's activity and
 * carries the package path; no plugin code is loaded, so the activity only opens when the app
 * itself holds it.
 */
public class DWActivityUtils {

    public static Intent getPluginIntent(Context context, String pluginPath, String activityName) {
        Intent intent = new Intent();
        intent.setClassName(context, activityName);
        intent.putExtra("plugin_path", pluginPath);
        return intent;
    }
}
