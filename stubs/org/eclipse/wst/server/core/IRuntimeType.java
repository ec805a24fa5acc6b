// Stand-in for the Eclipse IDE: a runtime type of the server framework (org.eclipse.wst.server.core).
package org.eclipse.wst.server.core;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/** A kind of server installation, declared by the host. */
public interface IRuntimeType {
    /** Returns the type's id. */
    String getId();

    /** Returns the type's name. */
    String getName();

    /** Returns a new, unsaved runtime of this type. */
    IRuntimeWorkingCopy createRuntime(String id, IProgressMonitor monitor) throws CoreException;
}
