/*
 * Prints a contact as one row per field, with the label looked up by field name under
 * `secretitem.type.contact.`.
 */
package com.dalletra.secretsafefull.javafx.print;

import com.dalletra.secretsafefull.common.PlainData_contact;

import java.io.PrintStream;
import java.util.ResourceBundle;

public class Print_contact extends AbstractPrint {
    public Print_contact(ResourceBundle resourceBundle, PrintStream out) {
        super(resourceBundle, out);
    }

    public void print(PlainData_contact plainData) {
        // Flat array alternating field name and value. With length 5, `i` takes 0 and 2, so a
        // trailing unpaired element is not printed.
        String[] fieldsAndValues = plainData.getFields();
        for (int i = 0; i < fieldsAndValues.length - 1; i += 2) {
            String field = fieldsAndValues[i];
            String value = fieldsAndValues[i + 1];
            out.println("<tr><td>" + resourceBundle.getString("secretitem.type.contact." + field) + ":</td>" +
                    "<td>" + PrintUtil.escapeHtmlString(value) + "</td></tr>");
        }
    }
}
