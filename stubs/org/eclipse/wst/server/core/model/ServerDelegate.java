// Stand-in for the Eclipse IDE: the server framework's org.eclipse.wst.server.core.model.ServerDelegate.
package org.eclipse.wst.server.core.model;

import java.util.Map;

import org.eclipse.wst.server.core.IServer;

/** A server type's own code for one server, reading and writing that server's attributes. */
public abstract class ServerDelegate {
    private IServer _server;
    private Map<String, String> _attributes;

    /** Called by the server that loads this delegate. */
    public final void initialize(IServer server, Map<String, String> attributes) {
        _server = server;
        _attributes = attributes;
    }

    /** Returns the server, or the working copy, that this delegate is for. */
    public IServer getServer() {
        return _server;
    }

    /** Returns the attribute's value, or the default when it is not set. */
    public String getAttribute(String key, String defaultValue) {
        String value = _attributes.get(key);
        return value == null ? defaultValue : value;
    }

    /** Sets the attribute. */
    public void setAttribute(String key, String value) {
        _attributes.put(key, value);
    }
}
