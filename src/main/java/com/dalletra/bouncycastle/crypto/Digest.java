/*
 * Declares a message digest: bytes go in through update, and doFinal writes the result into an
 * output array at an offset.
 */
package com.dalletra.bouncycastle.crypto;

public interface Digest {
    String getAlgorithmName();

    int getDigestSize();

    void update(byte _in);

    void update(byte[] _in, int _inOff, int _len);

    int doFinal(byte[] _out, int _outOff);

    void reset();
}
