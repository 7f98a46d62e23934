/*
 * Checks CsvHelper in both directions. Each secret type is written to one CSV line with
 * createCSVEntry, read back with buildItemsFromCsv and compared field by field, using a title full
 * of quotes, backslashes, control characters and separators. Two more tests cover how blank
 * categories are read and which input lines the reader skips. TestLog is set up before any test,
 * so ProductionLog has a provider.
 */
package com.dalletra.secretsafefull.common;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.dalletra.secretsafefull.TestLog;
import com.dalletra.secretsafefull.persistence.SecretItem;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CsvHelperTest {

    /**
     * The string mixes the CSV quote and comma, the pipe that joins PlainData fields, a backslash,
     * tab, CR and LF, and a literal backslash followed by n. The last part checks that an escaped
     * newline and a real one stay distinct after reading.
     */
    private static final String TRICKY = "quote \" backslash \\ tab \t cr \r lf \n comma , pipe | n\\n";
    /**
     * The value is parsed with Formats and not written as a number, so the expected value follows
     * the same conversion that the reader applies.
     */
    private static final long MODIFIED = Formats.getModifiedDateFromString("2024-05-06T07:08:09");

    @BeforeAll
    static void initLog() {
        TestLog.init();
    }

    /**
     * Writes one line and reads it back with the trailing newline that a file would have. Exactly
     * one item must come out, and its type, title and modified time must match before the caller
     * checks the type's own fields.
     */
    private static SecretItem roundTrip(String type, String category, PlainData plainData) {
        String line = CsvHelper.createCSVEntry(type, TRICKY, category, MODIFIED, plainData);
        List<SecretItem> items = CsvHelper.buildItemsFromCsv(line + "\n", false);
        assertEquals(1, items.size());
        SecretItem item = items.get(0);
        assertEquals(type, item.type);
        assertEquals(TRICKY, item.title);
        assertEquals(MODIFIED, item.modified);
        return item;
    }

    @Test
    void everyTypeSurvivesWriteAndRead() {
        // The category carries the same characters too, because categories are a CSV column of
        // their own.
        SecretItem up = roundTrip("up", "Web " + TRICKY, new PlainData_up("bob", TRICKY, "https://x"));
        assertEquals("Web " + TRICKY, up.categories);
        assertArrayEquals(new String[]{"bob", TRICKY, "https://x"}, up.getTransientPlainData().getFields());

        SecretItem pin = roundTrip("pin", "Bank", new PlainData_pin("1234", "5678", TRICKY));
        assertArrayEquals(new String[]{"1234", "5678", TRICKY}, pin.getTransientPlainData().getFields());

        assertEquals(TRICKY, ((PlainData_note) roundTrip("note", "A", new PlainData_note(TRICKY)).getTransientPlainData()).getNote());
        assertEquals(TRICKY, ((PlainData_link) roundTrip("link", "A", new PlainData_link(TRICKY)).getTransientPlainData()).getUrl());

        // Pairs are a key followed by its value; the repeated "epr" key must keep both values and
        // their order.
        String[] pairs = {"epr", "a@b.c", "txt", TRICKY, "epr", "second@b.c"};
        SecretItem contact = roundTrip("contact", "Friends", new PlainData_contact(pairs));
        assertArrayEquals(pairs, contact.getTransientPlainData().getFields());
        assertEquals("Friends", contact.categories);

        // Arbitrary bytes, including 0 and 0xff, check that image data survives as binary rather
        // than as text.
        byte[] bytes = {(byte) 0x89, 'P', 'N', 'G', 0, 1, 2, (byte) 0xff, 10, 13, 34, 92};
        SecretItem image = roundTrip("image", "Pictures", new PlainData_image("image/png", 12, 3, 4, bytes));
        PlainData_image imageData = (PlainData_image) image.getTransientPlainData();
        assertArrayEquals(bytes, imageData.bytes);
        assertEquals("image/png", imageData.contentType);
        assertEquals(12, imageData.size);
        assertEquals(3, imageData.pixelWidth);
        assertEquals(4, imageData.pixelHeight);
        assertEquals("Pictures", image.categories);

        // The diary date is compared by its parts, so only the calendar date must survive the
        // round trip, not the other fields of the Calendar.
        SecretItem diary = roundTrip("diary", "Private", new PlainData_diary(new GregorianCalendar(2024, Calendar.JULY, 14), TRICKY));
        PlainData_diary diaryData = (PlainData_diary) diary.getTransientPlainData();
        assertEquals(2024, diaryData.getDate().get(Calendar.YEAR));
        assertEquals(Calendar.JULY, diaryData.getDate().get(Calendar.MONTH));
        assertEquals(14, diaryData.getDate().get(Calendar.DAY_OF_MONTH));
        assertEquals(TRICKY, diaryData.getText());
        assertEquals("Private", diary.categories);
    }

    @Test
    void blankCategoriesBecomeNull() {
        // Whitespace-only, null and empty categories must all read back as null, never as an empty
        // or blank string; for example, "  " is written but comes back null.
        assertNull(roundTrip("note", "  ", new PlainData_note("x")).categories);
        assertNull(roundTrip("note", null, new PlainData_note("x")).categories);
        // A contact with no pairs gives the shortest contact line, and the category column must
        // still be found at its end.
        assertNull(roundTrip("contact", "", new PlainData_contact(new String[0])).categories);
    }

    @Test
    void shortBlankAndUnknownLinesAreSkipped() {
        // Reading line by line: a line holding only the type is skipped as too short, the
        // CRLF-only and LF-only lines are skipped as blank, and "unknown" is not a type. The
        // CRLF-ended link line and the final two-column note without a newline are read, giving 2
        // items in input order.
        String csv = "\"note\"\r\n"
                + "\r\n"
                + "\n"
                + "\"unknown\",\"x\",\"y\"\n"
                + "\"link\",\"Docs\",\"https://docs\",\"2024-03-05T12:00:00\",\"Web\"\r\n"
                + "\"note\",\"Last\"";
        List<SecretItem> items = CsvHelper.buildItemsFromCsv(csv, false);
        assertEquals(2, items.size());
        assertEquals("Docs", items.get(0).title);
        assertEquals("Web", items.get(0).categories);
        assertEquals("Last", items.get(1).title);
        // Empty input gives an empty list, not an error.
        assertEquals(0, CsvHelper.buildItemsFromCsv("", false).size());
    }
}
