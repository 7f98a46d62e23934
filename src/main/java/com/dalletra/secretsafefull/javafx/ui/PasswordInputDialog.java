/*
 * Modal password prompt that returns the typed text when OK closes it and null otherwise. The
 * field sits in a grid above a red label bound to the pane's content text, so any setContentText
 * call shows up as an error line. Each change of that text rebuilds the grid and refocuses the
 * field. Closing through any button other than Cancel is vetoed while the field is empty, while it
 * is shorter than eight characters in validating mode, or while the OnOkHandler returns an error
 * message.
 */
package com.dalletra.secretsafefull.javafx.ui;

import com.dalletra.secretsafefull.javafx.Main;

import java.util.ResourceBundle;

import javafx.application.Platform;
import javafx.geometry.Pos;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.paint.Color;

public class PasswordInputDialog extends Dialog<String> {

    private final GridPane grid;
    private final Label label;
    private final PasswordField textField;
    /**
     * Button data of the last button seen by the result converter; the close-request handler reads
     * it to let Cancel through.
     */
    private ButtonBar.ButtonData buttonData;
    private OnOkHandler onOkHandler = null;

    public PasswordInputDialog(boolean validateInput, ResourceBundle resourceBundle) {

        final DialogPane dialogPane = getDialogPane();
        Main.get().addIcons(dialogPane);
        this.textField = new PasswordField();

        textField.setMaxWidth(Double.MAX_VALUE);
        GridPane.setHgrow(textField, Priority.ALWAYS);
        GridPane.setFillWidth(textField, true);

        label = createContentLabel(dialogPane.getContentText());
        label.setPrefWidth(Region.USE_COMPUTED_SIZE);
        // The binding keeps the label in step with setContentText, including the messages set by
        // the listeners below.
        label.textProperty().bind(dialogPane.contentTextProperty());

        grid = new GridPane();
        grid.setVgap(10);
        grid.setMaxWidth(Double.MAX_VALUE);
        grid.setAlignment(Pos.CENTER_LEFT);
        // Rebuilding on every content-text change also queues a focus request, so the field keeps
        // focus after an error message appears.
        dialogPane.contentTextProperty().addListener(o -> updateGrid());

        setTitle(resourceBundle.getString("dialog.confirmation.title"));
        // handle header text
        dialogPane.setHeaderText(resourceBundle.getString("dialog.confirmation.header"));
        dialogPane.getStyleClass().add("text-input-dialog");
        dialogPane.getButtonTypes().addAll(ButtonType.OK, ButtonType.CANCEL);
        updateGrid();
        setResultConverter((dialogButton) -> {
            this.buttonData = dialogButton == null ? null : dialogButton.getButtonData();
            // Only OK_DONE yields the text; Cancel, any other button or a null button gives null.
            return ButtonBar.ButtonData.OK_DONE == this.buttonData ? this.textField.getText() : null;
        });

        if (validateInput) {
            this.textField.textProperty().addListener((observable, oldValue, newValue) -> {
                // With validation on, typing "abc" (3 characters) shows the too-short message, and
                // reaching 8 characters clears it.
                if (newValue.length() < 8) {
                    setContentText(Main.get().resourceBundle.getString("dialog.password.too_short"));
                } else {
                    setContentText(null);
                }
            });
        }

        setOnCloseRequest(event -> {
            if (buttonData == ButtonBar.ButtonData.CANCEL_CLOSE) {
                return;
            }

            // The checks run in order: length, then emptiness, then the handler, so the handler
            // runs only on acceptable input. A consumed event keeps the dialog open.
            if (validateInput && this.textField.textProperty().get().length() < 8) {
                event.consume();
            } else if (this.textField.textProperty().get().isEmpty()) {
                event.consume();
            } else if (onOkHandler != null) {
                // A non-null return is treated as an error text: the dialog stays open and shows
                // it.
                String ret = onOkHandler.onOkHandle();
                if (ret != null) {
                    event.consume();
                    setContentText(ret);
                }
            }
        });
    }

    public void setOnOkHandler(OnOkHandler onOkHandler) {
        this.onOkHandler = onOkHandler;
    }

    private Label createContentLabel(String text) {
        Label label = new Label(text);
        label.setMaxWidth(Double.MAX_VALUE);
        label.setMaxHeight(Double.MAX_VALUE);
        label.getStyleClass().add("content");
        label.setWrapText(true);
        label.setPrefWidth(360);
        label.setTextFill(Color.RED);
        return label;
    }

    private void updateGrid() {
        grid.getChildren().clear();
        grid.add(textField, 0, 0);
        grid.add(label, 0, 1);
        getDialogPane().setContent(grid);
        Platform.runLater(textField::requestFocus);
    }

    /**
     * Called when OK closes the dialog with acceptable input; return null to accept, or a message
     * to show while the dialog stays open.
     */
    public interface OnOkHandler {
        String onOkHandle();
    }

}
