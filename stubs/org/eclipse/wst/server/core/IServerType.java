// Stand-in for the Eclipse IDE: a server type of the server framework (org.eclipse.wst.server.core).
package org.eclipse.wst.server.core;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/** A kind of server, declared by the host for one runtime type. */
public interface IServerType {
    /** Returns the runtime type that the servers of this type run on. */
    IRuntimeType getRuntimeType();

    /** Returns a new, unsaved server of this type on the runtime. */
    IServerWorkingCopy createServer(String id, IRuntime runtime, IProgressMonitor monitor) throws CoreException;
}
