/*
 * Background worker thread that takes requests from the shared priority queue one at a time and
 * parses and delivers each one. Cancellation is checked before parsing, and every Exception or
 * Error is turned into a FileRequestException and sent through deliverError, so one bad request
 * does not stop the loop. The thread stops only when quit() has set the flag and then interrupted
 * it.
 */
package com.yy.mobile.file;

import android.os.Process;

import com.yy.mobile.util.log.MLogger;

import java.util.concurrent.BlockingQueue;

public class FileDispatcher extends Thread {
	private final BlockingQueue<FileRequest> requestQueue;
	private volatile boolean quitting = false;
	private RequestQueue owner;

	public FileDispatcher(BlockingQueue<FileRequest> queue, String name, RequestQueue owner) {
		super(name + "FileDispatcher");
		this.requestQueue = queue;
		this.owner = owner;
	}

	/**
	 * The flag must be set before interrupt(); the interrupted take() checks quitting to decide
	 * whether to exit or keep waiting.
	 */
	public void quit() {
		quitting = true;
		interrupt();
	}

	@Override
	public void run() {
		// Runs at background priority, so file parsing doesn't compete with the UI thread.
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
		while (true) {
			FileRequest request;
			try {
				// Blocks until a request is available; requests come out in compareTo order, with
				// higher priority and lower sequence first.
				request = requestQueue.take();
				if (request == null) {
					continue;
				}
			} catch (InterruptedException e) {
				// An interrupt without quit() is ignored, and the loop goes back to waiting.
				if (quitting) {
					return;
				}
				continue;
			}
			try {
				if (request.isCanceled()) {
					request.finish("FileRequest discard cancelled");
					continue;
				}
				// The order matters: parse, store the data, mark the request parsed, and only then
				// deliver, so listeners see a fully parsed request.
				FileData data = request.parseResponse();
				MLogger.verbose("FileRequest", "FileRequest %s perform complete", request);
				request.setParsedData(data);
				MLogger.verbose("FileRequest", "FileRequest parse complete");
				request.markParsed();
				request.deliver();
			} catch (FileRequestException fileRequestException) {
				handleFailure(request, fileRequestException);
			} catch (Exception e) {
				MLogger.errorWithStack("FileRequest", "Unhandled exception " + e.toString(), e);
				request.deliverError(new FileRequestException(e));
			} catch (Error e) {
				MLogger.errorWithStack("FileRequest", "Unhandled error " + e.toString(), e);
				request.deliverError(new FileRequestException(e));
			}
		}
	}

	private void handleFailure(FileRequest request, FileRequestException exception) {
		request.deliverError(exception);
	}

}
