// Stand-in for the Eclipse IDE: the server framework's runtime type, as the host declares it.
package org.eclipse.wst.server.core;

import org.eclipse.core.runtime.IProgressMonitor;

/** A runtime type with its id and name. */
class RuntimeType implements IRuntimeType {
    private final String _id;
    private final String _name;

    RuntimeType(String id, String name) {
        _id = id;
        _name = name;
    }

    public String getId() {
        return _id;
    }

    public String getName() {
        return _name;
    }

    public IRuntimeWorkingCopy createRuntime(String id, IProgressMonitor monitor) {
        return new Runtime(id, this);
    }
}
