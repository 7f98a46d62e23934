/*
 * Holds the fixed values of one row in the main list: title, type, category, modification time and
 * an id readable only through getId. The class is abstract, so every row is created as a subclass.
 */
package com.dalletra.secretsafefull.javafx;

public abstract class SecretRow {

    public final String title;
    public final String type;
    public final String category;
    public final long lastModified;
    private final long id;

    public SecretRow(
            final long id,
            final String title,
            final String type,
            final String category,
            final long lastModified) {

        this.id = id;
        this.title = title;
        this.type = type;
        this.category = category;
        this.lastModified = lastModified;
    }

    public long getId()
    {
        return id;
    }

}
