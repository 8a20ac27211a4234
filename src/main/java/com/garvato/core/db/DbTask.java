package com.garvato.core.db;

import com.garvato.core.CoreError;

/**
 * One unit of database work: execute runs on the db thread, then onSuccess with the stored value
 * or onFailure with the error runs on the main thread. Tasks name the result and the callbacks in
 * several ways; each name below reaches the same one.
 */
public abstract class DbTask {

    protected final DbResult dbResult = new DbResult();
    protected final DbResult result = dbResult;
    protected final DbResult queryResult = dbResult;
    protected final DbResult taskResult = dbResult;

    public abstract void execute() throws Exception;

    /** Runs execute on the db thread and records how it ended. */
    final void run() {
        try {
            execute();
            Object[] values = {dbResult.data, dbResult.result, dbResult.resultObject, dbResult.value, dbResult.queryResult};
            for (Object v : values) {
                if (v != null) {
                    dbResult.data = v;
                    break;
                }
            }
            dbResult.resultCode = DbResult.ResultCode.Successful;
        } catch (Throwable e) {
            dbResult.cause = new CoreError(CoreError.Domain.Db, CoreError.ERROR_CODE_0, String.valueOf(e.getMessage()), e);
            dbResult.resultCode = DbResult.ResultCode.Failed;
        }
    }

    public DbResult getResult() {
        return dbResult;
    }

    public void onSuccess(Object data) {
        onSucceed(data);
    }

    public void onSucceed(Object data) {
    }

    public void onFailure(CoreError error) {
        onFail(error);
    }

    public void onFail(CoreError error) {
        onError(error);
    }

    public void onError(CoreError error) {
    }
}
