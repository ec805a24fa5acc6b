package com.bea.workshop.common.ui.appwizard.wizard.fields;

import com.bea.workshop.common.ui.util.ValidationMarker;
import com.bea.workshop.common.util.ResourceLoader;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * New application wizard name field.
 */
public class AWNameField extends AWAbstractField {
    private static final ResourceLoader _resourceLoader = new ResourceLoader(AWNameField.class);

    private static final String NAME_KEY = "applicationName";

    private Text _nameText;

    /**
     * Constructor.
     * @param parent        parent in the GUI
     * @param appWizard     parent that implements IAppWizard
     * @param hasFocus      if this field has the initial focus
     */
    public AWNameField(Composite parent, IAppWizard appWizard, boolean hasFocus) {
        super(parent, SWT.NONE, appWizard);
        setLayout(new GridLayout(2, false));

        new Label(this, SWT.NONE).setText(_resourceLoader.resource("label.name"));
        _nameText = new Text(this, SWT.BORDER);
        _nameText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        _nameText.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                getAppWizard().validatePage(AWNameField.this);
            }
        });
        setFocus(hasFocus);
    }

    /**
     * Gives the name text the focus when asked to.
     * @param hasFocus  if this field takes the focus
     */
    public void setFocus(boolean hasFocus) {
        if (hasFocus) {
            _nameText.setFocus();
        }
    }

    /**
     * Get a property map: the trimmed name.
     */
    public Map<String, String> getProperties(Map<String, String> knownProperties) {
        Map<String, String> properties = new HashMap<String, String>();
        properties.put(NAME_KEY, _nameText.getText().trim());
        return properties;
    }

    /**
     * Validate fields: the name must not be empty.
     */
    public ValidationMarker validateFields() {
        if (_nameText.getText().trim().length() == 0) {
            return new ValidationMarker(false, _resourceLoader.resource("error.noName"),
                                        ValidationMarker.MarkerType.ERROR_TYPE);
        }
        return null;
    }
}
