/*
 * Holds the download tasks in an in-memory list and mirrors every change into the database through
 * DownloadTaskDbHelper. The constructor fills the list from the table, and each mutating method
 * changes the task object or the list first and then writes the same change to the database.
 * Database failures are only logged by the helper, so the list can end up out of step with the
 * table. Lookups search only the list and never query the database.
 */
package com.yy.mobile.backgroundprocess.services.downloadcenter.service.downloadcenter.model;

import android.content.Context;

import com.dodola.rocoo.Hack;
import com.yy.mobile.backgroundprocess.services.downloadcenter.base.DownloadTaskInfo;
import com.yy.mobile.util.StringUtils;

import java.io.File;
import java.util.ArrayList;

public class DownloadTaskStore {
    private static final String DATABASE_NAME = "download_database.db";
    private static final int DATABASE_VERSION = 1;
    private final ArrayList<DownloadTaskInfo> tasks = new ArrayList<DownloadTaskInfo>();
    private DownloadTaskDbHelper dbHelper;

    /**
     * Opening the helper and loading happen together, so the list holds every stored row before
     * any other method can run.
     */
    public DownloadTaskStore(Context context) {
        dbHelper = new DownloadTaskDbHelper(context, DATABASE_NAME, null, DATABASE_VERSION);
        loadTasks();
        // Never runs; references the hotfix hack class
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    private void loadTasks() {
        ArrayList<DownloadTaskInfo> loadedTasks = dbHelper.loadAllTasks();
        if ((loadedTasks != null) && (loadedTasks.size() > 0)) {
            tasks.addAll(loadedTasks);
        }
    }

    /**
     * The contains check stops the same task from being listed twice or inserted twice.
     */
    public void addTask(DownloadTaskInfo taskInfo) {
        if ((taskInfo != null) && !tasks.contains(taskInfo)) {
            tasks.add(taskInfo);
            dbHelper.insertTask(taskInfo);
        }
    }

    public void removeTask(DownloadTaskInfo taskInfo) {
        if (tasks.contains(taskInfo)) {
            tasks.remove(taskInfo);
            dbHelper.deleteTask(taskInfo);
        }
    }

    /**
     * The database is written only when the new state differs from the one already held, so
     * repeating a state causes no write.
     */
    public void updateState(DownloadTaskInfo taskInfo, int state) {
        if (tasks.contains(taskInfo) && (taskInfo != null) && (state != taskInfo.getInt("state"))) {
            taskInfo.putInt("state", state);
            dbHelper.updateStateInDb(taskInfo);
        }
    }

    public void updateRetryTimes(DownloadTaskInfo taskInfo, int retryTimes) {
        if (tasks.contains(taskInfo) && (taskInfo != null) && (retryTimes != taskInfo.getInt("crtimes"))) {
            taskInfo.putInt("crtimes", retryTimes);
            dbHelper.updateRetryTimesInDb(taskInfo);
        }
    }

    /**
     * Unlike state and retry count, progress is written on every call, even when the values are
     * unchanged.
     */
    public void updateProgress(DownloadTaskInfo taskInfo, long size, long curSize) {
        if (tasks.contains(taskInfo) && (taskInfo != null)) {
            taskInfo.putLong("size", size);
            taskInfo.putLong("cursize", curSize);
            dbHelper.updateProgressInDb(taskInfo);
        }
    }

    public boolean hasTask(DownloadTaskInfo taskInfo) {
        if (taskInfo == null) {
            return false;
        }

        return tasks.contains(taskInfo);
    }

    /**
     * Returns the first listed task whose url matches, or null for a null or empty url or when no
     * task matches.
     */
    public DownloadTaskInfo findTaskByUrl(String url) {
        DownloadTaskInfo result = null;

        if (!StringUtils.isNullOrEmpty(url)) {
            for (DownloadTaskInfo taskInfo : tasks) {
                if (taskInfo == null) {
                    continue;
                }

                if (StringUtils.equal(url, taskInfo.getString("url"), true)) {
                    result = taskInfo;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Matches on file name first and only then compares directories. This allows for a trailing
     * separator on either side, so "/sdcard/dl" matches a stored "/sdcard/dl/".
     */
    public DownloadTaskInfo findTaskByFilenameAndPath(String path, String fileName) {
        DownloadTaskInfo result = null;

        if ((StringUtils.isNullOrEmpty(path)) || (StringUtils.isNullOrEmpty(fileName))) {
            return result;
        }

        String tempPath = path;
        for (DownloadTaskInfo taskInfo : tasks) {
            if (taskInfo == null) {
                continue;
            }

            String name = taskInfo.getString("filename");
            if (StringUtils.equal(fileName, name, true)) {
                name = taskInfo.getString("path");
                // Make both paths agree on a trailing separator before comparing
                if (tempPath.endsWith(File.separator)) {
                    if (!name.endsWith(File.separator)) {
                        name = name + File.separator;
                    }
                } else if (name.endsWith(File.separator)) {
                    // tempPath is declared outside the loop, so a separator added here stays on it
                    // when later tasks are compared.
                    tempPath = tempPath + File.separator;
                }

                if (StringUtils.equal(tempPath, name, true)) {
                    return taskInfo;
                }
            }
        }

        return null;
    }

    /**
     * Returns the internal list itself, so adding or removing through it bypasses the database
     * writes made by the methods above.
     */
    public ArrayList<DownloadTaskInfo> getTasks() {
        return tasks;
    }
}
