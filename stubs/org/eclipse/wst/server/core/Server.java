// Stand-in for the Eclipse IDE: the server framework's server, and its working copies.
package org.eclipse.wst.server.core;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.wst.server.core.model.ServerDelegate;

/** A server's attributes and modules; a working copy also knows the server it copies, if any. */
class Server implements IServer, IServerWorkingCopy {
    private final ServerType _serverType;
    private final IRuntime _runtime;
    private final Server _original;
    private final Map<String, String> _attributes = new HashMap<String, String>();
    private final List<IModule> _modules = new ArrayList<IModule>();

    Server(ServerType serverType, IRuntime runtime, Server original) {
        _serverType = serverType;
        _runtime = runtime;
        _original = original;
        if (original != null) {
            _attributes.putAll(original._attributes);
            _modules.addAll(original._modules);
        }
    }

    public IServerType getServerType() {
        return _serverType;
    }

    public IRuntime getRuntime() {
        return _runtime;
    }

    public IModule[] getModules() {
        return _modules.toArray(new IModule[_modules.size()]);
    }

    public Object loadAdapter(Class<?> type, IProgressMonitor monitor) {
        ServerDelegate delegate = _serverType.createDelegate();
        delegate.initialize(this, _attributes);
        return type.isInstance(delegate) ? delegate : null;
    }

    public IServerWorkingCopy createWorkingCopy() {
        return new Server(_serverType, _runtime, this);
    }

    /**
     * force is ignored and no conflict is checked, whereas the framework's save can throw
     * CoreException when the server changed after the copy was made.
     */
    public IServer save(boolean force, IProgressMonitor monitor) {
        Server server = _original;
        if (server == null) {
            server = new Server(_serverType, _runtime, null);
            ServerCore.addServer(server);
        }
        server._attributes.clear();
        server._attributes.putAll(_attributes);
        server._modules.clear();
        server._modules.addAll(_modules);
        return server;
    }

    /** Adds and removes modules on this working copy. */
    void modifyModules(IModule[] add, IModule[] remove) {
        _modules.addAll(Arrays.asList(add));
        _modules.removeAll(Arrays.asList(remove));
    }
}
