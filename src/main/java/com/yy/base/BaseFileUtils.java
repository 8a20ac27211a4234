package com.yy.base;

/**
 * The file helpers under the name the recording screens use; they are FileUtils'.
 */
public class BaseFileUtils extends FileUtils {
}
