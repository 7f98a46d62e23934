/*
 * Lets one key object count both as this package's CipherParameters and as the Bouncy Castle
 * KeyParameter that the engines cast to.
 */
package com.dalletra.bouncycastle.crypto.params;

import com.dalletra.bouncycastle.crypto.CipherParameters;

/**
 * A cipher key; as a bcprov KeyParameter too, the engines hand it on unchanged.
 */
public class KeyParameter extends org.bouncycastle.crypto.params.KeyParameter implements CipherParameters {

    /**
     * The key bytes go straight to the library constructor.
     */
    public KeyParameter(byte[] _key) {
        super(_key);
    }
}
