package com.dalletra.secretsafefull.javafx;

/**
 * A secret row (overview of a SecretItem).
 */
@SuppressWarnings("unused")
public class SecretRowItem extends SecretRow {

    /**
     * All values go unchanged to SecretRow; this subclass adds no state of its own.
     */
    public SecretRowItem(long id, String title, String typeName, String categoryName, long modifiedAt) {
        super(id, title, typeName, categoryName, modifiedAt);
    }
}
