// Stand-in for the Eclipse IDE: a server being edited, of the server framework (org.eclipse.wst.server.core).
package org.eclipse.wst.server.core;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/** A server's attributes and modules, held until they are saved. */
public interface IServerWorkingCopy {
    /** Returns the modules on the working copy. */
    IModule[] getModules();

    /** Returns the server type's delegate for this copy when it is of the given type, else null. */
    Object loadAdapter(Class<?> type, IProgressMonitor monitor);

    /** Stores the copy in the server it copies, or in a new one, and returns that server. */
    IServer save(boolean force, IProgressMonitor monitor) throws CoreException;
}
