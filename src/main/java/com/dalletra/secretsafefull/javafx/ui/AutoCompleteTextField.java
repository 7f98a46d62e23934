/*
 * Extends TextField with a sorted entry set and a popup of suggestions. On every text change a
 * listener rebuilds the popup from the entries that start with the text, ignoring case, and then
 * shows or hides it. A focus listener hides the popup on any focus change. Callers fill the set
 * through getEntries, and choosing an item sets the text, which runs the text listener again.
 */
package com.dalletra.secretsafefull.javafx.ui;

import java.util.List;
import java.util.Locale;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.stream.Collectors;

import javafx.geometry.Side;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TextField;

/**
 * Text field that suggests its entries: while the user types, the entries starting with the text
 * (ignoring case) show in a popup, and choosing one puts it into the field.
 */
public class AutoCompleteTextField extends TextField {

    /**
     * The TreeSet keeps entries unique and in natural string order, so suggestions appear sorted.
     */
    private final SortedSet<String> entries = new TreeSet<>();
    private final ContextMenu entriesPopup = new ContextMenu();

    public AutoCompleteTextField(String text) {
        super(text);
        textProperty().addListener((observable, oldValue, newValue) -> {
            // Hiding on null, empty text or lost focus keeps a setText call on an unfocused field
            // from opening the popup.
            if (newValue == null || newValue.isEmpty() || !isFocused()) {
                entriesPopup.hide();
                return;
            }
            final String typed = newValue.toLowerCase(Locale.ROOT);
            // The exact entry is left out: after choosing "Private", the only match is "Private"
            // itself, so the list is empty and the popup hides.
            final List<MenuItem> items = entries.stream()
                    .filter(entry -> !entry.equals(newValue) && entry.toLowerCase(Locale.ROOT).startsWith(typed))
                    .map(this::createItem)
                    .collect(Collectors.toList());
            if (items.isEmpty()) {
                entriesPopup.hide();
            } else {
                // setAll replaces the old items, and show is called only when the popup is hidden,
                // so an open popup keeps its place.
                entriesPopup.getItems().setAll(items);
                if (!entriesPopup.isShowing()) {
                    entriesPopup.show(this, Side.BOTTOM, 0, 0);
                }
            }
        });
        focusedProperty().addListener((observable, oldValue, newValue) -> entriesPopup.hide());
    }

    /**
     * Returns the live set and not a copy, so adding to it changes later suggestions.
     */
    public SortedSet<String> getEntries() {
        return entries;
    }

    private MenuItem createItem(String entry) {
        final MenuItem item = new MenuItem(entry);
        item.setOnAction(event -> {
            setText(entry);
            // The caret goes to the end so that typing carries on after the chosen entry.
            positionCaret(entry.length());
            entriesPopup.hide();
        });
        return item;
    }
}
