package com.bea.workshop.common.ui.appwizard.wizard.fields;

import com.bea.workshop.common.ui.appwizard.wizard.internal.AppWizardException;

import java.util.List;

/**
 * The new-application wizard, as its pages and fields see it.
 */
public interface IAppWizard {
    /**
     * Returns the names of the projects that the wizard creates.
     */
    List<String> peekProjectNames() throws AppWizardException;

    /**
     * Validates the page after a field changed.
     */
    void validatePage(AWAbstractField modifiedField);
}
