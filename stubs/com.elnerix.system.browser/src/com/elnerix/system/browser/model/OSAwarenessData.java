/*
 * Stand-in for the System Browser host's OS awareness data (the host is not to be had): the debug
 * context that the view shows, and the application's name as its text.
 */
package com.elnerix.system.browser.model;

import org.eclipse.cdt.dsf.debug.service.IRunControl;

public class OSAwarenessData {
	private final IRunControl.IExecutionDMContext context;
	private final String application;

	public OSAwarenessData(IRunControl.IExecutionDMContext context, String application) {
		this.context = context;
		this.application = application;
	}

	public IRunControl.IExecutionDMContext getContext() {
		return context;
	}

	@Override
	public String toString() {
		return application;
	}
}
