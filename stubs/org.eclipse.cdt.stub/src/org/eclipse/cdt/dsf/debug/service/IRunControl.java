/*
 * Stand-in for CDT's DSF run control service interface (CDT is on no reachable registry): only the
 * types that the OSEK plug-in uses.
 */
package org.eclipse.cdt.dsf.debug.service;

import org.eclipse.core.runtime.IAdaptable;

public interface IRunControl {

	/** Why the target stopped or ran. */
	enum StateChangeReason {
		/**
		 * Three of CDT's reasons; CDT also has others, USER_REQUEST among them.
		 */
		STEP, BREAKPOINT, SIGNAL
	}

	/** An execution context: names its DSF session and adapts to its launch. */
	interface IExecutionDMContext extends IAdaptable {
		String getSessionId();
	}

	interface IResumedDMEvent {
	}

	interface ISuspendedDMEvent {
		StateChangeReason getReason();
	}

	interface IExitedDMEvent {
	}
}
