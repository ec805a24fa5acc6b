package com.bea.workshop.common.ui.appwizard.wizard.fields;

import com.bea.workshop.common.ui.dialogs.DialogService;
import com.bea.workshop.common.ui.util.ValidationMarker;
import com.bea.workshop.common.util.ResourceLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.wst.server.core.IRuntimeType;
import org.eclipse.wst.server.core.IRuntimeWorkingCopy;
import org.eclipse.wst.server.core.ServerCore;

/**
 * New application wizard server runtime field: the choice of runtime type, and a button that
 * installs a runtime of the chosen type from the folder where its server is installed.
 */
public class AWServerRuntimeField extends AWAbstractField {
    private static final ResourceLoader _resourceLoader = new ResourceLoader(AWServerRuntimeField.class);

    /**
     * The key that AWApplicationPage.postprocess reads.
     */
    private static final String SERVER_RUNTIME_KEY = "serverRuntime";

    private Combo _runtimeCombo;

    private Button _installedRuntimesButton;

    /**
     * The runtime types in the order of the combo's items.
     */
    private List<IRuntimeType> _runtimeTypes = new ArrayList<IRuntimeType>();

    private List<IRuntimeInstalledListener> _runtimeInstalledListeners =
            new ArrayList<IRuntimeInstalledListener>();

    /**
     * Constructor.
     * @param parent        parent in the GUI
     * @param appWizard     parent that implements IAppWizard
     * @param hasFocus      if this field has the initial focus
     */
    public AWServerRuntimeField(Composite parent, IAppWizard appWizard, boolean hasFocus) {
        super(parent, SWT.NONE, appWizard);
        setLayout(new GridLayout(3, false));

        new Label(this, SWT.NONE).setText(_resourceLoader.resource("label.serverRuntime"));
        _runtimeCombo = new Combo(this, SWT.READ_ONLY);
        _runtimeCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        _installedRuntimesButton = new Button(this, SWT.PUSH);
        _installedRuntimesButton.setText(_resourceLoader.resource("label.findRuntime"));
        _installedRuntimesButton.setEnabled(false);
        _installedRuntimesButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent event) {
                installRuntime();
            }
        });

        setFocus(hasFocus);
    }

    /**
     * Lists the known runtime types of the ids, in order, and selects the default one, else the
     * first.
     * @param runtimeIds        the runtime type ids
     * @param defaultRuntimeId  the id of the type to select
     */
    public void setServerRuntimeTypes(String[] runtimeIds, String defaultRuntimeId) {
        for (String runtimeId : runtimeIds) {
            IRuntimeType runtimeType = ServerCore.findRuntimeType(runtimeId);
            if (runtimeType != null) {
                _runtimeTypes.add(runtimeType);
                _runtimeCombo.add(runtimeType.getName());
                if (runtimeId.equals(defaultRuntimeId)) {
                    _runtimeCombo.select(_runtimeTypes.size() - 1);
                }
            }
        }
        if (_runtimeCombo.getSelectionIndex() < 0 && !_runtimeTypes.isEmpty()) {
            _runtimeCombo.select(0);
        }
    }

    /**
     * Returns the listed runtime types.
     */
    public List<IRuntimeType> getConfiguredRuntimes() {
        return _runtimeTypes;
    }

    /**
     * Returns the selected runtime type, or null when none is selected.
     */
    public IRuntimeType getSelectedRuntime() {
        int index = _runtimeCombo.getSelectionIndex();
        return (index < 0) ? null : _runtimeTypes.get(index);
    }

    /**
     * Selects the runtime type of that name.
     */
    public void setSelectedRuntimeName(String name) {
        _runtimeCombo.select(_runtimeCombo.indexOf(name));
    }

    /**
     * Selects no runtime type.
     */
    public void resetSelectedRuntimeName() {
        _runtimeCombo.deselectAll();
    }

    /**
     * Gives the runtime choice the focus when asked to.
     * @param hasFocus  if this field takes the focus
     */
    public void setFocus(boolean hasFocus) {
        if (hasFocus) {
            _runtimeCombo.setFocus();
        }
    }

    /**
     * Enables or disables the button that finds an installed runtime.
     */
    public void enableInstalledRuntimesButton(boolean enabled) {
        _installedRuntimesButton.setEnabled(enabled);
    }

    /**
     * Adds a listener to the runtime choice.
     */
    public void addSelectionListener(SelectionListener listener) {
        _runtimeCombo.addSelectionListener(listener);
    }

    /**
     * Adds a listener that is told when a runtime is installed with the button.
     */
    public void addRuntimeInstalledListenerObject(IRuntimeInstalledListener listener) {
        _runtimeInstalledListeners.add(listener);
    }

    /**
     * Asks for the folder where the selected type's server is installed, and installs a runtime of
     * that type there, whose id and name are the type's name.
     */
    private void installRuntime() {
        IRuntimeType runtimeType = getSelectedRuntime();
        DirectoryDialog dialog = new DirectoryDialog(getShell());
        dialog.setMessage(_resourceLoader.resource("browse.message", runtimeType.getName()));
        String path = dialog.open();
        if (path == null) {
            return;
        }
        try {
            IRuntimeWorkingCopy runtime = runtimeType.createRuntime(runtimeType.getName(), null);
            runtime.setName(runtimeType.getName());
            runtime.setLocation(Path.fromOSString(path));
            runtime.save(true, null);
        } catch (CoreException e) {
            DialogService.showErrorDialog(_resourceLoader.resource("error.runtimeNotSaved", e.getMessage()));
            return;
        }
        for (IRuntimeInstalledListener listener : _runtimeInstalledListeners) {
            listener.runtimeInstalled();
        }
        getAppWizard().validatePage(this);
    }

    /**
     * Get a property map: the selected runtime type's id.
     */
    public Map<String, String> getProperties(Map<String, String> knownProperties) {
        Map<String, String> properties = new HashMap<String, String>();
        IRuntimeType runtimeType = getSelectedRuntime();
        if (runtimeType != null) {
            properties.put(SERVER_RUNTIME_KEY, runtimeType.getId());
        }
        return properties;
    }

    /**
     * Validate fields: a runtime type must be selected, and a runtime of it installed.
     */
    public ValidationMarker validateFields() {
        IRuntimeType runtimeType = getSelectedRuntime();
        if (runtimeType == null) {
            return new ValidationMarker(false, _resourceLoader.resource("error.noServerRuntime"),
                                        ValidationMarker.MarkerType.ERROR_TYPE);
        }
        if (ServerCore.findRuntime(runtimeType.getName()) == null) {
            return new ValidationMarker(false,
                                        _resourceLoader.resource("error.runtimeNotInstalled", runtimeType.getName()),
                                        ValidationMarker.MarkerType.ERROR_TYPE);
        }
        return null;
    }
}
