/*
 * Reads a file written by Export back into secret items. load puts the file's text into csvString,
 * asking for a password when the file is a zip, and decode then parses that text into items.
 * decode works only from csvString, so callers call load first and use decode only after load
 * returned 0. For zip files the actual read runs inside the password dialog's OK handler, and the
 * handler's result is the error text for that attempt.
 */
package com.dalletra.secretsafefull.javafx;

import com.dalletra.secretsafefull.common.CsvHelper;
import com.dalletra.secretsafefull.common.ProductionLog;
import com.dalletra.secretsafefull.common.TextUtil;
import com.dalletra.secretsafefull.javafx.ui.PasswordInputDialog;
import com.dalletra.secretsafefull.persistence.FileIoHandling;
import com.dalletra.secretsafefull.persistence.SecretItem;

import java.io.File;
import java.text.MessageFormat;
import java.util.List;
import java.util.Optional;
import java.util.ResourceBundle;

/**
 * An import is the loading of secret items from a file.
 */
public class Import {
    
    private static final String TAG = "Import";

    private final File file;
    /**
     * Null until load succeeds. decode parses it.
     */
    private String csvString;
    private final ResourceBundle resourceBundle;

    /**
     * The bundle is stored before the null check. A null file still fails at construction, not
     * later in load.
     */
    public Import(File file, ResourceBundle resourceBundle) {
        this.resourceBundle = resourceBundle;
        if (file == null) {
            throw new NullPointerException("Can not import null file");
        }
        this.file = file;
        this.csvString = null;
    }

    /**
     * Load the file content as string.
     *
     * @return The status. "0" on success, "-1" on user dialog cancel, other error code, otherwise
     */
    public int load()
    {
        // The extension check is a case-sensitive match on the path's end, so a path ending in
        // ".TXT" takes the final branch.
        if (file.getPath().endsWith(".txt")) {
            StringBuilder builder = new StringBuilder();
            // readContent appends the file text to builder and returns 0 on success. Any other
            // value is an ERRS index, which is returned to the caller.
            int ret = FileIoHandling.readContent(file, builder);
            if (ret == 0) {
                this.csvString = builder.toString();
                return 0;
            } else {
                ProductionLog.e(TAG, "Can not load txt file: " + FileIoHandling.ERRS[ret]);
                return ret;
            }
        } else if (file.getPath().endsWith(".zip")) {
            final PasswordInputDialog dialog = new PasswordInputDialog(false, resourceBundle);
            dialog.setTitle(resourceBundle.getString("file.open.password.title"));
            dialog.setHeaderText(resourceBundle.getString("file.open.password.text"));
            // The handler returns null when the read succeeded or the field was empty, and a
            // localized error text otherwise. A wrong password gets its own message; other
            // failures get a generic message that includes the ERRS text.
            dialog.setOnOkHandler(() -> {
                final String  value = dialog.getResult();
                // With an empty field no read happens and csvString stays unset.
                if (TextUtil.isNotEmpty(value)) {
                    final byte[] pwBytes = TextUtil.encodeAsBytes(value);
                    StringBuilder builder = new StringBuilder();
                    // The entry name must match the one Export writes.
                    int ret = FileIoHandling.readAesZipStringFromFile(builder, file, FileIoHandling.BACKUP_FILE_PLAIN, pwBytes);
                    if (ret == 0) {
                        this.csvString = builder.toString();
                        return null;
                    } else if (ret == FileIoHandling.ERR_DECRYPT_PASSWORD) {
                        return resourceBundle.getString("file.open.password.wrong");
                    } else {
                        ProductionLog.e(TAG, "Can not load txt file: " + FileIoHandling.ERRS[ret]);
                        return MessageFormat.format(resourceBundle.getString("file.open.password.error"), FileIoHandling.ERRS[ret]);
                    }
                }
                return null;
            });

            // 0 here only means the dialog was confirmed. Whether csvString was actually filled
            // shows in decode's result.
            final Optional<String> result = dialog.showAndWait();
            if (result.isEmpty()) {
                return -1;
            } else {
                return 0;
            }
        } else {
            // For any other extension, ERR_FILE_OPEN_READ is returned; callers use it as an ERRS index.
            return FileIoHandling.ERR_FILE_OPEN_READ;
        }
    }

    /**
     * Decode the loaded file content as list of items.
     *
     * @return The list of found items.
     */
    public List<SecretItem> decode() {
        // A null or empty csvString skips parsing and yields null.
        if (TextUtil.isNotEmpty(csvString)) {
            try {
                final List<SecretItem> items = CsvHelper.buildItemsFromCsv(csvString, false);
                for(int i = 0; i < items.size(); i++){
                    // Ids are reset to list positions 0 to n-1, so they are unique within one
                    // import and can serve as the map keys in Main.
                    items.get(i)._id = i;
                }
                ProductionLog.i(TAG, "Imported " + items.size() + " items");
                return items;
            } catch (Exception e) {
                ProductionLog.e(TAG, "Can not parse file " + file.getPath(), e);
            }
        }
        return null;
    }
}
