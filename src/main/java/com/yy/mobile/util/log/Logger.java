package com.yy.mobile.util.log;

/**
 * MLogger under the name some callers use.
 */
public class Logger extends MLogger {
}
