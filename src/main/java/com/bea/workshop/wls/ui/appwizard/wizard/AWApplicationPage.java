package com.bea.workshop.wls.ui.appwizard.wizard;

import com.bea.workshop.common.ui.appwizard.wizard.AbstractAppWizardPage;
import com.bea.workshop.common.ui.appwizard.wizard.fields.AWAbstractField;
import com.bea.workshop.common.ui.appwizard.wizard.fields.AWLocationField;
import com.bea.workshop.common.ui.appwizard.wizard.fields.IAppWizard;
import com.bea.workshop.common.ui.appwizard.wizard.internal.AppWizardException;
import com.bea.workshop.common.ui.dialogs.DialogService;
import com.bea.workshop.common.ui.util.ValidationMarker;
import com.bea.workshop.common.util.ResourceLoader;
import com.bea.workshop.common.util.logging.LoggingService;
import com.bea.workshop.wls.core.WebLogicServerUtil;
import com.bea.workshop.wls.core.server.IWeblogicServer;
import com.bea.workshop.wls.ui.appwizard.WlsAppWizardPlugin;
import com.bea.workshop.wls.ui.appwizard.wizard.fields.AWServerField;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.wst.server.core.IModule;
import org.eclipse.wst.server.core.IRuntime;
import org.eclipse.wst.server.core.IRuntimeType;
import org.eclipse.wst.server.core.IServer;
import org.eclipse.wst.server.core.IServerType;
import org.eclipse.wst.server.core.IServerWorkingCopy;
import org.eclipse.wst.server.core.ServerCore;
import org.eclipse.wst.server.core.ServerUtil;

/**
 * This page collects application-specific data:
 * - the application location
 * - the WebLogic server to associate with the project
 *    
 */
public class AWApplicationPage extends AbstractAppWizardPage {
  
  /**
   * Resource bundle for the error dialogs and job name; message keys are resolved relative to this
   * class.
   */
  private static final ResourceLoader _resourceLoader = 
    new ResourceLoader(AWApplicationPage.class);
  
  protected AWLocationField _location;
  protected AWServerField _server;
  
  /**
   * Page parameters are read as numbered keys built from these prefixes, for example
   * "serverRuntime0", "serverRuntime1", or "defaultDomain0".
   */
  protected static final String SERVER_RUNTIME_PARAM_PREFIX = "serverRuntime";
  protected static final String DEFAULT_SERVER_RUNTIME = "defaultServerRuntime";
  protected static final String DOMAIN_HOME_PARAM_PREFIX = "defaultDomain";
  protected static final Collection<String> EAR_TYPE_IDS = Arrays.asList(
    "j2ee.ear",
    "jst.ear");
  
  protected static final String SERVER_RUNTIME = "serverRuntime";
  protected static final String DOMAIN_HOME = "domainHome";
  /**
   * The timeout and interval are in ms and apply to each project separately: 120000 / 3000 gives
   * about 40 polls per project before giving up.
   */
  private int MODULE_WAIT_TIMEOUT  = 120000;
  private int MODULE_WAIT_INTERVAL = 3000; // ms

  protected static final String WEB_MODULE_UNIQUE_SUFFIX_KEY = "webModuleUniqueSuffix";
  protected static final String WEB_PROJECT_UNIQUE_SUFFIX_KEY = "webProjectUniqueSuffix";
  protected static final String WEB_APP_UNIQUE_SUFFIX_KEY = "webAppUniqueSuffix";

  public AWApplicationPage(Composite parent, Map<String, String> parameters, IAppWizard appWizard) {
    super(parent, parameters, appWizard);
    
    GridLayout gl = new GridLayout(1, true);
    gl.marginWidth = 0;
    setLayout( gl );

    // This runs inside the constructor, so an overriding createControls runs before the subclass's
    // own field initializers.
    createControls( this, appWizard );
  }

  /**
   * This is the preprocessing method for the application page -
   * the default implementation checks to see that the given
   * application directory exists, and creates it if necessary.
   * <p>
   * (Derived classes should override this, make whatever 
   * checks/modifications they need and then call this method
   * as a final step if they are not simply using the generic behavior.)
   */
  public boolean preprocess(Map<String, String> properties) {
    // This stays false on the IOException path, so a failed attempt to create the directory makes
    // the page fail preprocessing.
    boolean retValue = false;
    String directoryName = properties.get("applicationLocation");

    assert (directoryName != null): "applicationLocation return null!";
    
    File directory = new File(directoryName);
    
    if (directory.exists()) {
      retValue = true;
    } else {
      try {
        File canonicalFile = directory.getCanonicalFile();
        
        // mkdirs also creates missing parent directories. It returns false if any level could not
        // be created.
        boolean success = canonicalFile.mkdirs();
  
        if (!success) {
          String newAbsolutePath = canonicalFile.getAbsolutePath();
          String message;
              
          // When the canonical path differs from the entered name in more than letter case, the
          // message shows both paths so the user can see where creation was attempted.
          if (directoryName.equalsIgnoreCase(newAbsolutePath)) {
            message = _resourceLoader.resource(
              "error.dirCreationFailed.general.message",
              new Object[] { directoryName });
          } else {
            message = _resourceLoader.resource(
              "error.dirCreationFailed.general.newName.message",
              new Object[] { directoryName, newAbsolutePath });
          }
          
          DialogService.showErrorDialog(message);
        }
        
        retValue = success;
      } catch (IOException ioe) {
        String message = _resourceLoader.resource(
          "error.dirCreationFailed.ioException.message",
          new Object[] { directoryName, ioe.getMessage() });

        DialogService.showErrorDialog(message);
      }
    }
      
    return retValue;
  }
  
  /**
   * The postprocessing method for this type of page wait for the
   * project to show up in the eclipse runtime structures, then adds the
   * under edit server to it.
   */
  public boolean postprocess(Map<String, String> properties) {
    // Server setup needs the IModule of each wizard project. Projects whose module never appears
    // would be left off the server, so this stops before setup.
    if (!ensureModulesExist(MODULE_WAIT_TIMEOUT, MODULE_WAIT_INTERVAL)) {
      return false;
    }

    // now set up the server
    String serverRuntimeProperty = properties.get(SERVER_RUNTIME);
    // These assertions only run with -ea. Without it, a missing key surfaces later as a null
    // passed into the server lookup.
    assert (serverRuntimeProperty != null) : "serverRuntime property is null";
    String domainHomeProperty = properties.get(DOMAIN_HOME);
    assert (domainHomeProperty != null) : "domainHome property is null";
    LoggingService.logDebug(WlsAppWizardPlugin.getDefault(),
      "Setting up server for runtime type " + serverRuntimeProperty + " and domain home " + domainHomeProperty);
    IRuntimeType serverRuntime = ServerCore.findRuntimeType(serverRuntimeProperty);
    assert (serverRuntime != null) : "Unable to find runtime type for " + serverRuntimeProperty;
    IPath domainHome = Path.fromOSString(domainHomeProperty);
    assert (domainHome != null) : "Unable to find path to " + domainHomeProperty;
    return setUpServer(serverRuntime, domainHome);
  }
  
  /*
   * Make sure that we get the modules in the workspace
   * to allow us to work with them later on before proceeding.
   */
  private boolean ensureModulesExist(int timeout, int interval) {
    // The anonymous job can only write through a final reference, so the result is held in a
    // one-element array.
    final boolean[] modulesExist = new boolean[] { false };
    String jobName = _resourceLoader.resource("create.testModulesExisting", new Object[0]);
    // A worker job, so the waits below never hold the display's thread.
    Job testModules = new Job(jobName) {
      public IStatus run(IProgressMonitor pm) {
        LoggingService.logDebug(WlsAppWizardPlugin.getDefault(), getName() + " starting");
        IWorkspaceRoot workspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
        
        try {
          List<String> projectNames = getAppWizard().peekProjectNames();

          for (String projectName : projectNames) {
            LoggingService.logDebug(WlsAppWizardPlugin.getDefault(), getName() + " processing " + projectName);
            IProject project = workspaceRoot.getProject(projectName);
            
            // wait for a limited time for the IModule to be picked up
            IModule module = ServerUtil.getModule(project);
            
            // loop for a time, logging how long we sleep
            //
            long savedTime = System.currentTimeMillis();
            // savedTime is reset for each project, so the worst case is roughly timeout times the
            // number of projects, plus up to one interval of overshoot each.
            while (module == null && System.currentTimeMillis() < (savedTime + timeout)) {
              try {
                Thread.sleep(interval);
              } catch (InterruptedException leaveIt) {
                // nothing to do here -- one iteration longer is not a problem
              }
              
              LoggingService.logDebug(
                WlsAppWizardPlugin.getDefault(), 
                getName() + " slept " + ((System.currentTimeMillis() - savedTime)/1000) + " seconds");

              module = ServerUtil.getModule(project);
            }
            
            // if we didn't find a module, put up a message and bail
            if (module == null) {
              String message = 
                _resourceLoader.resource("create.error.cannotGetModule", new Object[0]);
              // Returning here stops checking the remaining projects. modulesExist stays false, so
              // postprocess returns false.
              return new Status(IStatus.ERROR, "com.bea.workshop.wls.ui.appwizard", IStatus.ERROR, message, null);
            }
          }
        } catch (AppWizardException awe) {
          return new Status(
            IStatus.ERROR, 
            "com.bea.workshop.wls.ui.appwizard", 
            IStatus.ERROR,
            _resourceLoader.resource("create.error.cannotGetProjectNames", new Object[0]), 
            awe);
        }

        // we managed to get all of our modules
        //
        modulesExist[0] = true;
        // This is reached only when every project has a module, including when there are no
        // projects.
        return Status.OK_STATUS;
      }
    };
    testModules.schedule();

    // wait here until we get all the modules validated
    try {
      // Blocks the caller until the job finishes. If the wait is interrupted, the flag may still
      // be false and is reported as false.
      testModules.join();
    } catch (InterruptedException ie) {
      // ignore -- this is corner case 
    }
    
    // finally, return our findings (no modules returns false)
    //
    return modulesExist[0];
  }
  
  
  /**
   * Reuses a server with the same type and domain path if one exists, otherwise creates one.
   * Modules are added, then the server is validated. It is saved only if validation passes. Every
   * failure shows a dialog and returns false.
   */
  private boolean setUpServer(IRuntimeType runtimeType, IPath domainHome) {
    boolean succeeded = true;
    
    try {
      IServerWorkingCopy serverWC = null;
      
      // try to grab the server that the user selected
      //
      serverWC = getWeblogicServer( runtimeType, domainHome );
      
      // if that didn't work, create one
      //
      if ( serverWC == null )
      {
        LoggingService.logDebug(WlsAppWizardPlugin.getDefault(), "Creating new server for application" );
        // The runtime is looked up by the runtime type's name. If none is found, no server is
        // created and serverWC stays null.
        IRuntime runtime = ServerCore.findRuntime(runtimeType.getName());
        
        if (runtime != null) {
          serverWC = WebLogicServerUtil.createWebLogicServer(runtime, domainHome);
        }
      }
      else
      {
        LoggingService.logDebug(WlsAppWizardPlugin.getDefault(), "Using existing server for application" );
      }
      
      // if we don't have appropriate server at this point, give up!
      assert (serverWC != null) : 
        "Unable to find or create appropriate server";
      if (serverWC == null) {
        throw new CoreException(new Status(IStatus.ERROR, "com.bea.workshop.wls.ui.appwizard", IStatus.ERROR,
          _resourceLoader.resource("error.server.notFound.message", new Object[0]), null));
      }

      LoggingService.logDebug(WlsAppWizardPlugin.getDefault(), "Using server " + serverWC );
      
      addModulesToServer( serverWC );
      
      // validate and save the configuration
      //
      IWeblogicServer weblogicServer = (IWeblogicServer) serverWC.loadAdapter(IWeblogicServer.class, null);
      IStatus status = weblogicServer.validate();
      
      // Nothing is saved when validation fails, so the working copy with the added modules is
      // discarded.
      if ( status.isOK() )
      {
        LoggingService.logDebug(WlsAppWizardPlugin.getDefault(), "saving server" );

        IServer server = serverWC.save(true, null);

        LoggingService.logDebug(WlsAppWizardPlugin.getDefault(), "server successfully saved");
        // The default server is set only after saving, because it needs the saved IServer rather
        // than the working copy.
        setModuleDefaultServer( server, getAddedModules() );
      }
      else
      {
        String message = _resourceLoader.resource("error.server.validationFailed.message",
          new Object[] { getStatusInfo(status) });

        DialogService.showErrorDialog(message);
        succeeded = false;
      }
    } catch (CoreException e)
    {
      String message = 
        _resourceLoader.resource("error.server.failure.message", new Object[] { getStatusInfo(e.getStatus()) });
      
      DialogService.showErrorDialog(message);
      succeeded = false;
    } catch   (AppWizardException  e )
    {
      String additionalInfo = ": " + e.getLocalizedMessage();
      String message = _resourceLoader.resource("error.appwiz.projects.message", new Object[] { additionalInfo });
      DialogService.showErrorDialog(message);
      succeeded = false;
    }

    LoggingService.logDebug(
      WlsAppWizardPlugin.getDefault(), 
      "setting up server for application " +
      (succeeded ? "suceeded" : "failed"));
    return succeeded;
  }

  /**
   * Builds a suffix for error messages: "" for a null status or blank texts, otherwise ": message"
   * and/or ": exception text". Example: message "Bad", exception "IO" gives ": Bad: IO".
   */
  private String getStatusInfo( IStatus status )
  {
    StringBuffer statusInfo = new StringBuffer();
    
    if ( status != null ) 
    {
      String statusMsg = status.getMessage();
      if ( statusMsg != null && statusMsg.trim().length() > 0 ) 
      {
        statusInfo.append( ": " );
        statusInfo.append( statusMsg.trim() );
      }
      
      Throwable statusException = status.getException();
      if ( statusException != null && 
           statusException.getLocalizedMessage() != null &&
           statusException.getLocalizedMessage().trim().length() > 0 )
      {
        statusInfo.append( ": " );
        statusInfo.append( statusException.getLocalizedMessage().trim() );
      }
    }

    return statusInfo.toString();
  }
  
  private void setModuleDefaultServer( IServer server, List<IModule> modules ) throws CoreException
  {
    LoggingService.logDebug(WlsAppWizardPlugin.getDefault(), "setting server as the default for " + modules.size() + " modules");  

    for ( IModule module : modules )
    {
      ServerCore.setDefaultServer(module, server, null);
    }
  }
  
  /**
   * Add all modules created by this wizard to the given server.
   *   
   * @param  serverWC         the server working copy
   */
  private void addModulesToServer( IServerWorkingCopy serverWC ) throws AppWizardException, CoreException 
  {
    List<IModule> modulesAdded = getAddedModules();
    List<IModule> modulesToAdd = getModulesNotAddedToServer( serverWC, modulesAdded );
    // With assertions enabled, any wizard module already on the server is a failure. Without them,
    // only the modules not yet present are added.
    assert ( modulesAdded.size() == modulesToAdd.size() ) : "Some modules already added to the server";
    
    // When the list is empty, modifyModules is not called at all.
    if ( modulesToAdd.size() == 0 )
    {
      LoggingService.logDebug(WlsAppWizardPlugin.getDefault(), "No projects to add");
    }
    else
    {
      LoggingService.logDebug(WlsAppWizardPlugin.getDefault(), "Adding " + modulesToAdd.size() + " projects to server");
      IModule[] add = modulesToAdd.toArray( new IModule[ modulesToAdd.size() ] );
      IModule[] remove = new IModule[ 0 ];
      ServerUtil.modifyModules( serverWC, add, remove, null );
    }
  }
  
  private List<IModule> getModulesNotAddedToServer( IServerWorkingCopy serverWC, List<IModule> modulesToAdd )
  {
    List<IModule> unaddedModules = new ArrayList<IModule>();
    
    for ( IModule module : modulesToAdd )
    {
      if (!isModuleAlreadyAddedToServer( serverWC, module ) )
      {
        unaddedModules.add( module );
      }
    }
    
    return unaddedModules;
  }
  
  private boolean isModuleAlreadyAddedToServer( IServerWorkingCopy serverWC, IModule module )
  {
    IModule[] alreadyAddedModules = serverWC.getModules();
    
    for ( IModule alreadyAdded : alreadyAddedModules ) 
    {
      if ( alreadyAdded.equals( module ) )
      {
        return true;
      }
    }
    
    return false;
  }
  
  /**
   * Projects without a module are only logged and skipped, so the returned list can be shorter
   * than the project list.
   */
  private List<IModule> getAddedModules() throws AppWizardException 
  {
    List<IModule> modules = new ArrayList<IModule>();
    IWorkspaceRoot workspaceRoot = ResourcesPlugin.getWorkspace().getRoot();
    List<String> projectNames = getAppWizard().peekProjectNames();
    
    for ( String projectName : projectNames )
    {
      IProject project = workspaceRoot.getProject(projectName);
      IModule module = ServerUtil.getModule(project);
      
      if ( module != null )
      {
        LoggingService.logDebug(WlsAppWizardPlugin.getDefault(), "Module found for project " + projectName );        
        modules.add( module );
      }
      else
      {
        LoggingService.logDebug(WlsAppWizardPlugin.getDefault(), "Module not found for project " + projectName );
      }
    }
    
    return modules;
  }
  
  /**
   * Returns a server with the given type and domain path, or null if such a server
   * does not exist.
   */
  private IServerWorkingCopy getWeblogicServer(IRuntimeType runtimeType, IPath domainHome) 
  {
    // A null server type means no existing server can match, so the caller falls back to creating
    // one.
    IServerType serverType = WebLogicServerUtil.getServerType(runtimeType);
    
    if (serverType == null) {
      return null;
    }
    
    // see if there is one already in the list of existing servers
    //
    List<IServer> servers = getServers(serverType);
    
    for (IServer server : servers) {
      // A working copy is made for each candidate. Only the first one whose domain path equals
      // domainHome is returned; the others are dropped.
      IServerWorkingCopy serverWC = server.createWorkingCopy();
      IWeblogicServer weblogicServer =
        (IWeblogicServer) serverWC.loadAdapter(IWeblogicServer.class, null);

      if (weblogicServer != null && weblogicServer.getDomainPath().equals(domainHome)) {
        return serverWC;
      }
    }
    
    return null;
  }
  
  /**
   * Returns a list of all servers matching the given
   * server type.
   */
  private List<IServer> getServers(IServerType serverType) {
    assert (serverType != null) : 
      "serverType parameter to getServer must not be null";

    List<IServer> servers = new ArrayList<IServer>();
    
    for (IServer server : ServerCore.getServers()) {
      if ( server.getServerType().equals(serverType)) {
        servers.add(server);
      }
    }
    
    return servers;
  }
  
  /**
   * The location field comes first and the server field second. Both fill the width of the
   * single-column layout.
   */
  protected void createControls(Composite parent, IAppWizard appWizard)
  {
    _location = new AWLocationField(parent, appWizard, true);
    GridData gd = new GridData();
    gd.grabExcessHorizontalSpace = true;
    gd.horizontalAlignment = GridData.FILL;
    _location.setLayoutData(gd);
    
    _server = new AWServerField(parent, appWizard, false);
    
    String[] runtimeIds = getServerRuntimeIds();
    String defaultRuntimeId = getDefaultServerRuntimeId();
    String[] domainHomeIds = getDomainHomeIds();
    
    _server.init( runtimeIds, defaultRuntimeId, domainHomeIds );
    gd = new GridData();
    gd.grabExcessHorizontalSpace = true;
    gd.horizontalAlignment = GridData.FILL;
    _server.setLayoutData(gd);
  }
  
  /**
   * Returns an array of the server runtime IDs.
   */
  protected String[] getServerRuntimeIds()
  {
    return getNumberedParameters(SERVER_RUNTIME_PARAM_PREFIX, 0);
  }
  
  /**
   * Returns an array of the domain homes that may be used to find existing
   * servers for this project. 
   */
  protected String[] getDomainHomeIds()
  {
    return getNumberedParameters(DOMAIN_HOME_PARAM_PREFIX, 0);
  }
  
  /**
   * Returns the values of all parameters that match the given prefix in 
   * an array.  This method assumes that the parameters are numbered starting with the
   * value of the parameter startIndex.
   */
  protected String[] getNumberedParameters(String paramPrefix, int startIndex)
  {
    List<String> numberedParams = new ArrayList<String>();
    Map<String,String> params = getPageParameters();
    String paramValue;
    
    int paramIndex = startIndex;
    String paramKey = paramPrefix + paramIndex;
              
    while((paramValue = params.get(paramKey)) != null)
    {
      numberedParams.add(paramValue);
      paramKey = paramPrefix + (++paramIndex);
    }
    
    return numberedParams.toArray(new String[numberedParams.size()]);
  }
  
  /**
   * Returns the parameter for the "default" server runtime.
   */
  protected String getDefaultServerRuntimeId() {
    Map<String,String> params = getPageParameters();
    // This is null when the parameter is not set.
    return params.get(DEFAULT_SERVER_RUNTIME);
  }
  
  /**
   * A new map is returned. On duplicate keys, later putAll calls win, so server properties
   * override location properties.
   */
  public Map<String,String> getProperties(Map<String,String> properties)
  {
    Map<String,String> fieldProperties = new HashMap<String,String>();
    
    fieldProperties.putAll(_location.getProperties(properties));
    fieldProperties.putAll(_server.getProperties(properties));

    long currentTimeMillis = System.currentTimeMillis();

    // The three suffixes are consecutive values from one clock read. For example, a read of 1000
    // gives module 1000, project 1001, app 1002, so the three are always distinct within one call.
    fieldProperties.put(WEB_MODULE_UNIQUE_SUFFIX_KEY, Long.toString(currentTimeMillis++));
    fieldProperties.put(WEB_PROJECT_UNIQUE_SUFFIX_KEY, Long.toString(currentTimeMillis++));
    fieldProperties.put(WEB_APP_UNIQUE_SUFFIX_KEY, Long.toString(currentTimeMillis));

    return fieldProperties;
  }
  
  public ValidationMarker validatePage(
    Map<String, String> properties,
    AWAbstractField modifiedField) 
  {
    ValidationMarker warningMarker = null;
    ValidationMarker marker = null;

    // Fields are checked in display order. The first error is returned at once. Otherwise the
    // first warning is returned, or null when neither field reports anything.
    marker = _location.validateFields();
    
    if (isErrorMarker(marker)) {
      return marker;
    }
    
    if (storeWarningMarker(marker, warningMarker)) {
      warningMarker = marker;
    }

    marker = _server.validateFields();
    
    if (isErrorMarker(marker)) {
      return marker;
    }
    
    if (storeWarningMarker(marker, warningMarker)) {
      warningMarker = marker;
    }

    return warningMarker;
  }

  /**
   * This method checks to see if the given marker contains an error message.  The default
   * implementation just makes sure that the marker isn't null and that the marker
   * contains an error message (vs warning).
   */
  protected boolean isErrorMarker(ValidationMarker marker) {
    // A null marker means the field has nothing to report.
    if (marker == null) {
      return false;
    } 

    return marker.isError();
  }
  
  /**
   * This method determines whether or not the given marker should be stored.
   * Storing is done only if the marker is a warning marker and if the current
   * warning marker is null.
   * 
   * @param marker The current marker.
   * @param currentWarningMarker The current warning marker.
   * @return Store or not.
   */
  boolean storeWarningMarker(ValidationMarker marker,
      ValidationMarker currentWarningMarker) {
    if (marker == null) {
      return false;
    }

    // Only the first warning is kept; later warnings never replace it.
    return marker.isWarning() && (currentWarningMarker == null);
  }
}
