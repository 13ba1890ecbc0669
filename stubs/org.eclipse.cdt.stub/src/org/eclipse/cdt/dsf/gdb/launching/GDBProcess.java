/*
 * Stand-in for CDT's GDB process (CDT is on no reachable registry): the process of a GDB launch;
 * terminating it fires the platform TERMINATE debug event.
 */
package org.eclipse.cdt.dsf.gdb.launching;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.core.model.IStreamsProxy;

public class GDBProcess extends PlatformObject implements IProcess {
	private final ILaunch launch;
	private final String label;
	private final Map<String, String> attributes = new HashMap<>();
	private volatile boolean terminated;

	public GDBProcess(ILaunch launch, String label) {
		this.launch = launch;
		this.label = label;
		launch.addProcess(this);
	}

	@Override
	public String getLabel() {
		return label;
	}

	@Override
	public ILaunch getLaunch() {
		return launch;
	}

	@Override
	public IStreamsProxy getStreamsProxy() {
		return null;
	}

	@Override
	public void setAttribute(String key, String value) {
		attributes.put(key, value);
	}

	@Override
	public String getAttribute(String key) {
		return attributes.get(key);
	}

	@Override
	public int getExitValue() {
		// A fixed 0 in this stub at any time; the IProcess contract instead throws DebugException
		// while the process has not terminated.
		return 0;
	}

	@Override
	public boolean canTerminate() {
		return !terminated;
	}

	@Override
	public boolean isTerminated() {
		return terminated;
	}

	@Override
	public void terminate() {
		terminated = true;
		DebugPlugin.getDefault().fireDebugEventSet(new DebugEvent[] { new DebugEvent(this, DebugEvent.TERMINATE) });
	}
}
