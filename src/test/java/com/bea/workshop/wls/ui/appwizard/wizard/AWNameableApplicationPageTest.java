/*
 * Each test builds fresh WebLogic runtime types, server folders and domains under the shared
 * temporary ROOT through WizardHost, opens the page with those types, then drives its widgets and
 * checks what getProperties, validatePage, preprocess and postprocess give back. Controls are
 * reached by class in widget order, so the indexes used in texts() and findButton() follow the
 * page's layout. preprocess and postprocess run through runAsWizard, which keeps the display's
 * event loop going and records the text of each error dialog. Declared types, runtimes and servers
 * stay for the whole run, so each test declares its own types and never counts on others being
 * absent.
 */
package com.bea.workshop.wls.ui.appwizard.wizard;

import static com.bea.workshop.wls.ui.appwizard.wizard.WizardHost.DISPLAY;
import static com.bea.workshop.wls.ui.appwizard.wizard.WizardHost.ROOT;
import static com.bea.workshop.wls.ui.appwizard.wizard.WizardHost.WORKSPACE;
import static com.bea.workshop.wls.ui.appwizard.wizard.WizardHost.declareType;
import static com.bea.workshop.wls.ui.appwizard.wizard.WizardHost.installRuntime;
import static com.bea.workshop.wls.ui.appwizard.wizard.WizardHost.makeDomain;
import static com.bea.workshop.wls.ui.appwizard.wizard.WizardHost.mkdirs;
import static com.bea.workshop.wls.ui.appwizard.wizard.WizardHost.runAsWizard;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bea.workshop.common.ui.appwizard.wizard.fields.AWLocationField;
import com.bea.workshop.common.ui.appwizard.wizard.fields.AWNameField;
import com.bea.workshop.common.util.ResourceLoader;
import com.bea.workshop.wls.core.server.IWeblogicServer;
import com.bea.workshop.wls.core.server.WeblogicServer;
import com.bea.workshop.wls.ui.appwizard.wizard.fields.AWDomainHomeField;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wst.server.core.IModule;
import org.eclipse.wst.server.core.IRuntimeType;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.ServerCore;
import org.eclipse.wst.server.core.ServerUtil;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The jobs of the WebLogic new-application page, with the page opened as the wizard opens it.
 */
class AWNameableApplicationPageTest {
  /**
   * Expected messages are built from the same resource bundles the page and its domain field use,
   * so the assertions hold whatever the wording is.
   */
  private static final ResourceLoader PAGE = new ResourceLoader(AWApplicationPage.class);
  private static final ResourceLoader DOMAIN = new ResourceLoader(AWDomainHomeField.class);

  /**
   * JUnit makes a new instance per test method, so each test starts with an empty project list and
   * no validated fields.
   */
  private final WizardHost _host = new WizardHost();

  @AfterEach
  void closeShells() {
    // Every open() makes a new Shell; disposing them all keeps shells from earlier tests out of
    // runAsWizard's dialog scan.
    for (Shell shell : DISPLAY.getShells()) {
      shell.dispose();
    }
  }

  /**
   * installRuntime returns alpha even though beta is made first and aaa_notdomain sorts first, so
   * the domain home shown must be the default domain that installRuntime chose, not just any
   * folder.
   */
  @Test
  void openingSelectsTheDefaultTypeWithARuntimeElseTheFirstWithOneElseNone() throws Exception {
    IRuntimeType installed = declareType();
    File domain = installRuntime(installed);
    _host.open(installed, installed);
    assertEquals(installed.getName(), combo().getText());
    assertEquals(domain.getPath(), _host.properties().get("domainHome"));
    assertFalse(findButton().getEnabled());

    // The default type here has no runtime, so the selection falls to the first listed type that
    // has one, other, and its domain.
    IRuntimeType notInstalled = declareType();
    IRuntimeType other = declareType();
    File otherDomain = installRuntime(other);
    _host.open(notInstalled, notInstalled, other);
    assertEquals(other.getName(), combo().getText());
    assertEquals(otherDomain.getPath(), _host.properties().get("domainHome"));

    // With no installed runtime at all, nothing is selected and the domain home is empty but
    // present, not null.
    _host.open(notInstalled, notInstalled);
    assertEquals(-1, combo().getSelectionIndex());
    assertEquals("", _host.properties().get("domainHome"));
    assertFalse(findButton().getEnabled());
  }

  @Test
  void changingTheRuntimeMovesTheDomainHomeToThatTypesDefault() throws Exception {
    IRuntimeType first = declareType();
    IRuntimeType second = declareType();
    IRuntimeType notInstalled = declareType();
    installRuntime(first);
    File secondDomain = installRuntime(second);
    _host.open(first, first, second, notInstalled);

    // Index 1 is the second type, which has its own installed runtime and domain, and the find
    // button goes disabled with a domain home filled.
    select(1);
    assertEquals(secondDomain.getPath(), _host.properties().get("domainHome"));
    assertFalse(findButton().getEnabled());
    // Index 2 has no runtime, so the domain home clears and the find button is enabled again.
    select(2);
    assertEquals("", _host.properties().get("domainHome"));
    assertTrue(findButton().getEnabled());
  }

  @Test
  void validatePageGivesTheFirstErrorInFieldOrderThenEachDomainHomeCheck() throws Exception {
    IRuntimeType runtimeType = declareType();
    File domain = installRuntime(runtimeType);
    _host.open(runtimeType, runtimeType);
    AWDomainHomeField domainHome = _host.find(AWDomainHomeField.class).get(0);
    // Clearing the default domain home lets its error show once the name and location are filled
    // in.
    domainHome.setDomainHome(null);

    assertEquals(new ResourceLoader(AWNameField.class).resource("error.noName"), message());
    texts().get(0).setText("shop");
    assertEquals(new ResourceLoader(AWLocationField.class).resource("error.noLocation"), message());
    texts().get(1).setText(new File(ROOT, "shop").getPath());
    assertEquals(DOMAIN.resource("error.noDomainHome"), message());

    // Each folder fails one check: plain is a file, noConfig holds only a folder named other so it
    // is not empty, noScript lacks the start script, and noWlHome has a script with no WL_HOME
    // line.
    File plainFile = new File(ROOT, "plain");
    Files.writeString(plainFile.toPath(), "");
    File noConfig = mkdirs(new File(ROOT, "noConfig/other"));
    File noScript = new File(ROOT, "noScript");
    makeDomain(noScript, ROOT);
    new File(noScript, "bin/setDomainEnv.sh").delete();
    File noWlHome = makeDomain(new File(ROOT, "noWlHome"), ROOT);
    Files.writeString(new File(noWlHome, "bin/setDomainEnv.sh").toPath(), "JAVA_HOME=/usr\n");
    // Each row holds a path and the key of the message expected for it, and that message takes the
    // path as its argument.
    String[][] checks = {
      { new File(ROOT, "missing").getPath(), "error.domainHomeDoesNotExist" },
      { plainFile.getPath(), "error.domainHomeNotDirectory" },
      { mkdirs(new File(ROOT, "empty")).getPath(), "error.domainHomeEmpty" },
      { noConfig.getParent(), "error.domainHomeNoConfig" },
    };
    for (String[] check : checks) {
      domainHome.setDomainHome(new File(check[0]));
      assertEquals(DOMAIN.resource(check[1], check[0]), message());
    }
    // A missing script and a script without WL_HOME give the same message, which names the
    // script's path relative to the domain, built with the platform separator.
    String script = DOMAIN.resource("error.domainStartScript", "bin" + File.separator + "setDomainEnv.sh");
    domainHome.setDomainHome(noScript);
    assertEquals(script, message());
    domainHome.setDomainHome(noWlHome);
    assertEquals(script, message());
    // That domain's WL_HOME points at ROOT instead of the runtime's wlserver folder, so the
    // mismatch message names the runtime type.
    domainHome.setDomainHome(makeDomain(new File(ROOT, "elsewhere"), ROOT));
    assertEquals(DOMAIN.resource("error.serverRuntimeMismatched", runtimeType.getName()), message());

    domainHome.setDomainHome(domain);
    // Only the installed domain passes every check, and a valid page gives null, not an OK status.
    assertNull(_host._page.validatePage(_host.properties(), null));
  }

  @Test
  void getPropertiesGivesTheFieldsAndThreeConsecutiveSuffixes() throws Exception {
    IRuntimeType runtimeType = declareType();
    File domain = installRuntime(runtimeType);
    _host.open(runtimeType, runtimeType);
    texts().get(0).setText("shop");
    texts().get(1).setText("/apps/shop");

    Map<String, String> properties = _host.properties();
    assertEquals("shop", properties.get("applicationName"));
    assertEquals("/apps/shop", properties.get("applicationLocation"));
    assertEquals(runtimeType.getId(), properties.get("serverRuntime"));
    assertEquals(domain.getPath(), properties.get("domainHome"));
    // The three suffixes are consecutive numbers: with a module suffix of n, the project's is n+1
    // and the app's n+2.
    long moduleSuffix = Long.parseLong(properties.get("webModuleUniqueSuffix"));
    assertEquals(moduleSuffix + 1, Long.parseLong(properties.get("webProjectUniqueSuffix")));
    assertEquals(moduleSuffix + 2, Long.parseLong(properties.get("webAppUniqueSuffix")));
  }

  @Test
  void preprocessCreatesTheLocationOrShowsWhyItCannot() throws Exception {
    IRuntimeType runtimeType = declareType();
    final AWNameableApplicationPage page = _host.open(runtimeType, runtimeType);
    final Map<String, String> properties = new HashMap<String, String>();
    List<String> dialogs = new ArrayList<String>();

    File nested = new File(ROOT, "apps/nested/shop");
    properties.put("applicationLocation", nested.getPath());
    // Missing parent folders, apps and nested, are made too, and preprocess gives true.
    assertTrue(runAsWizard(() -> page.preprocess(properties), dialogs));
    assertTrue(nested.isDirectory());

    File plainFile = new File(ROOT, "apps/file");
    Files.writeString(plainFile.toPath(), "");
    String underFile = new File(plainFile, "shop").getPath();
    properties.put("applicationLocation", underFile);
    // The parent of the location is a regular file, so the folder cannot be made; preprocess gives
    // false and shows one dialog naming the location.
    assertFalse(runAsWizard(() -> page.preprocess(properties), dialogs));
    assertEquals(Arrays.asList(PAGE.resource("error.dirCreationFailed.general.message", underFile)), dialogs);
  }

  @Test
  void postprocessPutsTheProjectsOnOneServerForTheRuntimeAndDomain() throws Exception {
    IRuntimeType runtimeType = declareType();
    File domain = installRuntime(runtimeType);
    final AWNameableApplicationPage page = _host.open(runtimeType, runtimeType);
    final Map<String, String> properties = new HashMap<String, String>();
    properties.put("serverRuntime", runtimeType.getId());
    properties.put("domainHome", domain.getPath());
    List<String> dialogs = new ArrayList<String>();

    createProjects("shopWeb");
    _host._projectNames.add("shopEAR");
    // shopEAR becomes a module only when the display's thread runs on while postprocess waits
    DISPLAY.timerExec(500, () -> mkdirs(new File(WORKSPACE, "shopEAR")));
    assertTrue(runAsWizard(() -> page.postprocess(properties), dialogs));
    List<IServer> servers = serversOf(runtimeType);
    assertEquals(1, servers.size());
    IServer server = servers.get(0);
    assertSame(ServerCore.findRuntime(runtimeType.getName()), server.getRuntime());
    IWeblogicServer weblogicServer = (IWeblogicServer) server.loadAdapter(IWeblogicServer.class, null);
    assertEquals(Path.fromOSString(domain.getPath()), weblogicServer.getDomainPath());
    // Modules are added in the order of the host's project names.
    assertEquals(modules(), Arrays.asList(server.getModules()));
    for (IModule module : modules()) {
      assertSame(server, ServerCore.getDefaultServer(module));
    }

    createProjects("blogWeb", "blogEAR");
    // A second run with new projects reuses the server for the same runtime and domain, adding two
    // modules to make four and opening no dialog.
    assertTrue(runAsWizard(() -> page.postprocess(properties), dialogs));
    assertEquals(servers, serversOf(runtimeType));
    assertEquals(4, server.getModules().length);
    assertSame(server, ServerCore.getDefaultServer(modules().get(0)));
    assertEquals(new ArrayList<String>(), dialogs);

    // broken has no config/config.xml, so WeblogicServer.validate fails; its message is appended
    // after ": " in the page's dialog, and no server is added.
    File broken = mkdirs(new File(ROOT, "broken"));
    properties.put("domainHome", broken.getPath());
    assertFalse(runAsWizard(() -> page.postprocess(properties), dialogs));
    String validation = new ResourceLoader(WeblogicServer.class).resource("error.noDomainConfig",
      Path.fromOSString(broken.getPath()));
    assertEquals(Arrays.asList(PAGE.resource("error.server.validationFailed.message", ": " + validation)), dialogs);
    assertEquals(servers, serversOf(runtimeType));

    dialogs.clear();
    // A newly declared type has no installed runtime, so postprocess fails with the not-found
    // message inside the general failure message.
    properties.put("serverRuntime", declareType().getId());
    assertFalse(runAsWizard(() -> page.postprocess(properties), dialogs));
    assertEquals(Arrays.asList(PAGE.resource("error.server.failure.message",
      ": " + PAGE.resource("error.server.notFound.message"))), dialogs);
  }

  @Test
  void aRuntimeInstalledWhileOpenFillsInAndValidatesTheDomainHome() throws Exception {
    IRuntimeType runtimeType = declareType();
    _host.open(runtimeType, runtimeType);
    // Selecting the only type, which has no runtime yet, leaves the domain home empty and the find
    // button enabled.
    select(0);
    assertTrue(findButton().getEnabled());

    File domain = installRuntime(runtimeType);
    // The page is told of the new runtime directly, as the server framework would tell it.
    _host._page._server.runtimeInstalled();
    assertEquals(domain.getPath(), _host.properties().get("domainHome"));
    // Exactly one validation request reaches the wizard, and it is for the domain home field.
    assertEquals(_host.find(AWDomainHomeField.class), _host._validatedFields);
    assertFalse(findButton().getEnabled());
  }

  private String message() {
    // Only used where an error is expected; on a valid page validatePage gives null and this
    // throws.
    return _host._page.validatePage(_host.properties(), null).getMessage();
  }

  private List<Text> texts() {
    return _host.find(Text.class);
  }

  private Combo combo() {
    return _host.find(Combo.class).get(0);
  }

  /**
   * Tests treat the second button in widget order as the find button.
   */
  private Button findButton() {
    return _host.find(Button.class).get(1);
  }

  private void select(int index) {
    combo().select(index);
    // select() alone fires no Selection event in SWT, so the listener that updates the domain home
    // is notified by hand.
    combo().notifyListeners(SWT.Selection, new Event());
  }

  private void createProjects(String... names) {
    // Clearing first means the page's peekProjectNames and modules() see only this batch; the
    // folder is what makes each project exist.
    _host._projectNames.clear();
    for (String name : names) {
      _host._projectNames.add(name);
      mkdirs(new File(WORKSPACE, name));
    }
  }

  private List<IModule> modules() {
    List<IModule> modules = new ArrayList<IModule>();
    for (String name : _host._projectNames) {
      modules.add(ServerUtil.getModule(ResourcesPlugin.getWorkspace().getRoot().getProject(name)));
    }
    return modules;
  }

  private static List<IServer> serversOf(IRuntimeType runtimeType) {
    List<IServer> servers = new ArrayList<IServer>();
    for (IServer server : ServerCore.getServers()) {
      // RuntimeType does not override equals, so this matches the very type object that
      // declareType returned.
      if (server.getRuntime().getRuntimeType().equals(runtimeType)) {
        servers.add(server);
      }
    }
    return servers;
  }
}
