/*
 * Holds a PIN, its PUK and an info text, and converts them to and from a string whose three parts
 * are separated by the PlainData separator.
 */
package com.dalletra.secretsafefull.common;

/**
 * A PIN together with its PUK and some additional info.
 */
public class PlainData_pin extends PlainData
{
    private final String    pin;
    private final String    puk;
    private final String    info;

    public PlainData_pin(String _pin, String _puk, String _info)
    {
        pin = _pin;
        puk = _puk;
        info = _info;
    }

    public String getPin()
    {
        return pin;
    }

    public String getPuk()
    {
        return puk;
    }

    public String getInfo()
    {
        return info;
    }

    public String getType()
    {
        return "pin";
    }

    public String encodeFields()
    {
        // The pin and puk are escaped, while info is written raw because decoding takes everything
        // after the second unescaped separator verbatim. For example, pin "1|2", puk "9" and info
        // "a|b" encode as "1\|2|9|a|b", and decode back to the same three values.
        return escape(pin) + SEPARATOR + escape(puk) + SEPARATOR + info;
    }

    public String[] getFields()
    {
        return new String[]{pin, puk, info};
    }

    /**
     * Splits at the first two unescaped separators only, so info may contain '|'; pin and puk are
     * unescaped. Missing parts become "".
     * "1234|5678" gives pin 1234, puk 5678, info "".
     */
    public static PlainData_pin decodeFields(String secret)
    {
        String pin = null;
        String puk = null;
        String info = null;

        int i;
        // indexOfSeparator skips escaped separators, so a '|' inside the pin or puk does not end
        // that part early.
        i = indexOfSeparator(secret);
        if (i != -1)
        {
            pin = unescape(secret.substring(0, i));
            secret = secret.substring(i + 1);
            i = indexOfSeparator(secret);
            if (i != -1)
            {
                puk = unescape(secret.substring(0, i));
                info = secret.substring(i + 1);
            }
            else
            {
                puk = unescape(secret);
                info = "";
            }
        }
        else
        {
            pin = unescape(secret);
            puk = "";
            info = "";
        }

        return new PlainData_pin(pin, puk, info);
    }
}
