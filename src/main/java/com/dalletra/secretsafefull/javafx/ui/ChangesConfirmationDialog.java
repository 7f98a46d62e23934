/*
 * Builds and shows a modal three-button confirmation for unsaved changes: Save, Don't save and
 * Cancel. Callers chain the setters to supply an optional header, content and two callbacks, then
 * call showAndWait, which blocks until the user answers and runs at most one callback. Texts that
 * are unset or empty fall back to strings from the resource bundle, and Cancel or closing without
 * a result runs nothing.
 */
package com.dalletra.secretsafefull.javafx.ui;

import com.dalletra.secretsafefull.common.ProductionLog;
import com.dalletra.secretsafefull.common.TextUtil;
import com.dalletra.secretsafefull.javafx.Main;

import java.util.Optional;
import java.util.ResourceBundle;

import javafx.scene.control.Alert;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;

public class ChangesConfirmationDialog {

    private static final String TAG = "ChangesConfirmationDialog";

    /**
     * Single no-argument action, so callers can pass a lambda that runs after the matching button
     * is chosen.
     */
    public interface Callable {
        void call();
    }

    private final ResourceBundle resources;
    private String header = null;
    private String content = null;
    private Callable saveFunction = null;
    private Callable saveNotFunction = null;

    /**
     * The bundle must hold the dialog.confirmation.* keys and the button.save and button.no_save
     * labels that showAndWait reads.
     */
    public ChangesConfirmationDialog(ResourceBundle resources) {
        this.resources = resources;
    }

    public ChangesConfirmationDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public ChangesConfirmationDialog setHeader(String header) {
        this.header = header;
        return this;
    }

    public ChangesConfirmationDialog setSaveFunction(Callable saveFunction) {
        this.saveFunction = saveFunction;
        return this;
    }

    public ChangesConfirmationDialog setSaveNotFunction(Callable saveNotFunction) {
        this.saveNotFunction = saveNotFunction;
        return this;
    }

    public void showAndWait() {

        Alert dialog = new Alert(Alert.AlertType.CONFIRMATION);
        dialog.setTitle(resources.getString("dialog.confirmation.title"));
        Main.get().addIcons(dialog.getDialogPane());
        // handle header text
        if (TextUtil.isNotEmpty(header)) {
            dialog.setHeaderText(header);
        } else {
            dialog.setHeaderText(resources.getString("dialog.confirmation.header"));
        }
        // handle content text
        if (TextUtil.isNotEmpty(content)) {
            dialog.setContentText(content);
        } else {
            dialog.setContentText(resources.getString("dialog.confirmation.content"));
        }
        // A CONFIRMATION alert starts with its own buttons; removing them leaves only the three
        // added next.
        dialog.getButtonTypes().removeAll(dialog.getButtonTypes());
        final ButtonType buttonSave = new ButtonType(resources.getString("button.save"), ButtonBar.ButtonData.YES);
        final ButtonType buttonSaveNot = new ButtonType(resources.getString("button.no_save"), ButtonBar.ButtonData.NO);
        dialog.getButtonTypes().addAll(buttonSave, buttonSaveNot, ButtonType.CANCEL);
        Optional<ButtonType> buttonTypeOptional = dialog.showAndWait();
        // No result and Cancel are treated alike: the choice is logged and neither callback is
        // called.
        if (!buttonTypeOptional.isPresent() || buttonTypeOptional.get() == ButtonType.CANCEL) {
            ProductionLog.i(TAG, "Cancel");
            return;
        }
        // Identity comparison works because these are the same ButtonType instances that were
        // added to the alert above.
        if (buttonTypeOptional.get() == buttonSave) {
            ProductionLog.i(TAG, "Save changes");
            // A null callback is skipped, so the choice is then only logged.
            if (saveFunction != null) {
                saveFunction.call();
            }
        } else if (buttonTypeOptional.get() == buttonSaveNot) {
            ProductionLog.i(TAG, "do not save changes");
            if (saveNotFunction != null) {
                saveNotFunction.call();
            }
        } else {
            ProductionLog.w(TAG, "unkown button type " + buttonTypeOptional.get().getButtonData());
        }
    }
}
