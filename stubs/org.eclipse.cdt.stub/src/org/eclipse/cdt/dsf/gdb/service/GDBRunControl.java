/*
 * Stand-in for CDT's GDB run control service (CDT is on no reachable registry): gives the execution
 * context of a session's launch; suspend and resume dispatch the DSF events on the session and fire
 * the platform SUSPEND and RESUME debug events.
 */
package org.eclipse.cdt.dsf.gdb.service;

import org.eclipse.cdt.dsf.debug.service.IRunControl;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;

public class GDBRunControl {
	private final DsfSession session;
	private final ILaunch launch;
	private final IRunControl.IExecutionDMContext context = new ExecutionContext();

	public GDBRunControl(DsfSession session, ILaunch launch) {
		this.session = session;
		this.launch = launch;
	}

	public IRunControl.IExecutionDMContext getExecutionContext() {
		return context;
	}

	public void suspend(IRunControl.StateChangeReason reason) {
		session.dispatchEvent((IRunControl.ISuspendedDMEvent) () -> reason);
		fire(DebugEvent.SUSPEND);
	}

	public void resume() {
		session.dispatchEvent(new IRunControl.IResumedDMEvent() { });
		fire(DebugEvent.RESUME);
	}

	private void fire(int kind) {
		DebugPlugin.getDefault().fireDebugEventSet(new DebugEvent[] { new DebugEvent(context, kind) });
	}

	private class ExecutionContext extends PlatformObject implements IRunControl.IExecutionDMContext {
		@Override
		public String getSessionId() {
			return session.getId();
		}

		@Override
		public <T> T getAdapter(Class<T> adapter) {
			return adapter == ILaunch.class ? adapter.cast(launch) : super.getAdapter(adapter);
		}
	}
}
