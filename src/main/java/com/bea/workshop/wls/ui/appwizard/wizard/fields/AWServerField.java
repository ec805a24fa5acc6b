package com.bea.workshop.wls.ui.appwizard.wizard.fields;

import com.bea.workshop.common.ui.appwizard.wizard.fields.AWAbstractField;
import com.bea.workshop.common.ui.appwizard.wizard.fields.AWServerRuntimeField;
import com.bea.workshop.common.ui.appwizard.wizard.fields.IAppWizard;
import com.bea.workshop.common.ui.appwizard.wizard.fields.IRuntimeInstalledListener;
import com.bea.workshop.common.ui.util.ValidationMarker;
import com.bea.workshop.wls.core.WebLogicServerUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IPath;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.wst.server.core.IRuntime;
import org.eclipse.wst.server.core.IRuntimeType;
import org.eclipse.wst.server.core.ServerCore;

/**
 * Pairs the server runtime field with the domain home field. It remembers one default domain home
 * per runtime type and shows that home when the runtime selection changes. It also listens for
 * runtime installs to fill in homes that were missing.
 */
public class AWServerField extends AWAbstractField implements IRuntimeInstalledListener {
    /**
     * Server runtime field.
     */
    private AWServerRuntimeField _serverRuntime;
    /**
     * Domain home field.
     */
    private AWDomainHomeField _domainHome;
    /**
     * The current domain home for each server runtime.
     * The key is the server runtime type, and the entry is the File.
     */
    private Map<IRuntimeType,File> _currentDomainHomes;
    
    /**
     * Constructor.
     * @param parent        parent in the GUI
     * @param appWizard     parent that implements IAppWizard
     * @param hasFocus      if this field has the initial focus
     */
    public AWServerField(Composite parent, IAppWizard appWizard, boolean hasFocus){
        super(parent, SWT.NONE, appWizard);

        GridLayout		layout = new GridLayout(1, true);
        layout.marginWidth = 0;
        setLayout(layout);

        // Add the server runtime and domain home components
        // The server runtime has initial focus, so it needs to know.
        _serverRuntime = new AWServerRuntimeField(parent,
        	appWizard, hasFocus);
        GridData gd = new GridData();
        gd.grabExcessHorizontalSpace = true;
        gd.horizontalAlignment = GridData.FILL;
        _serverRuntime.setLayoutData(gd);
        
        // The domain home never takes the initial focus; hasFocus goes only to the runtime field.
        _domainHome = new AWDomainHomeField(parent, appWizard, false);
        _serverRuntime.addSelectionListener(new SelectionAdapter() {
        	public void widgetSelected(SelectionEvent e) {
        		updateDomainForServerRuntimeChange();
        	}
        	public void widgetDefaultSelected(SelectionEvent e) {
        		widgetSelected(e);
        	}
        });

        gd = new GridData();
        gd.grabExcessHorizontalSpace = true;
        gd.horizontalAlignment = GridData.FILL;
        _domainHome.setLayoutData(gd);
    }
    
    /**
     * Runtime types must be set before getConfiguredRuntimes feeds initDomainHomes. The install
     * listener is added last, after _currentDomainHomes exists, because runtimeInstalled iterates
     * that map.
     */
    public void init(String[] runtimeIds, String defaultRuntimeId, String [] domainHomeIds) {
        _serverRuntime.setServerRuntimeTypes(runtimeIds, defaultRuntimeId);
        initDomainHomes(_serverRuntime.getConfiguredRuntimes()); // get the list of domain homes
        
        // Now, set the default server runtime. If the selected server runtime has no
        // configured runtime, fall back to the first one that has.
        IRuntimeType runtimeType = _serverRuntime.getSelectedRuntime();
        // A runtime type counts as configured only if ServerCore finds a runtime under the type's
        // name.
        IRuntime runtime = ServerCore.findRuntime(runtimeType.getName());
        if (runtime == null) {
            // The default runtime doesn't exist, so select the first runtime
            // that can be found and set the
            // default domain home to that runtimes, or to null if a domain home for
            // that runtime can't be found.
            boolean domainHomeConfigured = false;
	        List<IRuntimeType> runtimeTypes = _serverRuntime.getConfiguredRuntimes();
	    	// The fallback takes the first type, in list order, that has a runtime. Its stored
	    	// domain home may still be null.
	    	for (Iterator<IRuntimeType> i = runtimeTypes.iterator(); i.hasNext(); ) {
	    		IRuntimeType candidateType = i.next();
	    		IRuntime candidateRuntime = ServerCore.findRuntime(candidateType.getName());
	    		if (candidateRuntime == null)
	    			continue;	 
	    		File candidateDomainHome = _currentDomainHomes.get(candidateType);
	    		_domainHome.setDomainHome(candidateDomainHome);
	            _domainHome.setDomainHomeRuntime(candidateRuntime);
	            _serverRuntime.setSelectedRuntimeName(candidateType.getName());
	            domainHomeConfigured = true;
	            break;
	    	}
	    	// When no type has a runtime, the selection is reset, the domain home and its runtime
	    	// are cleared, and focus moves to the runtime field.
	    	if (!domainHomeConfigured) {
	    	    // forget it, there is no server I can supply a default domain home for
	    		_serverRuntime.resetSelectedRuntimeName();
        		_domainHome.setDomainHome(null);
        		_domainHome.setDomainHomeRuntime(null);
        		
        		// give the server runtime field focus
        		_serverRuntime.setFocus(true);
	    	}
        } else {
	        // ok, we found a server for the default runtime. Set the default domain
        	// home
            File domainHome = _currentDomainHomes.get(runtimeType);
            _domainHome.setDomainHome(domainHome);
            _domainHome.setDomainHomeRuntime(runtime);    		
        }
        
        // set the enablement of the installed runtimes button
        setInstalledRuntimesButtonEnablement(_serverRuntime.getSelectedRuntime());
        setDomainHomeRoot(_serverRuntime.getSelectedRuntime());
        _serverRuntime.addRuntimeInstalledListenerObject(this);
    }
    
    /**
     * This method sets the default location to browse in the domain home selection
     * when the user browses for a domain home.  The location where it
     * starts is the location of the runtime configured for the given server
     * runtime type.
     */
    private void setDomainHomeRoot(IRuntimeType runtimeType) {
    	if (runtimeType == null)
    		return;
        IRuntime runtime = ServerCore.findRuntime(runtimeType.getName());
        if (runtime == null)
        	return;
        IPath path = runtime.getLocation();
        if (path == null)
        	return;
        _domainHome.setDomainHomeStartLocation(path.toFile());
    }
    
    /**
     * Perhaps disable the "find installed runtimes button" owned by the server
     * runtime field if the specified server runtime is currently configured
     * in Eclipse as a known server.
     */
    private void setInstalledRuntimesButtonEnablement(IRuntimeType runtimeType) {
    	if (runtimeType == null)
    		return;
    	// The installed-runtimes button is enabled only while no runtime exists for the type.
    	if (ServerCore.findRuntime(runtimeType.getName()) == null)
    		_serverRuntime.enableInstalledRuntimesButton(true);
    	else
    		_serverRuntime.enableInstalledRuntimesButton(false);
    }
    
    /**
     * Initialize the map of the default domain home for each runtime. Each key
     * in the map is a server runtime type, and each entry in the map is a File defining
     * the domain home for that server. If the server runtime does not have a
     * default domain home which can be determined, the value is null.
     * @param runtimeTypes the list of server runtime types
     */
    private void initDomainHomes(List<IRuntimeType> runtimeTypes) {
    	
        // initialize the map that will map a server runtime type to its default
        // domain home
    	Map<IRuntimeType,File> currentDomainHomes = new HashMap<IRuntimeType,File>();
    	// Every type gets an entry, null when it has no runtime or no default home.
    	// runtimeInstalled retries exactly the null entries, so no type may be left out.
    	for (Iterator<IRuntimeType> i = runtimeTypes.iterator(); i.hasNext(); ) {
    		IRuntimeType runtimeType = i.next();
    		
    		// first make sure there is a server runtime corresponding to the
    		// specified server runtime type
    		IRuntime runtime = ServerCore.findRuntime(runtimeType.getName());
        	if (runtime == null) {
        		currentDomainHomes.put(runtimeType, null);
        		continue;
        	}
        	List<File> domainHomes = WebLogicServerUtil.getDefaultDomainHomes(runtime);
        	// If no domain home for the server runtime is found, set to null. This
        	// is okay because if this server runtime becomes the default the user
        	// will have to supply the domain home before the page validates.
        	if (domainHomes.size() == 0) {
        		currentDomainHomes.put(runtimeType, null);
        		continue;
        	}
        	// A domain home for this server runtime (probably) exists
        	File loc = domainHomes.get(0);
        	currentDomainHomes.put(runtimeType, loc);
    	}
    	_currentDomainHomes = currentDomainHomes;
    }

    /**
     * Server runtime was installed.
     */
    public void runtimeInstalled()  {
        // Only need to search for default domain home for server runtimes which
        // currently don't have a default domain home (whose entry in the
        // _currentDomainHomes map is null). For each of those, determine if that
        // server is now installed. If it is configured as a server runtime, then 
        // search for the default domain homes, and use the first one found.
        for (Iterator<IRuntimeType> i = _currentDomainHomes.keySet().iterator(); i.hasNext(); ) {
        	IRuntimeType runtimeType = i.next();
        	
        	// skip server runtimes that already have a domain home
        	if (_currentDomainHomes.get(runtimeType) != null)
        		continue;
        	
        	// Check to see if this server runtime is configured as a runtime in 
        	// Eclipse. If it is, search for a domain home for that runtime.
             IRuntime runtime = ServerCore.findRuntime(runtimeType.getName());
             if (runtime == null)
             	continue;
             
             List<File> domainHomes = WebLogicServerUtil.getDefaultDomainHomes(runtime);
             if (domainHomes.size() > 0) {
             	// use the first domain home found
    	    	File loc = domainHomes.get(0);
    	    	_currentDomainHomes.put(runtimeType, loc);
    	    	
    	    	// If the default server runtime is the same one that corresponds to
    	    	// this domain home, then make sure the domain home is UI-selected, and
    	    	// that the installed runtimes button is disabled
				if (_serverRuntime.getSelectedRuntime().equals(runtimeType)) {
    				_serverRuntime.enableInstalledRuntimesButton(false);
    	    		_domainHome.setDomainHomeAndValidate(loc);
    	    		_domainHome.setDomainHomeRuntime(runtime);
    	    		setDomainHomeRoot(runtimeType);
    	    	}
             }
        }
    }

    /**
     * Update the domain home when the server runtime selection changes. Note that
     * the domain home location from where to start browsing also needs to change.
     */
    private void updateDomainForServerRuntimeChange(){
        // move the domain home to the appropriate value corresponding to
    	// the new server runtime
    	IRuntimeType runtimeType = _serverRuntime.getSelectedRuntime();
		// The stored home may be null, which clears the domain home field.
		File domainHome = _currentDomainHomes.get(runtimeType);
		_domainHome.setDomainHome(domainHome);
        _domainHome.setDomainHomeRuntime(ServerCore.findRuntime(runtimeType.getName()));
       	setInstalledRuntimesButtonEnablement(runtimeType);
       	setDomainHomeRoot(runtimeType);
    }

    /**
     * Get a property map.
     * @param knownProperties   known properties. Usually needed if the fields
     *                          depend on other fields. This is a bottom-to-top
     *                          dependency (use these properties to set another
     *                          property).
     * @return property map for WebLogic Server
     */
    public Map<String, String> getProperties(
            final Map<String, String> knownProperties){
        // initialize the properties PropertyMap
        Map<String, String> properties = _serverRuntime.getProperties(knownProperties);
        // now add the properties for the domain
        properties.putAll(_domainHome.getProperties(knownProperties));
        return properties;
    }

    /**
     * Validate fields.
     * @return a ValidationMarker indicating why the fields are invalid, or null if
     * they are valid.
     */
    public ValidationMarker validateFields(){
        ValidationMarker warningMarker=null;
        
        // step 1: validate server runtime
        ValidationMarker marker = _serverRuntime.validateFields();
        // The first error returns at once. Otherwise the first warning is kept, so a runtime
        // warning wins over a domain warning. Null means both are clean.
        if(isErrorMarker(marker)) return(marker);
        if(storeWarningMarker(marker,warningMarker))warningMarker=marker;
        // step 2: validate domain home
        marker = _domainHome.validateFields();
        if(isErrorMarker(marker)) return(marker);
        if(storeWarningMarker(marker,warningMarker))warningMarker=marker;
    	
        return(warningMarker);
    }
    
    protected boolean isErrorMarker(ValidationMarker marker){
        if(marker==null) return(false);
        return(marker.isError());
    }
    
    /**
     * Returns true only for a warning when no warning is stored yet.
     */
    boolean storeWarningMarker(ValidationMarker marker,ValidationMarker warningMarker){
    	if(marker==null) return(false);
    	if(marker.isWarning() && warningMarker==null)return(true);
    	return(false);
    }
     

}
