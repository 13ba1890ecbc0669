/*
 * Stand-in for CDT's GDB launch (CDT is on no reachable registry): a launch holding its DSF session.
 */
package org.eclipse.cdt.dsf.gdb.launching;

import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.Launch;

public class GdbLaunch extends Launch {
	private final DsfSession session;

	public GdbLaunch(ILaunchConfiguration configuration, String mode, DsfSession session) {
		super(configuration, mode, null);
		this.session = session;
	}

	public DsfSession getSession() {
		return session;
	}
}
