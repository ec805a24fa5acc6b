package com.bea.workshop.wls.core.server;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;

/**
 * A WebLogic server, as its server type's delegate gives it.
 */
public interface IWeblogicServer {
    /**
     * Returns the home of the server's domain.
     */
    IPath getDomainPath();

    /**
     * Returns whether the server can be saved: OK, else an error with its message.
     */
    IStatus validate();
}
