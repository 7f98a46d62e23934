/*
 * A single shared instance, returned by get, reports the thread's name and the throwable through
 * ProductionLog.e under a fixed tag. Nothing is rethrown.
 */
package com.dalletra.secretsafefull.javafx.util;

import com.dalletra.secretsafefull.common.ProductionLog;

/**
 * Logs every exception that no code caught, through ProductionLog.
 */
public final class ExceptionHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "ExceptionHandler";
    /**
     * Created when the class loads, so get never returns null.
     */
    private static final ExceptionHandler instance = new ExceptionHandler();

    public static ExceptionHandler get() {
        return instance;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        ProductionLog.e(TAG, "Uncaught exception in thread " + thread.getName(), throwable);
    }
}
