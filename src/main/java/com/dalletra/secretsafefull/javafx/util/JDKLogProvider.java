/*
 * Implements ProductionLog on java.util.logging. The constructor resets logging, creates a
 * Launcher parent logger that every tag logger is attached to, and redirects System.out and
 * System.err into it. Records that reach the parent are queued by ConsoleLogWrapper and written to
 * the console by a background thread. enableWriteLogToFile adds a file handler to the same parent.
 * Construction replaces the process-wide logging configuration and the standard streams.
 */
package com.dalletra.secretsafefull.javafx.util;

import com.dalletra.secretsafefull.common.ProductionLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.StreamHandler;

public class JDKLogProvider implements ProductionLog.Provider {

    private final static LogFormatter logFormatter = new LogFormatter();

    /**
     * Handler that only enqueues records, so the logging caller does not wait for console output.
     */
    private static class ConsoleLogWrapper extends Handler {

        @Override
        public void publish(LogRecord record) {

            // Thread.interrupted clears the caller's interrupt flag so put is not aborted by it;
            // the flag is restored below.
            final boolean currInt = Thread.interrupted();
            try {
                ConsoleLogThread.recordQueue.put(record);
            } catch (InterruptedException e) {
                e.printStackTrace(errCache);
            }
            if (currInt) {
                Thread.currentThread().interrupt();
            }
        }

        @Override
        public void flush() {
        }

        @Override
        public void close() throws SecurityException {
        }
    }

    /**
     * Consumer side of the queue: it takes records one by one, then writes and flushes each
     * through a StreamHandler.
     */
    private static class ConsoleLogThread implements Runnable {

        static final StreamHandler wrappedHandler;
        static final LinkedBlockingQueue<LogRecord> recordQueue;

        static {
            recordQueue = new LinkedBlockingQueue<>();
            // System.out is read when this class is initialized. The constructor triggers that by
            // creating the thread before it redirects System.out, so console output reaches the
            // real stream instead of looping back into the STDOUT logger.
            wrappedHandler = new StreamHandler(System.out, logFormatter);
        }

        @Override
        public void run() {

            while (true) {
                try {
                    while (true) {
                        final LogRecord lr = recordQueue.take();
                        wrappedHandler.publish(lr);
                        wrappedHandler.flush();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace(errCache);
                    if (!Thread.interrupted()) {
                        //noinspection UnnecessaryContinue
                        continue;
                    }
                }
            }
        }
    }

    /**
     * Holds the System.err in place before redirection, so interruption traces bypass the
     * redirected stream.
     */
    private static PrintStream errCache;

    public JDKLogProvider() {
        // The reset removes all existing handlers, including the default console handler.
        LogManager.getLogManager().reset();

        // disable the global logger
        final Logger globalLogger = Logger.getLogger(Logger.GLOBAL_LOGGER_NAME);
        globalLogger.setLevel(Level.OFF);

        // create a new top-level logger
        parentLogger = Logger.getLogger("Launcher");

        final Logger stdOut = Logger.getLogger("STDOUT");
        // STDOUT and STDERR hang under Launcher, so redirected stream text goes through the same
        // handlers.
        stdOut.setParent(parentLogger);
        final Logger stdErr = Logger.getLogger("STDERR");
        stdErr.setParent(parentLogger);

        // disable parent handlers so we don't receive output twice
        parentLogger.setUseParentHandlers(false);

        // create console output wrapper
        parentLogger.addHandler(new ConsoleLogWrapper());

        // finally, create the console log thread
        final Thread consoleLogThread = new Thread(new ConsoleLogThread());
        consoleLogThread.start();

        // set the logging level of the console output
        ConsoleLogThread.wrappedHandler.setLevel(Level.INFO);

        // let everything through; the handlers filter appropriately
        parentLogger.setLevel(Level.ALL);

        // reroute System.out and System.err to the loggers
        errCache = System.err;
        // With autoflush on, each println calls LoggingOutStream.flush, which turns complete lines
        // into records: stdout at INFO and stderr at WARNING.
        System.setOut(new PrintStream(new LoggingOutStream(stdOut, Level.INFO), true));
        System.setErr(new PrintStream(new LoggingOutStream(stdErr, Level.WARNING), true));
    }

    private static class LoggingOutStream extends ByteArrayOutputStream {

        private final Logger log;
        private final Level level;
        private final StringBuilder currentMessage;

        public LoggingOutStream(Logger log, Level level) {
            this.log = log;
            this.level = level;
            this.currentMessage = new StringBuilder();
        }

        @Override
        public void flush() throws IOException {
            // Serializes flushing across both redirected streams.
            synchronized (ProductionLog.class) {
                super.flush();
                final String record = this.toString();
                super.reset();

                // Platform line separators become \n. For example, buffered a\r\nb on Windows
                // becomes a\nb, which logs a and keeps b. Several complete lines go out as one
                // record.
                this.currentMessage.append(record.replace(LogFormatter.LINE_SEPARATOR, "\n"));
                // The text up to the last newline is logged without it, and the text after it waits
                // for the next flush. A lone "\n" is discarded without logging.
                final int newline = this.currentMessage.lastIndexOf("\n");
                if(newline >= 0) {
                    if (newline > 0) {
                        log.log(level, this.currentMessage.substring(0, newline));
                    }
                    this.currentMessage.delete(0, newline + 1);
                }
            }
        }
    }

    public void enableWriteLogToFile() {

        try {
            // Limit 0 means no size limit and count 1 means a single file. Without append,
            // SecretSafe.log in the working directory is overwritten.
            final FileHandler fileHandler = new FileHandler("SecretSafe.log", 0, 1);
            fileHandler.setFormatter(logFormatter);
            fileHandler.setLevel(Level.ALL);
            parentLogger.addHandler(fileHandler);
        } catch (IOException e) {
            ProductionLog.w("JDKLogProvider", "Failed to add FileHandler", e);
        }
    }

    /**
     * Logger.getLogger returns the same logger for a tag each time. Setting the parent on every
     * call keeps it under Launcher, so its records reach the handlers there.
     */
    private Logger getLogger(String tag) {
        final Logger logger = Logger.getLogger(tag);
        logger.setParent(parentLogger);
        return logger;
    }

    private final Logger parentLogger;

    /**
     * Levels map as follows: e is SEVERE, w is WARNING, i is INFO and d is FINE, which is below
     * the console's INFO threshold.
     */
    @Override
    public void e(String tag, String message) {
        getLogger(tag).log(Level.SEVERE, message);
    }

    @Override
    public void e(String tag, String message, Throwable throwable) {
        getLogger(tag).log(Level.SEVERE, message, throwable);
    }

    @Override
    public void w(String tag, String message) {
        getLogger(tag).log(Level.WARNING, message);
    }

    @Override
    public void w(String tag, String message, Throwable throwable) {
        getLogger(tag).log(Level.WARNING, message, throwable);
    }

    @Override
    public void d(String tag, String message) {
        getLogger(tag).log(Level.FINE, message);
    }

    @Override
    public void d(String tag, String message, Throwable throwable) {
        getLogger(tag).log(Level.FINE, message, throwable);
    }

    @Override
    public void i(String tag, String message) {
        getLogger(tag).log(Level.INFO, message);
    }

    @Override
    public void i(String tag, String message, Throwable throwable) {
        getLogger(tag).log(Level.INFO, message, throwable);
    }
}
