package com.bea.workshop.wls.ui.appwizard;

import org.eclipse.core.runtime.Plugin;

/**
 * The plug-in of the WebLogic new-application wizard pages; the host creates it once.
 */
public class WlsAppWizardPlugin extends Plugin {
    private static WlsAppWizardPlugin _plugin;

    /**
     * Creates the plug-in; called by the host.
     */
    public WlsAppWizardPlugin() {
        _plugin = this;
    }

    /**
     * Returns the plug-in that the host created.
     */
    public static WlsAppWizardPlugin getDefault() {
        return _plugin;
    }
}
