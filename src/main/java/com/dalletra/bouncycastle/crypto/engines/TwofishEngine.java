/*
 * Adapts the Bouncy Castle Twofish engine to this package's BlockCipher interface by holding one
 * engine and passing every call to it. Only init changes anything, by casting the parameters
 * across to the library's type; the other methods return the engine's answers as they are.
 */
package com.dalletra.bouncycastle.crypto.engines;

import com.dalletra.bouncycastle.crypto.BlockCipher;
import com.dalletra.bouncycastle.crypto.CipherParameters;

/**
 * Twofish, computed by the engine of the same name in bcprov, which is final and so is held.
 * init takes a KeyParameter of this package.
 */
public final class TwofishEngine implements BlockCipher {

    private final org.bouncycastle.crypto.engines.TwofishEngine engine = new org.bouncycastle.crypto.engines.TwofishEngine();

    /**
     * As with the AES adapter, the parameters must also be Bouncy Castle CipherParameters, or the
     * cast throws ClassCastException before the engine sees them.
     */
    public void init(boolean _forEncryption, CipherParameters _params) throws IllegalArgumentException {
        engine.init(_forEncryption, (org.bouncycastle.crypto.CipherParameters) _params);
    }

    public String getAlgorithmName() {
        return engine.getAlgorithmName();
    }

    public int getBlockSize() {
        return engine.getBlockSize();
    }

    /**
     * Returns what the engine returns, the count of bytes processed, which is one block of
     * getBlockSize bytes; init must come first.
     */
    public int processBlock(byte[] _in, int _inOff, byte[] _out, int _outOff) {
        return engine.processBlock(_in, _inOff, _out, _outOff);
    }

    public void reset() {
        engine.reset();
    }
}
