/*
 * Edits a PIN secret with PIN and PUK fields and an info area. createFields fills them from the
 * item's transient plain data, and getNewPlainData builds a new PlainData_pin from their current
 * text.
 */
package com.dalletra.secretsafefull.javafx.controller;

import com.dalletra.secretsafefull.common.PlainData;
import com.dalletra.secretsafefull.common.PlainData_pin;

import javafx.scene.control.TextArea;
import javafx.scene.control.TextField;

@SuppressWarnings("unused")
public class PinController extends SecretItemController {

    private TextField pinTextField;
    private TextField pukTextField;
    private TextArea infoTextArea;

    @Override
    protected void createFields() {
        // The cast requires the item's plain data to be a PlainData_pin.
        PlainData_pin plainData = (PlainData_pin) secretItem.getTransientPlainData();
        this.pinTextField = insertTextField(resources.getString("secretitem.type.pin.pin"), plainData.getPin());
        this.pukTextField = insertTextField(resources.getString("secretitem.type.pin.puk"), plainData.getPuk());
        this.infoTextArea = insertTextArea(resources.getString("secretitem.type.pin.info"), plainData.getInfo());
    }

    @Override
    protected PlainData getNewPlainData() {
        // Arguments follow the order pin, puk, info, matching the fields created above.
        return new PlainData_pin(
                this.pinTextField.getText(),
                this.pukTextField.getText(),
                this.infoTextArea.getText());
    }
}
