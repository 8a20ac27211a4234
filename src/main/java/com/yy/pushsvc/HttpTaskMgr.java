package com.yy.pushsvc;

import com.yy.pushsvc.msg.PushMessage;
import com.yy.pushsvc.util.PushLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * HTTP work of the push service that waits for Wi-Fi: tasks are queued by addTask (one per
 * message type) and run by handleTasks. The only task is PUSH_GET_LOG, which posts the push log
 * to logUploadUrl; that setting is empty by default, because no log server is known, and then the
 * task is dropped.
 */
public class HttpTaskMgr {
    private static final HttpTaskMgr INSTANCE = new HttpTaskMgr();

    public static volatile String logUploadUrl = null;

    private final List<PushMessage> tasks = new ArrayList<PushMessage>();

    public static HttpTaskMgr instance() {
        return INSTANCE;
    }

    public void addTask(PushMessage msg) {
        synchronized (tasks) {
            for (PushMessage t : tasks) {
                if (t.msgType == msg.msgType) {
                    return;
                }
            }
            tasks.add(msg);
        }
    }

    public int getTaskCount() {
        synchronized (tasks) {
            return tasks.size();
        }
    }

    /** Runs every queued task on a worker thread; the queue is emptied at once. */
    public void handleTasks() {
        final List<PushMessage> run;
        synchronized (tasks) {
            run = new ArrayList<PushMessage>(tasks);
            tasks.clear();
        }
        if (run.isEmpty()) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (PushMessage msg : run) {
                    if (msg.msgType == PushMessage.PUSH_GET_LOG) {
                        uploadLog();
                    }
                }
            }
        }, "pushsvc-httptask").start();
    }

    private void uploadLog() {
        File log = PushLog.inst().getLogFile();
        String url = logUploadUrl;
        if (url == null || log == null || !log.isFile()) {
            PushLog.inst().log("HttpTaskMgr.uploadLog skipped, url=" + url + ", log=" + log);
            return;
        }
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "text/plain");
            OutputStream out = conn.getOutputStream();
            FileInputStream in = null;
            try {
                in = new FileInputStream(log);
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            } finally {
                try {
                    if (in != null) {
                        in.close();
                    }
                } finally {
                    out.close();
                }
            }
            PushLog.inst().log("HttpTaskMgr.uploadLog code=" + conn.getResponseCode());
        } catch (Exception e) {
            PushLog.inst().log("HttpTaskMgr.uploadLog failed " + e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
