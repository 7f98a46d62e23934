/*
 * Prints a note item as one row with the note escaped, keeping its line breaks as `<br />`.
 */
package com.dalletra.secretsafefull.javafx.print;

import com.dalletra.secretsafefull.common.PlainData_note;

import java.io.PrintStream;
import java.util.ResourceBundle;

public class Print_note extends AbstractPrint {
    public Print_note(ResourceBundle resourceBundle, PrintStream out) {
        super(resourceBundle, out);
    }

    public void print(PlainData_note plainData) {
        out.println("<tr><td>" + resourceBundle.getString("secretitem.type.note.note") + ":</td>" +
                "<td>" + PrintUtil.escapeHtmlString(plainData.getNote()) + "</td></tr>");
    }
}
