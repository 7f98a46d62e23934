/*
 * Prints a user/password item as three escaped rows: user, password and URL. The password appears
 * in plain text on the page.
 */
package com.dalletra.secretsafefull.javafx.print;

import com.dalletra.secretsafefull.common.PlainData_up;

import java.io.PrintStream;
import java.util.ResourceBundle;

public class Print_up extends AbstractPrint {
    public Print_up(ResourceBundle resourceBundle, PrintStream out) {
        super(resourceBundle, out);
    }

    /**
     * Labels use the same resource keys as the "up" editor fields, so printed labels match the
     * editor's.
     */
    public void print(PlainData_up plainData) {
        out.println("<tr><td>" + resourceBundle.getString("secretitem.type.up.user") + ":</td>" +
                "<td>" + PrintUtil.escapeHtmlString(plainData.getUser()) + "</td></tr>");
        out.println("<tr><td>" + resourceBundle.getString("secretitem.type.up.password") + ":</td>" +
                "<td>" + PrintUtil.escapeHtmlString(plainData.getPassword()) + "</td></tr>");
        out.println("<tr><td>" + resourceBundle.getString("secretitem.type.up.url") + ":</td>" +
                "<td>" + PrintUtil.escapeHtmlString(plainData.getUrl()) + "</td></tr>");
    }
}
