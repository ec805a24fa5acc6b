package com.bea.workshop.wls.core;

import com.bea.workshop.wls.core.server.CorePlugin;
import com.bea.workshop.wls.core.server.WeblogicServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.wst.server.core.IRuntime;
import org.eclipse.wst.server.core.IRuntimeType;
import org.eclipse.wst.server.core.IServerType;
import org.eclipse.wst.server.core.IServerWorkingCopy;
import org.eclipse.wst.server.core.ServerCore;

/**
 * WebLogic servers, their installations and their domains.
 */
public final class WebLogicServerUtil {
    /**
     * The line of setDomainEnv that sets WL_HOME: WL_HOME="/path" in sh, set WL_HOME=C:\path in cmd.
     */
    private static final Pattern WL_HOME_LINE = Pattern.compile("^\\s*(?:set\\s+)?WL_HOME=(.*)$",
            Pattern.CASE_INSENSITIVE);

    private WebLogicServerUtil() {
    }

    /**
     * Returns the server type whose runtime type this is, or null.
     */
    public static IServerType getServerType(IRuntimeType runtimeType) {
        for (IServerType serverType : ServerCore.getServerTypes()) {
            if (runtimeType.equals(serverType.getRuntimeType())) {
                return serverType;
            }
        }
        return null;
    }

    /**
     * Returns a new, unsaved WebLogic server on the runtime, for the domain.
     */
    public static IServerWorkingCopy createWebLogicServer(IRuntime runtime, IPath domainHome)
            throws CoreException {
        IServerWorkingCopy server = getServerType(runtime.getRuntimeType()).createServer(null, runtime, null);
        ((WeblogicServer) server.loadAdapter(WeblogicServer.class, null)).setDomainPath(domainHome);
        return server;
    }

    /**
     * Returns the domains of the runtime's installation, in name order: the folders of
     * user_projects/domains beside the installation folder that hold config/config.xml.
     */
    public static List<File> getDefaultDomainHomes(IRuntime runtime) {
        List<File> domainHomes = new ArrayList<File>();
        File domains = new File(runtime.getLocation().toFile().getParentFile(), "user_projects/domains");
        File[] folders = domains.listFiles();
        if (folders != null) {
            Arrays.sort(folders);
            for (File folder : folders) {
                if (new File(folder, "config/config.xml").isFile()) {
                    domainHomes.add(folder);
                }
            }
        }
        return domainHomes;
    }

    /**
     * Returns the WebLogic home that the domain's bin/setDomainEnv script sets, or null when it
     * sets none.
     * @throws java.io.FileNotFoundException when the script is missing
     */
    public static IPath getWeblogicHomeFromDomainEnvScript(IPath domainHome) throws IOException {
        File script = domainHome.append("bin/setDomainEnv." + CorePlugin.getScriptExtension()).toFile();
        try (BufferedReader reader = new BufferedReader(new FileReader(script))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                Matcher matcher = WL_HOME_LINE.matcher(line);
                if (matcher.matches()) {
                    return Path.fromOSString(matcher.group(1).replace("\"", "").trim());
                }
            }
        }
        return null;
    }
}
