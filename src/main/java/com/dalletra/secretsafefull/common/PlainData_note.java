/*
 * Stores one unstructured note and passes it through unchanged when encoding and decoding, since
 * it is the only field.
 */
package com.dalletra.secretsafefull.common;

/**
 * The note is an unstructured text of arbitrary length.
 */
public class PlainData_note extends PlainData
{
    private final String    note;

    public PlainData_note(String _note)
    {
        note = _note;
    }

    public String getNote()
    {
        return note;
    }

    public String getType()
    {
        return "note";
    }

    /**
     * The note is returned as-is. It may contain any character, including the separator, because
     * nothing splits it.
     */
    public String encodeFields()
    {
        return note;
    }

    public String[] getFields()
    {
        return new String[]{note};
    }

    public static PlainData_note decodeFields(String secret)
    {
        return new PlainData_note(secret);
    }
}
