/*
 * Adapts the Bouncy Castle Whirlpool digest to this package's ExtendedDigest interface by holding
 * one instance and passing every call straight to it. All hashing state lives in that held digest,
 * so update calls add to it until doFinal or reset.
 */
package com.dalletra.bouncycastle.crypto.digests;

import com.dalletra.bouncycastle.crypto.ExtendedDigest;

/**
 * Whirlpool, computed by the digest of the same name in bcprov, which is final and so is held.
 */
public final class WhirlpoolDigest implements ExtendedDigest {

    private final org.bouncycastle.crypto.digests.WhirlpoolDigest digest = new org.bouncycastle.crypto.digests.WhirlpoolDigest();

    public String getAlgorithmName() {
        return digest.getAlgorithmName();
    }

    public int getDigestSize() {
        return digest.getDigestSize();
    }

    public void update(byte _in) {
        digest.update(_in);
    }

    public void update(byte[] _in, int _inOff, int _len) {
        digest.update(_in, _inOff, _len);
    }

    /**
     * Returns what the held digest returns, the number of bytes written at _outOff, which is
     * getDigestSize; _out needs that much room from the offset.
     */
    public int doFinal(byte[] _out, int _outOff) {
        return digest.doFinal(_out, _outOff);
    }

    public void reset() {
        digest.reset();
    }

    public int getByteLength() {
        return digest.getByteLength();
    }
}
