/*
 * Finds the newest plugin file in a private plugin directory and builds an intent that opens the
 * plugin's main activity. When no file is found, or launching fails, it falls back to
 * InitActivity. startPlugin calls getPluginIntent, which calls findLatestPluginFile. That search
 * deletes every regular file except the most recently modified one and stores the survivor's
 * absolute path in the static pluginPath, so later calls skip the scan while that file still
 * exists. When the stored first-use flag reads true, the whole directory is deleted before the
 * search.
 */
package com.yy.mobile.ui.gamecenter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.duowan.plugin.base.activity.DWActivityUtils;
import com.yy.mobile.GarvaToApp;
import com.yy.mobile.util.ZipUtils;
import com.yy.mobile.util.log.MLogger;
import com.yy.mobile.util.pref.CommonPrefs;

import java.io.File;

public class PluginLauncher {
    private static final String TAG = PluginLauncher.class.getSimpleName();

    public static final String GAME_CENTER_PACKAGE = "com.duowan.mobile.gamecenter";
    public static final String GAME_MINE_ACTIVITY = "com.duowan.mobile.gamecenter.ui.activity.GameMineActivity";
    /**
     * Resolved when the class is first loaded, so the application context from GarvaToApp must
     * already be available; the trailing separator lets a file name be appended directly.
     */
    public static final String PLUGIN_DIR = new File(GarvaToApp.getContext().getFilesDir().getPath(), "gamecenter2").getAbsolutePath() + File.separator;


    /**
     * Cached absolute path of the chosen plugin file, shared by all callers and reset to null when
     * the directory is wiped on first use.
     */
    public static String pluginPath = null;

    private static String FIRST_USE_KEY = "plugin_first_use";

    public static void startPlugin(Context context) {
        try {
            Intent intent = getPluginIntent(context);
            intent.putExtra("ACCOUNT", "xxxxx(yyuid)");
            intent.putExtra("FROM", "yy");

            context.startActivity(intent);
        } catch (Exception e) {
            MLogger.debug("gamecenter_plugin", "startPlugin Exception");
            // Any failure, whether building the plugin intent or starting the activity, falls back
            // to InitActivity with extra_delete_old_file set to true.
            Intent intent = new Intent(context, InitActivity.class);
            intent.putExtra("extra_delete_old_file", true);
            context.startActivity(intent);
            e.printStackTrace();
        }

    }

    /**
     * 获取游戏中心插件的Intent，启动其他页面都应通过该Intent
     * @param context
     * @return
     */
    public static Intent getPluginIntent(Context context) {
        File pluginFile = findLatestPluginFile();

        // A null file means no plugin is present yet, so the caller gets an InitActivity intent
        // instead of one for GameMineActivity.
        return pluginFile == null ?
                new Intent(context, InitActivity.class) :
                DWActivityUtils.getPluginIntent(context, pluginFile.getAbsolutePath(), GAME_MINE_ACTIVITY);
    }

    private static File findLatestPluginFile() {
        File file = null;

        File dir = new File(PLUGIN_DIR);
        // With no directory, or a plain file in its place, there is nothing to search, so the
        // first-use flag is written as "false" and null is returned.
        if (dir == null || !dir.exists() || dir.isFile()) {
            CommonPrefs.getInstance().putString(FIRST_USE_KEY, "false");
        } else {
            boolean firstUse = CommonPrefs.getInstance().getBoolean(FIRST_USE_KEY, true);
            if (firstUse) {
                // 针对旧版本安装的插件文件, 删除之
                MLogger.debug("gamecenter_plugin", "deletePluginFile:");
                try {
                    ZipUtils.removeDir(PLUGIN_DIR);
                    pluginPath = null;

                    CommonPrefs.getInstance().putString(FIRST_USE_KEY, "false");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The cached path is reused only while its file still exists; otherwise the code falls
            // through to a fresh directory scan.
            if (!TextUtils.isEmpty(pluginPath)) {
                File f = new File(pluginPath);
                if (f != null && f.exists()) {
                    file = f;
                }
            }

            if (file == null) {
                // 只保留最新的插件文件, 其余删除
                long lastModified = 0;
                File lastFile = null;
                File temp = null;

                // A single pass keeps the newest regular file. Each time a newer file appears, the
                // previous winner is deleted, and any file not newer than the current winner is
                // deleted at once. For files modified at times 5, 9 and 7, the first is kept and
                // then deleted when 9 arrives, and 7 is deleted directly, leaving only the file at
                // 9. Subdirectories are neither considered nor removed.
                for (File f : dir.listFiles()) {
                    temp = null;
                    if (!f.isDirectory()) {
                        if (f.lastModified() > lastModified) {
                            lastModified = f.lastModified();
                            if (lastFile != null) {
                                temp = lastFile;
                            }

                            lastFile = f;
                        } else {
                            temp = f;
                        }

                        if (temp != null) {
                            temp.delete();
                        }
                    }
                }

                if (lastFile != null) {
                    file = lastFile;
                    pluginPath = lastFile.getAbsolutePath();
                }
            }
        }

        return file;
    }
}
