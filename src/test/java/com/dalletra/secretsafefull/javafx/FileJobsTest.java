/*
 * Drives the main window through MainTestBase with the seven-secret BACKUP and checks the file
 * jobs as a user sees them. The checks cover the window title, the table rows, which menu items
 * are enabled, dialog texts taken from the resource bundle, and the files written to disk. Each
 * test starts from a fresh Main with an empty recent-files list and writes the files it needs into
 * the temporary folder. Calls that may open a modal dialog go through later, and the dialog is
 * then answered with press.
 */
package com.dalletra.secretsafefull.javafx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalletra.secretsafefull.common.TextUtil;
import com.dalletra.secretsafefull.javafx.util.Localization;
import com.dalletra.secretsafefull.javafx.util.Settings;
import com.dalletra.secretsafefull.persistence.FileIoHandling;

import java.io.File;
import java.nio.file.Files;
import java.text.MessageFormat;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Label;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.PasswordField;

import org.junit.jupiter.api.Test;
import org.testfx.util.WaitForAsyncUtils;

/**
 * The main window's file jobs: start, open, save, close, print, language, about.
 */
class FileJobsTest extends MainTestBase {

    @Test
    void startShowsTheEmptyWindow() {
        // With no file open, the title is the bare program name and the table shows the no-file
        // placeholder.
        assertEquals(bundle.getString("name"), main.window.getTitle());
        assertEquals(bundle.getString("data.no_file"), ((Label) table().getPlaceholder()).getText());
        // Every job that needs an open file starts disabled.
        for (String id : List.of("fileSave", "fileSaveAs", "filePrint", "fileClose", "itemAddSecret")) {
            assertTrue(menuItem(id).isDisable(), id);
        }
        // The language menu lists each language by its own name, in this order.
        assertEquals(List.of("Deutsch", "English"),
                ((Menu) menuItem("languageMenu")).getItems().stream().map(MenuItem::getText).toList());
    }

    @Test
    void openPlainBackupShowsSortedCategoriesWithCounts() throws Exception {
        File file = write("secrets.txt", BACKUP);
        open(file);
        // The title holds the path and the count; 7 is the number of lines in BACKUP.
        assertEquals(file.getPath() + " - 7 secrets", main.window.getTitle());
        // categories first, sorted, each with its count; then the secrets without a category
        assertEquals(List.of("Bank (1 secret)", "Friends (1 secret)", "Pictures (1 secret)", "Private (1 secret)",
                "Web (2 secrets)", "Shopping"), rows());
        // Expanding all five categories adds their six secrets to the six collapsed rows (five
        // categories plus the uncategorised note), giving 12.
        expandAll();
        assertEquals(12, rows().size());
        // Each category row is followed directly by its secrets.
        assertEquals(List.of("Bank (1 secret)", "Bank card", "Friends (1 secret)", "Alice"), rows().subList(0, 4));
        // Rows 9 and 10 are the two Web secrets, compared as a set so that their order within the
        // category does not matter.
        assertEquals(Set.of("Docs", "Mail account"), Set.copyOf(rows().subList(9, 11)));
        assertFalse(menuItem("fileClose").isDisable());
        assertFalse(menuItem("itemAddSecret").isDisable());
        // Save stays disabled because opening a file changes nothing.
        assertTrue(menuItem("fileSave").isDisable());

        // Opening a second file while one is open shows a dialog whose content is the new path.
        // After OK, the title shows that the first file is still the open one.
        File other = write("secrets.csv", BACKUP);
        open(other);
        DialogPane alert = dialog();
        assertNotNull(alert);
        assertEquals(other.getPath(), alert.getContentText());
        press(ButtonType.OK);
        assertEquals(file.getPath() + " - 7 secrets", main.window.getTitle());
    }

    /**
     * Clears the field before typing, so it also works when the prompt is shown again after a
     * wrong password.
     */
    private void typePassword(String password) {
        PasswordField field = from(dialog()).lookup(".password-field").queryAs(PasswordField.class);
        interact(field::clear);
        clickOn(field).write(password);
        press(ButtonType.OK);
    }

    private File zipBackup() {
        File zip = new File(dir, "secrets.zip");
        // The zip holds BACKUP as backup.txt under the password that the tests type; a return
        // value other than 0 fails the test before the zip is used.
        assertEquals(0, FileIoHandling.storeAesZipString(BACKUP, zip, "backup.txt", TextUtil.encodeAsBytes("geheim123")));
        return zip;
    }

    @Test
    void openEncryptedBackupAsksForThePassword() {
        File zip = zipBackup();
        open(zip);
        // Cancelling the password prompt opens nothing and leaves no dialog.
        press(ButtonType.CANCEL);
        assertNull(dialog());
        assertEquals(bundle.getString("name"), main.window.getTitle());

        open(zip);
        // A wrong password shows the prompt again with the wrong-password message, and the right
        // password then opens all seven secrets.
        typePassword("wrong-password");
        assertEquals(bundle.getString("file.open.password.wrong"), dialog().getContentText());
        typePassword("geheim123");
        assertNull(dialog());
        assertEquals(zip.getPath() + " - 7 secrets", main.window.getTitle());
    }

    @Test
    void saveWritesPlainAndEncryptedFilesThatOpenAgain() throws Exception {
        File txt = write("secrets.txt", BACKUP);
        open(txt);
        // Index 0 is the first secret in file order, the mail account, as the saved text later
        // shows; deleting it marks the data changed and enables Save.
        interact(() -> main.deleteSecretItem(0));
        assertFalse(menuItem("fileSave").isDisable());
        later(main::onFileSave);
        // The success header names the number of secrets written, here 6.
        assertEquals(MessageFormat.format(bundle.getString("file.save.success"), 6), dialog().getHeaderText());
        press(ButtonType.OK);
        assertTrue(menuItem("fileSave").isDisable());
        String saved = Files.readString(txt.toPath());
        // One line per remaining secret: 7 minus 1 gives 6.
        assertEquals(6, saved.split("\n").length);
        assertFalse(saved.contains("Mail account"));

        File zip = zipBackup();
        open(zip);
        typePassword("geheim123");
        interact(() -> main.deleteSecretItem(1));
        later(main::onFileSave);
        // Saving to a zip asks for a password; one judged too short is refused with its own
        // message, and the prompt stays open for another try.
        typePassword("short");
        assertEquals(bundle.getString("dialog.password.too_short"), dialog().getContentText());
        typePassword("another-password");
        assertEquals(MessageFormat.format(bundle.getString("file.save.success"), 6), dialog().getHeaderText());
        press(ButtonType.OK);

        // Closing and reopening with the new password shows that the zip was rewritten with it.
        // The bank card deleted from the zip is gone, while the mail account is present because
        // this zip was built fresh from BACKUP.
        later(main::onFileClose);
        open(zip);
        typePassword("another-password");
        assertEquals(zip.getPath() + " - 6 secrets", main.window.getTitle());
        expandAll();
        assertFalse(rows().contains("Bank card"));
        assertTrue(rows().contains("Mail account"));
    }

    @Test
    void cancelledPasswordOnSaveKeepsTheChanges() throws Exception {
        File zip = zipBackup();
        open(zip);
        typePassword("geheim123");
        interact(() -> main.deleteSecretItem(0));
        later(main::onFileSave);
        // Cancelling the save password stops the save: no dialog remains, the count stays 6 and
        // Save stays enabled, so the changes are kept.
        press(ButtonType.CANCEL);
        assertNull(dialog());
        assertEquals(zip.getPath() + " - 6 secrets", main.window.getTitle());
        assertFalse(menuItem("fileSave").isDisable());
    }

    @Test
    void closeWithChangesAsksAndTheFileJoinsOpenRecent() throws Exception {
        File txt = write("secrets.txt", BACKUP);
        open(txt);
        interact(() -> main.deleteSecretItem(0));
        // Closing with changes asks first; Cancel keeps the file open with its 6 secrets.
        later(main::onFileClose);
        press(ButtonType.CANCEL);
        assertEquals(txt.getPath() + " - 6 secrets", main.window.getTitle());

        later(main::onFileClose);
        // Closing without saving leaves the file on disk exactly as written and adds it to the
        // recent files.
        press(bundle.getString("button.no_save"));
        assertEquals(bundle.getString("name"), main.window.getTitle());
        assertEquals(bundle.getString("data.no_file"), ((Label) table().getPlaceholder()).getText());
        assertEquals(BACKUP, Files.readString(txt.toPath()));
        assertEquals(List.of(txt), Main.recentFiles);

        Menu recent = (Menu) menuItem("fileOpenRecent");
        assertFalse(recent.isDisable());
        assertEquals(txt.getPath(), recent.getItems().get(0).getText());
        // Firing the recent entry reopens the file with all 7 secrets and takes it off the list
        // while it is open.
        interact(() -> recent.getItems().get(0).fire());
        WaitForAsyncUtils.waitForFxEvents();
        assertEquals(txt.getPath() + " - 7 secrets", main.window.getTitle());
        assertTrue(Main.recentFiles.isEmpty());

        later(main::onFileClose);
        // Closing put the file back on the list; firing the menu's last item empties the list,
        // which also disables the menu.
        interact(() -> recent.getItems().get(recent.getItems().size() - 1).fire());
        assertTrue(Main.recentFiles.isEmpty());
        assertTrue(recent.isDisable());
    }

    @Test
    void printWritesEverySecretToTheTempFolder() throws Exception {
        File txt = write("secrets.txt", BACKUP);
        // The printed HTML goes to the temp folder, named from the file name with "print-" before
        // it and ".html" after it. It is deleted first so that the checks cannot pass on an old
        // copy.
        File printed = new File(System.getProperty("java.io.tmpdir"), "print-secrets.txt.html");
        printed.delete();
        open(txt);
        later(main::onFilePrint);
        // Answering No to the print question writes nothing.
        press(ButtonType.NO);
        assertFalse(printed.exists());

        later(main::onFilePrint);
        press(ButtonType.YES);
        // no browser here: the warning says so
        WaitForAsyncUtils.waitFor(30, TimeUnit.SECONDS, () -> dialog() != null);
        // The warning only has to start with the no-browser text; more may follow it.
        assertTrue(dialog().getContentText().startsWith(bundle.getString("file.print.error.nobrowser")));
        press(ButtonType.OK);
        // The HTML must be a complete document with every secret's fields, the image as a data URI
        // and all category names; the note's line break appears as a br element.
        String html = Files.readString(printed.toPath());
        assertTrue(html.startsWith("<!DOCTYPE html>"));
        assertTrue(html.trim().endsWith("</html>"));
        for (String text : List.of("Mail account", "s3cret", "https://mail.example", "Bank card", "5678", "Visa",
                "Milk<br />Bread", "https://docs.example", "alice@example.org", "+49 30 1234", "Went to the sea",
                "image/png", "data:image/jpeg;base64," + PNG, "Friends", "Pictures", "Private", "Web")) {
            assertTrue(html.contains(text), text);
        }
    }

    @Test
    void changingTheLanguageReopensTheWindowWithTheSameData() throws Exception {
        File txt = write("secrets.txt", BACKUP);
        open(txt);
        // Choosing Deutsch reopens the window in German with the same file open: the title and
        // category counts use German forms, and the first menu reads Datei.
        clickOn("Language").clickOn("Deutsch");
        WaitForAsyncUtils.waitForFxEvents();
        assertEquals("de", Localization.currentLanguage);
        assertEquals(txt.getPath() + " - 7 Geheimnisse", main.window.getTitle());
        assertTrue(main.window.isShowing());
        assertEquals("Bank (1 Geheimnis)", rows().get(0));
        assertEquals("Datei", lookup(".menu-bar").queryAs(MenuBar.class).getMenus().get(0).getText());
    }

    @Test
    void aboutShowsTheVersion() {
        clickOn("Help").clickOn("About");
        // The About header must contain Main.VERSION.
        assertTrue(dialog().getHeaderText().contains(Main.VERSION));
        press(ButtonType.OK);
        assertNull(dialog());
    }

    @Test
    void languageAndRecentFilesComeBackAfterSaving() throws Exception {
        File txt = write("secrets.txt", BACKUP);
        // A file that does not exist is put on the list so the test can check that load drops it.
        Main.recentFiles.setAll(txt, new File(dir, "gone.txt"));
        Localization.currentLanguage = "de";
        // Saving, then changing the in-memory values, then loading shows that both values come
        // from the stored settings and not from memory.
        Settings.save();
        Main.recentFiles.clear();
        Localization.currentLanguage = "en";
        Settings.load();
        assertEquals("de", Localization.currentLanguage);
        // files that no longer exist are left out
        assertEquals(List.of(txt), Main.recentFiles);
    }
}
