// Stand-in for the Eclipse IDE: a deployable module of the server framework (org.eclipse.wst.server.core).
package org.eclipse.wst.server.core;

/** A project's deployable module. */
public interface IModule {
    /** Returns the module's name: its project's. */
    String getName();
}
