/*
 * Builds log lines as [MODULE][OPERATION] text from enum names. For example, LOGIN, RE_LOGIN and
 * the text ok give [LOGIN][RE_LOGIN] ok.
 */
package com.prirator.android.lib.capability.log;

/**
 *  @Title: LogFormat
 *  @Description: 日志格式：[模块][操作] 内容
 */
public class LogFormat {

    /**
     * 日志所属模块
     */
    public enum LogModule {
        LOGIN, NET, SERVICE, STUDENT_NOTICE, STUDENT_WORK
    }

    /**
     * 日志对应的操作
     */
    public enum Operation {
        HTTP_REQUEST, INIT_APP, INVOKE, LOG, LOGIN, NET_STAT, NOTICE_LIST, RE_LOGIN, WORK_LIST
    }

    public static String format(LogModule module, Operation operation, String content) {
        return "[" + module.name() + "][" + operation.name() + "] " + content;
    }
}
