/*
 * Prints an image item as four rows: content type, size via `TextUtil.sizeToString`, resolution
 * and the image itself.
 */
package com.dalletra.secretsafefull.javafx.print;

import com.dalletra.secretsafefull.common.PlainData_image;
import com.dalletra.secretsafefull.common.TextUtil;

import java.io.PrintStream;
import java.util.ResourceBundle;

public class Print_image extends AbstractPrint {
    public Print_image(ResourceBundle resourceBundle, PrintStream out) {
        super(resourceBundle, out);
    }

    public void print(PlainData_image plainData) {
        // Resolution is width and height joined by "*", for example "640*480". The image bytes are
        // embedded as a data URL, so the HTML page needs no separate image file.
        out.println("<tr><td>" + resourceBundle.getString("secretitem.type.image.contentType") + ":</td><td>" + plainData.contentType + "</td></tr>" +
                "<tr><td>" + resourceBundle.getString("secretitem.type.image.size") + ":</td><td>" + TextUtil.sizeToString(plainData.size) + "</td></tr>" +
                "<tr><td>" + resourceBundle.getString("secretitem.type.image.resolution") + ":</td><td>" + plainData.pixelWidth + "*" + plainData.pixelHeight + "</td></tr>" +
                "<tr><td>" + resourceBundle.getString("secretitem.type.image.content") + ":</td><td>" + "<img src=\"" + TextUtil.convertToDataUrl(plainData.bytes) + "\" alt=\"Image\"/>" + "</td></tr>");
    }
}
