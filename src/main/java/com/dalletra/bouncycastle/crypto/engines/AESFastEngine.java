/*
 * Makes the inherited Bouncy Castle AES engine usable as this package's BlockCipher; only init is
 * overridden, and all block work is inherited.
 */
package com.dalletra.bouncycastle.crypto.engines;

import com.dalletra.bouncycastle.crypto.BlockCipher;
import com.dalletra.bouncycastle.crypto.CipherParameters;

/**
 * AES, computed by the engine of the same name in bcprov. init takes a KeyParameter of this package.
 */
@SuppressWarnings("deprecation")
public class AESFastEngine extends org.bouncycastle.crypto.engines.AESFastEngine implements BlockCipher {

    /**
     * The cast succeeds only for parameters that are also Bouncy Castle CipherParameters, such as
     * this package's KeyParameter; any other implementation throws ClassCastException here.
     */
    public void init(boolean _forEncryption, CipherParameters _params) throws IllegalArgumentException {
        super.init(_forEncryption, (org.bouncycastle.crypto.CipherParameters) _params);
    }
}
