package com.dalletra.bouncycastle.crypto.digests;

import com.dalletra.bouncycastle.crypto.ExtendedDigest;

/**
 * SHA-256, computed by the digest of the same name in bcprov.
 */
public class SHA256Digest extends org.bouncycastle.crypto.digests.SHA256Digest implements ExtendedDigest {
}
