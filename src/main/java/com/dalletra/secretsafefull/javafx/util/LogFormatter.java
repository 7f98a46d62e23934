/*
 * Formats a log record as one line: full timestamp, [level], [logger name] or [], the message and
 * the platform line separator. The stack trace follows when a throwable is attached.
 */
package com.dalletra.secretsafefull.javafx.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;

public class LogFormatter extends Formatter {

    /**
     * Package-visible so LoggingOutStream can convert this same separator back to \n.
     */
    static final String LINE_SEPARATOR = System.lineSeparator();

    private final SimpleDateFormat dateFormatFull = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private final SimpleDateFormat dateFormatSmall = new SimpleDateFormat("yyyy-MM-dd");

    @Override
    public String format(LogRecord record) {

        // A message that already begins with the record's own date in yyyy-MM-dd form is returned
        // unchanged, with no prefix, separator or stack trace.
        if (record.getMessage().startsWith(dateFormatSmall.format(record.getMillis()))) {
            return record.getMessage();
        }

        final StringBuilder builder = new StringBuilder();

        builder.append(dateFormatFull.format(record.getMillis()));

        final Level level = record.getLevel();
        // getLocalizedName may differ from the level's constant name under a non-English locale.
        builder.append(" [").append(level.getLocalizedName()).append("] ");

        if (record.getLoggerName() != null) {
            builder.append("[").append(record.getLoggerName()).append("] ");
        } else {
            builder.append("[] ");
        }

        builder.append(record.getMessage());
        builder.append(LINE_SEPARATOR);

        // Stack trace, if an exception has been thrown
        final Throwable thr = record.getThrown();
        if (thr != null) {
            final StringWriter thrDump = new StringWriter();
            thr.printStackTrace(new PrintWriter(thrDump));
            builder.append(thrDump);
        }

        return builder.toString();
    }
}
