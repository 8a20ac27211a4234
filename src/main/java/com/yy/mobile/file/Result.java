package com.yy.mobile.file;

/**
 * 对象类型封装结果封装 (可以比较是否成功)
 *
 */
public class Result<T> {
    public final T result;
    public final FileRequestException error;
    /**
     * The only mutable field. It is set apart from success or failure, so a cancelled result can
     * still report isSuccess.
     */
    public boolean cancelled = false;

    private Result(T result) {
        this.result = result;
        this.error = null;
    }

    private Result(FileRequestException error) {
        this.result = null;
        this.error = error;
    }

    /**
     * Returns true if this response was successful, false otherwise.
     */
    public boolean isSuccess() {
        // A success built with a null result still counts as success.
        return error == null;
    }

    /**
     * Returns a successful response containing the parsed type.
     */
    public static <T> Result<T> success(T result) {
        return new Result<T>(result);
    }

    /**
     * Returns a failed response containing the given FileRequestException and no data.
     */
    public static <T> Result<T> failure(FileRequestException error) {
        return new Result<T>(error);
    }
}
