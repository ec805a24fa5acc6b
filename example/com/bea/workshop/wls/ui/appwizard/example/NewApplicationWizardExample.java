package com.bea.workshop.wls.ui.appwizard.example;

import com.bea.workshop.common.ui.appwizard.wizard.fields.AWAbstractField;
import com.bea.workshop.common.ui.appwizard.wizard.fields.IAppWizard;
import com.bea.workshop.common.ui.util.ValidationMarker;
import com.bea.workshop.wls.core.server.IWeblogicServer;
import com.bea.workshop.wls.core.server.WeblogicServer;
import com.bea.workshop.wls.ui.appwizard.WlsAppWizardPlugin;
import com.bea.workshop.wls.ui.appwizard.wizard.AWNameableApplicationPage;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.wst.server.core.IModule;
import org.eclipse.wst.server.core.IRuntimeType;
import org.eclipse.wst.server.core.IRuntimeWorkingCopy;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.ServerCore;
import org.eclipse.wst.server.core.ServerUtil;

/**
 * Plays the host: Eclipse declares a WebLogic runtime type and server type, and a wizard opens the
 * application page and, on Finish, runs preprocess, creates its projects and runs postprocess.
 * Arguments: the workspace folder, and optionally the folder where a WebLogic server is installed.
 */
public class NewApplicationWizardExample implements IAppWizard {
  private static final String RUNTIME_TYPE_ID = "com.bea.wls.runtime";
  private static final String RUNTIME_TYPE_NAME = "WebLogic Server";

  private AWNameableApplicationPage _page;
  private Label _message;
  private Button _finish;
  private String _applicationName;

  /**
   * Starts the example.
   */
  public static void main(String[] args) throws Exception {
    // Eclipse's part: the plug-in with -debug, the workspace, the declared types and the installed runtime
    new WlsAppWizardPlugin().setDebugging(true);
    System.setProperty("osgi.instance.area", args[0]);
    IRuntimeType runtimeType = ServerCore.addRuntimeType(RUNTIME_TYPE_ID, RUNTIME_TYPE_NAME);
    ServerCore.addServerType(runtimeType, WeblogicServer.class);
    if (args.length > 1) {
      IRuntimeWorkingCopy runtime = runtimeType.createRuntime(RUNTIME_TYPE_NAME, null);
      runtime.setName(RUNTIME_TYPE_NAME);
      runtime.setLocation(Path.fromOSString(args[1]));
      runtime.save(true, null);
    }
    new NewApplicationWizardExample().open();
  }

  /**
   * The wizard's part: the page, a message line and Finish, until the window closes.
   */
  private void open() {
    final Display display = new Display();
    final Shell shell = new Shell(display);
    shell.setText("New Application");
    shell.setLayout(new GridLayout(1, false));

    Map<String, String> parameters = new HashMap<String, String>();
    parameters.put("serverRuntime0", RUNTIME_TYPE_ID);
    parameters.put("defaultServerRuntime", RUNTIME_TYPE_ID);
    _page = new AWNameableApplicationPage(shell, parameters, this);
    _page.setLayoutData(new GridData(GridData.FILL_BOTH));
    _message = new Label(shell, SWT.NONE);
    _message.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
    _finish = new Button(shell, SWT.PUSH);
    _finish.setText("Finish");
    _finish.addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent e) {
        final Map<String, String> properties = _page.getProperties(new HashMap<String, String>());
        _applicationName = properties.get("applicationName");
        _finish.setEnabled(false);
        // postprocess blocks until its job has found the modules, so it runs off the display's thread
        new Thread() {
          public void run() {
            finish(properties);
            display.asyncExec(new Runnable() {
              public void run() {
                shell.close();
              }
            });
          }
        }.start();
      }
    });
    validatePage(null);

    shell.setSize(640, 320);
    shell.open();
    while (!shell.isDisposed()) {
      if (!display.readAndDispatch()) {
        display.sleep();
      }
    }
    display.dispose();
  }

  /**
   * Runs preprocess, creates the projects' folders, runs postprocess and prints the servers.
   */
  private void finish(Map<String, String> properties) {
    if (!_page.preprocess(properties)) {
      System.out.println("preprocess failed");
      return;
    }
    File workspace = new File(System.getProperty("osgi.instance.area"));
    for (String projectName : peekProjectNames()) {
      new File(workspace, projectName).mkdirs();
    }
    if (!_page.postprocess(properties)) {
      System.out.println("postprocess failed");
    }
    List<IServer> servers = Arrays.asList(ServerCore.getServers());
    for (IServer server : servers) {
      IWeblogicServer weblogicServer = (IWeblogicServer) server.loadAdapter(IWeblogicServer.class, null);
      List<String> moduleNames = new ArrayList<String>();
      for (IModule module : server.getModules()) {
        moduleNames.add(module.getName());
      }
      System.out.println("Server " + (servers.indexOf(server) + 1) + ": runtime " + server.getRuntime().getName()
        + ", domain " + weblogicServer.getDomainPath().toOSString() + ", modules " + moduleNames);
    }
    for (String projectName : peekProjectNames()) {
      IModule module = ServerUtil.getModule(ResourcesPlugin.getWorkspace().getRoot().getProject(projectName));
      IServer server = (module == null) ? null : ServerCore.getDefaultServer(module);
      System.out.println("Module " + projectName + ": default server "
        + (server == null ? "none" : Integer.toString(servers.indexOf(server) + 1)));
    }
  }

  /**
   * The template's two projects: the application name with Web and EAR.
   */
  public List<String> peekProjectNames() {
    return Arrays.asList(_applicationName + "Web", _applicationName + "EAR");
  }

  /**
   * Shows the page's marker, and enables Finish only while there is no error.
   */
  public void validatePage(AWAbstractField modifiedField) {
    ValidationMarker marker = _page.validatePage(_page.getProperties(new HashMap<String, String>()), modifiedField);
    _message.setText(marker == null ? "" : marker.getMessage());
    _finish.setEnabled(marker == null || !marker.isError());
  }
}
