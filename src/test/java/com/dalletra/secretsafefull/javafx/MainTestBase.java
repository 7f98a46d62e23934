/*
 * Base for the GUI tests. It registers the TestFX primary stage once per class, starts a fresh
 * Main on it before each test and cleans it up afterwards. Its helpers find the table, rows, menu
 * items, dialogs and editor windows, and answer dialogs. Expected texts come from Main's own
 * resource bundle, so they match what the window shows in the current language. Helpers that read
 * the scene first wait for pending FX events, since a click or a later call may still be running.
 */
package com.dalletra.secretsafefull.javafx;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.dalletra.secretsafefull.TestLog;
import com.dalletra.secretsafefull.javafx.util.Localization;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.ResourceBundle;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableRow;
import javafx.scene.control.TreeTableView;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;
import org.testfx.api.FxRobot;
import org.testfx.api.FxToolkit;
import org.testfx.util.WaitForAsyncUtils;

/**
 * Starts Main on the toolkit's primary stage, as the launcher does, and drives it with a robot.
 */
abstract class MainTestBase extends FxRobot {

    /** A blank 24x24 PNG, base64. */
    static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAABgAAAAYCAYAAADgdz34AAAAGElEQVR42u3BAQ0AAADCoPdP7ewBFAAANwkYAAEY02pdAAAAAElFTkSuQmCC";

    /** One secret of every type; categories Web, Bank, Friends, Private, Pictures and none. */
    static final String BACKUP =
            "\"up\",\"Mail account\",\"bob\",\"s3cret\",\"https://mail.example\",\"2024-01-02T10:00:00\",\"Web\"\n"
            + "\"pin\",\"Bank card\",\"1234\",\"5678\",\"Visa\",\"2024-02-03T11:00:00\",\"Bank\"\n"
            + "\"note\",\"Shopping\",\"Milk\\nBread\",\"2024-03-04T12:00:00\",\"\"\n"
            + "\"link\",\"Docs\",\"https://docs.example\",\"2024-03-05T12:00:00\",\"Web\"\n"
            + "\"contact\",\"Alice\",\"epr\",\"alice@example.org\",\"ppr\",\"+49 30 1234\",\"txt\",\"Friend\",\"2024-04-01T09:00:00\",\"Friends\"\n"
            + "\"diary\",\"Holiday\",\"2024-07-14\",\"Went to the sea\",\"2024-07-15T08:00:00\",\"Private\"\n"
            + "\"image\",\"Photo\",\"image/png\",\"81\",\"24\",\"24\",\"" + PNG + "\",\"2024-08-01T08:00:00\",\"Pictures\"\n";

    /**
     * JUnit gives each test its own empty temporary directory, so files written by one test never
     * reach another.
     */
    @TempDir
    File dir;

    /**
     * Set by startMain to the instance that FxToolkit started.
     */
    Main main;
    ResourceBundle bundle;

    @BeforeAll
    static void startToolkit() throws Exception {
        TestLog.init();
        FxToolkit.registerPrimaryStage();
        // Without this, closing the last window during cleanup would end the FX platform, and
        // later tests could not start Main again.
        Platform.setImplicitExit(false);
    }

    @BeforeEach
    void startMain() throws Exception {
        // Static state lives on between tests, so the language and the recent files are reset
        // before Main starts and reads them.
        Localization.currentLanguage = "en";
        Main.recentFiles.clear();
        // setupApplication runs Main's start on the registered primary stage, as the launcher
        // would.
        FxToolkit.setupApplication(Main.class);
        main = Main.get();
        bundle = main.resourceBundle;
    }

    @AfterEach
    void stopMain() throws Exception {
        FxToolkit.cleanupStages();
        // Main is stopped only after its stages are closed.
        FxToolkit.cleanupApplication(main);
    }

    File write(String name, String content) throws Exception {
        File file = new File(dir, name);
        // Written as UTF-8, matching Files.readString, which the tests use to read files back.
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** Runs the action on the FX thread without waiting for it, since it may open a modal dialog. */
    void later(Runnable action) {
        Platform.runLater(action);
        // waitForFxEvents waits only for the event queue to settle, so when the action opens a
        // dialog the test goes on and can answer it with press.
        WaitForAsyncUtils.waitForFxEvents();
    }

    void open(File file) {
        later(() -> main.onFileOpen(file));
    }

    TreeTableView<SecretRow> table() {
        // Finds the TreeTableView with id table; the unchecked cast gives it SecretRow items.
        return lookup("#table").queryAs(TreeTableView.class);
    }

    /** The titles of the visible rows, top to bottom. */
    List<String> rows() {
        TreeTableView<SecretRow> table = table();
        // The expanded item count covers only rows whose parents are expanded, and getTreeItem
        // walks them in display order, so secrets in collapsed categories are left out.
        return IntStream.range(0, table.getExpandedItemCount())
                .mapToObj(table::getTreeItem).map(TreeItem::getValue).map(row -> row.title)
                .collect(Collectors.toList());
    }

    void expandAll() {
        TreeTableView<SecretRow> table = table();
        // Only the root's direct children are expanded, which reaches every secret because
        // categories hold secrets and nothing deeper.
        interact(() -> table.getRoot().getChildren().forEach(item -> item.setExpanded(true)));
    }

    TreeTableRow<SecretRow> row(String title) {
        // Finds the first row cell that shows the title; empty filler cells have a null item and
        // are skipped.
        return lookup(".tree-table-row-cell").match((TreeTableRow<SecretRow> row) ->
                row.getItem() != null && row.getItem().title.equals(title)).query();
    }

    /**
     * Chooses an item of a row's context menu. Without a window manager the main window does not
     * take the focus back from a closed window by itself, and the menu would hide at once.
     */
    void contextMenu(String rowTitle, String itemKey) {
        interact(main.window::requestFocus);
        rightClickOn(row(rowTitle));
        // The menu item is found by its translated text.
        clickOn(bundle.getString(itemKey));
    }

    /** The dialog pane of the newest showing dialog window. */
    DialogPane dialog() {
        // Waiting first ensures that a dialog opened by the last action is already showing.
        WaitForAsyncUtils.waitForFxEvents();
        List<Window> windows = listTargetWindows();
        for (Window window : windows) {
            if (window.isShowing() && window.getScene().getRoot() instanceof DialogPane) {
                return (DialogPane) window.getScene().getRoot();
            }
        }
        // Returns null rather than failing, so tests can assert that no dialog is open.
        return null;
    }

    void press(ButtonType buttonType) {
        DialogPane pane = dialog();
        assertNotNull(pane, "no dialog is showing");
        clickOn(pane.lookupButton(buttonType));
        // Waits after the click so the dialog's result is handled before the next check.
        WaitForAsyncUtils.waitForFxEvents();
    }

    void press(String buttonText) {
        DialogPane pane = dialog();
        assertNotNull(pane, "no dialog is showing");
        // Buttons with custom text are matched by the text of their ButtonType; orElseThrow fails
        // the test when none matches.
        Node button = pane.getButtonTypes().stream().filter(type -> type.getText().equals(buttonText))
                .map(pane::lookupButton).findFirst().orElseThrow();
        clickOn(button);
        WaitForAsyncUtils.waitForFxEvents();
    }

    /** The newest showing stage that is not the main window or a dialog. */
    Stage editor() {
        WaitForAsyncUtils.waitForFxEvents();
        // Editor windows are plain stages, so the main window and any stage whose root is a
        // DialogPane are left out; null means no editor is open.
        return listTargetWindows().stream()
                .filter(window -> window instanceof Stage && window.isShowing() && window != main.window
                        && !(window.getScene().getRoot() instanceof DialogPane))
                .map(window -> (Stage) window).findFirst().orElse(null);
    }

    Button button(Node root, String text) {
        return from(root).lookup((Button b) -> text.equals(b.getText())).query();
    }

    /** A menu or menu item of the menu bar, by its fx:id. */
    MenuItem menuItem(String id) {
        MenuBar bar = lookup(".menu-bar").queryAs(MenuBar.class);
        // Searches each menu and one level of its items; ids in deeper submenus are not found, and
        // a missing id throws AssertionError.
        for (Menu menu : bar.getMenus()) {
            if (id.equals(menu.getId())) {
                return menu;
            }
            for (MenuItem item : menu.getItems()) {
                if (id.equals(item.getId())) {
                    return item;
                }
            }
        }
        throw new AssertionError("no menu item " + id);
    }
}
