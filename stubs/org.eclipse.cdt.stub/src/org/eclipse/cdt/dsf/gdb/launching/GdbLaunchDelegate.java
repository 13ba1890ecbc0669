/*
 * Stand-in for CDT's GDB hardware debugging launch delegate: the launch type needs one to be listed
 * in the launch dialog, but this stand-in starts no GDB and no target, so launching it fails.
 */
package org.eclipse.cdt.dsf.gdb.launching;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.model.ILaunchConfigurationDelegate;

public class GdbLaunchDelegate implements ILaunchConfigurationDelegate {
	@Override
	public void launch(ILaunchConfiguration configuration, String mode, ILaunch launch, IProgressMonitor monitor) throws CoreException {
		throw new CoreException(Status.error("The CDT stand-in cannot start GDB; the example starts its own session"));
	}
}
