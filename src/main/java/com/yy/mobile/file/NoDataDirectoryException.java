/*
 * FileRequestException subclass for a missing data directory; its constructors only pass the
 * message and cause to the superclass.
 */
package com.yy.mobile.file;

public class NoDataDirectoryException extends FileRequestException {
    public NoDataDirectoryException() {
    }

    public NoDataDirectoryException(String detailMessage) {
        super(detailMessage);
    }

    public NoDataDirectoryException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public NoDataDirectoryException(Throwable throwable) {
        super(throwable);
    }
}
