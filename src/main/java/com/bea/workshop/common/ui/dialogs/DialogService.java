package com.bea.workshop.common.ui.dialogs;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.widgets.Display;

/**
 * Dialogs that any thread may open.
 */
public final class DialogService {
    private DialogService() {
    }

    /**
     * Opens an error dialog with the message on the display's thread, and waits until it is closed.
     */
    public static void showErrorDialog(final String message) {
        final Display display = Display.getDefault();
        display.syncExec(new Runnable() {
            public void run() {
                MessageDialog.openError(display.getActiveShell(), JFaceResources.getString("error"), message);
            }
        });
    }
}
