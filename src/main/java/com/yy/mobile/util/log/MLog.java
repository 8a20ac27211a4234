package com.yy.mobile.util.log;

/**
 * MLogger under the name some callers use.
 */
public class MLog extends MLogger {
}
