package com.bea.workshop.common.ui.appwizard.wizard;

import com.bea.workshop.common.ui.appwizard.wizard.fields.AWAbstractField;
import com.bea.workshop.common.ui.appwizard.wizard.fields.IAppWizard;
import com.bea.workshop.common.ui.util.ValidationMarker;

import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

/**
 * A page of the new-application wizard: the wizard creates it with its parameters, validates it as
 * the user types, and on Finish calls preprocess, creates its projects, then calls postprocess.
 */
public abstract class AbstractAppWizardPage extends Composite {
  private final Map<String, String> _pageParameters;
  private final IAppWizard _appWizard;

  /**
   * Creates the page with the wizard's parameters for it.
   */
  public AbstractAppWizardPage(Composite parent, Map<String, String> parameters, IAppWizard appWizard) {
    super(parent, SWT.NONE);
    _pageParameters = parameters;
    _appWizard = appWizard;
  }

  /**
   * Returns the wizard that holds this page.
   */
  public IAppWizard getAppWizard() {
    return _appWizard;
  }

  /**
   * Returns the wizard's parameters for this page.
   */
  public Map<String, String> getPageParameters() {
    return _pageParameters;
  }

  /**
   * Runs before the wizard creates its projects; false stops the wizard.
   */
  public abstract boolean preprocess(Map<String, String> properties);

  /**
   * Runs after the wizard created its projects; false reports a failure.
   */
  public abstract boolean postprocess(Map<String, String> properties);

  /**
   * Returns the page's properties.
   */
  public abstract Map<String, String> getProperties(Map<String, String> properties);

  /**
   * Returns the page's first error, else its first warning, else null.
   */
  public abstract ValidationMarker validatePage(Map<String, String> properties, AWAbstractField modifiedField);
}
