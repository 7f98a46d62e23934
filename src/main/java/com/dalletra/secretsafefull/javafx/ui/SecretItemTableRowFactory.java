/*
 * Creates rows for the secrets tree table and turns mouse clicks on them into calls on a
 * SecretItemTableRowListener. A primary double click opens the row's id for any non-null row. A
 * single secondary click shows a context menu whose entries depend on the row's subtype: open and
 * delete for SecretRowItem, rename and delete for SecretRowCategory. Both kinds of click are
 * consumed, even when no action follows.
 */
package com.dalletra.secretsafefull.javafx.ui;

import com.dalletra.secretsafefull.javafx.Main;
import com.dalletra.secretsafefull.javafx.SecretRow;
import com.dalletra.secretsafefull.javafx.SecretRowCategory;
import com.dalletra.secretsafefull.javafx.SecretRowItem;
import com.dalletra.secretsafefull.javafx.util.MouseEvents;

import java.util.ResourceBundle;

import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TreeTableRow;
import javafx.scene.control.TreeTableView;
import javafx.scene.input.MouseEvent;
import javafx.util.Callback;

public class SecretItemTableRowFactory implements Callback<TreeTableView<SecretRow>, TreeTableRow<SecretRow>> {

    /**
     * Receives the user's choices; secrets are addressed by id, categories by their category
     * string.
     */
    public interface SecretItemTableRowListener {

        void doOpenSecret(long id);

        void doDeleteSecret(long id);

        void doRenameCategory(String category);

        void doDeleteCategory(String category);
    }

    private final ResourceBundle resources;
    private final SecretItemTableRowListener listener;

    public SecretItemTableRowFactory(ResourceBundle resources, SecretItemTableRowListener listener) {
        this.resources = resources;
        this.listener = listener;
    }

    @Override
    public TreeTableRow<SecretRow> call(TreeTableView<SecretRow> param) {
        final TreeTableRow<SecretRow> treeTableRow = new TreeTableRow<>();
        treeTableRow.setPrefHeight(30);
        // getItem is read when the click happens, not when the row is made, because the table
        // reuses rows for different items.
        treeTableRow.setOnMouseClicked(event -> onMouseClickedInRow(event, treeTableRow.getItem()));
        return treeTableRow;
    }

    public void onMouseClickedInRow(MouseEvent event, SecretRow secretRow) {

        // MouseEvents requires exactly two primary clicks here and exactly one secondary click
        // below, so other click counts fall through without being consumed.
        if (MouseEvents.isPrimaryDouble(event)) {

            // Double click opens the secret
            event.consume();
            if (secretRow != null) {
                listener.doOpenSecret(secretRow.getId());
            }
        } else if (MouseEvents.isSecondary(event)) {
            // Context menu
            event.consume();

            // Other SecretRow subtypes, and a null row, get no menu.
            if (secretRow instanceof SecretRowItem) {

                final MenuItem itemOpen = new MenuItem(resources.getString("menu.context.open"));
                itemOpen.setOnAction(openEvent -> {
                    listener.doOpenSecret(secretRow.getId());
                });

                final MenuItem itemDelete = new MenuItem(resources.getString("menu.context.delete"));
                itemDelete.setOnAction(deleteEvent -> {
                    listener.doDeleteSecret(secretRow.getId());
                });

                final ContextMenu contextMenu = new ContextMenu(itemOpen, itemDelete);
                // The menu is owned by the main window and placed at the click's screen
                // coordinates.
                contextMenu.show(Main.get().window, event.getScreenX(), event.getScreenY());
            } else if (secretRow instanceof SecretRowCategory) {

                final MenuItem itemRename = new MenuItem(resources.getString("menu.context.rename"));
                itemRename.setOnAction(renameEvent -> {
                    // Category actions pass the row's category string rather than its id.
                    listener.doRenameCategory(secretRow.category);
                });

                final MenuItem itemDelete = new MenuItem(resources.getString("menu.context.delete"));
                itemDelete.setOnAction(deleteEvent -> {
                    listener.doDeleteCategory(secretRow.category);
                });

                final ContextMenu contextMenu = new ContextMenu(itemRename, itemDelete);
                contextMenu.show(Main.get().window, event.getScreenX(), event.getScreenY());
            }
        }
    }
}
