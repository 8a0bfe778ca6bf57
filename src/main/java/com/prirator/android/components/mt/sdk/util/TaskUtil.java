/*
 * Runs SDK background work on one shared scheduled pool of four daemon threads named mt-sdk-task.
 * execute runs a task when a thread is free, and schedule returns the future so callers such as
 * the processor timeout code can cancel it.
 */
package com.prirator.android.components.mt.sdk.util;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * 后台任务执行.
 */
public class TaskUtil {

    private static final ScheduledExecutorService EXECUTOR = Executors.newScheduledThreadPool(4, new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "mt-sdk-task");
            // Daemon threads do not keep the JVM alive.
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * 在后台线程执行.
     * 
     * @param task
     */
    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }

    /**
     * 延迟执行.
     */
    public static ScheduledFuture<?> schedule(long delay, TimeUnit unit, Runnable task) {
        return EXECUTOR.schedule(task, delay, unit);
    }

}
