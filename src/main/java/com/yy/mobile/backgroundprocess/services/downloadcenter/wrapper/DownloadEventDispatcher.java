/*
 * Receives download Messages and fans them out to registered listeners. RESULT_THIRD messages
 * become progress percentages for ProgressListeners. RESULT_FIRST and RESULT_SECOND messages go to
 * TaskEventListeners as results and state changes, with arg1 as the key and obj passed through.
 * Listeners are held by weak references, so one that is no longer reachable elsewhere stops
 * receiving events, and its cleared entry stays in the list. Pending batches are handed whole to
 * an optional BatchListener.
 */
package com.yy.mobile.backgroundprocess.services.downloadcenter.wrapper;

import android.content.Context;
import android.os.Message;

import com.dodola.rocoo.Hack;
import com.yy.mobile.backgroundprocess.services.AbstractMessageDispatcher;
import com.yy.mobile.backgroundprocess.services.downloadcenter.base.DownloadCodes;
import com.yy.mobile.backgroundprocess.services.downloadcenter.base.DownloadTaskInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class DownloadEventDispatcher extends AbstractMessageDispatcher {

    public interface BatchListener {
        void onBatch(ArrayList<Message> msgs);
    }

    /**
     * Registering a listener does not keep it alive; the caller must hold its own strong
     * reference.
     */
    private ArrayList<WeakReference<ProgressListener>> progressListeners = new ArrayList<>();
    private ArrayList<WeakReference<TaskEventListener>> taskListeners = new ArrayList<>();
    private BatchListener batchListener;

    public void setBatchListener(BatchListener batchListener) {
        this.batchListener = batchListener;
    }

    public DownloadEventDispatcher(Context context){
        super(context, 1);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void addTaskListener(TaskEventListener listener) {
        // A listener already present by identity is not added again. A null listener matches any
        // cleared reference, and otherwise a reference to null is added.
        if (!containsTaskListener(listener)) {
            WeakReference<TaskEventListener> reference = new WeakReference<TaskEventListener>(listener);
            taskListeners.add(reference);
        }
    }

    private boolean containsTaskListener(TaskEventListener listener) {
        boolean found = false;
        // Linear scan that compares by identity (==), not by equals.
        for (WeakReference<TaskEventListener> wrl : taskListeners) {
            if (wrl.get() == listener) {
                found = true;
                break;
            }
        }
        return found;
    }

    private boolean containsProgressListener(ProgressListener listener) {
        boolean found = false;
        for (WeakReference<ProgressListener> wrl : progressListeners) {
            if (wrl.get() == listener) {
                found = true;
                break;
            }
        }
        return found;
    }

    public void addProgressListener(ProgressListener listener) {
        if (!containsProgressListener(listener)) {
            WeakReference<ProgressListener> reference = new WeakReference<ProgressListener>(listener);
            progressListeners.add(reference);
        }
    }

    @Override
    public void onMessage(final Message msg) {
        // Messages without a data bundle are dropped, since every branch wraps that bundle.
        if (msg == null || msg.getData() == null) {
            return;
        }
        if (msg.what == DownloadCodes.ResultCode.RESULT_THIRD) {
            DownloadTaskInfo taskObj = DownloadTaskInfo.wrap(msg.getData());
            long curSize = taskObj.getLong("cursize");
            long totalSize = taskObj.getLong("size");
            // Percent of the bundle's "cursize" over "size", truncated by the int cast, or -1 when
            // either value is zero or negative. For example, cursize 512 and size 2048 give 0.25 *
            // 100 = 25, while cursize 0 gives -1.
            int progress = totalSize <= 0 || curSize <= 0 ? -1 : (int) ((curSize / (float) totalSize) * 100);
            // Cleared references are skipped, not removed.
            for (WeakReference<ProgressListener> wrl : progressListeners) {
                ProgressListener listener = wrl.get();
                if (listener != null) {
                    listener.onProgress(progress, taskObj);
                }
            }

        } else if (msg.what == DownloadCodes.ResultCode.RESULT_FIRST) {
            DownloadTaskInfo taskObj = DownloadTaskInfo.wrap(msg.getData());
            for (WeakReference<TaskEventListener> wrl : taskListeners) {
                TaskEventListener listener = wrl.get();
                if (listener != null) {
                    // arg1 is the result code set by the sender, such as a nonzero createTask code
                    // or 0 for an error. obj is passed through unchanged.
                    listener.onResult(msg.arg1, taskObj, msg.obj);
                }
            }
        } else if (msg.what == DownloadCodes.ResultCode.RESULT_SECOND) {
            DownloadTaskInfo taskObj = DownloadTaskInfo.wrap(msg.getData());
            for (WeakReference<TaskEventListener> wrl : taskListeners) {
                TaskEventListener listener = wrl.get();
                if (listener != null) {
                    // arg1 carries the new state set by the sender.
                    listener.onStateChanged(msg.arg1, taskObj, msg.obj);
                }
            }
        }
    }

    @Override public void dispatchPending(ArrayList<Message> pending) {
        // Without a BatchListener, pending messages are ignored here.
        if (batchListener != null) {
            batchListener.onBatch(pending);
        }
    }

    @Override public void unregister() {
        super.unregister();
    }
}
