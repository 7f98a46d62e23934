/*
 * Base JavaFX editor for one secret item. `initialize` stores the resource bundle, which
 * `setSecretItem` then needs to build its labels. `setSecretItem` adds a category row and a title
 * row, lets the subclass add its own rows through `createFields`, and binds the save button to
 * `entryChanged`. Every text field added through `insert` sets that flag on any edit. Save builds
 * a new `SecretItem` and inserts or updates it through `Main`. Cancel, and closing the window, ask
 * for confirmation first when there are unsaved changes.
 */
package com.dalletra.secretsafefull.javafx.controller;

import com.dalletra.secretsafefull.common.PlainData;
import com.dalletra.secretsafefull.common.ProductionLog;
import com.dalletra.secretsafefull.common.TextUtil;
import com.dalletra.secretsafefull.javafx.Main;
import com.dalletra.secretsafefull.javafx.ui.AutoCompleteTextField;
import com.dalletra.secretsafefull.javafx.ui.ChangesConfirmationDialog;
import com.dalletra.secretsafefull.persistence.SecretItem;

import java.net.URL;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.fxml.Initializable;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.TextInputControl;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.RowConstraints;
import javafx.stage.Stage;

abstract public class SecretItemController implements Initializable {

    /**
     * Log tag passed to `ProductionLog`.
     */
    private final static String TAG = "SecretItemController";

    /**
     * Preferred column count given to every text field and text area this editor adds.
     */
    protected static final int TEXT_INPUT_COLUMN_COUNT = 40;

    /**
     * Any text edit sets this to true, and so does opening a new item. Nothing here sets it back
     * to false. It enables the save button and decides whether cancelling asks for confirmation.
     */
    protected final BooleanProperty entryChanged = new SimpleBooleanProperty(false);
    /**
     * Item being edited. Save keeps its id and type, and the cancel dialog shows its title.
     * Subclasses read its transient plain data.
     */
    protected SecretItem secretItem;
    protected ResourceBundle resources;
    /**
     * Rows are appended by `insertRow`. The number of row constraints serves as the row counter.
     */
    public GridPane grid_pane;
    public Button button_save;
    public TextField categoryTextField;
    public TextField titleTextField;
    /**
     * Chooses between `insertItem` and `updateItem` on save.
     */
    protected boolean isNew = false;

    protected Stage window;

    @Override
    public void initialize(URL fxmlFile, ResourceBundle resources) {
        // Stored for `setSecretItem` and the cancel dialog, so `initialize` must run before either
        // of them.
        this.resources = resources;
    }

    /**
     * Initialize and fill all fields according to the secretItem.
     *
     * @param secretItem shall have the property transient plainData filled
     */
    public void setSecretItem(SecretItem secretItem, boolean isNew, Stage window) {
        // Logs only the id, never field contents.
        ProductionLog.i(TAG, "editing SecretItem " + secretItem._id);
        this.window = window;
        // The close request is consumed so the window stays open while `cancel` decides. `cancel`
        // closes the window itself when allowed.
        this.window.setOnCloseRequest(event -> {
            event.consume();
            // simulate pressing the cancel button
            cancel();
        });
        this.secretItem = secretItem;
        this.isNew = isNew;

        // --- create fields for category and title
        Label label = new Label(resources.getString("secretitem.category") + ":");
        // The field starts with the item's current categories and suggests every category known to
        // `Main`.
        AutoCompleteTextField categoryTextField = new AutoCompleteTextField(secretItem.categories);
        categoryTextField.getEntries().addAll(Main.get().getAllCategories());
        categoryTextField.setPrefColumnCount(TEXT_INPUT_COLUMN_COUNT);
        this.categoryTextField = categoryTextField;
        // `insert` adds the row and also attaches the change listener.
        insert(label, categoryTextField);
        titleTextField = insertTextField(resources.getString("secretitem.title"), secretItem.title);

        // Subclass rows come after the category and title rows.
        createFields();

        // disable the save button if no data was changed
        button_save.disableProperty().bind(entryChanged.not());
        // A new item starts as changed, so save is enabled at once and cancelling asks before
        // discarding it.
        if (isNew) {
            entryChanged.set(true);
        }
    }

    /**
     * All subclasses shall create the fields for their data.
     */
    abstract protected void createFields();

    /**
     * Create the data object to store
     *
     * @return Newly created PlainData object
     */
    abstract protected PlainData getNewPlainData();

    /**
     * Helper function for TextField input
     *
     * @param labelString The label text
     * @param value       The value to fill input field
     * @return TextField
     */
    protected TextField insertTextField(String labelString, String value) {
        Label label = new Label(labelString + ":");
        // The initial value is passed to the constructor before `insert` adds the listener, so
        // filling the field does not mark the item as changed.
        TextField textField = new TextField(value);
        textField.setPrefColumnCount(TEXT_INPUT_COLUMN_COUNT);
        insert(label, textField);
        return textField;
    }

    protected TextArea insertTextArea(String labelString, String value) {
        Label label = new Label(labelString + ":");
        // The label is wrapped in a top-right aligned box so it stays level with the top of the
        // taller text area.
        HBox labelBox = new HBox(label);
        labelBox.setAlignment(Pos.TOP_RIGHT);
        TextArea textArea = new TextArea(value);
        textArea.setPrefColumnCount(TEXT_INPUT_COLUMN_COUNT);
        insert(labelBox, textArea);
        return textArea;
    }

    /**
     * Helper function for labelled input fields
     *
     * @param label The label
     * @param value The value box
     */
    protected void insert(Node label, TextInputControl value) {
        // Attaching the listener here makes every labelled input count toward `entryChanged`.
        value.textProperty().addListener(this::onTextChange);
        insertRow(label, value);
    }

    protected void insertRow(Node node) {
        // The row index is read before the constraint is added, so with k constraints present the
        // node goes to row k.
        int row = getRowCount();
        grid_pane.getRowConstraints().add(new RowConstraints());
        grid_pane.add(node, 0, row, 2, 1);
    }

    /**
     * Label goes in column 0 and value in column 1. As in the single-node overload, the row index
     * is read before one constraint is added.
     */
    protected void insertRow(Node label, Node value) {
        int row = getRowCount();
        grid_pane.getRowConstraints().add(new RowConstraints());
        grid_pane.addRow(
            row,
            label,
            value
        );
    }

    protected int getRowCount() {
        return grid_pane.getRowConstraints().size();
    }

    /**
     * The old and new values are ignored. Any change, even one back to the original text, marks
     * the item as changed.
     */
    protected void onTextChange(ObservableValue<? extends String> observableValue, String s, String t1) {
        entryChanged.setValue(true);
    }

    /**
     * The new item keeps the original id and type, takes title and categories from the fields,
     * stamps the current time, and gets fresh plain data from the subclass. Categories for which
     * `TextUtil.isNotEmpty` is false are stored as null.
     */
    private void doSave() {
        long id = this.secretItem._id;
        PlainData plainData = getNewPlainData();
        String title = this.titleTextField.getText();
        String categories = this.categoryTextField.getText();
        String type = this.secretItem.type;
        long lastModified = System.currentTimeMillis();
        SecretItem newSecretItem = new SecretItem(
            id,
            title,
            type,
            lastModified,
            TextUtil.isNotEmpty(categories) ? categories : null,
            plainData
        );
        if (isNew) {
            Main.get().insertItem(newSecretItem);
        } else {
            Main.get().updateItem(newSecretItem);
        }
    }

    /**
     * The save button is disabled while nothing has changed, and the check repeats that guard.
     * After saving, the window closes.
     */
    public void onSaveClick(ActionEvent actionEvent) {
        actionEvent.consume();
        if (entryChanged.get()) {
            doSave();
            this.window.close();
        }
    }

    public void onCancelClick(ActionEvent actionEvent) {
        actionEvent.consume();
        cancel();
    }

    /**
     * With unsaved changes, the dialog either saves and closes or closes without saving; otherwise
     * the window closes directly. If the dialog is dismissed without choosing either action, the
     * window stays open.
     */
    private void cancel() {
        if (entryChanged.get()) {
            ProductionLog.i(TAG, "unsaved changes");
            ChangesConfirmationDialog dialog = new ChangesConfirmationDialog(resources);
            dialog.setHeader(MessageFormat.format(
                resources.getString("editor.cancel.confirmation.header"),
                secretItem.title
            ));
            dialog.setSaveFunction(() -> {
                doSave();
                this.window.close();
            });
            dialog.setSaveNotFunction(this.window::close);
            dialog.showAndWait();
        } else
            this.window.close();
    }
}
