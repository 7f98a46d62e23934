/*
 * Holds the shared log tag that code such as the diary decoder passes to ProductionLog, along with
 * two static hooks.
 */
package com.dalletra.secretsafefull;

public class SecretSafe {

    public static String TAG = "secretsafefx";

    public static boolean isNotInitialized() {
        return false;
    }

    public static byte[] getHashedKeyForEncryption(long secretBlobId) {
        throw new IllegalStateException("XXXXXXXX");
    }
}
