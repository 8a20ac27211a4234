package com.yy.mobile.file;

/**
 * FileRequestException subclass for absent external storage, with only a no-argument constructor.
 */
public class NoExternalStorageException extends FileRequestException{
}
