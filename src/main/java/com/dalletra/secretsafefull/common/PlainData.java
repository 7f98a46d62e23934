package com.dalletra.secretsafefull.common;

import java.io.Serializable;

/**
 * This abstract class is a base for all types of secret data, like passwords, notes, images, ...
 */
@SuppressWarnings("squid:CallToDeprecatedMethod")
public abstract class PlainData implements Serializable {

    /**
     * Delimiter between encoded fields; each decodeFields method splits on it.
     */
    static char SEPARATOR = '|';

    public abstract String getType();

    public abstract String encodeFields();

    public abstract String[] getFields();

    /**
     * Subclasses override this to keep values out of search.
     */
    public String[] getSearchableFields() {
        return getFields();
    }
}
