package com.garvato.core.db;

/**
 * A database worker thread: it owns one DbHelper and runs the queued DbTasks on it in order.
 */
public interface DbThread {

    void enqueueCommand(DbTask task);

    DbHelper getDbHelper();

    void closeDbHelper();

    void open();

    void createDbHelper(String dbName);
}
