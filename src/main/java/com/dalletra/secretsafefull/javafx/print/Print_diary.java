/*
 * Prints a diary entry as a date row, formatted with `TextUtil.formatDateShort` from the date's
 * milliseconds, and an escaped text row.
 */
package com.dalletra.secretsafefull.javafx.print;

import com.dalletra.secretsafefull.common.PlainData_diary;
import com.dalletra.secretsafefull.common.TextUtil;

import java.io.PrintStream;
import java.util.ResourceBundle;

public class Print_diary extends AbstractPrint {
    public Print_diary(ResourceBundle resourceBundle, PrintStream out) {
        super(resourceBundle, out);
    }

    public void print(PlainData_diary plainData) {
        out.println("<tr><td>" + resourceBundle.getString("secretitem.type.diary.date") + ":</td>" +
                "<td>" + PrintUtil.escapeHtmlString(TextUtil.formatDateShort(plainData.getDate().getTimeInMillis())) + "</td></tr>");
        out.println("<tr><td>" + resourceBundle.getString("secretitem.type.diary.text") + ":</td>" +
                "<td>" + PrintUtil.escapeHtmlString(plainData.getText()) + "</td></tr>");

    }
}
