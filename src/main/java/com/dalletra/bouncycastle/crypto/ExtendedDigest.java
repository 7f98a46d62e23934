/*
 * Adds getByteLength to the Digest contract and inherits every other method from Digest.
 */
package com.dalletra.bouncycastle.crypto;

public interface ExtendedDigest extends Digest {

    int getByteLength();
}
