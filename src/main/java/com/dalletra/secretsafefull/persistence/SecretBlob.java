/*
 * Holds one attachment row of a secret item: the parent item's id, a mime type, a size, a
 * modification time and the still encrypted bytes. The string constants name its columns, and the
 * projection arrays pick which columns to load. The blob is decrypted only on request through the
 * crypto provider.
 */
package com.dalletra.secretsafefull.persistence;

import com.dalletra.secretsafefull.crypto.CryptoProvider;

import java.io.Serializable;

public final class SecretBlob implements Serializable
{
    //--CONSTANTS--------------------------------------------------------------------------------------------------------------------
    
    static final String PARENT_ID    = "parent_id";
    public static final String CONTENT_TYPE = "content_type";
    public static final String SIZE         = "size";
    static final String MODIFIED_DATE = "modified";
    static final String ENCRYPTED_BLOB = "encrypted_blob";
    
    /**
     * Unlike the two arrays below, this projection is null rather than a list of column names.
     */
    static final String[] PROJECTION_ALL = null;
    /**
     * Loads every column except the encrypted bytes.
     */
    static final String[] PROJECTION_WITHOUT_BLOB = new String[] { PARENT_ID, CONTENT_TYPE, SIZE, MODIFIED_DATE };
    static final String[] PROJECTION_BLOB = new String[] { ENCRYPTED_BLOB };

    //--DIRECT_MEMBER_FIELDS---------------------------------------------------------------------------------------------------------

    public long     parentId;
    public String   contentType; // mime type
    public long     size;
    public long     modified;
    /**
     * Kept encrypted; getDecodedBlob decrypts it on demand and leaves this field unchanged.
     */
    public byte[]   encryptedBlob;

    //--CONSTRUCTION-----------------------------------------------------------------------------------------------------------------

    /**
     * Constructor with modified date.<br>    
     * @param parentId the ID of the secret item, this is a foreign key reference, must be provided
     * @param modified the modified date
     */
    @SuppressWarnings("SameParameterValue")
    public SecretBlob(long parentId, String contentType, long size, long modified, byte[] encryptedBlob)
    {
        this.parentId = parentId;
        this.contentType = contentType;
        this.size = size;
        this.modified = modified;
        this.encryptedBlob = encryptedBlob;
    }

    public SecretBlob(long parentId, String contentType, long size, byte[] encryptedBlob)
    {
        // Sets the modified time to 0.
        this(parentId, contentType, size, 0, encryptedBlob);
    }

    //--METHODS----------------------------------------------------------------------------------------------------------------------

    public byte[] getDecodedBlob()
    {
        // The parent id is passed to the decoder together with the bytes, so it must be set before
        // this is called.
        return CryptoProvider.decodeSecretBlob(encryptedBlob, parentId);
    }

    @Override
    public String toString()
    {
        // Only the length of the blob is printed, or "null" when there is none, so its bytes never
        // reach the log text.
        return "SecretBlob(" + parentId + " " + contentType + " " + size + " " + (encryptedBlob == null ? "null" : encryptedBlob.length) + ")";
    }
}
