/*
 * Thin wrapper over an slf4j logger named by a tag or a class's simple name, with debug, info and
 * error methods. The module and operation forms prefix the message through LogFormat.
 */
package com.prirator.android.lib.capability.log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *  @Title: L
 *  @Description: 日志输出（slf4j，由 logback 写入文件和 logcat）
 */
public class L {

    private final Logger logger;

    public L(String tag) {
        logger = LoggerFactory.getLogger(tag);
    }

    public L(Class<?> clazz) {
        // Uses the simple name, so classes with the same simple name in different packages share
        // one logger.
        logger = LoggerFactory.getLogger(clazz.getSimpleName());
    }

    public void d(String msg) {
        logger.debug(msg);
    }

    public void i(String msg) {
        logger.info(msg);
    }

    public void e(String msg) {
        logger.error(msg);
    }

    public void i(LogFormat.LogModule module, LogFormat.Operation operation, String msg) {
        logger.info(LogFormat.format(module, operation, msg));
    }

    public void e(LogFormat.LogModule module, LogFormat.Operation operation, String msg) {
        logger.error(LogFormat.format(module, operation, msg));
    }
}
