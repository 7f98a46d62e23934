/*
 * Click predicates that each match one mouse button with an exact click count. A triple click
 * satisfies none of them, and a double click does not satisfy the single-click checks.
 */
package com.dalletra.secretsafefull.javafx.util;

import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

public final class MouseEvents {

    public static boolean isPrimary(MouseEvent event) {
        return event.getButton() == MouseButton.PRIMARY && event.getClickCount() == 1;
    }

    public static boolean isPrimaryDouble(MouseEvent event) {
        return event.getButton() == MouseButton.PRIMARY && event.getClickCount() == 2;
    }

    public static boolean isSecondary(MouseEvent event) {
        return event.getButton() == MouseButton.SECONDARY && event.getClickCount() == 1;
    }

    public static boolean isSecondaryDouble(MouseEvent event) {
        return event.getButton() == MouseButton.SECONDARY && event.getClickCount() == 2;
    }
}
