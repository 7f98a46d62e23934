/*
 * A row whose modification time is always 0. It takes only id, title, type and category.
 */
package com.dalletra.secretsafefull.javafx;

public class SecretRowCategory extends SecretRow {

    public SecretRowCategory(
            final long id,
            final String title,
            final String type,
            final String category) {

        super(id, title, type, category, 0);
    }
}
