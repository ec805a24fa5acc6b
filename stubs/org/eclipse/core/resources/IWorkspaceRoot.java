// Stand-in for the Eclipse IDE: the workspace root of org.eclipse.core.resources.
package org.eclipse.core.resources;

/** The root of the workspace. */
public interface IWorkspaceRoot {
    /** Returns the project of that name, whether or not it exists. */
    IProject getProject(String name);
}
