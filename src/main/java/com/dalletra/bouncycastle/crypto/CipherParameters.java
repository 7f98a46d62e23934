package com.dalletra.bouncycastle.crypto;

/**
 * Marker type only; each init implementation decides which concrete parameter classes it accepts.
 */
@SuppressWarnings("squid:S1176")
public interface CipherParameters {
    // Just a handy grouping mechanism for all cipher parameter types.
    //
    // There are no methods on this interface.
}
