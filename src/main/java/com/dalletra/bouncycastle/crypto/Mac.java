/*
 * Declares a message authentication code that is set up through init with CipherParameters and
 * then fed through update and finished with doFinal.
 */
package com.dalletra.bouncycastle.crypto;

public interface Mac {
    @SuppressWarnings("squid:S00117")
    void init(CipherParameters _params) throws IllegalArgumentException;

    String getAlgorithmName();

    int getMacSize();

    /**
     * IllegalStateException and DataLengthException are both unchecked, so these throws clauses
     * document failures without forcing callers to catch them.
     */
    void update(byte _in) throws IllegalStateException;

    void update(byte[] _in, int _inOff, int _len) throws DataLengthException, IllegalStateException;

    int doFinal(byte[] _out, int _outOff) throws DataLengthException, IllegalStateException;

    void reset();
}
