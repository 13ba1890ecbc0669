/*
 * Stand-in for the System Browser host's section input (the host is not to be had).
 */
package com.elnerix.system.browser2;

import com.elnerix.system.browser.model.OSAwarenessData;

import org.eclipse.cdt.dsf.debug.service.IRunControl;

public class OSAwarenessData2 extends OSAwarenessData {
	public OSAwarenessData2(IRunControl.IExecutionDMContext context, String application) {
		super(context, application);
	}
}
