/*
 * Builds the About dialog: a header with the version number filled in, content text and title from
 * the resource bundle, the application icons, a 72-pixel icon graphic and a single OK button.
 */
package com.dalletra.secretsafefull.javafx.ui;

import com.dalletra.secretsafefull.javafx.Main;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.control.DialogPane;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

public class HelpDialog extends Dialog {

    public HelpDialog(ResourceBundle resources) {

        DialogPane dialogPane = getDialogPane();
        Main.get().addIcons(dialogPane);
        // The version fills the first placeholder of the dialog.about.header pattern.
        dialogPane.setHeaderText(MessageFormat.format(resources.getString("dialog.about.header"), Main.VERSION));
        dialogPane.setContentText(resources.getString("dialog.about.content"));
        // The path starts with a slash, so the image is looked up from the root of the classpath.
        dialogPane.setGraphic(new ImageView(new Image("/images/icon_72.png")));
        dialogPane.getButtonTypes().addAll(ButtonType.OK);
        setTitle(resources.getString("dialog.about.title"));
    }
}
