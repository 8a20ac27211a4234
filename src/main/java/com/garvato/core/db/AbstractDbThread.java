package com.garvato.core.db;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.yy.mobile.util.Logger;
import com.yy.mobile.util.SafeHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Database worker thread class, which provides out a looper implemented
 * message queue and executes all database access requests in the worker
 * thread via the message queue.
 */
public abstract class AbstractDbThread extends Thread implements DbThread {

	/**
	 * Runs the task on the worker thread and posts it to the main-thread callback handler.
	 */
	private static final int MSG_EXECUTE = 1;

	private static final int MSG_CALLBACK = 2;

	/**
	 * Carries the new database name, which replaces dbName on the worker thread.
	 */
	private static final int MSG_SWITCH_DB = 3;

	private static final int MSG_CLOSE = 4;

	protected Logger logger;

	protected String dbName;

	/** database helper instance */
	protected DbHelper dbHelper;

	/** pending command queue */
	private List<DbTask> pendingCommands;

	/** command handler instance */
	private CommandHandler workerHandler;

	private Handler callbackHandler;

	/**
	 * False until run() has built workerHandler. Until then enqueueCommand parks tasks in
	 * pendingCommands.
	 */
	private boolean isReady;

	/**
	 * Constructor of the DbThread instance with your database file name.
	 *
	 * @param dbName
	 *            database file name
	 */
	public AbstractDbThread(String tag, String dbName) {
		this.isReady = false;

		super.setName("db-" + tag + "-" + dbName);

		this.dbName = dbName;
		this.logger = Logger.getInstance(tag);
		this.logger.debug("DbThread constructor");
		// Synchronized because caller threads add tasks while the worker thread copies and clears
		// the list.
		this.pendingCommands = Collections.synchronizedList(new ArrayList<DbTask>());
		// Bound to the main looper, so onSuccess and onFailure always run on the main thread.
		// Result codes other than Successful and Failed get no callback.
		this.callbackHandler = new SafeHandler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MSG_CALLBACK:
					DbTask task = (DbTask) msg.obj;
					if (task != null) {
						DbResult result = task.getResult();
						switch (result.resultCode) {
						case Successful:
							task.onSuccess(result.data);
							break;

						case Failed:
							task.onFailure(result.cause);
							break;

						default:
							break;
						}
					}
					break;
				}
			}

		};
	}

	@Override
	public void enqueueCommand(DbTask task) {
		// Null tasks are ignored. Tasks queued before the worker is ready run later, in arrival
		// order, from flushCachedCommands.
		if (task != null) {
			synchronized (this.pendingCommands) {
				if (!this.isReady) {
					this.pendingCommands.add(task);
				} else {
					Message msg = this.workerHandler.obtainMessage(MSG_EXECUTE, task);
					if (msg != null) {
						this.workerHandler.sendMessage(msg);
					}
				}
			}
		}
	}

	/**
	 * Runs on the worker before Looper.loop(), executing cached tasks directly rather than through
	 * the queue. If no helper was created, because dbName was null, the cached tasks are dropped
	 * without running.
	 */
	private void flushCachedCommands() {
		if (this.dbHelper != null) {
			List<DbTask> cachedCommands = new ArrayList<DbTask>(this.pendingCommands);
			if (cachedCommands.size() > 0) {
				this.logger.info("handle cached commands: " + cachedCommands.size());
				for (DbTask task : cachedCommands) {
					this.workerHandler.executeCommand(task);
				}
			}
			cachedCommands.clear();
		}

		this.pendingCommands.clear();
	}

	@Override
	public void run() {
		// CommandHandler is created after Looper.prepare() on this thread, so it can use this
		// thread's looper.
		Looper.prepare();
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
		if (this.dbName != null) {
			this.createDbHelper(this.dbName);
		}

		this.workerHandler = new CommandHandler();
		// Set only after workerHandler exists, since enqueueCommand uses workerHandler as soon as
		// this is true.
		synchronized (this.pendingCommands) {
			this.isReady = true;
		}
		this.logger.info("DbThread ready");

		this.flushCachedCommands();
		Looper.loop();
	}

	/**
	 * workerHandler is null until run() has started, so call this only once the thread is running.
	 */
	protected void switchDatabase(String dbName) {
		Message msg = this.workerHandler.obtainMessage(MSG_SWITCH_DB, dbName);
		if (msg != null) {
			this.workerHandler.sendMessage(msg);
		}
	}

	@SuppressLint("HandlerLeak")
	private class CommandHandler extends SafeHandler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_EXECUTE:
				executeCommand((DbTask) msg.obj);
				break;

			// Handled in queue order: tasks queued before the switch use the old database, later
			// ones the new.
			case MSG_SWITCH_DB:
				dbName = (String) msg.obj;
				AbstractDbThread.this.createDbHelper(AbstractDbThread.this.dbName);
				break;

			case MSG_CLOSE:
				closeDbHelper();
				break;
			}
		}

		/**
		 * execute() runs on the worker; the same task object is then handed to the main thread,
		 * which reads getResult().
		 */
		public void executeCommand(final DbTask task) {
			if (task != null) {
				task.run();
				if (callbackHandler != null) {
					Message replyMessage = callbackHandler.obtainMessage(MSG_CALLBACK, task);
					callbackHandler.sendMessage(replyMessage);
				}
			}
		}
	}

	/**
	 * Gets the database helper instance that this Thread holds.
	 *
	 * @return database helper, null if database is not ready
	 */
	@Override
	public DbHelper getDbHelper() {
		return this.dbHelper;
	}

	/**
	 * Closes the bound database helper instance. This operation will only be
	 * performed in the message queue.
	 */
	@Override
	public void closeDbHelper() {
		// From any other thread the close is posted, so it runs after tasks already queued. On the
		// worker it closes at once and clears dbHelper, so isOpen() then returns false.
		if (Thread.currentThread() != this) {
			Message msg = this.workerHandler.obtainMessage(MSG_CLOSE, this.dbName);
			if (msg != null) {
				this.workerHandler.sendMessage(msg);
			}
		} else if (this.dbHelper != null) {
			this.logger.info("close dbHelper: " + this.dbHelper.getDbName());
			this.dbHelper.close();
			this.dbHelper = null;
		}
	}

	/**
	 * Starts this database thread; the database connection is initialized
	 * in the worker thread.
	 */
	@Override
	public void open() {
		this.start();
	}

	public boolean isOpen() {
		return (this.dbHelper != null && this.dbHelper.isOpen());
	}

	/**
	 * Provide out a chance to the child class to initialize its database helper
	 * instance since different helper may have different constructor arguments.
	 */
	@Override
	public abstract void createDbHelper(String dbName);
}
