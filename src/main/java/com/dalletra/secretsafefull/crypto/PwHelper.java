/*
 * Clears password bytes in place by overwriting them with zeros, so the caller's array is wiped;
 * null is ignored.
 */
package com.dalletra.secretsafefull.crypto;

import java.util.Arrays;

/**
 *
 * A class, that helps in handling passwords
 *
 */
public class PwHelper {

    /**
     * Writes nothing but '0'-bytes inside the pw-bytes array.
     * @param  pwBytes The null-object will be ignored.
     */
    public static void nullIt(byte[] pwBytes) {
        if (pwBytes == null) {
            return;
        }
        Arrays.fill(pwBytes, (byte) 0);
    }
}
