// Stand-in for the Eclipse IDE: a project of org.eclipse.core.resources.
package org.eclipse.core.resources;

/** A project: a folder in the workspace folder. */
public interface IProject {
    /** Returns the project's name. */
    String getName();

    /** Returns whether the project's folder exists. */
    boolean exists();
}
