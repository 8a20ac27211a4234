package com.garvato.core.moment.msgParser;

/**
 * 现在就是个标记接口
 */
public interface ParseResult {
}
