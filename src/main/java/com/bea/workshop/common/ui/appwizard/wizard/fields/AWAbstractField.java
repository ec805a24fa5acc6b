package com.bea.workshop.common.ui.appwizard.wizard.fields;

import com.bea.workshop.common.ui.util.ValidationMarker;

import java.util.Map;

import org.eclipse.swt.widgets.Composite;

/**
 * A field of a new-application wizard page.
 */
public abstract class AWAbstractField extends Composite {
    private final IAppWizard _appWizard;

    /**
     * Constructor.
     * @param parent        parent in the GUI
     * @param style         SWT style
     * @param appWizard     the wizard that holds the page
     */
    public AWAbstractField(Composite parent, int style, IAppWizard appWizard) {
        super(parent, style);
        _appWizard = appWizard;
    }

    /**
     * Returns the wizard that holds the page.
     */
    public IAppWizard getAppWizard() {
        return _appWizard;
    }

    /**
     * Returns the field's properties.
     */
    public abstract Map<String, String> getProperties(Map<String, String> knownProperties);

    /**
     * Returns a marker for what is wrong with the field, or null when it is valid.
     */
    public abstract ValidationMarker validateFields();
}
