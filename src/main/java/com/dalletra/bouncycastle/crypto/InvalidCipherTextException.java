/*
 * A checked exception, unlike DataLengthException, so any method that throws it must declare it
 * and callers must catch or rethrow it.
 */
package com.dalletra.bouncycastle.crypto;

@SuppressWarnings("serial")
public class InvalidCipherTextException extends Exception {
    public InvalidCipherTextException() {
    }

    public InvalidCipherTextException(String _message) {
        super(_message);
    }
}
