// Stand-in for the Eclipse IDE: org.eclipse.ui.progress.UIJob, whose real one needs a running workbench.
package org.eclipse.ui.progress;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.Display;

/** A job whose work runs on the SWT display's thread. */
public abstract class UIJob extends Job {
    /** Creates the job with its name. */
    public UIJob(String name) {
        super(name);
    }

    /** The job's work, run on the display's thread. */
    public abstract IStatus runInUIThread(IProgressMonitor monitor);

    protected IStatus run(final IProgressMonitor monitor) {
        final IStatus[] status = new IStatus[1];
        Display.getDefault().syncExec(new Runnable() {
            public void run() {
                status[0] = runInUIThread(monitor);
            }
        });
        return status[0];
    }
}
