// Stand-in for the Eclipse IDE: org.eclipse.wst.server.core.ServerUtil of the server framework.
package org.eclipse.wst.server.core;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/** Finds projects' modules and changes servers' modules. */
public final class ServerUtil {
    private static final Map<String, IModule> _modules = new HashMap<String, IModule>();

    private ServerUtil() {
    }

    /** Returns the project's module, the same each time, or null while the project does not exist. */
    public static synchronized IModule getModule(IProject project) {
        if (!project.exists()) {
            return null;
        }
        final String name = project.getName();
        if (!_modules.containsKey(name)) {
            _modules.put(name, new IModule() {
                public String getName() {
                    return name;
                }
            });
        }
        return _modules.get(name);
    }

    /** Adds and removes modules on a server working copy. */
    public static void modifyModules(IServerWorkingCopy server, IModule[] add, IModule[] remove,
            IProgressMonitor monitor) throws CoreException {
        ((Server) server).modifyModules(add, remove);
    }
}
