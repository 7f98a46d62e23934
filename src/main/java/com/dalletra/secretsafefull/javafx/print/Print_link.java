/*
 * Prints a link item as one row holding its URL, escaped.
 */
package com.dalletra.secretsafefull.javafx.print;

import com.dalletra.secretsafefull.common.PlainData_link;

import java.io.PrintStream;
import java.util.ResourceBundle;

public class Print_link extends AbstractPrint {
    public Print_link(ResourceBundle resourceBundle, PrintStream out) {
        super(resourceBundle, out);
    }

    public void print(PlainData_link plainData) {
        out.println("<tr><td>" + resourceBundle.getString("secretitem.type.link.url") + ":</td>" +
                "<td>" + PrintUtil.escapeHtmlString(plainData.getUrl()) + "</td></tr>");
    }
}
