package com.elnerix.s32ds.debug.ka.osek;

import com.elnerix.s32ds.debug.ka.osek.orti.model.OrtiImplementationManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.cdt.dsf.debug.service.IRunControl;
import org.eclipse.cdt.dsf.gdb.launching.GDBProcess;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.IDebugEventSetListener;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * Listens for debug events so ORTI data can be dropped when a GDB process ends.
 */
public class OsekPlugin extends AbstractUIPlugin	implements IDebugEventSetListener {

	// The plug-in ID
	private static final String PLUGIN_ID = "com.elnerix.s32ds.debug.ka.osek"; //$NON-NLS-1$

	/**
	 * One adapter per execution context; HashMap is not synchronized.
	 */
	public Map<IRunControl.IExecutionDMContext, OsekAwareAdapter> fOsekAdapters = new HashMap<IRunControl.IExecutionDMContext,OsekAwareAdapter>();

	// The shared instance
	private static OsekPlugin instance;

	public	OsekAwareAdapter	fAdapter;

	private OsekConsoleLogger m_OsekLogConsole;
	/**
	 * The constructor
	 */
	public OsekPlugin() {

	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// log() goes through this instance, so it must not be called before start or after stop.
		instance = this;
		DebugPlugin.getDefault().addDebugEventListener(this);
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	@Override
	public void stop(BundleContext context) throws Exception {
		DebugPlugin.getDefault().removeDebugEventListener(this);
		instance = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance
	 *
	 * @return the shared instance
	 */
	public static OsekPlugin getDefault() {
		return instance;
	}

	/**
	 * @return the osek log console; the accessor always returns the same console
	 */
	public synchronized OsekConsoleLogger getOsekLogConsole() {
		if(m_OsekLogConsole == null){
			m_OsekLogConsole = new OsekConsoleLogger();
		}

		return m_OsekLogConsole;
	}

	/**
	 * @return the Plug-in ID
	 */
	public static String getPluginId() {
		return PLUGIN_ID;
	}

	/**
	 * Utility method with conventions
	 * @param status
	 */
	public static void log(final IStatus status) {
		instance.getLog().log(status);
	}

	/**
	 * Utility method with conventions
	 *
	 * @param throwable
	 */
	public static void log(final Throwable throwable) {
		log(new Status(IStatus.ERROR, getPluginId(), throwable.getMessage(), throwable));
	}

	/**
	 * Returns the Osek Adapter for the selected debugging context
	 *
	 * @param selectedContext
	 *            Selected debugging context
	 * @return the Osek Adapter for the selected debugging context
	 */
	public OsekAwareAdapter getOsekAwareAdapter(IRunControl.IExecutionDMContext selectedContext) {

		if (fOsekAdapters.containsKey(selectedContext)) {
			// Also records the returned adapter as the current one in fAdapter.
			return  fAdapter = fOsekAdapters.get(selectedContext);
		}

		// TODO: get string prom debugger
		OsekAwareAdapter adapter = new OsekAwareAdapter(selectedContext, "debugger", "servid");
		fOsekAdapters.put(selectedContext, adapter);
		fAdapter = adapter;

		return fAdapter;
	}


	/* (non-Javadoc)
	 * @see org.eclipse.debug.core.IDebugEventSetListener#handleDebugEvents(org.eclipse.debug.core.DebugEvent[])
	 */
	@Override
	public void handleDebugEvents(DebugEvent[] events) {
		Arrays.stream(events).forEach(event -> {
			switch (event.getKind()) {

			case DebugEvent.TERMINATE:
				Object source = event.getSource();
				if (source instanceof GDBProcess) {
					GDBProcess process = (GDBProcess) source;
					// Only GDB process termination releases the ORTI implementation of its launch;
					// adapters in fOsekAdapters are not removed.
					OrtiImplementationManager.getDefault().removeOrtiImpl(process.getLaunch());
				}
				break;
			default:

				break;
			}
		});
	}
}
