package com.dalletra.secretsafefull.common;

/**
 * The UP is the credential information - combination of a user and some matching password - for a url.
 */
public class PlainData_up extends PlainData
{
    private final String    user;
    private final String    password;
    private final String    url;

    public PlainData_up(String _user, String _password, String _url)
    {
        user = _user;
        password = _password;
        url = _url;
    }

    public String getUser()
    {
        return user;
    }

    public String getPassword()
    {
        return password;
    }

    public String getUrl()
    {
        return url;
    }

    public String getType()
    {
        return "up";
    }

    public String encodeFields()
    {
        return escape(user) + SEPARATOR + escape(password) + SEPARATOR + url;
    }

    public String[] getFields()
    {
        return new String[]{user, password, url};
    }

    /**
     * Splits at the first two unescaped separators only, so the URL may contain '|'; user and
     * password are unescaped. Missing parts become "". "bob|pw" gives user bob, password pw, url "".
     */
    public static PlainData_up decodeFields(String secret)
    {
        String user = null;
        String password = null;
        String url = null;

        int i;
        i = indexOfSeparator(secret);
        if (i != -1)
        {
            user = unescape(secret.substring(0, i));
            secret = secret.substring(i + 1);
            i = indexOfSeparator(secret);
            if (i != -1)
            {
                password = unescape(secret.substring(0, i));
                url = secret.substring(i + 1);
            }
            else
            {
                password = unescape(secret);
                url = "";
            }
        }
        else
        {
            user = unescape(secret);
            password = "";
            url = "";
        }

        return new PlainData_up(user, password, url);
    }
}
