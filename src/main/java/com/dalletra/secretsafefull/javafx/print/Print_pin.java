/*
 * Prints a PIN item as three rows: PIN, PUK and info, each value HTML-escaped by
 * `PrintUtil.escapeHtmlString`.
 */
package com.dalletra.secretsafefull.javafx.print;

import com.dalletra.secretsafefull.common.PlainData_pin;

import java.io.PrintStream;
import java.util.ResourceBundle;

public class Print_pin extends AbstractPrint {
    public Print_pin(ResourceBundle resourceBundle, PrintStream out) {
        super(resourceBundle, out);
    }

    /**
     * Rows follow the order PIN, PUK, info. Multi-line info text keeps its line breaks through the
     * escaping.
     */
    public void print(PlainData_pin plainData) {
        out.println("<tr><td>" + resourceBundle.getString("secretitem.type.pin.pin") + "</td>" +
                "<td>" + PrintUtil.escapeHtmlString(plainData.getPin()) + "</td></tr>");
        out.println("<tr><td>" + resourceBundle.getString("secretitem.type.pin.puk") + "</td>" +
                "<td>" + PrintUtil.escapeHtmlString(plainData.getPuk()) + "</td></tr>");
        out.println("<tr><td>" + resourceBundle.getString("secretitem.type.pin.info") + "</td>" +
                "<td>" + PrintUtil.escapeHtmlString(plainData.getInfo()) + "</td></tr>");
    }
}
