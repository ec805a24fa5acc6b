// Stand-in for the Eclipse IDE: the workspace of org.eclipse.core.resources.
package org.eclipse.core.resources;

/** The workspace. */
public interface IWorkspace {
    /** Returns the root that holds the projects. */
    IWorkspaceRoot getRoot();
}
