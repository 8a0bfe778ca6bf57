/*
 * Application base that keeps the application context in a static field, then initialises
 * according to the current process. The main process, whose name equals the package name, gets
 * initData. Any process listed by getOtherProcess gets initOtherProcess with its name. initLog
 * replaces the logback setup with a daily-rolling file appender and a logcat appender on the root
 * logger.
 */
package com.prirator.android.lib.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.android.LogcatAppender;
import ch.qos.logback.classic.encoder.PatternLayoutEncoder;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.rolling.RollingFileAppender;
import ch.qos.logback.core.rolling.TimeBasedRollingPolicy;

import com.prirator.android.lib.capability.log.L;

import org.slf4j.LoggerFactory;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 *  @Title: BaseApplication
 *  @Description: 应用基类：按进程初始化，提供全局上下文与日志配置
 */
public abstract class BaseApplication extends Application implements InitApplication {

    private static Context context;

    /** 日志输出 */
    protected L l;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any init hook, so getContext already works inside them.
        context = getApplicationContext();
        l = new L(getClass().getSimpleName());

        String processName = getCurrentProcessName();
        // If the pid is not found the name is null and this branch is skipped.
        if (getPackageName().equals(processName)) {
            // 主进程
            initData();
        } else if (getOtherProcess() != null && Arrays.asList(getOtherProcess()).contains(processName)) {
            initOtherProcess(processName);
        }
    }

    public static Context getContext() {
        return context;
    }

    /**
     * 主进程初始化
     */
    public void initData() {
    }

    /**
     * 日志配置：按天滚动的日志文件（保留 maxHistory 天）及 logcat 输出
     *
     * @param logDir     日志目录
     * @param prefix     日志文件名前缀
     * @param level      日志级别
     * @param maxHistory 保留天数
     */
    protected void initLog(String logDir, String prefix, Level level, int maxHistory) {
        LoggerContext lc = (LoggerContext) LoggerFactory.getILoggerFactory();
        // reset drops the existing appenders and levels, so a second call replaces the earlier
        // setup instead of adding to it.
        lc.reset();

        RollingFileAppender<ILoggingEvent> fileAppender = new RollingFileAppender<ILoggingEvent>();
        fileAppender.setContext(lc);
        fileAppender.setFile(logDir + File.separator + prefix + ".log");

        TimeBasedRollingPolicy<ILoggingEvent> policy = new TimeBasedRollingPolicy<ILoggingEvent>();
        policy.setContext(lc);
        // The date pattern makes the rollover daily, and setMaxHistory keeps that many past daily
        // files.
        policy.setFileNamePattern(logDir + File.separator + prefix + "-%d{yyyy-MM-dd}.log");
        policy.setMaxHistory(maxHistory);
        // The policy is given its parent appender before start, since it takes the active file
        // name from it.
        policy.setParent(fileAppender);
        policy.start();
        fileAppender.setRollingPolicy(policy);

        PatternLayoutEncoder fileEncoder = new PatternLayoutEncoder();
        fileEncoder.setContext(lc);
        fileEncoder.setPattern("%d{HH:mm:ss.SSS} [%thread] %-5level %logger - %msg%n");
        fileEncoder.start();
        fileAppender.setEncoder(fileEncoder);
        // Started only after the policy and encoder are attached.
        fileAppender.start();

        PatternLayoutEncoder logcatEncoder = new PatternLayoutEncoder();
        logcatEncoder.setContext(lc);
        // Logcat gets just the message; time, thread and level go only to the file.
        logcatEncoder.setPattern("%msg");
        logcatEncoder.start();
        LogcatAppender logcatAppender = new LogcatAppender();
        logcatAppender.setContext(lc);
        logcatAppender.setEncoder(logcatEncoder);
        logcatAppender.start();

        Logger root = (Logger) LoggerFactory.getLogger(org.slf4j.Logger.ROOT_LOGGER_NAME);
        root.setLevel(level);
        root.addAppender(fileAppender);
        root.addAppender(logcatAppender);
    }

    private String getCurrentProcessName() {
        // Finds this process's name by matching its pid among the running app processes; returns
        // null if there is no match or the list is null.
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }
}
