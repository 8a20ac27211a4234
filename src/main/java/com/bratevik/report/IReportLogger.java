package com.bratevik.report;

import com.yy.base.Logger2;

/**
 * The log sink that the SDK bridge reports through: the same one-method-per-level sink as
 * com.yy.base.Logger2.
 */
public interface IReportLogger extends Logger2 {
}
