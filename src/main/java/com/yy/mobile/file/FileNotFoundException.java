/*
 * FileRequestException subclass for a missing file; its constructors only pass the message and
 * cause up, so a catch of FileRequestException also catches it.
 */
package com.yy.mobile.file;

public class FileNotFoundException extends FileRequestException {
    public FileNotFoundException() {
    }

    public FileNotFoundException(String detailMessage) {
        super(detailMessage);
    }

    public FileNotFoundException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public FileNotFoundException(Throwable throwable) {
        super(throwable);
    }
}
