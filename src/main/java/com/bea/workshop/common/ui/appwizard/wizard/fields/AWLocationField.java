/*
 * Gives the wizard a field for the application's folder, typed in or picked with a browse dialog.
 * Every change to the text, including one made by the dialog, calls the wizard's validatePage with
 * this field, so the page is checked again at once. getProperties reports the trimmed text under
 * the location key, and validateFields rejects text that is blank.
 */
package com.bea.workshop.common.ui.appwizard.wizard.fields;

import com.bea.workshop.common.ui.util.ValidationMarker;
import com.bea.workshop.common.util.ResourceLoader;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * New application wizard location field: the folder of the application.
 */
public class AWLocationField extends AWAbstractField {
    /**
     * Messages come from the properties file named after this class, next to it.
     */
    private static final ResourceLoader _resourceLoader = new ResourceLoader(AWLocationField.class);

    /**
     * The key that AWApplicationPage.preprocess reads.
     */
    private static final String LOCATION_KEY = "applicationLocation";

    private Text _locationText;

    /**
     * Constructor.
     * @param parent        parent in the GUI
     * @param appWizard     parent that implements IAppWizard
     * @param hasFocus      if this field has the initial focus
     */
    public AWLocationField(Composite parent, IAppWizard appWizard, boolean hasFocus) {
        super(parent, SWT.NONE, appWizard);
        // Three columns hold the label, the text and the browse button, in the order they are
        // created.
        setLayout(new GridLayout(3, false));

        new Label(this, SWT.NONE).setText(_resourceLoader.resource("label.location"));
        _locationText = new Text(this, SWT.BORDER);
        _locationText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        _locationText.addModifyListener(new ModifyListener() {
            public void modifyText(ModifyEvent e) {
                // Passing this field tells the wizard which field changed.
                getAppWizard().validatePage(AWLocationField.this);
            }
        });

        Button browseButton = new Button(this, SWT.PUSH);
        browseButton.setText(_resourceLoader.resource("label.browse"));
        browseButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent event) {
                DirectoryDialog dialog = new DirectoryDialog(getShell());
                dialog.setMessage(_resourceLoader.resource("browse.message"));
                // The dialog opens at the folder already typed, if there is one.
                dialog.setFilterPath(_locationText.getText());
                String path = dialog.open();
                // A null path means the user cancelled, so the text stays as it was. Setting the
                // text fires the modify listener, so the page is validated without a separate
                // call.
                if (path != null) {
                    _locationText.setText(path);
                }
            }
        });

        if (hasFocus) {
            _locationText.setFocus();
        }
    }

    /**
     * Get a property map: the trimmed location.
     */
    public Map<String, String> getProperties(Map<String, String> knownProperties) {
        Map<String, String> properties = new HashMap<String, String>();
        // The value is trimmed, so "  /apps " becomes "/apps". Each call returns a new map and
        // ignores knownProperties.
        properties.put(LOCATION_KEY, _locationText.getText().trim());
        return properties;
    }

    /**
     * Validate fields: the location must not be empty.
     */
    public ValidationMarker validateFields() {
        // Text of only spaces counts as empty, which matches the trimmed value that getProperties
        // reports.
        if (_locationText.getText().trim().length() == 0) {
            return new ValidationMarker(false, _resourceLoader.resource("error.noLocation"),
                                        ValidationMarker.MarkerType.ERROR_TYPE);
        }
        // Returning null means the field is valid.
        return null;
    }
}
