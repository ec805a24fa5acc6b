package com.bea.workshop.common.util.logging;

import org.eclipse.core.runtime.Plugin;

/**
 * Logging for the plug-ins.
 */
public final class LoggingService {
    private LoggingService() {
    }

    /**
     * Prints the message when the plug-in is debugging.
     */
    public static void logDebug(Plugin plugin, String message) {
        if (plugin.isDebugging()) {
            System.out.println(message);
        }
    }
}
