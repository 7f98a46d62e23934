/*
 * Runs the jobs on single secrets and categories end to end, on the BACKUP file with every
 * category expanded. The tests open editors by double click or context menu, change fields, save
 * or cancel, add secrets, and rename or delete categories. They then check the table rows, the
 * window title and, after a save, the file's text. Editor fields are found by grid position
 * through cell, so the tests depend on the editor layout: category in row 0, title in row 1 and
 * the type's own fields below them.
 */
package com.dalletra.secretsafefull.javafx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalletra.secretsafefull.javafx.ui.AutoCompleteTextField;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ComboBox;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;
import javafx.scene.control.TextInputControl;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The jobs on single secrets and categories, through the table and the editor windows.
 */
class SecretJobsTest extends MainTestBase {

    /**
     * The current test's backup file, whose path appears in the window title and whose text is
     * read back after saving.
     */
    private File file;

    @BeforeEach
    void openBackup() throws Exception {
        file = write("secrets.txt", BACKUP);
        open(file);
        expandAll();
    }

    private Stage openEditor(String title) {
        // A double click opens the editor, editor() finds the new stage, and the assertion names
        // the title when none appeared.
        doubleClickOn(row(title));
        Stage editor = editor();
        assertNotNull(editor, "no editor for " + title);
        return editor;
    }

    private GridPane grid(Stage editor) {
        // Every editor's root holds its fields in the node with id grid_pane.
        return (GridPane) editor.getScene().getRoot().lookup("#grid_pane");
    }

    /** The node in the given grid cell. */
    private Node cell(Stage editor, int row, int column) {
        // Returns the first child placed at that row and column, or null when the cell is empty.
        return grid(editor).getChildren().stream()
                .filter(node -> GridPane.getRowIndex(node) == row && GridPane.getColumnIndex(node) == column)
                .findFirst().orElse(null);
    }

    private void replaceText(Node field, String text) {
        clickOn(field);
        // selectAll runs on the FX thread and typing then replaces the selection; for empty text,
        // Backspace deletes the selection, because writing nothing would leave it in place.
        interact(((TextInputControl) field)::selectAll);
        if (text.isEmpty()) {
            type(KeyCode.BACK_SPACE);
        } else {
            write(text);
        }
    }

    private String editorTitle(String type) {
        // Editor titles come from the bundle key "secretitem.type." plus the type code, so "link"
        // reads the key secretitem.type.link.
        return bundle.getString("secretitem.type." + type);
    }

    @Test
    void everySecretOpensInTheEditorOfItsType() throws Exception {
        // Maps titles to type codes for six secrets; the link is checked separately through the
        // context menu.
        Map<String, String> types = Map.of("Mail account", "up", "Bank card", "pin", "Shopping", "note",
                "Alice", "contact", "Holiday", "diary", "Photo", "image");
        // the context menu opens a secret too
        contextMenu("Docs", "menu.context.open");
        Stage link = editor();
        assertEquals(editorTitle("link"), link.getTitle());
        // In the link editor, row 2 column 1 holds the URL.
        assertEquals("https://docs.example", ((TextField) cell(link, 2, 1)).getText());
        clickOn(button(link.getScene().getRoot(), bundle.getString("button.cancel")));

        for (Map.Entry<String, String> entry : types.entrySet()) {
            Stage editor = openEditor(entry.getKey());
            assertEquals(editorTitle(entry.getValue()), editor.getTitle());
            // category on row 0, title on row 1
            AutoCompleteTextField category = (AutoCompleteTextField) cell(editor, 0, 1);
            // The category field offers every category of the open file in sorted order; the empty
            // category of the uncategorised note is not among them.
            assertEquals(new TreeSet<>(List.of("Bank", "Friends", "Pictures", "Private", "Web")), category.getEntries());
            assertEquals(entry.getKey(), ((TextField) cell(editor, 1, 1)).getText());
            // Each case checks one field at a position fixed for its type: the pin's row 4 is a
            // TextArea, and the image's row 6 column 0 shows the picture, which is 24 pixels wide.
            switch (entry.getValue()) {
                case "up" -> assertEquals("s3cret", ((TextField) cell(editor, 3, 1)).getText());
                case "pin" -> assertEquals("Visa", ((TextArea) cell(editor, 4, 1)).getText());
                case "note" -> assertEquals("Milk\nBread", ((TextArea) cell(editor, 2, 1)).getText());
                case "diary" -> assertEquals(LocalDate.of(2024, 7, 14), ((DatePicker) cell(editor, 2, 1)).getValue());
                case "image" -> {
                    assertEquals(24, ((ImageView) cell(editor, 6, 0)).getImage().getWidth());
                    assertEquals("24", ((TextField) cell(editor, 5, 1)).getText());
                }
                default -> { }
            }
            clickOn(button(editor.getScene().getRoot(), bundle.getString("button.cancel")));
            // Cancel without changes closes the editor at once, with no question.
            assertFalse(editor.isShowing());
        }
        // opening and cancelling leaves the image with its stored size
        later(main::onFileSave);
        press(ButtonType.OK);
        // The stored size and both pixel sizes must appear unchanged in the saved image line.
        assertTrue(Files.readString(file.toPath()).contains("\"image\",\"Photo\",\"image/png\",\"81\",\"24\",\"24\","));
    }

    @Test
    void anImageWithoutBytesShowsTheRedCross() throws Exception {
        // An image line with empty data and zero for its size and both dimensions.
        open(write("empty-image.txt", "\"image\",\"Nothing\",\"image/jpeg\",\"0\",\"0\",\"0\",\"\",\"2024-08-01T08:00:00\",\"\"\n"));
        Stage editor = openEditor("Nothing");
        // The editor shows a 64-pixel-wide placeholder instead of failing on the empty data.
        assertEquals(64, ((ImageView) cell(editor, 6, 0)).getImage().getWidth());
    }

    @Test
    void editAndSaveMovesTheRowAndEnablesFileSave() {
        Stage editor = openEditor("Mail account");
        Button save = button(editor.getScene().getRoot(), bundle.getString("button.save"));
        // Save starts disabled and stays so until a field changes.
        assertTrue(save.isDisable());

        replaceText(cell(editor, 1, 1), "Webmail");
        // the category field suggests the categories in use
        replaceText(cell(editor, 0, 1), "Pri");
        clickOn("Private");
        assertEquals("Private", ((TextField) cell(editor, 0, 1)).getText());
        clickOn(save);
        assertFalse(editor.isShowing());

        // The mail account moves from Web to Private: Private now counts 2, Web counts 1, and the
        // row shows the new title.
        assertTrue(rows().containsAll(List.of("Private (2 secrets)", "Web (1 secret)", "Webmail")));
        assertFalse(rows().contains("Mail account"));
        assertFalse(menuItem("fileSave").isDisable());

        // moving the last secret out of a category drops the category
        editor = openEditor("Bank card");
        // Clearing the category leaves the secret without one; Bank loses its only secret, and the
        // Bank row disappears.
        replaceText(cell(editor, 0, 1), "");
        clickOn(button(editor.getScene().getRoot(), bundle.getString("button.save")));
        assertFalse(rows().contains("Bank (1 secret)"));
        // The secret now sits directly under the root, like the other secrets without a category.
        assertTrue(table().getRoot().getChildren().stream().anyMatch(item -> item.getValue().title.equals("Bank card")));
    }

    @Test
    void cancelAndCloseWithChangesAsk() {
        Stage editor = openEditor("Holiday");
        // a date alone is a change
        interact(() -> ((DatePicker) cell(editor, 2, 1)).setValue(LocalDate.of(2024, 7, 15)));
        // Cancel after a change asks first; the question's Cancel returns to the editor, which
        // stays open.
        clickOn(button(editor.getScene().getRoot(), bundle.getString("button.cancel")));
        press(ButtonType.CANCEL);
        assertTrue(editor.isShowing());

        // A window close request asks the same question; choosing not to save closes the editor
        // and leaves the data marked unchanged.
        later(() -> editor.fireEvent(new WindowEvent(editor, WindowEvent.WINDOW_CLOSE_REQUEST)));
        press(bundle.getString("button.no_save"));
        assertFalse(editor.isShowing());
        assertFalse(main.dataChangedProperty().get());

        Stage again = openEditor("Holiday");
        // Reopening shows the stored date, so the discarded edit was not kept.
        assertEquals(LocalDate.of(2024, 7, 14), ((DatePicker) cell(again, 2, 1)).getValue());
        interact(() -> ((DatePicker) cell(again, 2, 1)).setValue(LocalDate.of(2024, 7, 15)));
        clickOn(button(again.getScene().getRoot(), bundle.getString("button.cancel")));
        // Choosing save in the question stores the change, closes the editor and marks the data
        // changed.
        press(bundle.getString("button.save"));
        assertFalse(again.isShowing());
        assertTrue(main.dataChangedProperty().get());
        assertEquals(LocalDate.of(2024, 7, 15), ((DatePicker) cell(openEditor("Holiday"), 2, 1)).getValue());
    }

    /** Chooses the type in the item menu and returns the new secret's editor. */
    private Stage addSecret(String type) {
        // Opens the add menu by its translated text.
        clickOn(bundle.getString("menu.item.add"));
        // the table's type column shows the same text, so the menu item is looked up in the menu
        clickOn(lookup(".menu-item").match((Node item) -> from(item).lookup((Label label) ->
                editorTitle(type).equals(label.getText())).tryQuery().isPresent()).queryAs(Node.class));
        // Returns the new secret's editor, or null when none opened.
        return editor();
    }

    @Test
    void newSecretGoesIntoTheSelectedCategory() {
        // With a secret in Bank selected, the new secret's category starts as Bank.
        clickOn(row("Bank card"));
        Stage editor = addSecret("link");
        // The literal English title holds because startMain sets the language to en.
        assertEquals("New secret: Link", editor.getTitle());
        assertEquals("Bank", ((TextField) cell(editor, 0, 1)).getText());
        // a new secret can be saved as it is
        assertFalse(button(editor.getScene().getRoot(), bundle.getString("button.save")).isDisable());
        replaceText(cell(editor, 1, 1), "Online banking");
        // The link's URL field is in row 2.
        replaceText(cell(editor, 2, 1), "https://bank.example");
        clickOn(button(editor.getScene().getRoot(), bundle.getString("button.save")));

        // The count rises from 7 to 8.
        assertEquals(file.getPath() + " - 8 secrets", main.window.getTitle());
        // The new secret is listed inside Bank after Bank card, and Bank now counts 2.
        assertEquals(List.of("Bank (2 secrets)", "Bank card", "Online banking"), rows().subList(0, 3));
        assertEquals("https://bank.example", ((TextField) cell(openEditor("Online banking"), 2, 1)).getText());
    }

    @Test
    void newSecretGoesIntoAFileWithoutSecrets() throws Exception {
        // A file holding only a newline opens with no secrets, since blank lines are skipped.
        File none = write("none.txt", "\n");
        open(none);
        Stage editor = addSecret("note");
        replaceText(cell(editor, 1, 1), "Groceries");
        clickOn(button(editor.getScene().getRoot(), bundle.getString("button.save")));
        assertFalse(editor.isShowing());
        // With no category, the new secret is the only row, and the title uses the singular.
        assertEquals(List.of("Groceries"), rows());
        assertEquals(none.getPath() + " - 1 secret", main.window.getTitle());
    }

    @Test
    void contactRowsAreAddedAndRemovedInScreenOrder() throws Exception {
        Stage editor = openEditor("Alice");
        // The unchecked cast types each combo box; the next assertion fixes their order to grid
        // rows 2 to 5.
        List<ComboBox<String>> combos = from(grid(editor)).lookup(".combo-box").queryAllAs(ComboBox.class)
                .stream().map(combo -> (ComboBox<String>) combo).collect(Collectors.toList());
        // category and title take rows 0 and 1; the contact rows follow from 2, then "more"
        assertEquals(List.of(2, 3, 4, 5), combos.stream().map(GridPane::getRowIndex).collect(Collectors.toList()));
        // Each contact row's combo shows its key code, and the last combo, "more", adds rows.
        assertEquals(List.of("epr", "ppr", "txt", "more"), combos.stream().map(ComboBox::getValue).collect(Collectors.toList()));

        // Choosing mwo in the "more" combo inserts a row at 5 and pushes "more" down from 5 to 6.
        clickOn(combos.get(3)).clickOn(bundle.getString("secretitem.type.contact.mwo"));
        assertEquals(6, GridPane.getRowIndex(combos.get(3)));
        assertEquals("mwo", ((ComboBox<?>) cell(editor, 5, 0)).getValue());
        clickOn(cell(editor, 5, 1)).write("0170 555");

        // Choosing remove in the second combo (ppr, row 3) deletes that row: txt moves from 4 to
        // 3, the new row from 5 to 4, and "more" from 6 to 5.
        clickOn(combos.get(1)).clickOn(bundle.getString("secretitem.type.contact.remove"));
        assertEquals("txt", ((ComboBox<?>) cell(editor, 3, 0)).getValue());
        assertEquals("0170 555", ((TextField) cell(editor, 4, 1)).getText());
        assertEquals(5, GridPane.getRowIndex(combos.get(3)));

        clickOn(button(editor.getScene().getRoot(), bundle.getString("button.save")));
        later(main::onFileSave);
        press(ButtonType.OK);
        // The saved line follows screen order: epr, txt, then the added mwo pair, with ppr gone.
        assertTrue(Files.readString(file.toPath()).contains(
                "\"contact\",\"Alice\",\"epr\",\"alice@example.org\",\"txt\",\"Friend\",\"mwo\",\"0170 555\","));
    }

    @Test
    void deleteASecretFromTheContextMenu() {
        // The delete choice on a secret's context menu removes it at once with no question: Web
        // counts 1 and the title shows 6.
        contextMenu("Docs", "menu.context.delete");
        assertFalse(rows().contains("Docs"));
        assertTrue(rows().contains("Web (1 secret)"));
        assertEquals(file.getPath() + " - 6 secrets", main.window.getTitle());
    }

    @Test
    void renameAndDeleteCategoriesThenSaveAndOpenAgain() throws Exception {
        contextMenu("Web (2 secrets)", "menu.context.rename");
        // The rename dialog's field is an AutoCompleteTextField filled with the old name and
        // offering every category.
        AutoCompleteTextField field = from(dialog()).lookup(".text-field").queryAs(AutoCompleteTextField.class);
        assertEquals("Web", field.getText());
        assertEquals(Set.of("Bank", "Friends", "Pictures", "Private", "Web"), field.getEntries());
        replaceText(field, "Internet");
        press(ButtonType.OK);
        expandAll();
        // Both Web secrets move to Internet, and the Web row is gone.
        assertTrue(rows().containsAll(List.of("Internet (2 secrets)", "Docs", "Mail account")));
        assertFalse(rows().contains("Web (2 secrets)"));

        contextMenu("Bank (1 secret)", "menu.context.delete");
        // Deleting a category asks first; Cancel keeps it.
        press(ButtonType.CANCEL);
        assertTrue(rows().contains("Bank card"));

        contextMenu("Bank (1 secret)", "menu.context.delete");
        // The delete-category button removes only the category; its secret stays, now without a
        // category, and the count stays 7.
        press(bundle.getString("dialog.delete.category.button"));
        assertFalse(rows().contains("Bank (1 secret)"));
        assertTrue(rows().contains("Bank card"));

        expandAll();
        contextMenu("Friends (1 secret)", "menu.context.delete");
        // OK removes the category together with its secret, so the count drops from 7 to 6.
        press(ButtonType.OK);
        assertFalse(rows().contains("Alice"));
        assertEquals(file.getPath() + " - 6 secrets", main.window.getTitle());

        later(main::onFileSave);
        press(ButtonType.OK);
        later(main::onFileClose);
        open(file);
        expandAll();
        // After saving and reopening, Internet is first with its two secrets, and the renamed
        // category, the uncategorised card and the deleted contact all persist as saved.
        assertEquals(List.of("Internet (2 secrets)", "Mail account", "Docs"), rows().subList(0, 3));
        assertTrue(rows().contains("Bank card"));
        assertFalse(rows().contains("Alice"));
        // Reopening the saved file raises no dialog.
        assertNull(dialog());
    }
}
