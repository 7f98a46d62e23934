/*
 * Holds one diary entry, a calendar date plus free text, and converts it to and from
 * "yyyy-MM-dd|text". The date is written and parsed with a private fixed pattern, while the public
 * medium-style formatter follows the default locale. Bad dates fall back to the current time and
 * are logged through ProductionLog, which must be initialized first or the logging call throws
 * IllegalStateException.
 */
package com.dalletra.secretsafefull.common;

import com.dalletra.secretsafefull.SecretSafe;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * The diary is an easy to use journal for personal records.
 */
public class PlainData_diary extends PlainData
{
    public static final DateFormat DateFormatter = SimpleDateFormat.getDateInstance(SimpleDateFormat.MEDIUM);

    /**
     * A fixed pattern that keeps the stored form independent of locale. This is the only format
     * that encodeFields, getFields and decodeFields use.
     */
    private static final SimpleDateFormat DateFormatterInternal = new SimpleDateFormat("yyyy-MM-dd");

    private final Calendar  date;
    private final String    text;

    public PlainData_diary(Calendar _date, String _text)
    {
        date = _date;
        text = _text;
    }

    /**
     * The string must match yyyy-MM-dd. If parsing fails, the error is logged and the date becomes
     * the current time.
     */
    public PlainData_diary(String _dateString, String _text)
    {
        this.date = new GregorianCalendar();
        try
        {
            date.setTime(DateFormatterInternal.parse(_dateString));
        }
        catch (ParseException pe)
        {
            ProductionLog.e(SecretSafe.TAG, "Cannot parse diary date!", pe);
            date.setTime(new Date());
        }
        this.text = _text;
    }

    public Calendar getDate()
    {
        return date;
    }

    public String getText()
    {
        return text;
    }

    public String getType()
    {
        return "diary";
    }

    public String encodeFields()
    {
        // The text is not escaped. decodeFields splits only at the first separator, so any '|' in
        // the text survives a round trip.
        return DateFormatterInternal.format(date.getTime()) + SEPARATOR + text;
    }

    public String[] getFields()
    {
        return new String[]{DateFormatterInternal.format(date.getTime()), text};
    }

    /**
     * Only the text is searchable, so a search never matches against the formatted date.
     */
    public String[] getSearchableFields()
    {
        return new String[]{text};
    }

    public static PlainData_diary decodeFields(String secret)
    {
        // yyyy-MM-dd|text
        Calendar date = GregorianCalendar.getInstance();
        String s;

        String text = null;

        // Without a separator, the whole string is the text and the date stays at the current
        // time. If the date part fails to parse, it is logged at debug level and the date also
        // stays at the current time.
        int i = secret.indexOf(SEPARATOR);
        if (i != -1)
        {
            s = secret.substring(0, i);
            try {
                date.setTime(DateFormatterInternal.parse(s));
            } catch (Exception e) {
                ProductionLog.d(SecretSafe.TAG, "Parse date \"" + s + "\" failed!", e);
            }
            text = secret.substring(i + 1);
        }
        else
        {
            text = secret;
        }

        return new PlainData_diary(date, text);
    }
}
