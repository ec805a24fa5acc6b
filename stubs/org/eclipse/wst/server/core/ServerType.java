// Stand-in for the Eclipse IDE: the server framework's server type, as the host declares it.
package org.eclipse.wst.server.core;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.wst.server.core.model.ServerDelegate;

/** A server type with its id, name, runtime type and delegate class. */
class ServerType implements IServerType {
    private final String _id;
    private final String _name;
    private final IRuntimeType _runtimeType;
    private final Class<? extends ServerDelegate> _delegateClass;

    ServerType(String id, String name, IRuntimeType runtimeType, Class<? extends ServerDelegate> delegateClass) {
        _id = id;
        _name = name;
        _runtimeType = runtimeType;
        _delegateClass = delegateClass;
    }

    public String getId() {
        return _id;
    }

    public String getName() {
        return _name;
    }

    public IRuntimeType getRuntimeType() {
        return _runtimeType;
    }

    public IServerWorkingCopy createServer(String id, IRuntime runtime, IProgressMonitor monitor) {
        return new Server(this, runtime, null);
    }

    /** Makes a new delegate of this type's class. */
    ServerDelegate createDelegate() {
        try {
            return _delegateClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
