/*
 * Stand-in for the System Browser host's exception logger (the host is not to be had): writes the
 * exception to the platform log.
 */
package com.elnerix.system.browser.ui;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

public class CWExceptionLogger {
	public static void log(Exception e) {
		Bundle bundle = FrameworkUtil.getBundle(CWExceptionLogger.class);
		Platform.getLog(bundle).log(new Status(IStatus.ERROR, bundle.getSymbolicName(), e.getMessage(), e));
	}
}
