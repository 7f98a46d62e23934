/*
 * Stores the language and up to ten recent files in the user preferences node secretsafe.settings,
 * under the keys language and recent_file_0 to recent_file_9.
 */
package com.dalletra.secretsafefull.javafx.util;

import com.dalletra.secretsafefull.common.ProductionLog;
import com.dalletra.secretsafefull.common.TextUtil;
import com.dalletra.secretsafefull.javafx.Main;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

public class Settings {

    private static final String TAG = "Settings";

    private static final String SETTINGS = "secretsafe.settings";
    private static final String LANGUAGE = "language";
    private static final String RECENT_FILES = "recent_file_";

    public static void load() {

        ProductionLog.i(TAG, "loading Settings");
        final Preferences preferences = Preferences.userRoot().node(SETTINGS);

        // Keeps the current language when no value is stored.
        Localization.currentLanguage = preferences.get(LANGUAGE, Localization.currentLanguage);

        List<File> recentFiles = new ArrayList<>();
        for (int i = 0; i < 10; i++) {
            final String path = preferences.get(RECENT_FILES + i, null);
            // Empty entries and paths whose file no longer exists are skipped, so the loaded list
            // can be shorter than the stored one and keeps only the remaining paths in order.
            if (TextUtil.isNotEmpty(path)) {
                final File file = new File(path);
                if (file.exists()) {
                    recentFiles.add(file);
                }
            }
        }
        // Appends to Main.recentFiles without clearing it.
        Main.recentFiles.addAll(recentFiles);
    }

    public static void save() {

        ProductionLog.i(TAG, "saving Settings");
        final Preferences preferences = Preferences.userRoot().node(SETTINGS);

        preferences.put(LANGUAGE, Localization.currentLanguage);

        for (int i = 0; i < 10; i++) {
            if (i < Main.recentFiles.size()) {
                final File file = Main.recentFiles.get(i);
                preferences.put(RECENT_FILES + i, file.getPath());
            } else {
                // Removing unused keys drops entries left over from a longer earlier list: with
                // three files, keys 0 to 2 are written and 3 to 9 are removed.
                preferences.remove(RECENT_FILES + i);
            }
        }
    }
}
