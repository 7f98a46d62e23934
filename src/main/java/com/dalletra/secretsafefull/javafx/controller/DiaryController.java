/*
 * Edits a diary entry as a date picker and a text area added through the base class's row helpers.
 * createFields turns the stored date into a LocalDate in the system time zone, and getNewPlainData
 * turns the picked date back into a Calendar at the start of that day, so any stored time of day
 * is replaced by midnight.
 */
package com.dalletra.secretsafefull.javafx.controller;

import com.dalletra.secretsafefull.common.PlainData;
import com.dalletra.secretsafefull.common.PlainData_diary;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.TextArea;

/**
 * Secret item controller for a diary entry, re-using some of the generic fields.
 */
public class DiaryController extends SecretItemController {

    private TextArea textTextArea;
    private DatePicker datePicker;

    @Override
    protected void createFields () {

        PlainData_diary plainData = (PlainData_diary) secretItem.getTransientPlainData();
        Label label = new Label(resources.getString("secretitem.type.diary.date") + ":");
        // remove time from date!
        LocalDate localDate = LocalDate.ofInstant(plainData.getDate().toInstant(),
            ZoneId.systemDefault());
        datePicker = new DatePicker(localDate);
        // A picked date marks the entry as changed, as a text change does.
        datePicker.valueProperty().addListener((observable, oldValue, newValue) -> entryChanged.set(true));
        insertRow(label, datePicker);
        textTextArea = insertTextArea(resources.getString("secretitem.type.diary.text"),
            plainData.getText() );
    }

    @Override
    protected PlainData getNewPlainData() {
        Calendar calendar = new GregorianCalendar();
        // Using the same zone as when reading keeps the day the same on a round trip, e.g. a
        // stored 23:30 comes back as 00:00 of the same date.
        Date date = Date.from(datePicker.getValue().atStartOfDay(ZoneId.systemDefault()).toInstant());
        calendar.setTime(date);
        return new PlainData_diary(calendar, textTextArea.getText());
    }
}
