/*
 * Static text helpers: empty checks, SQL literal quoting, CSV field escaping and splitting, byte
 * encoding of character data, size and date formatting, and a JPEG data URL builder. Most methods
 * stand alone, but csvSplit reads back quoted fields written by encodeForCsv, so the escape rules
 * of both must change together. The three date formatters are created once when the class loads,
 * with the default locale and time zone, and every call to the format methods shares them. A time
 * of 0 means no date.
 */
package com.dalletra.secretsafefull.common;

import com.dalletra.secretsafefull.SecretSafe;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TextUtil {

    /**
     * Medium date and time style, used by formatDateMedium; its locale is fixed when the class
     * loads.
     */
    private static final DateFormat dateFormatterDateTimeMedium = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
    private static final DateFormat dateFormatterDateTimeShort = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
    /**
     * Uses a fixed pattern with Locale.US so the digits do not depend on the device locale, and
     * because the fields run from year down to second, the strings sort in time order.
     */
    private static final DateFormat timeStampFormatter = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US);

    /**
     * True only for a non-null string of at least one character; whitespace alone counts as
     * content.
     */
    public static boolean isNotEmpty(String s) {
        return s != null && !s.isEmpty();
    }

    /**
     * Wraps the text in single quotes and doubles any inner ones, so it's becomes 'it''s'. A null
     * text throws NullPointerException from replace.
     */
    public static String prepareStringLiteralForSql(String text) {
        // Single quotes inside SQL String literals are replaced by two single quotes!
        return "'" + text.replace("'", "''") + "'";
    }

    /**
     * Each LF, CR and tab becomes one space, so a CRLF pair turns into two spaces and the length
     * is unchanged.
     */
    public static String removeCrLf(String text) {
        return text.replace("\n", " ").replace("\r", " ").replace('\t',' ');
    }

    // ------------------------------------------------------------------------------------------------------

    /**
     * Prepare a string to be wrapped inside Quotation marks.
     * To do this, quotation marks, backslashes, tabs and line breaks inside the string need escaping.
     * @param in text
     * @return     text with special characters escaped
     */
    static String encodeForCsv(String in) {
        // Null is written as an empty quoted field, so csvSplit reads it back as an empty string,
        // not null.
        if (in == null){
            return "\"\"";
        }
        // Backslashes are doubled first, because doing it later would also double the backslashes
        // added by the other replacements. For example, a"b comes out as "a\"b" with the outer
        // quotes.
        return "\"" + in.replace("\\", "\\\\").replace("\"", "\\\"").replace("\t", "\\t").replace("\n", "\\n").replace("\r", "\\r") + "\"";
    }

    /**
     * Split a CSV line into several fields
     * @param text a line from a CSV file
     * @return an ArrayList of separated fields
     */
    static List<String> csvSplit(String text) {

        // Only quoted fields are collected. Text outside quotes is ignored except for commas, so
        // an unquoted field never appears in the result.
        ArrayList<String> result = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        int pos = 0;
        // Set by a backslash inside a quoted field; the next quote, backslash, n, r or t is then
        // read as an escape.
        boolean backslash = false;
        boolean inString = false;
        char c;

        while (pos < text.length()) {
            c = text.charAt(pos++);
            if (inString) {
                if (c == '"') { // in string -> add all chars until end of string quoting
                    if (backslash) {
                        sb.append(c);
                        backslash = false;
                    } else {
                        // A closing quote ends the field. The buffer is not emptied here but at
                        // the next comma, so quoted fields must be separated by commas.
                        result.add(sb.toString());
                        inString = false;
                    }
                } else if (c == '\\') {
                    // We would expect a quoting or \t or \n or \r here.
                    if (backslash) {
                        sb.append(c);
                        backslash = false;
                    } else {
                        backslash = true;
                    }
                } else if (c == 'n') {
                    if (backslash) {
                        sb.append('\n');
                        backslash = false;
                    } else {
                        sb.append(c);
                    }
                } else if (c == 'r') {
                    if (backslash) {
                        sb.append('\r');
                        backslash = false;
                    } else {
                        sb.append(c);
                    }
                } else if (c == 't') {
                    if (backslash) {
                        sb.append('\t');
                        backslash = false;
                    } else {
                        sb.append(c);
                    }
                } else {
                    sb.append(c);
                }

            } else {
                // not in string -> a quote starts a field, a comma resets the buffer
                if (c == '"') {
                    inString = true;
                } else if (c == ',') {
                    // Emptying the buffer at a comma starts the next field fresh.
                    sb.delete(0, sb.length());
                }
            }
        }

        // A quoted field still open at the end of the line is never added, and empty text gives an
        // empty list.
        return result;
    }

    // ------------------------------------------------------------------------------------------------------

    /**
     * Encodes the characters as ISO-8859-1 bytes, falling back to UTF-8 if that fails.
     *
     * @param cs   The character string to be encoded
     * @return     the encoded bytes or null, if encoding is not possible
     */
    public static byte[] encodeAsBytes(CharSequence cs) {

        Charset charset;
        CharsetEncoder encoder;

        try {
            charset = StandardCharsets.ISO_8859_1;
        } catch (Exception e) {
            ProductionLog.d(SecretSafe.TAG, "Charset " + StandardCharsets.ISO_8859_1 + " not found!", e);
            charset = Charset.defaultCharset();
        }

        // An encoder made by newEncoder reports unmappable characters instead of replacing them.
        // Text with a character above U+00FF, such as the euro sign, therefore makes encode throw
        // and moves control to the UTF-8 branch.
        encoder = charset.newEncoder();
        ByteBuffer bBuffer;

        try {
            bBuffer = encoder.encode(CharBuffer.wrap(cs));
        } catch (Exception e) {
            ProductionLog.e(SecretSafe.TAG, "Cannot perform character encoding using ISO-8859-1! Trying UTF-8.");
            try {
                charset = StandardCharsets.UTF_8;
            } catch (Exception e1) {
                ProductionLog.e(SecretSafe.TAG, "Charset " + StandardCharsets.UTF_8 + " not found!", e1);
                return null;
            }
            encoder = charset.newEncoder();
            try {
                bBuffer = encoder.encode(CharBuffer.wrap(cs));
            } catch (Exception e2) {
                ProductionLog.e(SecretSafe.TAG, "Cannot perform character encoding using UTF_8!", e2);
                return null;
            }
        }
        // the backing array may be larger than the encoded content
        byte[] bytes = new byte[bBuffer.remaining()];
        bBuffer.get(bytes);
        return bytes;
    }

    /**
     * Flags control characters below 0x20 and anything above 0x7f, so printable ASCII and DEL
     * (0x7f itself) give false, as does an empty sequence.
     */
    public static boolean hasSpecialChar(CharSequence cs) {
        for(int i = 0; i < cs.length(); i++) {
            char c = cs.charAt(i);
            if(c < 0x20 || c > 0x7f) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses binary units, with fewer decimals as the value grows: two below 10, one below 100, none
     * above. So 1536 gives 1.5 KB, 50000 gives 48.8 KB (488.28 rounded to 488, then divided by
     * 10), 500000 gives 488 KB by integer division, and 5000000 gives 4.77 MB.
     */
    public static String sizeToString(long size) {

        if (size < 1024)
            return size + " Byte";
        if (size < 10 * 1024)
            return (Math.round(100f * size / 1024) / 100f) + " KB";
        if (size < 100 * 1024)
            return (Math.round(10f * size / 1024) / 10f) + " KB";
        if (size < 1024 * 1024)
            return (size / 1024) + " KB";
        if (size < 10 * 1024 * 1024)
            return (Math.round(100f * size / 1024 / 1024) / 100f) + " MB";
        if (size < 100 * 1024 * 1024)
            return (Math.round(10f * size / 1024 / 1024) / 10f) + " MB";
        return (size / 1024 / 1024) + " MB";
    }

    /**
     * The MIME type is always image/jpeg, whatever format the bytes hold; the standard Base64
     * alphabet with padding is used.
     */
    public static String convertToDataUrl(byte[] imageBytes) {
        // Encode the byte array to Base64
        String base64Encoded = Base64.getEncoder().encodeToString(imageBytes);
        // Construct the data URL
        return "data:image/jpeg;base64," + base64Encoded;
    }

    /**
     * Create a String representation of a given date in medium format (include time)
     * @param timeInMillis a UTC date
     * @return formatted local date representation
     */
    public static String formatDateMedium(long timeInMillis) {
        // Zero is taken as no date and shown as a dash, while formatDateShort and formatTimestamp
        // return an empty string for it.
        if (timeInMillis == 0) {
            return "-";
        }
        return dateFormatterDateTimeMedium.format(new Date(timeInMillis));
    }

    /**
     * Create a String representation of a given date in short format (include time)
     * @param timeInMillis a UTC date
     * @return formatted local date representation
     */
    public static String formatDateShort(long timeInMillis) {
        if (timeInMillis == 0) {
            return "";
        }
        return dateFormatterDateTimeShort.format(new Date(timeInMillis));
    }

    /**
     * Create a String representation of a given date in the format yyyyMMdd-HHmmss.
     * The UTC value will be converted into the local timezone representation using the default time zone.
     * @param timeInMillis a UTC date
     * @return formatted local date representation
     */
    public static String formatTimestamp(long timeInMillis) {
        if (timeInMillis == 0) {
            return "";
        }
        return timeStampFormatter.format(new Date(timeInMillis));
    }
}
