/*
 * Shared base for queued file requests. It stores the queue, sequence, priority, cancel flag and
 * listeners, and it delivers results and progress. A FileDispatcher calls parseResponse, then
 * deliver or deliverError; delivery goes through the queue's Handler when there is one, or runs on
 * the calling thread when there isn't. Ordering in the queue's priority queue comes from
 * comparePriority, so a request needs the sequence that add() assigns before it is queued.
 */
package com.yy.mobile.file;

import android.os.Handler;

import com.yy.mobile.util.log.MLogger;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseFileRequest<T> implements FileRequest {
	protected Object tag;
	/**
	 * Boxed and null until the queue assigns it, so getSequence throws NullPointerException if it
	 * is read before add().
	 */
	protected Integer sequence;
	protected RequestQueue queue;
	/**
	 * Atomic because cancel() can come from any thread while the dispatcher and delivery runnables
	 * read it.
	 */
	protected AtomicBoolean canceled = new AtomicBoolean(false);
	protected boolean parsed = false;
	protected Priority priority = Priority.NORMAL;
	protected Result<T> response;
	protected Callback responseListener;
	protected ErrorListener errorListener;
	protected ProgressListener progressListener;

	public BaseFileRequest() {

	}

	@Override
	public int compareTo(Object o) {
		return comparePriority((FileRequest) o);
	}

	@Override
	public void setTag(Object tag) {
		this.tag = tag;
	}

	@Override
	public Object getTag() {
		return tag;
	}

	/**
	 * The tag is only a label for the finish reason; what matters is that the request is removed
	 * from its queue's set of current requests.
	 */
	@Override
	public void finish(String tag) {
		if (queue != null) {
			queue.finish(this);
		}
	}

	@Override
	public void setQueue(RequestQueue queue) {
		this.queue = queue;
	}

	@Override
	public RequestQueue getQueue() {
		return queue;
	}

	@Override
	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	@Override
	public int getSequence() {
		return sequence;
	}

	@Override
	public void cancel() {
		canceled.set(true);
	}

	@Override
	public boolean isCanceled() {
		return canceled.get();
	}

	@Override
	public Priority getPriority() {
		return priority;
	}

	@Override
	public void setPriority(Priority priority) {
		this.priority = priority;
	}

	@Override
	public Result<T> getResponse() {
		return response;
	}

	@Override
	public void markParsed() {
		parsed = true;
	}

	@Override
	public boolean isParsed() {
		return parsed;
	}

	@Override
	public Callback getResponseListener() {
		return responseListener;
	}

	@Override
	public ErrorListener getErrorListener() {
		return errorListener;
	}

	@Override
	public ProgressListener getProgressListener() {
		return progressListener;
	}

	@Override
	public void setResponseListener(Callback responseListener) {
		this.responseListener = responseListener;
	}

	@Override
	public void setErrorListener(ErrorListener errorListener) {
		this.errorListener = errorListener;
	}

	@Override
	public void setProgressListener(ProgressListener progressListener) {
		this.progressListener = progressListener;
	}

	@Override
	public void deliver() {
		postDeliver(null);
	}

	/**
	 * If no queue is set, nothing is delivered. With no handler, the delivery runs synchronously
	 * on the caller, which is usually the dispatcher thread. The response is captured when the
	 * runnable is created.
	 */
	@Override
	public void postDeliver(Runnable runnable) {
		if (queue != null) {
			Handler handler = queue.getHandler();
			if (handler == null) {
				new ResponseDelivery(this, getResponse(), runnable).run();
			} else {
				handler.post(new ResponseDelivery(this, getResponse(), runnable));
			}
		}
	}

	/**
	 * Replaces any earlier response with a failure result before delivering, so the error listener
	 * gets the exception.
	 */
	@Override
	public void deliverError(FileRequestException exception) {
		response = Result.<T> failure(exception);
		deliver();
	}

	@Override
	public void deliverProgress(ProgressInfo progressInfo) {
		if (queue != null) {
			Handler handler = queue.getHandler();
			if (handler == null) {
				new ProgressDelivery(this, progressListener, progressInfo).run();
			} else {
				handler.post(new ProgressDelivery(this, progressListener, progressInfo));
			}
		}
	}

	/**
	 * Used by the priority queue, where a negative result sorts first. Higher priority wins: this
	 * LOW (ordinal 0) against that HIGH (2) gives 2 - 0 = 2, so this comes later. With equal
	 * priority, the lower sequence goes first, for example 3 - 5 = -2, which keeps FIFO order.
	 */
	public int comparePriority(FileRequest<T> that) {
		Priority left = this.getPriority();
		Priority right = that.getPriority();
		return left == right ? this.getSequence() - that.getSequence() : right.ordinal() - left.ordinal();
	}

	@Override
	public String toString() {
		return this.getClass().getName() + "mUrl='" + getKey() + "'" + '}';
	}

	private class ResponseDelivery implements Runnable {
		private final FileRequest request;
		private final Result response;
		private final Runnable mRunnable;

		public ResponseDelivery(FileRequest request, Result response, Runnable runnable) {
			this.request = request;
			this.mRunnable = runnable;
			this.response = response;
		}

		@Override
		public void run() {
			// A canceled request is finished without calling any listener or the extra runnable.
			if (request.isCanceled()) {
				request.finish("canceled-at-delivery");
				return;
			}

			if (this.response.isSuccess()) {
				if (request.getResponseListener() != null) {
					request.getResponseListener().onResponse(this.response.result);
				}
			} else {
				if (request.getErrorListener() != null) {
					request.getErrorListener().onError(this.response.error);
				}
			}

			// A result marked cancelled counts as intermediate: listeners still hear it, but the
			// request stays registered in the queue so more deliveries can follow.
			if (this.response.cancelled) {
				MLogger.verbose("FileRequest", "intermediate-response");
			} else {
				request.finish("done");
			}

			// The extra runnable runs last, after the listeners and the finish step.
			if (this.mRunnable != null) {
				this.mRunnable.run();
			}
		}
	}

	/**
	 * The listener is captured when the runnable is created, so a listener set later does not get
	 * this update.
	 */
	protected class ProgressDelivery implements Runnable {
		private final FileRequest request;
		private final ProgressListener listener;
		private final ProgressInfo progress;

		public ProgressDelivery(FileRequest request, ProgressListener progressListener, ProgressInfo progress) {
			this.request = request;
			this.listener = progressListener;
			this.progress = progress;
		}

		@Override
		public void run() {
			// A canceled request is removed from the queue here, so a late progress post also
			// cleans it up.
			if (request.isCanceled()) {
				request.finish("Canceled in delivery runnable");
				return;
			} else if (listener != null) {
				MLogger.debug("FileRequest", "On progress delivery " + progress);
				listener.onProgress(progress);
			}
		}
	}
}
