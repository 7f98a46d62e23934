/*
 * Exercises CryptoUtil's password-based key derivation and its encrypt and decrypt pairs for text
 * and bytes. KEY is derived once, when the class loads, and is shared by all tests. The tests
 * check round trips, that a different key does not give the text back, and that derivation is
 * repeatable and depends on every byte of the password.
 */
package com.dalletra.secretsafefull.crypto;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class CryptoUtilTest {

    /**
     * Derived in a static initialiser, so a failure during derivation makes class loading fail,
     * and with it every test here.
     */
    private static final byte[] KEY = CryptoUtil.passwordBasedKeyDerivation("correct horse");

    @Test
    void encryptThenDecryptGivesTextAndBytesBack() {
        // long enough to cross several of the square positions where justify adds characters
        String text = "A secret | with \"quotes\", umlauts äöü and\nline breaks, 0123456789 abcdefghijklmnopqrstuvwxyz";
        byte[] encrypted = CryptoUtil.encrypt(KEY, text);
        // The ciphertext length is always a multiple of 32 bytes, whatever the length of the text.
        assertEquals(0, encrypted.length % 32);
        assertEquals(text, CryptoUtil.decrypt(KEY, encrypted));

        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        assertArrayEquals(bytes, CryptoUtil.decryptBytes(KEY, CryptoUtil.encrypt(KEY, bytes)));
        // Empty input must come back empty through both overloads, not as null or an exception.
        assertArrayEquals(new byte[0], CryptoUtil.decryptBytes(KEY, CryptoUtil.encrypt(KEY, new byte[0])));
        assertEquals("", CryptoUtil.decrypt(KEY, CryptoUtil.encrypt(KEY, "")));
    }

    @Test
    void anotherKeyDoesNotDecrypt() {
        byte[] encrypted = CryptoUtil.encrypt(KEY, "my pin is 1234");
        byte[] otherKey = CryptoUtil.passwordBasedKeyDerivation("wrong horse");
        // The wrong key is expected to give some other text back; an exception would fail this
        // test.
        assertNotEquals("my pin is 1234", CryptoUtil.decrypt(otherKey, encrypted));
    }

    @Test
    void keyDerivationIsStableAndDependsOnThePassword() {
        byte[] again = CryptoUtil.passwordBasedKeyDerivation("correct horse");
        assertEquals(32, KEY.length);
        assertArrayEquals(KEY, again);
        // Changing only the last character must give a different key.
        assertFalse(Arrays.equals(KEY, CryptoUtil.passwordBasedKeyDerivation("correct horsf")));
        // passwords longer than 32 bytes give a key too, and their last bytes count
        String longPassword = "correct horse battery staple and more";
        // The password is longer than 32 bytes, and appending "!" must still change the key, so
        // bytes past the key length are not dropped.
        byte[] longKey = CryptoUtil.passwordBasedKeyDerivation(longPassword);
        assertEquals(32, longKey.length);
        assertFalse(Arrays.equals(longKey, CryptoUtil.passwordBasedKeyDerivation(longPassword + "!")));
    }
}
