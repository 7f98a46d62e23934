/*
 * Runs the JavaFX desktop application and holds its single document state: the opened file, a map
 * of secret items keyed by id, and a flag for unsaved changes. Menu actions for open, save,
 * save-as, print, close and exit read and write that state through Import and Export and keep the
 * MainController's list and the window title in step with it. Editing calls replace entries in the
 * map, tell the controller, and set the changed flag. While that flag is set, open, close and exit
 * first show a confirmation dialog whose save choice runs save-as and continues only if it
 * succeeds. The static get() gives other classes the running instance, and recentFiles keeps up to
 * ten recently closed files, newest first.
 */
package com.dalletra.secretsafefull.javafx;

import com.dalletra.secretsafefull.common.PlainData;
import com.dalletra.secretsafefull.common.PlainData_contact;
import com.dalletra.secretsafefull.common.PlainData_diary;
import com.dalletra.secretsafefull.common.PlainData_link;
import com.dalletra.secretsafefull.common.PlainData_note;
import com.dalletra.secretsafefull.common.PlainData_pin;
import com.dalletra.secretsafefull.common.PlainData_up;
import com.dalletra.secretsafefull.common.ProductionLog;
import com.dalletra.secretsafefull.javafx.controller.ContactController;
import com.dalletra.secretsafefull.javafx.controller.DiaryController;
import com.dalletra.secretsafefull.javafx.controller.ImageController;
import com.dalletra.secretsafefull.javafx.controller.LinkController;
import com.dalletra.secretsafefull.javafx.controller.MainController;
import com.dalletra.secretsafefull.javafx.controller.NoteController;
import com.dalletra.secretsafefull.javafx.controller.PinController;
import com.dalletra.secretsafefull.javafx.controller.SecretItemController;
import com.dalletra.secretsafefull.javafx.controller.UPController;
import com.dalletra.secretsafefull.javafx.print.PrintProvider;
import com.dalletra.secretsafefull.javafx.ui.ChangesConfirmationDialog;
import com.dalletra.secretsafefull.javafx.ui.UiHelper;
import com.dalletra.secretsafefull.javafx.util.ExceptionHandler;
import com.dalletra.secretsafefull.javafx.util.JDKLogProvider;
import com.dalletra.secretsafefull.javafx.util.Localization;
import com.dalletra.secretsafefull.javafx.util.Settings;
import com.dalletra.secretsafefull.persistence.FileIoHandling;
import com.dalletra.secretsafefull.persistence.SecretItem;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import javafx.application.Application;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.control.DialogPane;
import javafx.scene.image.Image;
import javafx.stage.FileChooser;
import javafx.stage.Stage;

/**
 * At the start, there is no file opened and no secretItems. As soon as a file is opened, the secretItems are stored 
 * in 'secretItems'.
 * 
 * When the user chooses to save data, for example E-Mail, the data is put into the 'secretItems' object and only is
 * saved to the file as soon as the user chooses "Save" from the menu. After loading a file, the status is that 'secretItems' and 'openedFile' are not null.
 */
public class Main extends Application {

    public static final String VERSION = "1.2.0";

    private static final String TAG = "Main";
    /**
     * Set at the start of start(). It is null until the JavaFX launch has called start.
     */
    private static Main instance;

    /**
     * Newest first, at most 10 entries, kept by addRecentFile. openFile removes a file from it
     * while that file is open.
     */
    public static final ObservableList<File> recentFiles = FXCollections.observableArrayList();

    public Stage window;
    public Image[] icons;
    private MainController mainController;
    public ResourceBundle resourceBundle;

    /**
     * Keyed by SecretItem._id. It is null while no file is open, so the item methods below expect
     * an open file.
     */
    private HashMap<Long, SecretItem> secretItems = null;
    /**
     * Exposed only as read-only properties, so other classes can observe it but only Main changes
     * it.
     */
    private final ObjectProperty<File> openedFile = new SimpleObjectProperty<>(null);
    /** If the property is set, the main needs to save before exiting */
    private final BooleanProperty dataChanged = new SimpleBooleanProperty(false);

    // ------------------------------------------------------------------------
    
    public static Main get() {
        return instance;
    }

    @Override
    public void start(Stage primaryStage) throws Exception {

        // The instance is set first so code reached from the FXML load can already use Main.get().
        instance = this;
        Thread.currentThread().setUncaughtExceptionHandler(ExceptionHandler.get());
        this.window = primaryStage;
        this.window.setWidth(1000d);
        this.window.setHeight(800d);
        this.icons = new Image[] {
                new Image("/images/icon_48.png"),
                new Image("/images/icon_36.png")
        };
        this.window.getIcons().addAll(icons);
        final Localization localization = new Localization();
        Locale locale = Locale.getDefault();
        // A language stored in Localization overrides the system default locale. The Localization
        // object is passed as the bundle's control.
        if (Localization.currentLanguage != null) {
            locale = Locale.forLanguageTag(Localization.currentLanguage);
        }
        this.resourceBundle = ResourceBundle.getBundle("lang", locale, localization);
        Locale.setDefault(Locale.forLanguageTag(Localization.currentLanguage));

        final FXMLLoader fxmlLoader = new FXMLLoader(Main.class.getResource("/layout/main.fxml"), this.resourceBundle);
        final Parent root = fxmlLoader.load();
        this.mainController = fxmlLoader.getController();
        Scene scene = new Scene(root, 1000d, 800d);
        // changeLanguage runs start again on the same instance, so items that are already loaded
        // are passed to the newly created controller.
        if (this.secretItems != null) {
            mainController.setSecretItems(this.secretItems.values());
        }
        updateTitle();
        this.window.setScene(scene);

        this.window.setOnCloseRequest(windowEvent -> {
            // The close event is consumed so the window stays open until onExit decides. Exiting
            // then happens through exit().
            windowEvent.consume();
            onExit();
        });
        
        this.window.show();
    }

    public ReadOnlyBooleanProperty dataChangedProperty() { return dataChanged; }

    public ReadOnlyObjectProperty<File> openedFileProperty() { return openedFile; }

    private void openFile()
    {
        final FileChooser fileChooser = new FileChooser();
        final FileChooser.ExtensionFilter filter = new FileChooser.ExtensionFilter(resourceBundle.getString("file.open.filter"), "*.txt", "*.zip");
        fileChooser.getExtensionFilters().addAll(filter);
        final File file = fileChooser.showOpenDialog(Main.get().window);
        // A null result means the user cancelled the chooser.
        if (file == null) {
            return;
        }
        openFile(file);
    }

    /**
     * Replaces the current state only when the file loaded and parsed. A cancelled password dialog
     * (-1) returns silently. Every other outcome, including a successful load that decode could
     * not parse (status 0, null items), ends in the warning alert.
     */
    private void openFile(final File file)
    {
        final Import importTask = new Import(file, resourceBundle);
        final int ret = importTask.load();

        if (ret == 0) {
            List<SecretItem> items = importTask.decode();
            if (items != null) {
                // close runs before the new state is set, so the previously open file goes into
                // recentFiles.
                close(); // close if open
                this.openedFile.set(file);
                this.secretItems = new HashMap<>();
                for (SecretItem item : items) {
                    secretItems.put(item._id, item);
                }
                this.mainController.setSecretItems(new ArrayList<>(this.secretItems.values()));
                this.dataChanged.set(false);
                updateTitle();
                // The file now open is taken out of recentFiles. close puts it back at the front
                // later.
                recentFiles.remove(file);
                return;
            }
        } else if (ret == FileIoHandling.ERR_DECRYPT_PASSWORD) {
            ProductionLog.i(TAG, "wrong pw");
        } else if (ret == -1) {
            // -1 must return here, because ERRS[-1] in the alert below would throw.
            return;
        }

        final Alert alert = new Alert(Alert.AlertType.WARNING);  // TODO: error
        alert.setTitle(resourceBundle.getString("file.open.fail.title"));
        // When the load succeeded but parsing failed, ret is 0 and ERRS[0] is shown.
        alert.setHeaderText(MessageFormat.format(resourceBundle.getString("file.open.fail"), FileIoHandling.ERRS[ret]));
        alert.setContentText(file.getPath());
        alert.showAndWait();
    }

    /**
     * With a file open it uses "window.title.1" for exactly one item and "window.title.n"
     * otherwise, each with the path and the item count. For example, 5 items format
     * "window.title.n" with the path and 5. It needs secretItems to be non-null whenever a file is
     * open.
     */
    private void updateTitle() {
        if (this.openedFile.get() != null) {
            if (this.secretItems.size() == 1) {
                this.window.setTitle(MessageFormat.format(resourceBundle.getString("window.title.1"), this.openedFile.get().getPath(), 1));
            } else {
                this.window.setTitle(MessageFormat.format(resourceBundle.getString("window.title.n"), this.openedFile.get().getPath(), this.secretItems.size()));
            }
        } else {
            this.window.setTitle(this.resourceBundle.getString("name"));
        }
    }

    /**
     * Open the given file. Before open, check the status of the existing object.
     */
    public void onFileOpen(File file)
    {
        // With unsaved changes, "save" opens the new file only if save-as succeeded, i.e. the file
        // was written.
        if (!this.dataChanged.get()) {
            openFile(file);
        } else {
            final ChangesConfirmationDialog dialog =
                    new ChangesConfirmationDialog(resourceBundle);
            dialog.setSaveFunction(() -> {
                if (onFileSaveAs()) {
                    openFile(file);
                }
            });
            // Choosing not to save goes straight to openFile. If that open fails, the unsaved
            // changes and the flag stay as they were.
            dialog.setSaveNotFunction(() -> openFile(file));
            dialog.showAndWait();
        }
    }

    /**
     * Let the user choose a file and open it. Before open, check the status of the existing object.
     */
    public void onFileOpen()
    {
        if (!this.dataChanged.get()) {
            openFile();
        } else {
            final ChangesConfirmationDialog dialog =
                    new ChangesConfirmationDialog(resourceBundle);
            dialog.setSaveFunction(() -> {
                if (onFileSaveAs()) {
                    openFile();
                }
            });
            dialog.setSaveNotFunction(this::openFile);
            dialog.showAndWait();
        }
    }

    /**
     * Does nothing while no file is open. Otherwise it rewrites the opened file in the format its
     * extension selects, so a ".zip" file asks for its password again.
     */
    public void onFileSave() {

        if (this.openedFile.get() == null) {
            return;
        }
        // Export itself reports any write error to the user.
        if (exportToFile(this.openedFile.get())) {
            this.dataChanged.set(false);
        }
    }

    /**
     * The confirmation dialogs use this as their save step, and its result decides whether the
     * pending open, close or exit goes ahead.
     */
    public boolean onFileSaveAs() {

        if (this.openedFile.get() == null) {
            return true; // TODO: Show warning
        }
        // A cancelled chooser returns null, which exportToFile turns into false, so the changed
        // flag stays set.
        if (exportToFile(getExportFile())) {
            this.dataChanged.set(false);
            return true;
        } else {
            return false;
        }
    }

    public void onFilePrint() {

        ProductionLog.i(TAG, "print");
        // Printing is skipped when no items are loaded.
        if (this.openedFile == null || this.secretItems == null || this.secretItems.isEmpty()) {
            return;
        }
        PrintProvider pp = new PrintProvider(resourceBundle);
        String fileName = this.openedFile.get().getName();
        pp.setFileName(fileName);
        pp.setItems(this.secretItems.values());
        pp.print();
    }

    /**
     * Closes at once when there are no unsaved changes. Otherwise the dialog decides, and the save
     * choice closes only after a successful save-as.
     */
    public void onFileClose() {

        ProductionLog.i(TAG, "close requested");
        if (!this.dataChanged.get()) {
            ProductionLog.i(TAG, "closing file...");
            close();
        } else {
            ProductionLog.i(TAG, "can not close");
            final ChangesConfirmationDialog dialog =
                    new ChangesConfirmationDialog(resourceBundle);
            dialog.setSaveFunction(() -> {
                if (onFileSaveAs()) {
                    close();
                }
            });
            dialog.setSaveNotFunction(this::close);
            dialog.showAndWait();
        }
    }

    /**
     * Records the open file in recentFiles before clearing it, then resets the items, the flag,
     * the controller's list and the title to the no-file state. openFile and exit also call it.
     */
    private void close() {

        if (this.openedFile.get() != null) {
            addRecentFile(this.openedFile.get());
        }
        this.openedFile.set(null);
        this.secretItems = null;
        this.dataChanged.set(false);
        this.mainController.setSecretItems(null);
        updateTitle();
    }

    /**
     * Starts in the opened file's folder with its name. The zip filter comes first and stays
     * selected unless the current name ends in ".txt". It returns null when the user cancels.
     */
    private File getExportFile()
    {
        final FileChooser fileChooser = new FileChooser();
        final FileChooser.ExtensionFilter zipExtension = new FileChooser.ExtensionFilter(resourceBundle.getString("file.save.encrypted"), "*.zip");
        final FileChooser.ExtensionFilter txtExtension = new FileChooser.ExtensionFilter(resourceBundle.getString("file.save.plain"), "*.txt");
        fileChooser.getExtensionFilters().addAll(zipExtension, txtExtension);
        if (this.openedFile != null) {
            fileChooser.setInitialDirectory(this.openedFile.get().getParentFile());
            fileChooser.setInitialFileName(this.openedFile.get().getName());
            if (this.openedFile.get().getName().endsWith(".txt")) {
                fileChooser.setSelectedExtensionFilter(txtExtension);
            }
        }
        return fileChooser.showSaveDialog(this.window);
    }

    /**
     * Export shows its own success or failure alert. This method only updates the opened file and
     * the title after a successful write.
     */
    private boolean exportToFile(File file) {

        if (file != null) {
            final Export export = new Export(file, resourceBundle);

            // Export gets a copy of the map values, so it never iterates the live map.
            if (!export.export(new ArrayList<>(this.secretItems.values()))) {
                return(false);
            }

            // Later plain saves go to the file just written, which may have a different extension.
            this.openedFile.set(file);
            updateTitle();

            return(true);
        }
        else {
            ProductionLog.i(TAG, "No file selected for export");
            return(false);
        }
    }

    // ----- Functions regarding SecretItems -----------------------------------
    
    public void openSecretItem(long id) {

        final SecretItem item = this.secretItems.get(id);
        if (item == null) {
            return;
        }
        openSecretItem(item, false);
    }

    /**
     * Every call opens a separate window whose controller is chosen by the item type. isNew only
     * changes the window title here and is passed on to the controller.
     */
    private void openSecretItem(final SecretItem item, boolean isNew) {

        try {
        	
            // We create a new window for each item.
            final Stage secretItemWindow = new Stage();
            secretItemWindow.getIcons().addAll(this.icons);

            // The window contains a "dynamic part" depending on the type.
            final FXMLLoader fxmlLoader = new FXMLLoader(Main.class.getResource("/layout/secret_item.fxml"), this.resourceBundle);
            // The controller must be set before load so FXMLLoader injects its fields into this
            // instance.
            fxmlLoader.setController(getController(item.type));
            final Parent root = fxmlLoader.load();
            final SecretItemController controller = fxmlLoader.getController();
            final Scene scene = new Scene(root, 700d, 400d);
            secretItemWindow.setScene(scene);
            // The controller receives the item, the isNew flag and its own window.
            controller.setSecretItem(item, isNew, secretItemWindow);
            String localizedType = UiHelper.getSecretItemType(resourceBundle, item.type);
            if (isNew) {
                secretItemWindow.setTitle(MessageFormat.format(resourceBundle.getString("window.new_secret.title"), localizedType));
            }
            else
            {
                secretItemWindow.setTitle(localizedType);
            }

            // Open the window - it is independent of the main stage.
            secretItemWindow.show();

        } catch (IOException e) {
            ProductionLog.e(TAG, "can not open secret item details", e);
        }
    }

    /**
     * Collects each item's non-null category string into a TreeSet, so the result is sorted and
     * has no duplicates. It needs an open file.
     */
    public Set<String> getAllCategories() {
        return this.secretItems.values().stream()
                .filter(item -> item.categories != null)
                .map(item -> item.categories)
                .collect(Collectors.toCollection(TreeSet::new));
    }

    /**
     * The title is refreshed because the item count changed.
     */
    public void deleteSecretItem(long id) {

        this.secretItems.remove(id);
        this.mainController.deleteSecretItem(id);
        this.dataChanged.set(true);
        updateTitle();
    }

    /**
     * Each id is removed from the map and from the controller. The flag and the title are updated
     * once after the loop.
     */
    public void deleteSecretItems(List<Long> ids) {

        ids.forEach(id -> {
            this.secretItems.remove(id);
            this.mainController.deleteSecretItem(id);
        });
        this.dataChanged.set(true);
        updateTitle();
    }

    /**
     * put replaces the entry with the same id. The title is not refreshed because the count is
     * unchanged.
     */
    public void updateItem(SecretItem item) {

        this.secretItems.put(item._id, item);
        this.mainController.updateSecretItem(item);
        this.dataChanged.set(true);
    }

    public void insertItem(SecretItem item) {

        this.secretItems.put(item._id, item);
        this.mainController.insertSecretItem(item);
        this.dataChanged.set(true);
        updateTitle(); // item count changed
    }

    public void updateCategoryTitle(List<Long> ids, String newCategory) {

        // Every id must be in the map, because get(id) is dereferenced directly. The controller
        // then receives the whole list again.
        ids.forEach(id -> this.secretItems.get(id).categories = newCategory);
        this.mainController.setSecretItems(new ArrayList<>(this.secretItems.values()));        
        this.dataChanged.set(true);
    }

    // ---------------------------------------------------------------------------

    /**
     * Create a new item of the given type and open a specific item window on it.
     * This is called from the main app user interface.
     * @param type the item type, e.g. "up", "pin" or "note"
     */
    public void newSecretItem(String type, String category) {

        ProductionLog.i(TAG, "creating new SecretItem of type " + type);

        final SecretItem item;
        // The new id is one more than the largest existing id, or 0 when the map is empty. For
        // example, ids 0, 3 and 7 give 8.
        final Optional<Long> max = this.secretItems.keySet().stream().max(Comparator.naturalOrder());

        PlainData plainData;
        switch (type) {
            case "up" -> plainData = new PlainData_up("", "", "");
            case "pin" -> plainData = new PlainData_pin("", "", "");
            case "note" -> plainData = new PlainData_note("");
            case "link" -> plainData = new PlainData_link("");
            case "contact" -> plainData = new PlainData_contact(new String[0]);
            case "diary" -> plainData = new PlainData_diary(new GregorianCalendar(), "");
            // Types without a case here, "image" among them, are logged and no window opens.
            default -> {
                ProductionLog.w(TAG, "Type not supported for creating new SecretItem: " + type);
                return;
            }
        }

        // The item is not put into the map here. It is only opened in a new window marked as new.
        item = new SecretItem(max.map(aLong -> aLong + 1).orElse(0L), "", type, System.currentTimeMillis(), category, plainData);
        openSecretItem(item, true);
    }

    private SecretItemController getController(String type) {

        // Maps an item type to a new controller instance. An unknown type gives null.
        return switch(type) {
            case "up" -> new UPController();
            case "pin" -> new PinController();
            case "note" -> new NoteController();
            case "link" -> new LinkController();
            case "image" -> new ImageController();
            case "contact" -> new ContactController();
            case "diary" -> new DiaryController();
            default -> null;
        };
    }

    public void onExit() {

        ProductionLog.i(TAG, "exit requested");
        if (!this.dataChanged.get()) {
            ProductionLog.i(TAG, "exiting...");
            exit();
        } else {
            ProductionLog.i(TAG, "can not exit");
            final ChangesConfirmationDialog dialog =
                    new ChangesConfirmationDialog(resourceBundle);
            dialog.setSaveFunction(() -> {
                if (onFileSaveAs()) {
                    exit();
                }
            });
            dialog.setSaveNotFunction(this::exit);
            dialog.showAndWait();
        }
    }

    /**
     * Stores the new language, closes the window and runs start again on a new stage. The loaded
     * file, the items and the changed flag stay on this instance.
     */
    public void changeLanguage(String newLanguage) {

        Localization.currentLanguage = newLanguage;
        this.window.close();
        try {
            start(new Stage());
        } catch(Exception e) {
            ProductionLog.e(TAG, "Can not restart App", e);
        }
    }

    private void exit() {

        // close runs first, so the open file is added to recentFiles before the settings are saved
        // and the JVM exits with status 0.
        close(); // close if open
        Settings.save();
        this.window.close();
        System.exit(0);
    }

    public void addIcons(DialogPane dialog) {

        // The pane's scene window is cast to Stage, so the pane must already be inside a dialog
        // scene.
        Stage stage = (Stage) dialog.getScene().getWindow();
        stage.getIcons().addAll(this.icons);
    }

    /**
     * A new file goes to the front and the list is trimmed to 10. A file already in the list only
     * moves to the front. For example, adding F to a full list of ten drops the oldest entry.
     */
    public static void addRecentFile(final File file) {

        if (!recentFiles.contains(file)) {
            recentFiles.add(0, file);
            if (recentFiles.size() > 10) {
                // remove(from, to) drops index 10 and everything after it.
                recentFiles.remove(10, recentFiles.size());
            }
        } else {
            // Place to the first position...
            recentFiles.remove(file);
            recentFiles.add(0, file);
        }
    }

    public static void main(String[] args) {

        Thread.currentThread().setUncaughtExceptionHandler(ExceptionHandler.get());
        final JDKLogProvider logProvider = new JDKLogProvider();
        ProductionLog.init(logProvider);
        // Only "-l" as the first argument turns on writing the log to a file.
        if (args.length > 0) {
            if ("-l".equals(args[0])) {
                logProvider.enableWriteLogToFile();
            }
        }
        ProductionLog.i(TAG, "starting with " + Arrays.deepToString(args));
        // Settings are loaded before launch, so they are available when start runs.
        Settings.load();
        launch(args);
    }
}
