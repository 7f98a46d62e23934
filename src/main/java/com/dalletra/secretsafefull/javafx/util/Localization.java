/*
 * ResourceBundle control that offers exactly one candidate locale per lookup and records the
 * chosen language in currentLanguage as a side effect.
 */
package com.dalletra.secretsafefull.javafx.util;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;

public class Localization extends ResourceBundle.Control {

    public static final List<String> SUPPORTED_LANGUAGES = Arrays.asList("de", "en");
    public static String currentLanguage = null;

    @Override
    public List<Locale> getCandidateLocales(String baseName, Locale locale) {

        // Only the language part counts: de_AT yields candidate de, and an unsupported language
        // such as fr yields English.
        if (SUPPORTED_LANGUAGES.contains(locale.getLanguage())) {
            Localization.currentLanguage = locale.getLanguage();
            return List.of(Locale.forLanguageTag(locale.getLanguage()));
        } else {
            Localization.currentLanguage = "en";
            return Collections.singletonList(Locale.ENGLISH);
        }
    }
}
