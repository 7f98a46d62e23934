/*
 * Checks that encodeFields and decodeFields of the up, pin and contact data undo each other, even
 * when values hold the pipe separator or backslashes. It also checks that an unescaped pipe-joined
 * string still decodes, with a missing third field read as "".
 */
package com.dalletra.secretsafefull.common;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.junit.jupiter.api.Test;

class PlainDataTest {

    @Test
    void fieldsWithTheSeparatorSurviveEncodeAndDecode() {
        String[] up = {"bob|smith", "pa|ss\\word", "https://x|y"};
        assertArrayEquals(up, PlainData_up.decodeFields(new PlainData_up(up[0], up[1], up[2]).encodeFields()).getFields());
        String[] pin = {"12|34", "56\\78", "info | more"};
        assertArrayEquals(pin, PlainData_pin.decodeFields(new PlainData_pin(pin[0], pin[1], pin[2]).encodeFields()).getFields());
        // The value ending in a backslash must not swallow the separator that follows it.
        String[] contact = {"txt", "a|b\\", "epr", "c@d.e"};
        assertArrayEquals(contact, PlainData_contact.decodeFields(new PlainData_contact(contact).encodeFields()).getFields());
        // the plain form without escapes reads as before
        assertArrayEquals(new String[]{"bob", "pw", ""}, PlainData_up.decodeFields("bob|pw").getFields());
    }
}
