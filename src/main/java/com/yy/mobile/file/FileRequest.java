/*
 * Contract for one queued file job: identity (tag, sequence, key), priority, cancellation, a parse
 * step run by the dispatcher, and delivery of results, errors and progress to listeners through
 * the owning RequestQueue. It is Comparable, so a priority queue can order requests.
 */
package com.yy.mobile.file;

public interface FileRequest<T> extends Comparable<FileRequest<T>> {

	/**
	 * Declaration order sets the ordinals LOW 0, NORMAL 1, HIGH 2, which comparePriority uses;
	 * reordering these constants changes the dispatch order.
	 */
	public enum Priority {
		LOW, NORMAL, HIGH
	}

	public static final String CHARSET_NAME = "UTF-8";

	/**
	 * FileRequest 日志标签
	 */
	public static final String TAG = "FileRequest";

	public void setTag(Object tag);

	public Object getTag();

	public void finish(String tag);

	public void setQueue(RequestQueue queue);

	public RequestQueue getQueue();

	public void setSequence(int sequence);

	public int getSequence();

	public void cancel();

	public boolean isCanceled();

	public Priority getPriority();

	public void setPriority(Priority priority);

	public Result<T> getResponse();

	public void markParsed();

	public boolean isParsed();

	public com.yy.mobile.file.Callback getResponseListener();

	public ErrorListener getErrorListener();

	public ProgressListener getProgressListener();

	public void setResponseListener(com.yy.mobile.file.Callback<T> listener);

	public void setErrorListener(ErrorListener listener);

	public void setProgressListener(ProgressListener progressListener);

	/**
	 * Called on a dispatcher thread; throwing FileRequestException sends the request to
	 * deliverError instead of deliver.
	 */
	public FileData parseResponse() throws FileRequestException;

	public void setParsedData(FileData data);

	public void deliver();

	public void postDeliver(Runnable runnable);

	public void deliverError(FileRequestException exception);

	public void deliverProgress(ProgressInfo progressInfo);

	/**
	 * Used in toString to identify the request in logs.
	 */
	public String getKey();
}
