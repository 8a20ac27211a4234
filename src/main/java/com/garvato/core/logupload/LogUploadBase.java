package com.garvato.core.logupload;

import android.os.Handler;

/**
 * One queued upload: it owns the UploadTask that moves its pack to the storage server, and is
 * ordered in the queue by priority, then by arrival.
 */
public abstract class LogUploadBase implements IUploadBS2Request {

    public UploadTask uploadTask;
    private final UploadTask.UploadFinishListener finishListener;
    private int sequence;
    private Priority priority = Priority.NORMAL;

    public LogUploadBase(Handler handler) {
        uploadTask = new UploadTask(handler);
        uploadTask.setUploadListener(new UploadRetryManager(handler));
        finishListener = createUploadStateListener();
        uploadTask.setFinishListener(finishListener);
    }

    /** The listener told when this request's upload has ended. */
    public abstract UploadTask.UploadFinishListener createUploadStateListener();

    public abstract void stop();

    @Override
    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    @Override
    public void setPriority(Priority priority) {
        this.priority = priority;
    }

    @Override
    public int getSequence() {
        return sequence;
    }

    @Override
    public Priority getPriority() {
        return priority;
    }

    @Override
    public UploadTask.UploadFinishListener getBody() {
        return finishListener;
    }

    @Override
    public void execute() {
        start();
    }

    @Override
    public void complete() {
        stop();
    }

    @Override
    public int compareTo(IUploadBS2Request other) {
        int byPriority = other.getPriority().ordinal() - priority.ordinal();
        return byPriority != 0 ? byPriority : sequence - other.getSequence();
    }
}
