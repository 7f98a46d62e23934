/*
 * Guards ProductionLog.init with a flag, so any number of test classes can call init in any order
 * and the JDK log provider is installed at most once.
 */
package com.dalletra.secretsafefull;

import com.dalletra.secretsafefull.common.ProductionLog;
import com.dalletra.secretsafefull.javafx.util.JDKLogProvider;

/**
 * Installs the program's log provider once per test JVM, as Main.main does.
 */
public final class TestLog {

    private static boolean initialized = false;

    /**
     * Because the method is synchronized, the check and the set happen as one step, so two threads
     * cannot both install a provider.
     */
    public static synchronized void init() {
        if (!initialized) {
            ProductionLog.init(new JDKLogProvider());
            initialized = true;
        }
    }
}
