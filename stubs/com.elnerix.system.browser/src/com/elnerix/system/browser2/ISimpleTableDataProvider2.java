/*
 * Stand-in for the System Browser host's task table provider type (the host is not to be had).
 */
package com.elnerix.system.browser2;

import com.elnerix.system.browser.model.ThreadSequenceHolder;

import org.eclipse.cdt.dsf.debug.service.IRunControl;

public interface ISimpleTableDataProvider2 {
	ThreadSequenceHolder getThreadSequenceHolder(IRunControl.IExecutionDMContext context);
}
