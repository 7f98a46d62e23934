/*
 * Shows an image secret: its content type in an editable field, its size and pixel dimensions in
 * disabled fields, and the picture in a row below. The loaded PlainData_image is kept in a field
 * so getNewPlainData can copy size, dimensions and bytes unchanged and replace only the content
 * type.
 */
package com.dalletra.secretsafefull.javafx.controller;

import com.dalletra.secretsafefull.common.PlainData;
import com.dalletra.secretsafefull.common.PlainData_image;
import com.dalletra.secretsafefull.common.TextUtil;

import java.io.ByteArrayInputStream;

import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

/**
 * Secret item controller for an image
 */
public class ImageController extends SecretItemController {

    private TextField contentTypeField;
    private PlainData_image plainData;

    @Override
    protected void createFields () {

        this.plainData = (PlainData_image) secretItem.getTransientPlainData();

        contentTypeField = insertTextField(resources.getString("secretitem.type.image.contentType"), plainData.contentType);
        TextField sizeField = insertTextField(resources.getString("secretitem.type.image.size"), TextUtil.sizeToString(plainData.size));
        TextField pixelWidthField = insertTextField(resources.getString("secretitem.type.image.pixelWidth"), Integer.toString(plainData.pixelWidth));
        TextField pixelHeightField = insertTextField(resources.getString("secretitem.type.image.pixelHeight"), Integer.toString(plainData.pixelHeight));
        sizeField.setDisable(true);
        pixelWidthField.setDisable(true);
        pixelHeightField.setDisable(true);

        Image image;
        // A null array and an array of at most 10 bytes both fall back to the bundled placeholder,
        // sized to the smaller of the stored pixel dimensions and the grid's current size.
        if (plainData.bytes == null || plainData.bytes.length <= 10) {
            // No bytes --> show default image
            double requestedWidth = Math.min(plainData.pixelWidth, grid_pane.getWidth());
            double requestedHeight = Math.min(plainData.pixelHeight, grid_pane.getHeight());
            // Loaded by its URL, so the Image closes the stream it reads.
            image = new Image(getClass().getResource("images/red-cross.png").toExternalForm(), requestedWidth, requestedHeight, true, true);
        }
        else {
            ByteArrayInputStream inputStream = new ByteArrayInputStream(plainData.bytes);
            image = new Image(inputStream);
        }
        ImageView imageView = new ImageView(image);
        // The view fits within 640 by 480 and keeps the aspect ratio, e.g. a 1280 by 960 image
        // shows at 640 by 480 and an 800 by 400 one at 640 by 320.
        imageView.setFitWidth(640);
        imageView.setFitHeight(480);
        imageView.setPreserveRatio(true);

        insertRow(imageView);
    }

    @Override
    protected PlainData getNewPlainData() {
        return new PlainData_image(contentTypeField.getText(), plainData.size, plainData.pixelWidth, plainData.pixelHeight, plainData.bytes);
    }
}
