/*
 * Symmetric encryption: data is padded to a multiple of 32 bytes, encrypted with Twofish and then
 * AES under the same key, and decrypted in the reverse order with the padding stripped. String
 * input is also mixed with random characters by justify before UTF-8 encoding, and decrypt removes
 * them with deJustify. So encrypt(String) must be paired with decrypt, and encrypt(byte[]) with
 * decryptBytes. Keys come from passwordBasedKeyDerivation, which stretches a password through
 * SHA-256 and then Whirlpool, and random padding comes from a lazily created SHA1PRNG, with a
 * time-seeded Random as fallback.
 */
package com.dalletra.secretsafefull.crypto;

import com.dalletra.bouncycastle.crypto.CipherParameters;
import com.dalletra.bouncycastle.crypto.digests.SHA256Digest;
import com.dalletra.bouncycastle.crypto.digests.WhirlpoolDigest;
import com.dalletra.bouncycastle.crypto.engines.AESFastEngine;
import com.dalletra.bouncycastle.crypto.engines.TwofishEngine;
import com.dalletra.bouncycastle.crypto.params.KeyParameter;
import com.dalletra.secretsafefull.common.ProductionLog;

import java.nio.charset.StandardCharsets;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Random;

public class CryptoUtil {

    /**
     * The iteration count for key derivation - DO NOT CHANGE THIS VALUE (except if you provide a savepoint/restore)
     */
    private static final int HASH_ITERATION_COUNT_FOR_PBKD = 379;
    /**
     * Created lazily by initSr. If SHA1PRNG is unavailable it stays null and random is used
     * instead, so after initSr exactly one of the two is set.
     */
    private static SecureRandom secureRandom;
    private static Random random;

    /**
     * Encrypt a string with a certain key. The string will be padded with random characters
     * and then twofish+aes encrypted.
     *
     * @param key       0-31 byte of a key - throws exception, in case of null value
     * @param clearText The string to encrypt - throws exception, in case of null value
     * @return An encrypted byte array
     */
    public static byte[] encrypt(byte[] key, String clearText) {

        if (key == null) {
            throw new IllegalArgumentException("encrypt: Argument key may not be null!");
        }
        if (clearText == null) {
            throw new IllegalArgumentException("encrypt: Argument clearText may not be null!");
        }
        // Random characters are inserted before encoding, and decrypt depends on deJustify knowing
        // exactly where they sit.
        clearText = justify(clearText);

        return encryptRaw(key, clearText.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Encrypt a bytes with a certain key.
     *
     * @param key            0-31 byte of a key - throws exception, in case of null value
     * @param clearTextBytes The bytes to encrypt - throws exception, in case of null value
     * @return An encrypted byte array
     */
    public static byte[] encrypt(byte[] key, byte[] clearTextBytes) {

        if (key == null) {
            throw new IllegalArgumentException("encrypt: Argument key may not be null!");
        }
        if (clearTextBytes == null) {
            throw new IllegalArgumentException("encrypt: Argument clearTextBytes may not be null!");
        }

        return encryptRaw(key, clearTextBytes);
    }

    /**
     * Decrypt an encrypted byte array which must be decrypted by the given key.
     * In case of decryption errors, this method might throw an exception or return null.
     *
     * @param key       0-31 byte of a key - throws exception, in case of null value
     * @param encrypted The encrypted byte array - throws exception, in case of null value
     * @return The decoded string or null in case of errors
     */
    public static String decrypt(byte[] key, byte[] encrypted) {

        if (key == null) {
            throw new IllegalArgumentException("decrypt: Argument key may not be null!");
        }
        if (encrypted == null) {
            throw new IllegalArgumentException("decrypt: Argument encrypted may not be null!");
        }
        byte[] bytes = decryptRaw(key, encrypted);

        if (bytes == null) {
            return null;
        }
        String ret = new String(bytes, StandardCharsets.UTF_8);
        // Removes the characters justify added; run on data from encrypt(byte[]), it would drop
        // real characters instead.
        ret = deJustify(ret);
        return ret;
    }

    /**
     * Decrypt an encrypted byte array which must be decrypted by the given key.
     * In case of decryption errors, this method might throw an exception or return null.
     *
     * @param key       0-31 byte of a key - throws exception, in case of null value
     * @param encrypted The encrypted byte array - throws exception, in case of null value
     * @return The decoded bytes or null in case of errors
     */
    public static byte[] decryptBytes(byte[] key, byte[] encrypted) {
        if (key == null) {
            throw new IllegalArgumentException("decrypt: Argument key may not be null!");
        }
        if (encrypted == null) {
            throw new IllegalArgumentException("decrypt: Argument encrypted may not be null!");
        }

        // No deJustify here, so the original bytes come back only for data from encrypt(byte[]),
        // not from encrypt(String).
        return decryptRaw(key, encrypted);
    }

    /**
     * Get 0-255 random byte values and place them in an array of the given size.
     *
     * @param size Size of the returned byte array
     * @return A random byte array
     */
    private static byte[] getRandom(int size) {

        initSr();
        byte[] bytes = new byte[size];
        if (secureRandom != null) {
            secureRandom.nextBytes(bytes);
        } else {
            random.nextBytes(bytes);
        }
        return bytes;
    }

    /**
     * Get a random integer in the range [0,n[
     *
     * @param n Exclusive upper bound
     * @return A random integer
     */
    private static int getRandomInt(int n) {

        initSr();
        if (secureRandom != null) {
            return secureRandom.nextInt(n);
        } else {
            return random.nextInt(n);
        }
    }

    private static void initSr() {
        // Runs its body once; once either field is set, later calls do nothing.
        if (secureRandom == null && random == null) {

            try {
                secureRandom = SecureRandom.getInstance("SHA1PRNG");
            } catch (NoSuchAlgorithmException ex) {
                ProductionLog.e("CryptoUtil", "No SecureRandom!", ex);
                random = new Random();
                random.setSeed(System.currentTimeMillis());
            }
        }
    }

    // ---------------------------------------------------------------------------------

    private static byte[] encryptRaw(byte[] rawKey, byte[] plain) {
        return cryptCombi32(true, plain, rawKey);
    }

    private static byte[] decryptRaw(byte[] rawKey, byte[] encrypted) {
        return cryptCombi32(false, encrypted, rawKey);
    }

    // ---------------------------------------------------------------------------------

    public static byte[] passwordBasedKeyDerivation(CharSequence in) {
        byte[] keyInputBytes = in.toString().getBytes(StandardCharsets.UTF_8);
        byte[] in32 = new byte[32];
        // Short passwords are padded to 32 bytes with 0x01, so abc becomes 61 62 63 followed by 29
        // bytes of 0x01.
        Arrays.fill(in32, (byte) 1);
        System.arraycopy(keyInputBytes, 0, in32, 0, Math.min(keyInputBytes.length, in32.length));
        // The bytes of a password longer than 32 bytes are folded in, so that each of them counts.
        for (int i = in32.length; i < keyInputBytes.length; i++) {
            // For a 40-byte password, bytes 32 to 39 are XORed into positions 0 to 7.
            in32[i % in32.length] ^= keyInputBytes[i];
        }

        // SHA-256 runs first on the folded 32 bytes, and its 32-byte output feeds the Whirlpool
        // stage. Swapping the stages or changing either count changes every derived key.
        return hashWhirlpool(hashSha256(in32, HASH_ITERATION_COUNT_FOR_PBKD), HASH_ITERATION_COUNT_FOR_PBKD);
    }

    /**
     * Hashes an array of 32 byte 'rounds' number of times.
     * Warning: if rounds is 0, then 'in' is not hashed at all.
     *
     * @param in32   A byte array of exactly 32 byte
     * @param rounds number of hashing iterations
     * @return A hashed byte array with 32 byte
     */
    private static byte[] hashSha256(byte[] in32, int rounds) {
        SHA256Digest digest = new SHA256Digest();
        // SHA-256 gives 32 bytes, so exactly the first 32 bytes of in32 are copied, and a shorter
        // array makes arraycopy throw.
        int digestSize = digest.getDigestSize();
        byte[] ret = new byte[digestSize];
        System.arraycopy(in32, 0, ret, 0, ret.length);
        for (int i = 0; i < rounds; i++) {
            digest.update(ret, 0, ret.length);
            // Each round replaces ret with the hash of its previous value.
            digest.doFinal(ret, 0);
            digest.reset();
        }
        return ret;
    }

    /**
     * Hashes the 32 bytes (doubled to 64) 'rounds' times with Whirlpool and returns 32 bytes of the result.
     */
    private static byte[] hashWhirlpool(byte[] in32, int rounds) {
        WhirlpoolDigest digest = new WhirlpoolDigest();
        // A Whirlpool digest is 64 bytes, so tmp holds it, and each round's doFinal overwrites the
        // input with the new digest.
        byte[] tmp = new byte[64];
        System.arraycopy(in32, 0, tmp, 0, 32);
        System.arraycopy(in32, 0, tmp, 32, 32);
        for (int i = 0; i < rounds; i++) {
            digest.update(tmp, 0, tmp.length);
            digest.doFinal(tmp, 0);
            digest.reset();
        }
        byte[] ret = new byte[32];
        // Bytes 8 to 39 of the final digest form the 32-byte result.
        System.arraycopy(tmp, 8, ret, 0, 32);
        return ret;
    }

    // ---------------------------------------------------------------------------------

    private static byte[] cryptTwofish(boolean encrypt, byte[] in, byte[] key) {
        byte[] out = new byte[in.length];
        TwofishEngine engine = new TwofishEngine();
        int blockSize = engine.getBlockSize();
        if ((in.length % blockSize) != 0) {
            throw new IllegalArgumentException("cryptTwofish works only for arrays with a length, that is a multiplier of " + blockSize);
        }
        CipherParameters cipherParameters = new KeyParameter(key);
        engine.init(encrypt, cipherParameters);
        // Each 16-byte block is processed on its own with the same key and no chaining, so equal
        // input blocks give equal output blocks.
        for (int i = 0; i < in.length; i += blockSize) {
            engine.processBlock(in, i, out, i);
        }
        return out;
    }

    // ---------------------------------------------------------------------------------

    private static byte[] cryptAesFast(boolean encrypt, byte[] in, byte[] key) {
        byte[] out = new byte[in.length];
        AESFastEngine engine = new AESFastEngine();
        int blockSize = engine.getBlockSize();
        if ((in.length % blockSize) != 0) {
            throw new IllegalArgumentException("cryptAesFast works only for arrays with a length, that is a multiplier of " + blockSize);
        }
        CipherParameters cipherParameters = new KeyParameter(key);
        engine.init(encrypt, cipherParameters);
        for (int i = 0; i < in.length; i += blockSize) {
            engine.processBlock(in, i, out, i);
        }
        return out;
    }

    /**
     * Combination of Twofish + AES_Fast. On encryption the input is padded
     * to a multiple of 32 bytes, on decryption the padding is removed again.
     */
    private static byte[] cryptCombi32(boolean encrypt, byte[] in, byte[] key) {
        if (encrypt) {
            // fillTo32 yields a multiple of 32, which is also a multiple of the 16-byte block size
            // of both ciphers, so the length checks pass.
            byte[] inFilled = fillTo32(in);
            byte[] ret = cryptTwofish(encrypt, inFilled, key);
            return cryptAesFast(encrypt, ret, key);
        } else { //decrypt
            // The layers are undone in reverse order: AES first, then Twofish.
            byte[] ret = cryptAesFast(encrypt, in, key);
            byte[] ret2 = cryptTwofish(encrypt, ret, key);
            // With a wrong key the result is noise, and null comes back when it holds no '|' byte.
            return unFillFrom32(ret2);
        }
    }

    private static byte[] fillTo32(byte[] in) {
        // Always adds 1 to 32 bytes: length 10 becomes 32 (marker at 10, then 21 random bytes), 31
        // becomes 32 with only the marker, 32 becomes 64, and 0 becomes 32.
        byte[] filled = new byte[in.length + 32 - (in.length % 32)];
        System.arraycopy(in, 0, filled, 0, in.length);
        int rest = in.length;
        // The '|' marker at the original length lets unFillFrom32 cut the padding off.
        filled[rest++] = '|';
        while (rest < filled.length) {
            // get a random char between [32 and 122], never the '|' marker
            filled[rest++] = (byte) (32 + getRandomInt(91));
        }
        return filled;
    }

    private static byte[] unFillFrom32(byte[] in) {
        // Searches from the end. Padding bytes lie in 32 to 122 and are never '|' (124), so the
        // last '|' is the marker even when the data itself contains '|'.
        for (int i = in.length - 1; i >= 0; i--) {
            if (in[i] == '|') {
                byte[] ret = new byte[i];
                System.arraycopy(in, 0, ret, 0, ret.length);
                return ret;
            }
        }
        return null;
    }

    // ---------------------------------------------------------------------------------

    /**
     * Adds random characters to a string: one at the start and one before each character
     * whose 1-based position is a square number (1, 4, 9, ...).
     *
     * @param in any string to add some random junk chars
     * @return the new string with filled junk characters
     */
    private static String justify(String in) {
        if (in == null) {
            return null;
        }
        StringBuilder ret = new StringBuilder();
        // One random character always comes first, so even an empty string grows to length 1.
        ret.append((char) (32 + getRandomInt(95)));

        int base = 1;
        for (int i = 0; i < in.length(); i++) {
            // For abcde the result is R R a b c R d e: a random character before a (position 1)
            // and before d (position 4), and the next would come before position 9.
            if ((i + 1) == base * base) {
                ret.append((char) (32 + getRandomInt(95)));//get a random char between [32 and 126]
                base++;
            }
            ret.append(in.charAt(i));
        }
        return ret.toString();
    }

    /**
     * See justify(String)
     */
    private static String deJustify(String in) {

        if (in == null) {
            return null;
        }

        // Length 0 or 1 holds at most the leading random character, so nothing of the original is
        // left.
        if (in.length() < 2) {
            return "";
        }

        StringBuilder ret = new StringBuilder();

        int base = 1;
        for (int i = 1; i < in.length(); i++) {
            // In justified text the random characters sit at index 0 and at b*b + b - 1 for b = 1,
            // 2, 3, that is 1, 5, 11. For R R a b c R d e the loop skips indexes 1 and 5 and keeps
            // a b c d e.
            if (i == base * base + (base - 1)) {
                // The random character is stepped over and the real character after it appended at
                // once, so the loop's own increment moves past both.
                i++;
                base++;
                if (i < in.length()) {
                    ret.append(in.charAt(i));
                }
                continue;
            }
            ret.append(in.charAt(i));
        }
        return ret.toString();
    }
}
