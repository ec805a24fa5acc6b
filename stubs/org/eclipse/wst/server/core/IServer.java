// Stand-in for the Eclipse IDE: a saved server of the server framework (org.eclipse.wst.server.core).
package org.eclipse.wst.server.core;

import org.eclipse.core.runtime.IProgressMonitor;

/** A saved server. */
public interface IServer {
    /** Returns the server's type. */
    IServerType getServerType();

    /** Returns the runtime that the server runs on. */
    IRuntime getRuntime();

    /** Returns the modules on the server. */
    IModule[] getModules();

    /** Returns the server type's delegate for this server when it is of the given type, else null. */
    Object loadAdapter(Class<?> type, IProgressMonitor monitor);

    /** Returns a working copy of this server. */
    IServerWorkingCopy createWorkingCopy();
}
