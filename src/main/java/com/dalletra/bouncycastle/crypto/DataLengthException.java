/*
 * An unchecked exception, so the DataLengthException clauses on BlockCipher and Mac need no catch
 * at call sites.
 */
package com.dalletra.bouncycastle.crypto;

@SuppressWarnings("serial")
public class DataLengthException extends RuntimeException
{
    public DataLengthException() {
    }

    public DataLengthException(String _message) {
        super(_message);
    }
}
