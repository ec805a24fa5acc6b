/*
 * Adds a name field ahead of the inherited location and server fields. Its properties are merged
 * into the parent's, and it is validated first, so a name error is reported before any location or
 * server problem.
 */
package com.bea.workshop.wls.ui.appwizard.wizard;

import com.bea.workshop.common.ui.appwizard.wizard.fields.AWAbstractField;
import com.bea.workshop.common.ui.appwizard.wizard.fields.AWNameField;
import com.bea.workshop.common.ui.appwizard.wizard.fields.IAppWizard;
import com.bea.workshop.common.ui.util.ValidationMarker;

import java.util.Map;

import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

/**
 * Adds a "Name" field to the AWApplicationPage.
 *    
 */
public class AWNameableApplicationPage extends AWApplicationPage {
  protected AWNameField _name;
  
  public AWNameableApplicationPage(Composite parent,
      Map<String, String> parameters, IAppWizard appWizard) {
    // The parent constructor calls the overridden createControls, so _name is set during super();
    // giving _name an initializer would wipe it out once super() returns.
    super(parent, parameters, appWizard);
  }

  /**
   * The name field is created before calling super so it sits first in the parent's one-column
   * grid.
   */
  protected void createControls(Composite parent, IAppWizard appWizard) {
    _name = new AWNameField(parent, appWizard, true);
    GridData gd = new GridData();
    gd.grabExcessHorizontalSpace = true;
    gd.horizontalAlignment = GridData.FILL;
    _name.setLayoutData(gd);

    super.createControls(parent, appWizard);
    _name.setFocus(true);
  }

  public Map<String, String> getProperties(Map<String, String> properties) {
    Map<String, String> fieldProperties = super.getProperties(properties);

    // The name values go in last, so they replace any parent value with the same key.
    fieldProperties.putAll(_name.getProperties(properties));

    return fieldProperties;
  }

  public ValidationMarker validatePage(Map<String, String> properties,
      AWAbstractField modifiedField) {
    ValidationMarker warningMarker = null;
    ValidationMarker marker = null;

    marker = _name.validateFields();
    if (isErrorMarker(marker)) {
      return marker;
    }
    
    if (storeWarningMarker(marker, warningMarker)) {
      warningMarker = marker;
    }

    // The parent returns either its first error or its first warning. A name warning found earlier
    // still wins over the parent's warning.
    marker = super.validatePage(properties, modifiedField);
    
    if (isErrorMarker(marker)) {
      return marker;
    }

    if (storeWarningMarker(marker, warningMarker)) {
      warningMarker = marker;
    }

    return warningMarker;
  }
}
