package com.bea.workshop.wls.ui.appwizard.wizard;

import com.bea.workshop.common.ui.appwizard.wizard.fields.AWAbstractField;
import com.bea.workshop.common.ui.appwizard.wizard.fields.IAppWizard;
import com.bea.workshop.wls.core.server.WeblogicServer;
import com.bea.workshop.wls.ui.appwizard.WlsAppWizardPlugin;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.eclipse.core.runtime.Path;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.wst.server.core.IRuntimeType;
import org.eclipse.wst.server.core.IRuntimeWorkingCopy;
import org.eclipse.wst.server.core.ServerCore;

/**
 * Plays the host for the tests: the plug-in, a workspace, WebLogic types declared in the stand-in
 * ServerCore, server folders with their domains, and a wizard that opens the page.
 */
class WizardHost implements IAppWizard {
  static final Display DISPLAY = Display.getDefault();
  static final File ROOT;
  static final File WORKSPACE;
  private static int _typeCount;

  static {
    new WlsAppWizardPlugin();
    try {
      ROOT = Files.createTempDirectory("appwizard").toFile().getCanonicalFile();
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
    WORKSPACE = mkdirs(new File(ROOT, "workspace"));
    System.setProperty("osgi.instance.area", WORKSPACE.getPath());
  }

  final List<String> _projectNames = new ArrayList<String>();
  final List<AWAbstractField> _validatedFields = new ArrayList<AWAbstractField>();
  AWNameableApplicationPage _page;

  /** Declares a new runtime type and its WebLogic server type. */
  static IRuntimeType declareType() {
    String name = "WebLogic Server " + (++_typeCount);
    IRuntimeType runtimeType = ServerCore.addRuntimeType("wls.runtime." + _typeCount, name);
    ServerCore.addServerType(runtimeType, WeblogicServer.class);
    return runtimeType;
  }

  /**
   * Makes a server folder with domains beta and alpha, and a folder that is no domain, and
   * installs a runtime of the type there; returns alpha, the default domain.
   */
  static File installRuntime(IRuntimeType runtimeType) throws Exception {
    File home = new File(ROOT, runtimeType.getId());
    File server = mkdirs(new File(home, "wlserver"));
    mkdirs(new File(home, "user_projects/domains/aaa_notdomain"));
    makeDomain(new File(home, "user_projects/domains/beta"), server);
    File alpha = makeDomain(new File(home, "user_projects/domains/alpha"), server);
    IRuntimeWorkingCopy runtime = runtimeType.createRuntime(runtimeType.getName(), null);
    runtime.setName(runtimeType.getName());
    runtime.setLocation(Path.fromOSString(server.getPath()));
    runtime.save(true, null);
    return alpha;
  }

  /** Makes a domain whose setDomainEnv.sh sets WL_HOME to the server folder. */
  static File makeDomain(File domain, File server) throws IOException {
    Files.writeString(new File(mkdirs(new File(domain, "config")), "config.xml").toPath(), "<domain/>");
    Files.writeString(new File(mkdirs(new File(domain, "bin")), "setDomainEnv.sh").toPath(),
      "WL_HOME=\"" + server.getPath() + "\"\n");
    return domain;
  }

  static File mkdirs(File folder) {
    folder.mkdirs();
    return folder;
  }

  /** Opens the page as the wizard does, with the runtime types and the default one. */
  AWNameableApplicationPage open(IRuntimeType defaultType, IRuntimeType... runtimeTypes) {
    Map<String, String> parameters = new HashMap<String, String>();
    for (int i = 0; i < runtimeTypes.length; i++) {
      parameters.put("serverRuntime" + i, runtimeTypes[i].getId());
    }
    parameters.put("defaultServerRuntime", defaultType.getId());
    _page = new AWNameableApplicationPage(new Shell(DISPLAY), parameters, this);
    return _page;
  }

  /** Returns the page's properties. */
  Map<String, String> properties() {
    return _page.getProperties(new HashMap<String, String>());
  }

  /** Returns the controls of that class in the page, in order. */
  <T extends Control> List<T> find(Class<T> type) {
    return collect(_page, type, new ArrayList<T>());
  }

  private static <T extends Control> List<T> collect(Composite parent, Class<T> type, List<T> found) {
    for (Control child : parent.getChildren()) {
      if (type.isInstance(child)) {
        found.add(type.cast(child));
      }
      if (child instanceof Composite) {
        collect((Composite) child, type, found);
      }
    }
    return found;
  }

  /**
   * Runs the call off the display's thread while this thread runs the event loop, as the wizard
   * does, and closes each error dialog that opens meanwhile, adding its message to dialogs.
   */
  static <T> T runAsWizard(final Callable<T> call, final List<String> dialogs) throws Exception {
    final List<Object> result = new ArrayList<Object>();
    Thread worker = new Thread() {
      public void run() {
        try {
          result.add(call.call());
        } catch (Exception e) {
          result.add(e);
        }
        DISPLAY.wake();
      }
    };
    Runnable closer = new Runnable() {
      public void run() {
        for (Shell shell : DISPLAY.getShells()) {
          if ("Error".equals(shell.getText()) && shell.isVisible()) {
            for (Label label : collect(shell, Label.class, new ArrayList<Label>())) {
              if (label.getText().length() > 0) {
                dialogs.add(label.getText());
              }
            }
            shell.close();
          }
        }
        DISPLAY.timerExec(50, this);
      }
    };
    DISPLAY.timerExec(50, closer);
    worker.start();
    while (worker.isAlive()) {
      if (!DISPLAY.readAndDispatch()) {
        DISPLAY.sleep();
      }
    }
    DISPLAY.timerExec(-1, closer);
    if (result.get(0) instanceof Exception) {
      throw (Exception) result.get(0);
    }
    @SuppressWarnings("unchecked")
    T value = (T) result.get(0);
    return value;
  }

  public List<String> peekProjectNames() {
    return _projectNames;
  }

  public void validatePage(AWAbstractField modifiedField) {
    _validatedFields.add(modifiedField);
  }
}
