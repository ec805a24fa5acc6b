// Stand-in for the Eclipse IDE: the server framework's runtime, which is its own working copy.
package org.eclipse.wst.server.core;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

/** A runtime: its id, type, name and installation folder. */
class Runtime implements IRuntimeWorkingCopy {
    private final String _id;
    private final IRuntimeType _runtimeType;
    private String _name;
    private IPath _location;

    Runtime(String id, IRuntimeType runtimeType) {
        _id = id;
        _runtimeType = runtimeType;
    }

    public String getId() {
        return _id;
    }

    public String getName() {
        return _name;
    }

    public IPath getLocation() {
        return _location;
    }

    public IRuntimeType getRuntimeType() {
        return _runtimeType;
    }

    public void setName(String name) {
        _name = name;
    }

    public void setLocation(IPath location) {
        _location = location;
    }

    public IRuntime save(boolean force, IProgressMonitor monitor) {
        ServerCore.saveRuntime(this);
        return this;
    }
}
