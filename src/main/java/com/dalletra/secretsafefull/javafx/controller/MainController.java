/*
 * Drives the main window: it ties menu enablement to the application's opened-file and
 * changed-data state, builds the language and recent-file menus, and shows secrets in a tree
 * table. The hidden root holds uncategorized secrets plus one node per category, and category
 * nodes hold their secrets. Two maps, keyed by secret id and by raw category name, let the insert,
 * update and delete methods find tree nodes without walking the tree. setSecretItems must first
 * install a root, because those methods and sort read it. Row actions arrive through the listener
 * methods and, like menu actions, are handed to Main.
 */
package com.dalletra.secretsafefull.javafx.controller;

import com.dalletra.secretsafefull.common.ProductionLog;
import com.dalletra.secretsafefull.common.TextUtil;
import com.dalletra.secretsafefull.javafx.Main;
import com.dalletra.secretsafefull.javafx.SecretRow;
import com.dalletra.secretsafefull.javafx.SecretRowCategory;
import com.dalletra.secretsafefull.javafx.SecretRowItem;
import com.dalletra.secretsafefull.javafx.ui.AutoCompleteTextField;
import com.dalletra.secretsafefull.javafx.ui.HelpDialog;
import com.dalletra.secretsafefull.javafx.ui.SecretItemTableRowFactory;
import com.dalletra.secretsafefull.javafx.ui.UiHelper;
import com.dalletra.secretsafefull.javafx.util.ImageHelper;
import com.dalletra.secretsafefull.javafx.util.Localization;
import com.dalletra.secretsafefull.persistence.SecretItem;

import java.io.File;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.beans.InvalidationListener;
import javafx.beans.property.SimpleLongProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.event.ActionEvent;
import javafx.fxml.Initializable;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.control.Label;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.RadioMenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.control.ToggleGroup;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeTableCell;
import javafx.scene.control.TreeTableColumn;
import javafx.scene.control.TreeTableView;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;

/**
 * Controller of the main window: menus and the tree table of secrets grouped by category.
 */
@SuppressWarnings("unused")
public class MainController implements Initializable, SecretItemTableRowFactory.SecretItemTableRowListener {

    private static final String TAG = "MainController";

    /**
     * Public so the FXML loader can inject these controls by fx:id before initialize runs.
     */
    public TreeTableView<SecretRow> table;
    public TreeTableColumn<SecretRow, SecretRow> table_column_title;
    public TreeTableColumn<SecretRow, String> table_column_type;
    public TreeTableColumn<SecretRow, Number> table_column_modified;
    public MenuItem fileSave;
    public MenuItem fileSaveAs;
    public MenuItem filePrint;
    public MenuItem fileClose;
    public Menu languageMenu;
    /**
     * Whatever is injected here is replaced by a new group in initialize.
     */
    public ToggleGroup languageToggleGroup;
    public Menu itemAddSecret;
    public MenuItem itemAdd_up;
    public MenuItem itemAdd_pin;
    public MenuItem itemAdd_note;
    public MenuItem itemAdd_link;
    public MenuItem itemAdd_contact;
    public Menu fileOpenRecent;

    /**
     * Secret id to its tree node. Entries are added by setSecretItems and insertSecretItem and
     * removed by deleteSecretItem. updateSecretItem keeps the same node under the same key.
     */
    private final Map<Long, TreeItem<SecretRow>> secretRowItemMap = new HashMap<>();
    /**
     * Raw category name to its category node. Only non-empty names are stored, and a node is
     * removed as soon as its last child leaves, so every entry has at least one child.
     */
    private final Map<String, TreeItem<SecretRow>> secretRowCategoryMap = new HashMap<>();

    /**
     * Kept for string lookups in dialogs, placeholders and category titles after initialize
     * returns.
     */
    private ResourceBundle resources;

    @Override
    public void initialize(URL location, ResourceBundle resources) {

        this.resources = resources;

        // Built once now and then rebuilt on every change to Main.recentFiles, including the clear
        // triggered from the menu itself.
        buildRecentFileItems();
        Main.recentFiles.addListener((InvalidationListener) observable -> buildRecentFileItems());

        // Close, Save As, Print and the add-secret menu need an open file; Save is enabled only
        // while dataChangedProperty is true.
        fileClose.disableProperty().bind(Main.get().openedFileProperty().isNull());
        fileSave.disableProperty().bind(Main.get().dataChangedProperty().not());
        fileSaveAs.disableProperty().bind(Main.get().openedFileProperty().isNull());
        filePrint.disableProperty().bind(Main.get().openedFileProperty().isNull());
        itemAddSecret.disableProperty().bind(Main.get().openedFileProperty().isNull());

        languageToggleGroup = new ToggleGroup();
        for (String lang : Localization.SUPPORTED_LANGUAGES) {
            // The label key is "language." plus the code; getString throws
            // MissingResourceException if a code has no entry.
            RadioMenuItem menuItem = new RadioMenuItem(resources.getString("language." + lang));
            menuItem.setUserData(lang);
            languageToggleGroup.getToggles().add(menuItem);
            languageMenu.getItems().add(menuItem);
            // The current language is selected before the listener below is attached, so this
            // initial selection does not call changeLanguage.
            if (lang.equals(Localization.currentLanguage)) {
                languageToggleGroup.selectToggle(menuItem);
            }
        }
        languageToggleGroup.selectedToggleProperty().addListener((observable, oldValue, newValue) -> {
            // newValue is null when the group loses its selection, which must not trigger a
            // language change.
            if (newValue != null) {
                String newLang = (String) newValue.getUserData();
                ProductionLog.i(TAG, "change language to " + newLang);
                Main.get().changeLanguage(newLang);
            }
        });

        // Each add item gets an icon loaded from the images resource path, and each action passes
        // a fixed type string to onNewSecret.
        itemAdd_up.setGraphic(new ImageView(new Image("images/ic_list_secret_up.png")));
        itemAdd_up.setOnAction(event -> onNewSecret("up"));

        itemAdd_pin.setGraphic(new ImageView(new Image("images/ic_list_secret_pin.png")));
        itemAdd_pin.setOnAction(event -> onNewSecret("pin"));

        itemAdd_note.setGraphic(new ImageView(new Image("images/ic_list_secret_note.png")));
        itemAdd_note.setOnAction(event -> onNewSecret("note"));

        itemAdd_link.setGraphic(new ImageView(new Image("images/ic_list_secret_link.png")));
        itemAdd_link.setOnAction(event -> onNewSecret("link"));

        itemAdd_contact.setGraphic(new ImageView(new Image("images/ic_list_secret_contact.png")));
        itemAdd_contact.setOnAction(event -> onNewSecret("contact"));

        // Col 1
        this.table_column_title.setCellValueFactory(param ->
                new SimpleObjectProperty<>(param.getValue().getValue()));
        // Title cells show the row's title with an icon from getItemGraphic; empty or recycled
        // cells must clear both, or stale content would remain visible.
        this.table_column_title.setCellFactory((TreeTableColumn<SecretRow, SecretRow> param) -> new TreeTableCell<SecretRow, SecretRow>() {
            { setAlignment(Pos.CENTER_LEFT); }
            @Override
            protected void updateItem(SecretRow item, boolean empty) {
                super.updateItem(item, empty);
                if (empty || item == null) {
                    setText(null);
                    setGraphic(null);
                } else {
                    setText(item.title);
                    setGraphic(getItemGraphic(item));
                }
            }
        });
        // Sorting by this column keeps categories above secrets, as the comparator defined below
        // does.
        this.table_column_title.setComparator(titleColumnComparator);

        // Col 2
        this.table_column_type.setCellValueFactory(param ->
                new SimpleStringProperty(
                        UiHelper.getSecretItemType(resources, param.getValue().getValue().type)));
        // The type text comes from UiHelper.getSecretItemType, so category rows, whose type is
        // "empty", are passed through it as well.
        this.table_column_type.setCellFactory(param -> new TreeTableCell<SecretRow, String>() {
            { setAlignment(Pos.CENTER_LEFT); }
            @Override
            protected void updateItem(String item, boolean empty) {
                super.updateItem(item, empty);
                if (empty || item == null) {
                    setText(null);
                    setGraphic(null);
                } else {
                    setText(item);
                }
            }
        });
        // Col 3
        this.table_column_modified.setCellValueFactory(param ->
                new SimpleLongProperty(param.getValue().getValue().lastModified));
        // The modified column holds the raw long value and formats it only for display, so sorting
        // this column compares numbers, not formatted strings.
        this.table_column_modified.setCellFactory(param -> new TreeTableCell<SecretRow, Number>() {
            { setAlignment(Pos.CENTER_LEFT); }
            @Override
            protected void updateItem(Number item, boolean empty) {
                super.updateItem(item, empty);
                if (empty || item == null) {
                    setText(null);
                    setGraphic(null);
                } else {
                    setText(TextUtil.formatDateShort(item.longValue()));
                }
            }
        });
        // The row factory gets this controller as its listener; the do* methods below are its
        // callbacks.
        this.table.setRowFactory(new SecretItemTableRowFactory(resources, this));
        // With the root hidden, categories and uncategorized secrets appear as top-level rows.
        this.table.setShowRoot(false);
    }

    /**
     * Rebuilds the whole submenu. An empty list disables it with no items; otherwise it holds one
     * item per file in list order, then a separator and a clear item.
     */
    private void buildRecentFileItems() {
        fileOpenRecent.getItems().clear();
        if (Main.recentFiles.isEmpty()) {
            fileOpenRecent.setDisable(true);
            return;
        }
        fileOpenRecent.setDisable(false);
        for (File file : Main.recentFiles) {
            MenuItem item = new MenuItem(file.getPath());
            // Each item captures its own File, so clicking it opens that file even if the list
            // changes later.
            item.setOnAction(event ->
                    Main.get().onFileOpen(file));
            fileOpenRecent.getItems().add(item);
        }
        fileOpenRecent.getItems().add(new SeparatorMenuItem());
        MenuItem clearItem = new MenuItem(resources.getString("menu.file.open_recent.clear"));
        clearItem.setOnAction(event -> Main.recentFiles.clear());
        fileOpenRecent.getItems().add(clearItem);
    }

    /**
     * Rebuilds the tree from scratch. Null means no file is open and gets no root; an empty
     * collection means an open file without secrets and gets an empty root, so secrets can be
     * inserted. Each gets its own placeholder.
     */
    public void setSecretItems(Collection<SecretItem> secretItemList) {
        // Clear the table
        this.secretRowItemMap.clear();
        // Both maps are cleared so that no node from a previously shown file survives into the new
        // tree.
        this.secretRowCategoryMap.clear();
        this.table.setRoot(null);
        // With null no root is set, so insert, update, delete and sort, which read the root, must
        // not be called until a later call passes a collection.
        if (secretItemList == null) {
            // No file opened
            table.setPlaceholder(new Label(resources.getString("data.no_file")));
            return;
        }
        if (secretItemList.isEmpty()) {
            // File without secrets
            table.setPlaceholder(new Label(resources.getString("data.empty")));
        }
        // Build the tree
        TreeItem<SecretRow> root = new TreeItem<SecretRow>(new SecretRow(-1, "", "empty", "", 0) {});
        // The root holds a placeholder row with id -1; it is never shown because showRoot is
        // false.
        root.setExpanded(true);
        for (SecretItem item : secretItemList) {
            SecretRowItem secretRowItem = new SecretRowItem(item._id, item.title, item.type, item.categories, item.modified);
            TreeItem<SecretRow> treeItem = new TreeItem<SecretRow>(secretRowItem);
            // A secret with an empty category name goes directly under the root.
            if (TextUtil.isNotEmpty(item.categories)) {
                if (!this.secretRowCategoryMap.containsKey(item.categories)) {
                    // Create new category
                    int categoryId = -2 - secretRowCategoryMap.size();
                    // Category ids count down by map size: the first category gets -2, the second
                    // -3, and so on, which keeps them distinct from the root's -1.
                    SecretRowCategory secretRowCategory = new SecretRowCategory(categoryId, item.categories, "empty", item.categories);
                    TreeItem<SecretRow> treeItemCategory = new TreeItem<SecretRow>(secretRowCategory);
                    root.getChildren().add(treeItemCategory);
                    this.secretRowCategoryMap.put(item.categories, treeItemCategory);
                }
                // Secrets are appended to their category in input order; sort below reorders only
                // the top level.
                this.secretRowCategoryMap.get(item.categories).getChildren().add(treeItem);
            } else { // no category
                root.getChildren().add(treeItem);
            }
            this.secretRowItemMap.put(item._id, treeItem);
        }
        // Titles are set after every secret is placed, so each count is final, for example "Bank"
        // with 3 secrets uses the plural form.
        this.secretRowCategoryMap.values().forEach(this::updateCategoryTitle);
        this.table.setRoot(root);
        // sort needs the root that has just been set.
        sort();
    }

    /**
     * Replaces the category row with a new one that keeps its id and raw name but whose title is
     * built from the name and child count. "data.category.1" is used for exactly one child and
     * "data.category.n" for every other count, including 0. The raw name stays in the category
     * field because it is the key into secretRowCategoryMap.
     */
    private void updateCategoryTitle(TreeItem<SecretRow> categoryTreeItem) {
        String newCategory;
        int count = categoryTreeItem.getChildren().size();
        if (count == 1) {
            newCategory = MessageFormat.format(resources.getString("data.category.1"),
                    categoryTreeItem.getValue().category, count);
        } else {
            newCategory = MessageFormat.format(resources.getString("data.category.n"),
                    categoryTreeItem.getValue().category, count);
        }
        SecretRowCategory secretRowCategory = new SecretRowCategory(
                categoryTreeItem.getValue().getId(), newCategory, "empty", categoryTreeItem.getValue().category);
        categoryTreeItem.setValue(secretRowCategory);
        categoryTreeItem.setGraphic(categoryTreeItem.getGraphic());
    }

    /**
     * Sorts only the root's direct children, putting categories before secrets and ordering each
     * group by title. Children inside a category are sorted separately in updateCategory.
     */
    public void sort() {
        this.table.getRoot().getChildren().sort(treeItemComparator);
    }

    /**
     * The id must be in secretRowItemMap. The category node is found by the row's raw category
     * name; an uncategorized row finds none because the map holds only non-empty names, so it is
     * removed from the root.
     */
    public void deleteSecretItem(long id) {
        TreeItem<SecretRow> treeItem = this.secretRowItemMap.get(id);
        TreeItem<SecretRow> categoryItem = this.secretRowCategoryMap.get(treeItem.getValue().category);
        if (categoryItem == null) {
            this.table.getRoot().getChildren().remove(treeItem);
        } else {
            categoryItem.getChildren().remove(treeItem);
            // When the last secret leaves a category, its node and map entry go; otherwise only
            // its count in the title is refreshed.
            if (categoryItem.getChildren().isEmpty()) {
                this.table.getRoot().getChildren().remove(categoryItem);
                this.secretRowCategoryMap.remove(treeItem.getValue().category);
            } else {
                updateCategoryTitle(categoryItem);
            }
        }
        this.secretRowItemMap.remove(id);
        // Placeholder EMPTY?
        if (this.table.getRoot().getChildren().isEmpty()) {
            table.setPlaceholder(new Label(resources.getString("data.empty")));
        }
    }

    /**
     * Reuses the existing node. It is first detached using the category of its old value, then
     * given the new value and placed again by updateCategory, which also re-sorts and selects it.
     */
    public void updateSecretItem(SecretItem secretItem) {
        TreeItem<SecretRow> treeItem = this.secretRowItemMap.get(secretItem._id);
        TreeItem<SecretRow> categoryItem = this.secretRowCategoryMap.get(treeItem.getValue().category);
        if (categoryItem != null) {
            // Remove from and maybe delete category
            categoryItem.getChildren().remove(treeItem);
            // The title is recounted before the emptiness check; if the category is now empty, the
            // whole node is removed anyway.
            updateCategoryTitle(categoryItem);
            if (categoryItem.getChildren().isEmpty()) {
                this.table.getRoot().getChildren().remove(categoryItem);
                // This still reads the old category, because the value is replaced only on the
                // next statement.
                this.secretRowCategoryMap.remove(treeItem.getValue().category);
            }
        } else {
            this.table.getRoot().getChildren().remove(treeItem);
        }
        treeItem.setValue(new SecretRowItem(secretItem._id, secretItem.title, secretItem.type, secretItem.categories, secretItem.modified));
        updateCategory(secretItem, treeItem);
    }

    /**
     * The node is registered by id before it is placed, so later updates and deletes can find it.
     */
    public void insertSecretItem(SecretItem item) {
        SecretRowItem secretRowItem = new SecretRowItem(item._id, item.title, item.type, item.categories, item.modified);
        TreeItem<SecretRow> treeItem = new TreeItem<SecretRow>(secretRowItem);
        this.secretRowItemMap.put(item._id, treeItem);
        updateCategory(item, treeItem);
    }

    /**
     * Puts the node under its category, creating the category at the end of the root if needed, or
     * directly under the root when the name is empty. It then sorts both levels and selects the
     * node, which scrolls the selection to the new or changed secret.
     */
    private void updateCategory(SecretItem item, TreeItem<SecretRow> treeItem) {

        if (TextUtil.isNotEmpty(item.categories)) {
            TreeItem<SecretRow> categoryItem = this.secretRowCategoryMap.get(item.categories);
            if (categoryItem == null) {
                // Need to add new category
                int categoryId = -2 - this.secretRowCategoryMap.size();
                // The id comes from the current map size: with two categories already present, the
                // new one gets -4.
                categoryItem = new TreeItem<>(new SecretRowCategory(categoryId, item.categories, "empty", item.categories));
                this.table.getRoot().getChildren().add(categoryItem);
                this.secretRowCategoryMap.put(item.categories, categoryItem);
            }
            // The category is expanded so the added secret is visible when it is selected below.
            categoryItem.setExpanded(true);
            categoryItem.getChildren().add(treeItem);
            // The category's children are re-sorted here because sort only orders the top level.
            categoryItem.getChildren().sort(treeItemComparator);
            updateCategoryTitle(categoryItem);
        } else {
            this.table.getRoot().getChildren().add(treeItem);
        }
        sort();
        this.table.getSelectionModel().select(treeItem);
    }

    // Categories come before secret items; within each group sorted by title ignoring case
    private final Comparator<SecretRow> titleColumnComparator = (a, b) -> {
        // Two secrets compare by title, ignoring case.
        if (a instanceof SecretRowItem && b instanceof SecretRowItem) {
            return a.title.compareToIgnoreCase(b.title);
        }
        // A secret paired with any non-secret row, such as a category, sorts after it (1), and the
        // reverse case returns -1, so categories come first.
        if (a instanceof SecretRowItem) {
            return 1;
        }
        if (b instanceof SecretRowItem) {
            return -1;
        }
        // Two category rows compare by their display titles, which include the count suffix.
        return a.title.compareToIgnoreCase(b.title);
    };

    /**
     * Adapts the row comparator to TreeItem lists, so it can sort the children of the root and of
     * each category.
     */
    private final Comparator<TreeItem<SecretRow>> treeItemComparator = (a, b) ->
            titleColumnComparator.compare(a.getValue(), b.getValue());

    @Override
    public void doOpenSecret(long id) {
        Main.get().openSecretItem(id);
    }

    @Override
    public void doDeleteSecret(long id) {
        Main.get().deleteSecretItem(id);
    }

    /**
     * The category must have a node in the map. The dialog offers three buttons. OK deletes every
     * secret in the category. The custom button passes their ids with a null category to
     * Main.updateCategoryTitle. Cancel or closing the dialog does nothing.
     */
    @Override
    public void doDeleteCategory(String category) {
        TreeItem<SecretRow> categoryTreeItem = this.secretRowCategoryMap.get(category);
        Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
        Main.get().addIcons(alert.getDialogPane());
        alert.getDialogPane().setPrefWidth(550);
        alert.setTitle(resources.getString("dialog.confirmation.title"));
        alert.setHeaderText(resources.getString("dialog.delete.category.header"));
        // The singular text is used for exactly one secret; otherwise the count is also given to
        // the message.
        if (categoryTreeItem.getChildren().size() == 1) {
            alert.setContentText(MessageFormat.format(resources.getString("dialog.delete.category.content.1"), category));
        } else {
            alert.setContentText(MessageFormat.format(resources.getString("dialog.delete.category.content.n"), category, categoryTreeItem.getChildren().size()));
        }
        ButtonType buttonTypeOnlyCat = new ButtonType(resources.getString("dialog.delete.category.button"));
        alert.getButtonTypes().setAll(buttonTypeOnlyCat, ButtonType.OK, ButtonType.CANCEL);
        Optional<ButtonType> result = alert.showAndWait();
        if (result.isPresent()) {
            if (result.get() == ButtonType.OK) {
                // The ids are collected from the tree before Main is called, so later changes to
                // the tree cannot affect the list.
                List<Long> ids = categoryTreeItem.getChildren().stream().map(entry -> entry.getValue().getId()).collect(Collectors.toList());
                Main.get().deleteSecretItems(ids);
            } else if (result.get() == buttonTypeOnlyCat) {
                List<Long> ids = categoryTreeItem.getChildren().stream().map(entry -> entry.getValue().getId()).collect(Collectors.toList());
                Main.get().updateCategoryTitle(ids, null);
            }
        }
    }

    /**
     * Shows a text field prefilled with the current name that suggests existing categories. On OK,
     * every secret id in the category is passed with the entered text to Main.updateCategoryTitle.
     */
    @Override
    public void doRenameCategory(String category) {
        Dialog<String> dialog = new Dialog<>();
        dialog.setTitle(resources.getString("dialog.rename.category.title"));
        dialog.setHeaderText(MessageFormat.format(resources.getString("dialog.rename.category.header"), category));
        Main.get().addIcons(dialog.getDialogPane());
        dialog.getDialogPane().getButtonTypes().addAll(ButtonType.OK, ButtonType.CANCEL);
        GridPane grid = new GridPane();
        grid.setPadding(new Insets(20, 20, 20, 20));
        AutoCompleteTextField textField = new AutoCompleteTextField(category);
        textField.getEntries().addAll(Main.get().getAllCategories());
        grid.add(textField, 0, 0);
        dialog.getDialogPane().setContent(grid);
        // The focus request is deferred with runLater so it runs after the dialog is on screen
        // rather than before it is shown.
        Platform.runLater(textField::requestFocus);
        // Any button other than OK yields null, which showAndWait turns into an empty Optional, so
        // the rename below runs only on OK.
        dialog.setResultConverter(dialogButton -> {
            if (dialogButton == ButtonType.OK) {
                return textField.getText();
            }
            return null;
        });
        dialog.showAndWait().ifPresent((String newCategory) -> {
            TreeItem<SecretRow> categoryItem = this.secretRowCategoryMap.get(category);
            List<Long> ids = categoryItem.getChildren().stream().map(entry -> entry.getValue().getId()).collect(Collectors.toList());
            Main.get().updateCategoryTitle(ids, newCategory);
        });
    }

    /**
     * Presets the new secret's category from the selected row. For a category row this is its raw
     * name, for a secret row its own category, and with no selection it is null.
     */
    public void onNewSecret(String type) {
        String category = null;
        if (this.table.getSelectionModel().getSelectedItem() != null) {
            category = this.table.getSelectionModel().getSelectedItem().getValue().category;
        }
        Main.get().newSecretItem(type, category);
    }

    /**
     * FXML menu handlers: each consumes its event and hands the action to Main; those handling
     * files also log the action.
     */
    @SuppressWarnings("unused")
    public void onFileOpen(ActionEvent actionEvent) {
        ProductionLog.i(TAG, "onFileOpen");
        actionEvent.consume();
        Main.get().onFileOpen();
    }

    @SuppressWarnings("unused")
    public void onFileSave(ActionEvent actionEvent) {
        ProductionLog.i(TAG, "onFileSave");
        actionEvent.consume();
        Main.get().onFileSave();
    }

    @SuppressWarnings("unused")
    public void onFileSaveAs(ActionEvent actionEvent) {
        ProductionLog.i(TAG, "onFileSaveAs");
        actionEvent.consume();
        Main.get().onFileSaveAs();
    }

    @SuppressWarnings("unused")
    public void onFilePrint(ActionEvent actionEvent) {
        ProductionLog.i(TAG, "onFilePrint");
        actionEvent.consume();
        Main.get().onFilePrint();
    }

    @SuppressWarnings("unused")
    public void onFileClose(ActionEvent actionEvent) {
        ProductionLog.i(TAG, "onFileClose");
        actionEvent.consume();
        Main.get().onFileClose();
    }

    @SuppressWarnings("unused")
    public void onFileExit(ActionEvent actionEvent) {
        actionEvent.consume();
        Main.get().onExit();
    }

    @SuppressWarnings("unused")
    public void onHelpAbout(ActionEvent actionEvent) {
        actionEvent.consume();
        HelpDialog helpDialog = new HelpDialog(resources);
        helpDialog.showAndWait();
    }

    /**
     * Category rows use the "category" image and secret rows use the image keyed by their type.
     */
    private ImageView getItemGraphic(SecretRow secretRow) {
        Image image;
        if (secretRow instanceof SecretRowCategory) {
            image = ImageHelper.getImage("category");
        } else {
            image = ImageHelper.getImage(secretRow.type);
        }
        return new ImageView(image);
    }
}
