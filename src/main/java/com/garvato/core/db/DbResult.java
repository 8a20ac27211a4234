package com.garvato.core.db;

import com.garvato.core.CoreError;

/**
 * What a DbTask leaves behind on the db thread for its callback on the main thread. A task
 * stores its value in whichever of data, result, resultObject, value or queryResult it names.
 */
public class DbResult {

    public enum ResultCode {
        Successful,
        Failed
    }

    public ResultCode resultCode;
    public Object data;
    public Object result;
    public Object resultObject;
    public Object value;
    public Object queryResult;
    public CoreError cause;
}
