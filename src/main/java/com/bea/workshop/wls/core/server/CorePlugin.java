package com.bea.workshop.wls.core.server;

/**
 * Facts of the platform that the WebLogic core needs.
 */
public final class CorePlugin {
    private CorePlugin() {
    }

    /**
     * Returns the extension of the domain's scripts: "cmd" on Windows, "sh" elsewhere.
     */
    public static String getScriptExtension() {
        return System.getProperty("os.name").startsWith("Windows") ? "cmd" : "sh";
    }
}
