package com.bratevik.report;

import com.yy.base.Logger;

/**
 * The log sink that the SDK bridge reports through: the same one-method-per-level sink as
 * com.yy.base.Logger.
 */
public interface IReportLogger extends Logger {
}
