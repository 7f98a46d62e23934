/*
 * Stores a contact as a flat array of alternating field names and values, and converts it to and
 * from one string. Each entry is escaped and joined with the PlainData separator, so names and
 * values may themselves contain the separator. Decoding walks the unescaped separators and
 * rebuilds the name-value pairs.
 */
package com.dalletra.secretsafefull.common;

import java.util.ArrayList;
import java.util.HashSet;

public class PlainData_contact extends PlainData {

    /**
     * The even indices hold field names and the odd indices hold the values that follow them.
     * getFields returns this same array.
     */
    private String[] fieldsAndValues;

    /**
     * A mutable static set of seven codes that is filled once when the class loads.
     */
    public static HashSet<String> ALL_TYPES = new HashSet<>();

    static {
        ALL_TYPES.add("epr");
        ALL_TYPES.add("ewo");
        ALL_TYPES.add("ppr");
        ALL_TYPES.add("pwo");
        ALL_TYPES.add("mpr");
        ALL_TYPES.add("mwo");
        ALL_TYPES.add("txt");
    }

    public PlainData_contact(String[] fieldsAndValues) {
        this.fieldsAndValues = fieldsAndValues;
    }

    public String getType() {
        return "contact";
    }

    public String encodeFields() {
        StringBuilder s = new StringBuilder();
        // Each entry is escaped before joining, so ["a|b","1"] encodes as "a\|b|1" and decodes
        // back to the same two entries.
        for (int i = 0; i < fieldsAndValues.length; i++) {
            if (i > 0) {
                s.append(SEPARATOR);
            }
            s.append(escape(fieldsAndValues[i]));
        }
        return s.toString();
    }

    public String[] getFields() {
        return fieldsAndValues;
    }


    /**
     * For "a|1|b|2", the loop stores "a" as a pending name, pairs it with "1", then does the same
     * with "b" and "2", giving ["a","1","b","2"]. A string with no separator gives an empty array.
     */
    public static PlainData_contact decodeFields(String secret) {
        String field = null;
        String s;
        int i;
        ArrayList<String> data = new ArrayList<>();

        // alternating field names and values
        while ((i = indexOfSeparator(secret)) != -1) {
            s = unescape(secret.substring(0, i));
            if (field != null) {
                data.add(field);
                data.add(s);
                field = null;
            }
            else {
                field = s;
            }
            secret = secret.substring(i + 1);
        }
        // The text after the last separator becomes the value of any pending name. A dangling name
        // with no value, as in "a|1|b", is dropped.
        if (field != null) {
            data.add(field);
            data.add(unescape(secret));
        }

        String[] fieldsAndValues = new String[data.size()];
        return new PlainData_contact(data.toArray(fieldsAndValues));
    }
}
