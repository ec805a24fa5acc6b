package com.bea.workshop.wls.ui.appwizard.wizard.fields;

import com.bea.workshop.common.ui.appwizard.wizard.fields.AWAbstractField;
import com.bea.workshop.common.ui.appwizard.wizard.fields.IAppWizard;
import com.bea.workshop.common.ui.util.ValidationMarker;
import com.bea.workshop.common.util.ObjectUtil;
import com.bea.workshop.common.util.ResourceLoader;
import com.bea.workshop.wls.core.WebLogicServerUtil;
import com.bea.workshop.wls.core.server.CorePlugin;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.wst.server.core.IRuntime;

/**
 * New application wizard domain field
 */
public class AWDomainHomeField extends AWAbstractField {

    /**
     * Resource loader.
     */
    private static final ResourceLoader _resourceLoader =
            new ResourceLoader(AWDomainHomeField.class);

    /**
     * The default key for getProperties. It also forms the instrumentation name, giving
     * "awproperty.label.domainHome".
     */
    private static final String DOMAIN_HOME_KEY = "domainHome";

    private String _propertyName = DOMAIN_HOME_KEY;

    private Label _domainHomeField;

    private IRuntime _domainHomeRuntime;

    /**
     * Where to start browse from.
     */
    private File _domainHomeStartLocation;

    /**
     * Constructor.
     * @param parent        parent
     * @param appWizard     parent that implements IAppWizard
     * @param hasFocus      if this field has the initial focus
     */
    public AWDomainHomeField(Composite parent, IAppWizard appWizard,
    	boolean hasFocus) {
        super(parent, SWT.NONE, appWizard);

        // Three columns: caption, domain home text, browse button. Only the middle one grabs extra
        // width.
        setLayout(new GridLayout(3, false));

        // label
        Label fieldLabel = new Label(this, SWT.WRAP);
        fieldLabel.setText(_resourceLoader.resource("label.domainHome"));
        GridData gd = new GridData();
        gd.grabExcessVerticalSpace = false;
        gd.grabExcessHorizontalSpace = false;
        fieldLabel.setLayoutData(gd);

        // domain Home field
        _domainHomeField = new Label(this, SWT.WRAP);
        gd = new GridData();
        gd.grabExcessVerticalSpace = false;
        gd.grabExcessHorizontalSpace = true;
        gd.horizontalAlignment = GridData.FILL;
        _domainHomeField.setLayoutData(gd);

        // browse button
        final Button buttonField = new Button(this, SWT.PUSH);
        buttonField.setText(_resourceLoader.resource("label.browse"));
        buttonField.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent event) {
                browseButtonPressed();
            }
        });

        // if this page has the initial focus
        if(hasFocus){
            buttonField.setFocus();
        }

        // USE-CASE INSTRUMENTATION
        _domainHomeField.setData("name",
                                 "awproperty.label." + _propertyName);
        buttonField.setData("name", "aw.button.domain.browse");
        setData("name", "aw.domain.home.field");
    }

    /**
     * Get domain home text.
     * @return domain home text
     */
    public String getDomainHomeText(){
        // Returns null once the label is disposed, otherwise the trimmed text.
        String value = null;
        if((_domainHomeField != null) && !_domainHomeField.isDisposed()){
            value = _domainHomeField.getText().trim();
        }
        return value;
    }

    /**
     * Get location where to start browse.
     * @return location.
     */
    public File getDomainHomeStartLocation() {
        return _domainHomeStartLocation;
    }

    /**
     * Set location where to start browse.
     * @param file location.
     */
    public void setDomainHomeStartLocation(File file) {
        _domainHomeStartLocation = file;
    }

    /**
     * Get domain home file.
     * @return domain home file
     */
    public File getDomainHome(){
        // Blank or whitespace-only text (getDomainHomeText trims) maps to null rather than to a
        // File for the empty path, so validateFields reports "no domain home".
        if(getDomainHomeText().length() == 0){
            return null;
        }

        return new File(getDomainHomeText());
    }

    /**
     * Set domain home.
     * @param file  domain home
     */
    public void setDomainHome(File file){
        // The label is rewritten only when the new file differs from the one parsed from the
        // current text. A null file clears the text, so getDomainHome returns null again.
        if(!ObjectUtil.equals(file, getDomainHome())){
            if(file == null){
                _domainHomeField.setText("");
            } else {
                _domainHomeField.setText(file.getPath());
            }
        }
    }

    /**
     * Sets the runtime instance which corresponds to the chosen domain home.
     * 
     * @param runtime - the server runtime corresponding to this domain.
     */
    public void setDomainHomeRuntime(final IRuntime runtime) {
        _domainHomeRuntime = runtime;
    }

    /**
     * Set domain home and validate fields.
     * @param file  the file comprising the domain home
     */
    public void setDomainHomeAndValidate(File file){
        setDomainHome(file);
        // Validation goes through Display.syncExec, so it runs on the UI thread and the caller
        // waits for it to finish. Only this field is passed to the page for validation.
        Display.getDefault().syncExec(new Runnable() {
            public void run() {
                // only validate page
                getAppWizard().validatePage(AWDomainHomeField.this);
            }
        });
    }

    /**
     * Get a property map.
     * @param knownProperties   known properties. Usually needed if the field's
     *                          properties depend on other fields. This is a
     *                          bottom-to-top dependency (use these properties
     *                          to set another property).
     * @return property map for WebLogic Server
     */
    public Map<String, String> getProperties(
        final Map<String, String> knownProperties){
        Map<String, String> properties = new HashMap<String, String>();
        // The value is the trimmed label text, which is empty when no domain home is chosen.
        properties.put(_propertyName, getDomainHomeText());
        return properties;
    }

    /**
     * Open a directory selection dialog.
     */
    private void browseButtonPressed(){
        DirectoryDialog dialog = new DirectoryDialog(getShell());
        dialog.setMessage(_resourceLoader.resource("browse.message"));

        // Browsing starts at the current domain home. When that is empty it starts at the start
        // location (AWServerField sets this to the runtime location). If neither exists, a null
        // filter path leaves the choice to the dialog.
        String filterPath = getDomainHomeText();
        if((filterPath == null) || (filterPath.length() == 0)){
            filterPath =
                    (getDomainHomeStartLocation() != null) ?
                        getDomainHomeStartLocation().getPath():
                        null;
        }
        dialog.setFilterPath(filterPath);

        // open() returns null on cancel, which leaves the text unchanged and skips validation.
        String path = dialog.open();
        if(path != null){
            _domainHomeField.setText(path);
            Display.getDefault().syncExec(new Runnable() {
                public void run() {
                    // only need to validate page
                    getAppWizard().validatePage(AWDomainHomeField.this);
                }
            });
        }
    }

    /**
     * Validate fields.
     * @return a ValidationMarker describing the error, or null if valid
     */
    public ValidationMarker validateFields(){
        // Checks run in order and return the first failure. Each later check relies on the earlier
        // ones: list() is reached only for an existing, readable directory, and config.xml is
        // looked up only in a non-empty one.
        File domainHome = getDomainHome();
        if(domainHome == null){
            return new ValidationMarker(false,
                                        _resourceLoader.resource("error.noDomainHome"),
                                        ValidationMarker.MarkerType.ERROR_TYPE);
        }

        if(!domainHome.exists()){
            return new ValidationMarker(false,
                                        _resourceLoader.resource("error.domainHomeDoesNotExist",
                                                                 getDomainHomeText()),
                                        ValidationMarker.MarkerType.ERROR_TYPE);
        }

        if(!domainHome.canRead()){
            return new ValidationMarker(false,
                                        _resourceLoader.resource("error.domainHomeNotReadable",
                                                                 getDomainHomeText()),
                                        ValidationMarker.MarkerType.ERROR_TYPE);
        }

        if(!domainHome.isDirectory()){
            return new ValidationMarker(false,
                                        _resourceLoader.resource("error.domainHomeNotDirectory",
                                                                 getDomainHomeText()),
                                        ValidationMarker.MarkerType.ERROR_TYPE);
        }

        if(domainHome.list().length < 1){
            return new ValidationMarker(false,
                                        _resourceLoader.resource("error.domainHomeEmpty",
                                                                 getDomainHomeText()),
                                        ValidationMarker.MarkerType.ERROR_TYPE);
        }

        // check for specific domain home requirements
        // look for config/config.xml
        File requiredFile = new File(domainHome, "config/config.xml");
        // The relative path is resolved under the domain home; java.io.File adapts the '/'
        // separator to the platform.
        if(!requiredFile.exists()){
            return new ValidationMarker(false,
                                        _resourceLoader.resource("error.domainHomeNoConfig",
                                                                 getDomainHomeText()),
                                        ValidationMarker.MarkerType.ERROR_TYPE);
        }

        // The runtime check runs only when a runtime was set; without one, any domain with
        // config/config.xml passes. With one, the WebLogic home read from the domain's env script
        // must equal the runtime location. A null result or a failed read yields the setDomainEnv
        // marker instead.
        if (_domainHomeRuntime != null) {
            IPath domainPath = Path.fromOSString(getDomainHomeText());
            IPath comparePath;
            try {
                comparePath = WebLogicServerUtil.getWeblogicHomeFromDomainEnvScript(domainPath);
                if (comparePath == null) {
                    return createDomainStartScriptMarker();
                } else {
                    IPath runtimePath = _domainHomeRuntime.getLocation();
                    // File.equals compares path names, not the directories they resolve to, so two
                    // spellings of one directory count as a mismatch.
                    if (runtimePath.toFile().equals(comparePath.toFile())) {
                        return null;
                    } else {
                        return new ValidationMarker(false,
                                _resourceLoader.resource("error.serverRuntimeMismatched",
                                        _domainHomeRuntime.getName()),
                                        ValidationMarker.MarkerType.ERROR_TYPE);
                    }
                }
            } catch (FileNotFoundException e) {
                // FileNotFoundException is a subclass of IOException. Both give the same
                // setDomainEnv marker.
                return createDomainStartScriptMarker();
            } catch (IOException e) {
                return createDomainStartScriptMarker();
            }
        }

        // domain home is valid
        return null;
    }
    
    // Create an error marker about the domain's bin/setDomainEnv script
    private ValidationMarker createDomainStartScriptMarker() {
        // The script name follows the platform, e.g. "bin" + separator + "setDomainEnv." + the
        // extension CorePlugin reports.
        String startScript = "bin" + File.separator + "setDomainEnv." +
                CorePlugin.getScriptExtension();
        return new ValidationMarker(false,
                _resourceLoader.resource("error.domainStartScript",
                startScript), ValidationMarker.MarkerType.ERROR_TYPE);    	
    }
}
