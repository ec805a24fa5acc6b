package com.bea.workshop.common.ui.appwizard.wizard.internal;

/**
 * A failure of the new-application wizard.
 */
public class AppWizardException extends Exception {
  private static final long serialVersionUID = 1L;
}
