/*
 * Edits a note secret through one multi-line text area: createFields fills it from the item's
 * transient plain data, and getNewPlainData builds a new PlainData_note from its text.
 */
package com.dalletra.secretsafefull.javafx.controller;

import com.dalletra.secretsafefull.common.PlainData;
import com.dalletra.secretsafefull.common.PlainData_note;

import javafx.scene.control.TextArea;

@SuppressWarnings("unused")
public class NoteController extends SecretItemController {

    private TextArea noteTextArea;

    @Override
    protected void createFields() {
        // The cast requires the item's plain data to be a PlainData_note.
        PlainData_note plainData = (PlainData_note) secretItem.getTransientPlainData();
        this.noteTextArea = insertTextArea(resources.getString("secretitem.type.note.note"), plainData.getNote());
    }

    @Override
    protected PlainData getNewPlainData() {
        return new PlainData_note(this.noteTextArea.getText());
    }
}
