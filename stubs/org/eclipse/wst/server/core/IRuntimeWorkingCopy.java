// Stand-in for the Eclipse IDE: a runtime being edited, of the server framework (org.eclipse.wst.server.core).
package org.eclipse.wst.server.core;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

/** A runtime that is set up, then saved. */
public interface IRuntimeWorkingCopy extends IRuntime {
    /** Sets the runtime's name. */
    void setName(String name);

    /** Sets the folder where the server is installed. */
    void setLocation(IPath location);

    /** Saves the runtime, so that ServerCore.findRuntime finds it. */
    IRuntime save(boolean force, IProgressMonitor monitor) throws CoreException;
}
