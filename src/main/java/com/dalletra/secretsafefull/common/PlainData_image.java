/*
 * Holds image metadata, namely content type, byte size and pixel dimensions, together with the raw
 * image bytes. encodeFields keeps only the metadata. The bytes are encrypted by CryptoProvider
 * into a SecretBlob tied to the owning item id. getFields appends the bytes as Base64 when they
 * are present. decodeFields rebuilds only the metadata, so its result has null bytes until
 * setBytes supplies them.
 */
package com.dalletra.secretsafefull.common;

import com.dalletra.secretsafefull.crypto.CryptoProvider;
import com.dalletra.secretsafefull.persistence.SecretBlob;

import java.util.Base64;

public class PlainData_image extends PlainData {

    public String contentType;
    public long size;
    public int pixelWidth;
    public int pixelHeight;
    public byte[] bytes;

    public PlainData_image(String contentType, long size, int pixelWidth, int pixelHeight, byte[] bytes) {
        this.contentType = contentType;
        this.size = size;
        this.pixelWidth = pixelWidth;
        this.pixelHeight = pixelHeight;
        this.bytes = bytes;
    }

    public void setBytes(byte[] bytes) {
        this.bytes = bytes;
    }

    public String getType() {
        return "image";
    }

    /**
     * The bytes are left out on purpose, since they travel separately in the SecretBlob. The
     * content type is not escaped, so it must not contain the separator.
     */
    public String encodeFields() {
        return contentType + SEPARATOR + size + SEPARATOR + pixelWidth + SEPARATOR + pixelHeight;
    }

    public String[] getFields() {
        // The Base64 field is added only when bytes are loaded, so callers may get either four or
        // five fields.
        if (bytes != null) {
            return new String[]{contentType, Long.toString(size), Integer.toString(pixelWidth), Integer.toString(pixelHeight),
                    Base64.getEncoder().encodeToString(bytes) };
        } else {
            return new String[]{contentType, Long.toString(size), Integer.toString(pixelWidth), Integer.toString(pixelHeight)};
        }
    }

    public String[] getSearchableFields() {
        return new String[]{};
    }

    /**
     * This will create a secret blob out of the PlainData, with the image bytes encrypted.
     *
     * @param secretItemId - id of the owning secret item
     * @return the corresponding secret blob.
     */
    public SecretBlob buildSecretBlob(long secretItemId) {

        // Passing the item id ties the encryption to the owning secret item. The blob records the
        // same id, content type and size.
        byte[] b = CryptoProvider.encodeSecretBlob(bytes, secretItemId);
        return new SecretBlob(secretItemId, this.contentType, this.size, b);
    }

    /**
     * For "image/png|100|20|10", the content type is image/png, the size is 100, the width is 20
     * and the height is 10. Any missing trailing parts keep their defaults of "image/jpeg" and 0.
     * A string with no separator at all gives all defaults. A non-numeric number part throws
     * NumberFormatException.
     */
    public static PlainData_image decodeFields(String secret) {
        String contentType = "image/jpeg";
        long size = 0;
        int pixelWidth = 0;
        int pixelHeight = 0;
        byte[] bytes = null;

        int i;
        i = secret.indexOf(SEPARATOR);
        if (i != -1) {
            contentType = secret.substring(0, i);
            secret = secret.substring(i + 1);
            i = secret.indexOf(SEPARATOR);
            if (i != -1) {
                size = Long.parseLong(secret.substring(0, i));
                secret = secret.substring(i + 1);
                i = secret.indexOf(SEPARATOR);
                if (i != -1) {
                    pixelWidth = Integer.parseInt(secret.substring(0, i));
                    secret = secret.substring(i + 1);
                    i = secret.indexOf(SEPARATOR);
                    if (i != -1) {
                        pixelHeight = Integer.parseInt(secret.substring(0, i));
                    } else if (secret.length() > 0) {
                        pixelHeight = Integer.parseInt(secret);
                    }
                }
            }
        }

        return new PlainData_image(contentType, size, pixelWidth, pixelHeight, bytes);
    }

}
