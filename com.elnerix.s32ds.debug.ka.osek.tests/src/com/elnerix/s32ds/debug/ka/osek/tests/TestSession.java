/*
 * Builds a GDB debug launch for tests by creating its objects directly: a saved launch
 * configuration, optionally naming an ORTI file; a GdbLaunch on a new DSF session with its
 * process, registered with the launch manager; and a run control whose execution context tests
 * hand to the code under test. Static helpers locate test data files, load target data, drive the
 * SWT event loop and collect widgets. close undoes the registration, the session and the saved
 * configuration.
 */
package com.elnerix.s32ds.debug.ka.osek.tests;

import static org.junit.jupiter.api.Assertions.fail;

import com.elnerix.s32ds.debug.ka.dsf.DSFInterface;
import com.elnerix.s32ds.debug.ka.osek.settings.ORTISettingsPanel;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.eclipse.cdt.dsf.debug.service.IRunControl;
import org.eclipse.cdt.dsf.gdb.launching.GDBProcess;
import org.eclipse.cdt.dsf.gdb.launching.GdbLaunch;
import org.eclipse.cdt.dsf.gdb.service.GDBRunControl;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Platform;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

/** A live GDB launch as the debugger would make it: configuration, session, process, context. */
final class TestSession implements AutoCloseable {
	/**
	 * When no type with this id is registered, getLaunchConfigurationType gives null and
	 * newConfiguration throws a NullPointerException.
	 */
	static final String TYPE = "org.eclipse.cdt.debug.gdbjtag.launchConfigurationType";

	final ILaunchConfiguration configuration;
	final GdbLaunch launch;
	final GDBProcess process;
	final GDBRunControl runControl;
	final IRunControl.IExecutionDMContext context;

	TestSession(ILaunchConfiguration configuration) {
		this.configuration = configuration;
		launch = new GdbLaunch(configuration, ILaunchManager.DEBUG_MODE, DsfSession.startSession());
		process = new GDBProcess(launch, configuration.getName());
		manager().addLaunch(launch);
		runControl = new GDBRunControl(launch.getSession(), launch);
		context = runControl.getExecutionContext();
	}

	/** A session whose configuration names the given ORTI file (none when null). */
	static TestSession start(String name, String ortiFile) throws Exception {
		ILaunchConfigurationWorkingCopy wc = newConfiguration(name);
		if (ortiFile != null) {
			// With a null ortiFile the attribute stays unset rather than being stored as null.
			wc.setAttribute(ORTISettingsPanel.ORTI_file, ortiFile);
		}
		// doSave writes the configuration to the workspace, since newInstance got a null
		// container; close deletes it again.
		return new TestSession(wc.doSave());
	}

	static ILaunchConfigurationWorkingCopy newConfiguration(String name) throws Exception {
		return manager().getLaunchConfigurationType(TYPE).newInstance(null, name);
	}

	static ILaunchManager manager() {
		return DebugPlugin.getDefault().getLaunchManager();
	}

	/** A file of the test bundle's data folder. */
	static String file(String name) throws Exception {
		return Path.of(FileLocator.toFileURL(Platform.getBundle("com.elnerix.s32ds.debug.ka.osek.tests")
				.getEntry("data/" + name)).getPath()).toString();
	}

	static void loadTarget(String name) throws Exception {
		DSFInterface.getDefault().loadTargetData(Files.readAllLines(Path.of(file(name))));
	}

	/** Runs the UI event loop until the condition holds, or fails after 20 s. */
	static void waitUntil(String what, BooleanSupplier condition) {
		// Display.getCurrent is null off the UI thread, so waitUntil and spin must be called on
		// it.
		Display display = Display.getCurrent();
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("Timed out waiting for " + what);
			}
			// readAndDispatch is false when no event is pending; the no-op timer then wakes sleep
			// within about 20 ms, so a condition changed by another thread is still rechecked
			// without any UI event.
			if (!display.readAndDispatch()) {
				display.timerExec(20, () -> { });
				display.sleep();
			}
		}
	}

	/** The widgets of the given type in the control's tree, in tree order. */
	static <T> List<T> widgets(Control control, Class<T> type) {
		List<T> found = new ArrayList<>();
		// Pre-order walk: for a Composite A holding Text t1 and Composite B with Text t2, asking
		// for Composite gives [A, B] and asking for Text gives [t1, t2].
		if (type.isInstance(control)) {
			found.add(type.cast(control));
		}
		if (control instanceof Composite composite) {
			for (Control child : composite.getChildren()) {
				found.addAll(widgets(child, type));
			}
		}
		return found;
	}

	/** Runs the UI event loop for the given time. */
	static void spin(long millis) {
		long end = System.currentTimeMillis() + millis;
		// The condition is checked before any dispatch, so spin(0) may return without running the
		// loop; waits over 20000 ms hit waitUntil's timeout and fail.
		waitUntil("time to pass", () -> System.currentTimeMillis() >= end);
	}

	@Override
	public void close() throws Exception {
		// Undoes the constructor and start in reverse order of their effects.
		manager().removeLaunch(launch);
		DsfSession.endSession(launch.getSession());
		configuration.delete();
	}
}
