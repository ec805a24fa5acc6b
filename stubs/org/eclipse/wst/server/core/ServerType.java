// Stand-in for the Eclipse IDE: the server framework's server type, as the host declares it.
package org.eclipse.wst.server.core;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.wst.server.core.model.ServerDelegate;

/** A server type with its runtime type and delegate class. */
class ServerType implements IServerType {
    private final IRuntimeType _runtimeType;
    private final Class<? extends ServerDelegate> _delegateClass;

    ServerType(IRuntimeType runtimeType, Class<? extends ServerDelegate> delegateClass) {
        _runtimeType = runtimeType;
        _delegateClass = delegateClass;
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
