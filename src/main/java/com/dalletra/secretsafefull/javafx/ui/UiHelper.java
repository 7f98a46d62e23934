/*
 * Maps a secret item type to its display name from the resource bundle.
 */
package com.dalletra.secretsafefull.javafx.ui;

import com.dalletra.secretsafefull.SecretSafe;
import com.dalletra.secretsafefull.common.ProductionLog;

import java.util.ResourceBundle;

public final class UiHelper {

    public static String getSecretItemType(ResourceBundle resourceBundle, String type) {

        try {
            // Type t is looked up as key secretitem.type.t; on any exception, such as a missing
            // key, an error is logged and UNKNOWN! is returned.
            return resourceBundle.getString("secretitem.type." + type);
        } catch (Exception e) {
            ProductionLog.e(SecretSafe.TAG, "No resource bundle for \"" + type + "\" found!");
            return "UNKNOWN!";
        }
    }
}
