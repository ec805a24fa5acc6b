// Stand-in for the Eclipse IDE: the workspace of org.eclipse.core.resources, which needs a running IDE.
package org.eclipse.core.resources;

import java.io.File;

/**
 * Gives the workspace, whose folder is the one that Eclipse's -data sets: the system property
 * osgi.instance.area, else the working directory.
 */
public final class ResourcesPlugin {
    private ResourcesPlugin() {
    }

    /** Returns the workspace of the folder set now. */
    public static IWorkspace getWorkspace() {
        final File folder = new File(System.getProperty("osgi.instance.area", System.getProperty("user.dir")));
        return new IWorkspace() {
            public IWorkspaceRoot getRoot() {
                return new IWorkspaceRoot() {
                    public IProject getProject(final String name) {
                        return new IProject() {
                            public String getName() {
                                return name;
                            }

                            public boolean exists() {
                                return new File(folder, name).isDirectory();
                            }
                        };
                    }
                };
            }
        };
    }
}
