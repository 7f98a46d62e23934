/*
 * Turns a list of secret items into CSV text and writes it to the chosen file, either as plain
 * UTF-8 text or as an AES zip protected by a password the user types, then reports the result in a
 * dialog. export picks the path from the file extension and calls createCSV, which fills the
 * csvString field that the write step reads right after, so createCSV must run before any write.
 * Each instance is bound to one target file and to one resource bundle, which supplies every
 * dialog text.
 */
package com.dalletra.secretsafefull.javafx;

import com.dalletra.secretsafefull.common.CsvHelper;
import com.dalletra.secretsafefull.common.ProductionLog;
import com.dalletra.secretsafefull.common.TextUtil;
import com.dalletra.secretsafefull.javafx.ui.PasswordInputDialog;
import com.dalletra.secretsafefull.persistence.FileIoHandling;
import com.dalletra.secretsafefull.persistence.SecretItem;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.List;
import java.util.Optional;
import java.util.ResourceBundle;

import javafx.scene.control.Alert;

/**
 * An export is the creation of a file for saving SecretItems to disk.
 */
public class Export {

    private static final String TAG = "Export";

    private final File file;
    /**
     * Null until createCSV runs. After that it holds the CSV text that export passes to the write
     * call.
     */
    private String csvString;
    private final ResourceBundle resourceBundle;

    public Export(File file, ResourceBundle resourceBundle) {

        this.file = file;
        this.csvString = null;
        this.resourceBundle = resourceBundle;
    }

    /**
     * The file extension picks the format. ".txt" is written as plain UTF-8 CSV. ".zip" is an AES
     * zip holding one entry named "backup.txt". Any other extension only shows a warning and
     * writes nothing. Cancelling the password dialog returns silently, with no file and no alert.
     * @return true only if the file was written
     */
    public boolean export(List<SecretItem> secretItems) {

        // Number of CSV lines written. It is shown in the success alert.
        int count;
        // 0 means the write succeeded. Any other value is used below as an index into
        // FileIoHandling.ERRS.
        int returnStatus;

        if (file.getPath().endsWith(".txt")) {
            ProductionLog.i(TAG, "Exporting unencrypted");
            count = createCSV(secretItems);
            returnStatus = FileIoHandling.saveContent(file, csvString.getBytes(StandardCharsets.UTF_8));
        } else if (file.getPath().endsWith(".zip")) {
            ProductionLog.i(TAG, "Exporting encrypted");
            final PasswordInputDialog dialog = new PasswordInputDialog(true, resourceBundle);
            dialog.setTitle(resourceBundle.getString("file.save.password.title"));
            dialog.setHeaderText(resourceBundle.getString("file.save.password.text"));
            final Optional<String> result = dialog.showAndWait();
            // An empty result means the dialog was closed without confirming. Nothing is built or
            // written in that case.
            if (result.isEmpty()) {
                ProductionLog.i(TAG, "No password set for export AES");
                return false;
            }
            // A null result is treated as a password with characters that cannot be encoded. The
            // user is warned and no file is written.
            final byte[] pwBytes = TextUtil.encodeAsBytes(result.get());
            if (pwBytes == null) {
                ProductionLog.w(TAG, "Password has unsupported chars");
                final Alert alert = new Alert(Alert.AlertType.WARNING);
                alert.setHeaderText(resourceBundle.getString("file.save.password.unsupported.char"));
                alert.showAndWait();
                return false;
            }
            // The CSV is built only once a usable password is in hand, so a cancelled or rejected
            // password never builds it.
            count = createCSV(secretItems);
            // The entry name must match the name Import reads back.
            returnStatus = FileIoHandling.storeAesZipString(csvString, file, FileIoHandling.BACKUP_FILE_PLAIN, pwBytes);
        } else {
            ProductionLog.w(TAG, "Unsupported file extension: " + file.getPath());
            final Alert alert = new Alert(Alert.AlertType.WARNING);
            Main.get().addIcons(alert.getDialogPane());
            alert.setHeaderText(resourceBundle.getString("file.save.password.unsupported.extension"));
            alert.setContentText(file.getPath());
            alert.showAndWait();
            return false;
        }

        Alert alert;
        // Both outcomes show one alert whose content is the file path. Only the header text and
        // the log level differ.
        if (returnStatus == 0) {
            ProductionLog.i(TAG, "Exported " + count + " items");
            alert = new Alert(Alert.AlertType.INFORMATION);
            Main.get().addIcons(alert.getDialogPane());
            // count is passed as the argument to the localized pattern, so exporting 3 items
            // formats the "file.save.success" text with 3.
            alert.setHeaderText(MessageFormat.format(resourceBundle.getString("file.save.success"), count));
            alert.setContentText(file.getPath());
        } else {
            // The non-zero status indexes ERRS directly, so every status the write calls return
            // must be a valid index into that array.
            ProductionLog.e(TAG, "Export failed " + FileIoHandling.ERRS[returnStatus]);
            alert = new Alert(Alert.AlertType.INFORMATION);  // TODO: Warning
            Main.get().addIcons(alert.getDialogPane());
            alert.setHeaderText(MessageFormat.format(resourceBundle.getString("file.save.error"), FileIoHandling.ERRS[returnStatus]));
            alert.setContentText(file.getPath());
        }
        alert.showAndWait();
        return returnStatus == 0;
    }

    /**
     * Appends one CSV entry per item, each ending in '\n', stores the joined text in csvString and
     * returns the number of entries. For example, three items give three lines and return 3, while
     * an empty list gives an empty string and 0.
     */
    private int createCSV(List<SecretItem> secretItems) {
        final StringBuilder sb = new StringBuilder();
        int count = 0;
        for (final SecretItem item : secretItems) {
            // Each entry carries the item's type, title, categories, modification time and plain
            // data, in that order.
            sb.append(CsvHelper.createCSVEntry(item.type, item.title, item.categories, item.modified, item.getTransientPlainData()));
            sb.append('\n');
            count++;
        }
        csvString = sb.toString();
        return count;
    }
}
