/*
 * Edits a contact secret as a variable list of rows, each a type combo box paired with a text
 * field, placed in the grid below the rows already there. createFields builds one row per known
 * type/value pair and appends a "more" combo box as the last row. Picking a type in "more" turns
 * its row into a new entry and moves "more" down, while picking "remove" on an entry lays out the
 * remaining rows again. comboBoxes and textFields stay index-aligned, and getNewPlainData reads
 * them in that order to rebuild the contact data.
 */
package com.dalletra.secretsafefull.javafx.controller;

import com.dalletra.secretsafefull.common.PlainData;
import com.dalletra.secretsafefull.common.PlainData_contact;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.ComboBox;
import javafx.scene.control.TextField;
import javafx.scene.layout.RowConstraints;
import javafx.util.StringConverter;

/**
 * A secret with multiple fields
 */
public class ContactController extends SecretItemController {

    /**
     * Selectable field types, in display order; each value is also the suffix of its resource key
     * in converter.
     */
    private static final List<String> FIELDS = Arrays.asList("epr", "ewo", "ppr", "pwo", "mpr", "mwo", "txt");
    private static final double COMBO_BOX_WIDTH = 200.0;

    /**
     * Parallel lists: entry i's type box and text field share index i, which the removal handler
     * and getNewPlainData rely on.
     */
    private final List<ComboBox<String>> comboBoxes = new ArrayList<>();
    private final List<TextField> textFields = new ArrayList<>();

    private ComboBox<String> comboBoxMore;

    /**
     * Grid row for the next insertion; after createFields it is the row just past the "more" combo
     * box.
     */
    private int nextRow;

    @Override
    protected void createFields () {

        PlainData_contact plainData = (PlainData_contact) secretItem.getTransientPlainData();

        // Starting after the existing row constraints places the contact rows below the rows the
        // base class already added.
        nextRow = grid_pane.getRowConstraints().size();

        final String[] fieldsAndValues = plainData.getFields();
        // The array alternates type and value; stopping at length - 1 drops an unpaired last
        // element, e.g. a length of 5 reads pairs at 0 and 2 and ignores index 4.
        for (int i = 0; i < fieldsAndValues.length - 1; i += 2 ) {
            String field = fieldsAndValues[i];
            String value = fieldsAndValues[i + 1];
            // Pairs whose type isn't in ALL_TYPES get no row, so getNewPlainData leaves them out
            // of its result.
            if (PlainData_contact.ALL_TYPES.contains(field)) {
                ComboBox<String> comboBox = createComboBox(field, nextRow);
                TextField textField = new TextField(value);
                textField.setPrefColumnCount(TEXT_INPUT_COLUMN_COUNT);
                textField.textProperty().addListener(this::onTextChange);
                comboBoxes.add(comboBox);
                textFields.add(textField);
                grid_pane.getRowConstraints().add(new RowConstraints());
                grid_pane.addRow(nextRow++, comboBox, textField);
            }
        }
        ObservableList<String> comboElements = FXCollections.observableArrayList("more");
        comboElements.addAll(FIELDS);
        comboBoxMore = new ComboBox<>(comboElements);
        comboBoxMore.getSelectionModel().select("more");
        comboBoxMore.setPrefWidth(COMBO_BOX_WIDTH);
        // Deferred with runLater so the grid changes after the selection event finishes; resetting
        // the box to "more" below fires this listener again, which then only calls onTextChange.
        comboBoxMore.valueProperty().addListener((observable, oldValue, newValue) -> Platform.runLater(() -> {
            onTextChange(observable, oldValue, newValue);
            if (!"more".equals(newValue)) {
                grid_pane.requestFocus();
                grid_pane.getChildren().remove(comboBoxMore);

                // With "more" in row 6 and nextRow at 7, nextRow drops to 6, the new entry takes
                // row 6 and "more" moves to row 7, leaving nextRow at 8.
                nextRow--; // overwrite old comboBoxMore
                ComboBox<String> comboBox = createComboBox(newValue, nextRow);
                TextField textField = new TextField("");
                textField.setPrefColumnCount(TEXT_INPUT_COLUMN_COUNT);
                textField.textProperty().addListener(this::onTextChange);

                comboBoxes.add(comboBox);
                textFields.add(textField);
                grid_pane.addRow(nextRow++, comboBox, textField);
                comboBoxMore.getSelectionModel().select("more");

                grid_pane.getRowConstraints().add(new RowConstraints());
                grid_pane.addRow(nextRow++, comboBoxMore);
            }
        }));
        converter(comboBoxMore);
        grid_pane.getRowConstraints().add(new RowConstraints());
        grid_pane.addRow(nextRow++, comboBoxMore);
    }

    private ComboBox<String> createComboBox(final String field, final int row) {

        ObservableList<String> comboElements = FXCollections.observableArrayList(FIELDS);
        comboElements.add("remove");

        ComboBox<String> comboBox = new ComboBox<>(comboElements);
        comboBox.getSelectionModel().select(field);
        comboBox.setPrefWidth(COMBO_BOX_WIDTH);
        comboBox.valueProperty().addListener((observable, oldValue, newValue) -> Platform.runLater(() -> {
            onTextChange(observable, oldValue, newValue);
            // Removal takes every entry and the "more" box off the grid, drops this entry from
            // both lists at its index, then adds the rest back in order from row 2, so no gap is
            // left.
            if ("remove".equals(newValue)) {
                grid_pane.requestFocus();
                grid_pane.getChildren().remove(comboBoxMore);
                for (ComboBox<String> c : comboBoxes) {
                    grid_pane.getChildren().remove(c);
                }
                for (TextField t : textFields) {
                    grid_pane.getChildren().remove(t);
                }
                int index = comboBoxes.indexOf(comboBox);
                comboBoxes.remove(index);
                textFields.remove(index);

                nextRow = 2; // fixed number of rows for general fields
                for (int i = 0; i < comboBoxes.size(); i++) {
                    grid_pane.addRow(nextRow++, comboBoxes.get(i), textFields.get(i));
                }
                grid_pane.addRow(nextRow++, comboBoxMore);
            }
        }));
        converter(comboBox);
        return comboBox;
    }
    /**
     * Shows each value as the resource string under "secretitem.type.contact." plus the value;
     * fromString returns the text unchanged.
     */
    private void converter(ComboBox<String> comboBox) {
        comboBox.setConverter(new StringConverter<String>() {

            @Override
            public String toString(String object) {
                return resources.getString("secretitem.type.contact." + object);
            }

            @Override
            public String fromString(String string) {
                return string;
            }
        });
    }

    @Override
    protected PlainData getNewPlainData() {

        List<String> data = new ArrayList<>();

        // Each entry adds its type and then its text, giving the same alternating layout that
        // createFields reads.
        for (int i = 0; i < comboBoxes.size(); i++) {
            ComboBox<String> comboBox = comboBoxes.get(i);
            TextField textField = textFields.get(i);
            data.add(comboBox.getValue());
            data.add(textField.getText());
        }

        return new PlainData_contact(data.toArray(new String[data.size()]));
    }
}
