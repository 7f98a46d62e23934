/*
 * Tests FileIoHandling's static file routines inside a fresh temporary directory for each test.
 * They cover storing and reading a password-protected zip entry, saving and reading plain content,
 * overwriting and deleting a file, and checking whether a file can be written. Every routine
 * returns 0 on success or one of FileIoHandling's error constants, and the tests compare against
 * these codes. Logging is set up once before any test runs.
 */
package com.dalletra.secretsafefull.persistence;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalletra.secretsafefull.TestLog;
import com.dalletra.secretsafefull.common.TextUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileIoHandlingTest {

    /**
     * Five quoted fields; the Java escape "\\n" leaves a literal backslash and n inside the third
     * field, and only the final "\n" is a real newline.
     */
    private static final String CSV = "\"note\",\"Shopping\",\"Milk\\nBread\",\"2024-03-04T12:00:00\",\"\"\n";

    @TempDir
    File dir;

    @BeforeAll
    static void initLog() {
        TestLog.init();
    }

    @Test
    void aesZipRoundTripAndItsErrors() {
        File zip = new File(dir, "backup.zip");
        // the zip keeps characters that the tests' default charset lacks
        String text = CSV.replace("Milk", "Müller €");
        byte[] password = TextUtil.encodeAsBytes("geheim123");
        // Reading the entry back as "backup.txt" succeeds, so BACKUP_FILE_PLAIN must name that
        // entry.
        assertEquals(0, FileIoHandling.storeAesZipString(text, zip, FileIoHandling.BACKUP_FILE_PLAIN, password));
        // the caller's password bytes are cleared
        assertArrayEquals(new byte[9], password);

        StringBuilder sb = new StringBuilder();
        // A new byte array is needed because the first one was cleared by the store call.
        assertEquals(0, FileIoHandling.readAesZipStringFromFile(sb, zip, "backup.txt", TextUtil.encodeAsBytes("geheim123")));
        assertEquals(text, sb.toString());

        // Changing only the last character of the password is enough to give the password error
        // rather than a zip error.
        assertEquals(FileIoHandling.ERR_DECRYPT_PASSWORD,
                FileIoHandling.readAesZipStringFromFile(new StringBuilder(), zip, "backup.txt", TextUtil.encodeAsBytes("geheim124")));
        // With the right password but an entry name that is absent, the result is the zip error
        // code.
        assertEquals(FileIoHandling.ERR_DECRYPT_ZIP,
                FileIoHandling.readAesZipStringFromFile(new StringBuilder(), zip, "other.txt", TextUtil.encodeAsBytes("geheim123")));
        assertEquals(FileIoHandling.ERR_FILE_NOT_FOUND,
                FileIoHandling.readAesZipStringFromFile(new StringBuilder(), new File(dir, "missing.zip"), "backup.txt", TextUtil.encodeAsBytes("geheim123")));
    }

    @Test
    void saveAndReadContent() {
        File file = new File(dir, "backup.txt");
        // The default charset is safe here because CSV holds only ASCII characters.
        assertEquals(0, FileIoHandling.saveContent(file, CSV.getBytes()));
        StringBuilder sb = new StringBuilder();
        assertEquals(0, FileIoHandling.readContent(file, sb));
        assertEquals(CSV, sb.toString());

        assertEquals(FileIoHandling.ERR_FILE_NOT_FOUND, FileIoHandling.readContent(new File(dir, "missing.txt"), new StringBuilder()));
        // The parent directories are not created, so opening the file for writing fails.
        assertEquals(FileIoHandling.ERR_FILE_OPEN_WRITE, FileIoHandling.saveContent(new File(dir, "no/such/dir.txt"), CSV.getBytes()));
    }

    @Test
    void wipeDeleteAndWriteCheck() throws Exception {
        File file = new File(dir, "secret.txt");
        byte[] content = new byte[10000];
        Files.write(file.toPath(), content);
        assertEquals(0, FileIoHandling.wipe(file.getPath(), 1));
        byte[] wiped = Files.readAllBytes(file.toPath());
        assertEquals(content.length, wiped.length);
        // The original content is all zeros, so after one pass the bytes must differ from it.
        assertFalse(Arrays.equals(content, wiped));
        // more passes overwrite the same bytes again and do not make the file grow
        assertEquals(0, FileIoHandling.wipe(file.getPath(), 3));
        assertEquals(content.length, Files.size(file.toPath()));

        assertEquals(0, FileIoHandling.delete(file.getPath(), true));
        assertFalse(file.exists());
        // No leftover file named "_" may remain in the directory.
        assertFalse(new File(dir, "_").exists());
        // Deleting a file that is already gone returns the failure code.
        assertEquals(FileIoHandling.ERR_DELETE_FAILED, FileIoHandling.delete(file.getPath(), false));

        // testing an existing file leaves its content alone
        Files.write(file.toPath(), content);
        assertTrue(FileIoHandling.canWriteToFile(file, false));
        assertArrayEquals(content, Files.readAllBytes(file.toPath()));

        File probe = new File(dir, "probe.txt");
        // With true the probe file is removed again after the check.
        assertTrue(FileIoHandling.canWriteToFile(probe, true));
        assertFalse(probe.exists());
        assertFalse(FileIoHandling.canWriteToFile(new File(dir, "no/such/file.txt"), false));
    }
}
