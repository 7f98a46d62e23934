/*
 * Editor for the "up" item type: three more rows for user, password and URL, filled from the
 * item's `PlainData_up` and read back into a new `PlainData_up` on save. The rows use
 * `insertTextField` and `insertTextArea`, so editing them enables save like the base rows.
 */
package com.dalletra.secretsafefull.javafx.controller;

import com.dalletra.secretsafefull.common.PlainData;
import com.dalletra.secretsafefull.common.PlainData_up;

import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;

public class UPController extends SecretItemController {

    private TextField userTextField;
    private TextField passwordTextField;
    private TextArea urlTextArea;

    @Override
    protected void createFields() {
        // The cast assumes the item's transient plain data is a `PlainData_up`. `setSecretItem`
        // must have run, so `secretItem` and `resources` are set.
        PlainData_up plainData = (PlainData_up) secretItem.getTransientPlainData();
        userTextField = insertTextField(resources.getString("secretitem.type.up.user"), plainData.getUser());
        passwordTextField = insertTextField(resources.getString("secretitem.type.up.password"), plainData.getPassword());
        urlTextArea = insertTextArea(resources.getString("secretitem.type.up.url"), plainData.getUrl());
    }

    @Override
    protected PlainData getNewPlainData() {
        // Reads the current field texts, edited or not.
        return new PlainData_up(
                userTextField.getText(),
                passwordTextField.getText(),
                urlTextArea.getText());
    }
}
