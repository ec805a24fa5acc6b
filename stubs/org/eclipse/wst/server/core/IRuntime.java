// Stand-in for the Eclipse IDE: an installed runtime of the server framework (org.eclipse.wst.server.core).
package org.eclipse.wst.server.core;

import org.eclipse.core.runtime.IPath;

/** A server installation known to the IDE. */
public interface IRuntime {
    /** Returns the runtime's id. */
    String getId();

    /** Returns the runtime's name. */
    String getName();

    /** Returns the folder where the server is installed. */
    IPath getLocation();

    /** Returns the runtime's type. */
    IRuntimeType getRuntimeType();
}
