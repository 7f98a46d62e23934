package com.dalletra.secretsafefull.common;

import java.io.Serializable;

/**
 * This abstract class is a base for all types of secret data, like passwords, notes, images, ...
 */
@SuppressWarnings("squid:CallToDeprecatedMethod")
public abstract class PlainData implements Serializable {

    /**
     * Delimiter between encoded fields; each decodeFields method splits on it.
     */
    static char SEPARATOR = '|';

    /**
     * Puts a backslash before each backslash and separator, so that a field may hold the separator.
     */
    static String escape(String field) {
        return field.replace("\\", "\\\\").replace(String.valueOf(SEPARATOR), "\\" + SEPARATOR);
    }

    /**
     * Undoes escape: a backslash stands for the character after it.
     */
    static String unescape(String field) {
        return field.replaceAll("(?s)\\\\(.)", "$1");
    }

    /**
     * The index of the first separator that escape did not escape, or -1.
     */
    static int indexOfSeparator(String encoded) {
        for (int i = 0; i < encoded.length(); i++) {
            if (encoded.charAt(i) == '\\') {
                i++;
            } else if (encoded.charAt(i) == SEPARATOR) {
                return i;
            }
        }
        return -1;
    }

    public abstract String getType();

    public abstract String encodeFields();

    public abstract String[] getFields();

    /**
     * Subclasses override this to keep values out of search.
     */
    public String[] getSearchableFields() {
        return getFields();
    }
}
