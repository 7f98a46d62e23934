/*
 * Encrypts and decrypts stored secret blobs with a key that SecretSafe derives for a per-item
 * salt, and hands the cipher work to the byte variants of CryptoUtil. Encoding throws
 * IllegalStateException when SecretSafe is not initialized. Decoding instead logs and returns null
 * in that case and on any decryption failure, so callers must check its result for null.
 */
package com.dalletra.secretsafefull.crypto;

import com.dalletra.secretsafefull.SecretSafe;
import com.dalletra.secretsafefull.common.ProductionLog;

public class CryptoProvider {

    private static final String TAG = "secretsafefull.Crypto";

    public static byte[] encodeSecretBlob(byte[] clearTextBytes, long salt) {
        if (SecretSafe.isNotInitialized()) {
            throw new IllegalStateException("CryptoProvider.encodeSecretBlob: SecretSafe is not initialized");
        }
        // The same salt must be passed to decodeSecretBlob later, because the key is derived from
        // it.
        return CryptoUtil.encrypt(SecretSafe.getHashedKeyForEncryption(salt), clearTextBytes);
    }

    public static byte[] decodeSecretBlob(byte[] encryptedBytes, long salt) {
        if (SecretSafe.isNotInitialized()) {
            ProductionLog.e(TAG, "CryptoProvider.decodeSecretBlob: SecretSafe is not initialized!");
            return null;
        }
        byte[] data;
        try {
            data = CryptoUtil.decryptBytes(SecretSafe.getHashedKeyForEncryption(salt), encryptedBytes);
        } catch (Exception e) {
            ProductionLog.e(TAG, "CryptoProvider.decodeSecretBlob failed!", e);
            return null;
        }
        if (data == null) {
            ProductionLog.e(TAG, "CryptoProvider.decodeSecretBlob failed! decrypt == null");
            return null;
        }
        return data;
    }
}
