package com.garvato.core.db;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.garvato.core.CoreError;
import com.garvato.core.CoreManager;
import com.garvato.core.CoreMarker;
import com.garvato.core.ICoreClient;

import java.sql.SQLException;

/**
 * A core that keeps its data in a database: DbManager.getDbCore binds it to its db thread, and it
 * queues its DbTasks there.
 */
public abstract class AbstractBaseDb implements CoreMarker {

    protected DbThread dbThread;

    public void setDbThread(DbThread dbThread) {
        this.dbThread = dbThread;
    }

    public DbHelper getDbHelper() {
        return dbThread == null ? null : dbThread.getDbHelper();
    }

    /** Queues task on the bound db thread; without one the task fails at once. */
    public void executeTask(DbTask task) {
        if (dbThread != null) {
            dbThread.enqueueCommand(task);
        } else {
            task.onFailure(new CoreError(CoreError.Domain.Db, CoreError.ERROR_CODE_0, "no db thread",
                    new IllegalStateException("no db thread")));
        }
    }

    public void runTask(DbTask task) {
        executeTask(task);
    }

    public void submitTask(DbTask task) {
        executeTask(task);
    }

    public <D extends Dao<T, ?>, T> D getDao(Class<T> cls) throws SQLException {
        return getDbHelper().getDao(cls);
    }

    public <D extends Dao<T, ?>, T> D getDao(DatabaseTableConfig<T> config) throws SQLException {
        return DaoManager.createDao(getDbHelper().getConnectionSource(), config);
    }

    protected Context getContext() {
        return CoreManager.getContext();
    }

    protected void notifyClients(Class<? extends ICoreClient> clientType, String methodName, Object... args) {
        CoreManager.notifyClients(clientType, methodName, args);
    }
}
