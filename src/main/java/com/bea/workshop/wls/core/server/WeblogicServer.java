package com.bea.workshop.wls.core.server;

import com.bea.workshop.common.util.ResourceLoader;

import java.io.File;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.wst.server.core.model.ServerDelegate;

/**
 * The WebLogic server type's delegate: it keeps the domain path as a server attribute.
 */
public class WeblogicServer extends ServerDelegate implements IWeblogicServer {
    private static final ResourceLoader _resourceLoader = new ResourceLoader(WeblogicServer.class);

    private static final String DOMAIN_PATH_ATTRIBUTE = "domainPath";

    private static final String PLUGIN_ID = "com.bea.workshop.wls.core";

    /**
     * Returns the domain path, or null when it is not set.
     */
    public IPath getDomainPath() {
        String domainPath = getAttribute(DOMAIN_PATH_ATTRIBUTE, null);
        return (domainPath == null) ? null : Path.fromOSString(domainPath);
    }

    /**
     * Sets the domain path.
     */
    public void setDomainPath(IPath domainPath) {
        setAttribute(DOMAIN_PATH_ATTRIBUTE, domainPath.toOSString());
    }

    /**
     * The server needs a runtime, and a domain path that holds config/config.xml.
     */
    public IStatus validate() {
        if (getServer().getRuntime() == null) {
            return new Status(IStatus.ERROR, PLUGIN_ID, _resourceLoader.resource("error.noRuntime"));
        }
        IPath domainPath = getDomainPath();
        if (domainPath == null || !new File(domainPath.toFile(), "config/config.xml").isFile()) {
            return new Status(IStatus.ERROR, PLUGIN_ID, _resourceLoader.resource("error.noDomainConfig", domainPath));
        }
        return Status.OK_STATUS;
    }
}
