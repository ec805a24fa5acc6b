package com.bea.workshop.common.ui.appwizard.wizard.fields;

/**
 * Told when a server runtime is installed from the wizard.
 */
public interface IRuntimeInstalledListener {
    /**
     * A server runtime was installed.
     */
    void runtimeInstalled();
}
