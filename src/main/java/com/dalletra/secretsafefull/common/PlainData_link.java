/*
 * Stores a single URL string and passes it through unchanged when encoding and decoding.
 */
package com.dalletra.secretsafefull.common;

/**
 * The link is an easy to use url.
 */
public class PlainData_link extends PlainData
{
    private final String    url;

    public PlainData_link(String _url)
    {
        url = _url;
    }

    public String getUrl()
    {
        return url;
    }

    public String getType()
    {
        return "link";
    }

    /**
     * As the only field, the URL needs no separator or escaping, so the encoded form is exactly
     * the URL.
     */
    public String encodeFields()
    {
        return url;
    }

    public String[] getFields()
    {
        return new String[]{url};
    }

    public static PlainData_link decodeFields(String secret)
    {
        return new PlainData_link(secret);
    }
}
