/*
 * Process-wide handler for uncaught exceptions. init() records the previous default handler and
 * installs this singleton. Each crash then writes the thread name and stack trace to a timestamped
 * file under the app's crash directory, and passes the exception on to the recorded handler.
 */
package com.prirator.android.lib.util.crash;

import android.content.Context;
import android.util.Log;

import com.prirator.android.lib.capability.cache.FileUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 *  @Title: CrashHandler
 *  @Description: 未捕获异常写入 crash 目录后交给系统默认处理
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final CrashHandler instance = new CrashHandler();

    private Thread.UncaughtExceptionHandler defaultHandler;

    private File crashDir;

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        crashDir = new File(FileUtil.getAppInterPath(context), "crash");
        // This guard stops a repeated init from storing this handler as its own default, which
        // would make uncaughtException call itself.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            crashDir.mkdirs();
            // One file per crash, named crash-<current millis>.log.
            PrintWriter writer = new PrintWriter(new FileWriter(new File(crashDir, "crash-" + System.currentTimeMillis() + ".log")));
            writer.println("thread: " + thread.getName());
            ex.printStackTrace(writer);
            writer.close();
        } catch (Exception e) {
            // A failure to write the log is only logged, so the crash still reaches the default
            // handler below.
            Log.e("CrashHandler", "write crash log failed", e);
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        } else {
            ex.printStackTrace();
        }
    }
}
