// Stand-in for the Eclipse IDE: org.eclipse.wst.server.core.ServerCore, the server framework's registry, in memory.
package org.eclipse.wst.server.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.wst.server.core.model.ServerDelegate;

/**
 * The runtime types and server types that the host declares, the saved runtimes and servers, and
 * each module's default server.
 */
public final class ServerCore {
    private static final List<IRuntimeType> _runtimeTypes = new ArrayList<IRuntimeType>();
    private static final List<IServerType> _serverTypes = new ArrayList<IServerType>();
    private static final List<IRuntime> _runtimes = new ArrayList<IRuntime>();
    private static final List<IServer> _servers = new ArrayList<IServer>();
    private static final Map<IModule, IServer> _defaultServers = new HashMap<IModule, IServer>();

    private ServerCore() {
    }

    /** Declares a runtime type, as a plug-in descriptor does in Eclipse. */
    public static synchronized IRuntimeType addRuntimeType(String id, String name) {
        IRuntimeType runtimeType = new RuntimeType(id, name);
        _runtimeTypes.add(runtimeType);
        return runtimeType;
    }

    /** Declares a server type whose servers run on the runtime type, as a plug-in descriptor does in Eclipse. */
    public static synchronized IServerType addServerType(IRuntimeType runtimeType,
            Class<? extends ServerDelegate> delegateClass) {
        IServerType serverType = new ServerType(runtimeType, delegateClass);
        _serverTypes.add(serverType);
        return serverType;
    }

    /** Returns the runtime type with that id, or null. */
    public static synchronized IRuntimeType findRuntimeType(String id) {
        for (IRuntimeType runtimeType : _runtimeTypes) {
            if (runtimeType.getId().equals(id)) {
                return runtimeType;
            }
        }
        return null;
    }

    /** Returns the declared server types. */
    public static synchronized IServerType[] getServerTypes() {
        return _serverTypes.toArray(new IServerType[_serverTypes.size()]);
    }

    /** Returns the saved runtime with that id, or null. */
    public static synchronized IRuntime findRuntime(String id) {
        for (IRuntime runtime : _runtimes) {
            if (runtime.getId().equals(id)) {
                return runtime;
            }
        }
        return null;
    }

    /** Returns the saved servers. */
    public static synchronized IServer[] getServers() {
        return _servers.toArray(new IServer[_servers.size()]);
    }

    /** Makes the server the module's default server. */
    public static synchronized void setDefaultServer(IModule module, IServer server, IProgressMonitor monitor)
            throws CoreException {
        _defaultServers.put(module, server);
    }

    /** Returns the module's default server, or null. */
    public static synchronized IServer getDefaultServer(IModule module) {
        return _defaultServers.get(module);
    }

    static synchronized void saveRuntime(IRuntime runtime) {
        _runtimes.remove(findRuntime(runtime.getId()));
        _runtimes.add(runtime);
    }

    static synchronized void addServer(IServer server) {
        _servers.add(server);
    }
}
