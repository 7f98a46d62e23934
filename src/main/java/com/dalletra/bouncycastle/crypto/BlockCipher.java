/*
 * Declares the block cipher contract used with CipherParameters: init takes an
 * encryption-or-decryption flag, and processBlock reads from one array offset and writes to
 * another.
 */
package com.dalletra.bouncycastle.crypto;

public interface BlockCipher {
    void init(boolean _forEncryption, CipherParameters _params) throws IllegalArgumentException;

    String getAlgorithmName();

    int getBlockSize();

    int processBlock(byte[] _in, int _inOff, byte[] _out, int _outOff) throws DataLengthException, IllegalStateException;

    void reset();
}
