/*
 * Carries either a value or an error code with an error text. Code 0 means success and code -99
 * means success with a warning, and isOK accepts both. toString shows the value only for code 0,
 * and shows the code and text for every other code.
 */
package com.dalletra.secretsafefull.common;

/**
 * Holds either a result value or an error code with an error text.
 */
public class ResultAndInfo<E>
{
    /**
     * The success code is 0. The value constructor sets it, and so does the private constructor
     * behind RESULT_STRING_OK.
     */
    @SuppressWarnings({"unused", "squid:S3437"})
    private static final int OK = 0;

    /**
     * General success but with warning.
     */
    @SuppressWarnings({"WeakerAccess", "squid:S1845"})
    private static final int OK_WITH_WARNING = -99;

    // Convenience instances
    public static final ResultAndInfo<String> RESULT_STRING_OK = new ResultAndInfo<>(OK);

    /**
     * This is only set by the value constructor, so it stays null for error results and for
     * RESULT_STRING_OK.
     */
    @SuppressWarnings("unused")
    private E value;

    @SuppressWarnings("unused")
    private int errorCode;
    private String errorText;

    public ResultAndInfo(E _value)
    {
        value = _value;
        this.errorCode = OK;
    }

    /**
     * The value stays null. For example, passing 5 and "x" prints "ResultAndInfo(5, x)" and makes
     * isOK return false.
     */
    public ResultAndInfo(int _errorCode, String _errorText)
    {
        this.errorCode = _errorCode;
        this.errorText = _errorText;
    }

    private ResultAndInfo(int _errorCode)
    {
        this.errorCode = _errorCode;
    }

    public String getErrorText()
    {
        return errorText;
    }

    public void setErrorText(String errorText)
    {
        this.errorText = errorText;
    }

    public int getErrorCode()
    {
        return errorCode;
    }

    /**
     * Both plain success and success with a warning count as OK, so callers that need to tell them
     * apart must also check isOKWithWarning.
     */
    public boolean isOK()
    {
        return errorCode == OK || errorCode == OK_WITH_WARNING;
    }

    public boolean isOKWithWarning()
    {
        return errorCode == OK_WITH_WARNING;
    }

    public void setErrorCode(int _errorCode)
    {
        this.errorCode = _errorCode;
    }

    public E getValue()
    {
        return value;
    }

    @Override
    public String toString()
    {
        // A warning result (-99) takes the error branch, so it prints its code and text rather
        // than its value.
        if (errorCode == OK)
        {
            return "ResultAndInfo(" + value + ")";
        }
        else
        {
            return "ResultAndInfo(" + errorCode + ", " + errorText + ")";
        }
    }
}
