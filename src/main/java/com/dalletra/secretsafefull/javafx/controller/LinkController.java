/*
 * Edits a link secret as a single URL text field: createFields fills it from the stored data, and
 * getNewPlainData wraps the field's current text in a new PlainData_link without checking its
 * form.
 */
package com.dalletra.secretsafefull.javafx.controller;

import com.dalletra.secretsafefull.common.PlainData;
import com.dalletra.secretsafefull.common.PlainData_link;

import javafx.scene.control.TextField;

/**
 * Secret item controller for an URL link
 */
public class LinkController extends SecretItemController {

    private TextField urlTextField;

    @Override
    protected void createFields () {

        PlainData_link plainData = (PlainData_link) secretItem.getTransientPlainData();
        urlTextField = insertTextField(resources.getString("secretitem.type.link.url"),
            plainData.getUrl());
    }

    @Override
    protected PlainData getNewPlainData() {
        return new PlainData_link(urlTextField.getText());
    }
}
