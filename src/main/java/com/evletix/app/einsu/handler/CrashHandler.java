/*
 * Keeps one process-wide handler for uncaught exceptions. It logs the crashing thread's name, the
 * package name and version, and the stack trace, then forwards the crash to the default handler
 * that was in place before it. init must run with a Context to install the handler and record both
 * the earlier handler and the app info. uncaughtException reads only these two fields.
 */
package com.evletix.app.einsu.handler;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.evletix.app.einsu.utils.generic.LogUtils;

/**
 * 未捕获异常的处理：用LogUtils记下崩溃信息，再交给原来的处理器(系统默认会结束进程)
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";

    private static CrashHandler instance;

    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private String mAppInfo = "";

    private CrashHandler() {
    }

    /**
     * synchronized, so threads racing on first use all get the same instance.
     */
    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    /**
     * 设置为线程的默认未捕获异常处理器
     *
     * @param context Context，用于在日志中写明应用的包名和版本
     */
    public void init(Context context) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // A second init keeps the handler found the first time, so the crash is not passed back
        // to this handler.
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
        try {
            // The lookup can fail; the fallback keeps at least the package name in the log line.
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            mAppInfo = context.getPackageName() + " " + pi.versionName;
        } catch (Exception e) {
            mAppInfo = context.getPackageName();
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            LogUtils.e(TAG, "crash in thread \"" + thread.getName() + "\" (" + mAppInfo + ")", ex);
        } catch (Throwable ignored) {
            // Logging must not keep the crash from reaching the previous handler.
        }
        // With no earlier handler, this method returns after logging and the crashing thread then
        // ends.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
