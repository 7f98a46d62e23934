/*
 * Holds the resource bundle and output stream that each `Print_` type writer uses to emit its
 * table rows.
 */
package com.dalletra.secretsafefull.javafx.print;

import java.io.PrintStream;
import java.util.ResourceBundle;

public class AbstractPrint {
    final ResourceBundle resourceBundle;
    final PrintStream out;

    public AbstractPrint(ResourceBundle resourceBundle, PrintStream out) {
        this.resourceBundle = resourceBundle;
        this.out = out;
    }
}
