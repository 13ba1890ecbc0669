package com.elnerix.s32ds.debug.ka.osek.orti.model;

import com.elnerix.s32ds.debug.ka.osek.OsekPlugin;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.cdt.dsf.debug.service.IRunControl;
import org.eclipse.debug.core.ILaunch;

public class OrtiImplementationManager {
	public final static String DEBUGGER_ID = "org.eclipse.cdt.launch.DEBUGGER_ID";

	private final static OrtiImplementationManager INSTANCE = new OrtiImplementationManager();

	public static OrtiImplementationManager getDefault() {
		return INSTANCE;
	}
	/**
	 * The map is plain HashMap and is unsynchronized; concurrent access from several threads is
	 * not guarded.
	 */
	private Map<ILaunch, OrtiImplementation> ortiImplMap = new HashMap<ILaunch, OrtiImplementation>();

	/**
	 * Removes a orti session for a given launch. 
	 * @param launch
	 */
	public void removeOrtiImpl(ILaunch launch) {
		// The containsKey check is redundant; remove alone has the same effect.
		if (ortiImplMap.containsKey(launch)) {
			ortiImplMap.remove(launch);
		}
	}

	/**
	 * Gets (or creates a new one) the Orti implementation for launch from the given context.
	 * @param context
	 * @return
	 */
	public OrtiImplementation getOrtiImpl(IRunControl.IExecutionDMContext context) {
		if (context == null)
			return null;
		// Launches are keyed by the launch the context adapts to; a context without one shares the
		// null-key entry.
		ILaunch iLaunch = context.getAdapter(ILaunch.class);
		OrtiImplementation orti = ortiImplMap.getOrDefault(iLaunch, null);
		if (orti == null) {
			// The adapter is taken from the first context seen for this launch and kept for later
			// contexts.
			orti = new OrtiImplementation(OsekPlugin.getDefault().getOsekAwareAdapter(context));
			ortiImplMap.put(iLaunch, orti);
		}
		return orti;
	}

}
