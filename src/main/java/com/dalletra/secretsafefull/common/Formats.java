/*
 * Holds the fixed-pattern US-locale formatter used for CSV timestamps and turns those timestamps
 * back into epoch milliseconds.
 */
package com.dalletra.secretsafefull.common;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class Formats
{
    static DateFormat dateFormatterCsv = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);

    public static long getModifiedDateFromString(String modifiedAtString)
    {
        // A null, blank or unparseable string yields the current time rather than an error, so
        // callers cannot tell a bad date from a fresh one.
        if(modifiedAtString == null || modifiedAtString.trim().isEmpty())
        {
            return (new Date()).getTime();
        }
        try
        {
            return dateFormatterCsv.parse(modifiedAtString).getTime();
        }
        catch(Exception e)
        {
            return (new Date()).getTime();
        }
    }
}
