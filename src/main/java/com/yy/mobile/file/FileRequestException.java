/*
 * Base checked exception for the file-request pipeline; its four constructors only pass the
 * message and cause to Exception.
 */
package com.yy.mobile.file;

public class FileRequestException extends Exception {
    public FileRequestException() {
    }

    public FileRequestException(String detailMessage) {
        super(detailMessage);
    }

    public FileRequestException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public FileRequestException(Throwable throwable) {
        super(throwable);
    }
}
