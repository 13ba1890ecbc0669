package com.elnerix.s32ds.debug.ka.osek.example;

import com.elnerix.s32ds.debug.ka.dsf.DSFInterface;
import com.elnerix.s32ds.debug.ka.osek.OsekPluginCallBackServant;
import com.elnerix.s32ds.debug.ka.osek.settings.ORTISettingsPanel;
import com.elnerix.system.browser.ui.SystemBrowserView;
import com.elnerix.system.browser2.OSAwarenessData2;

import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.cdt.dsf.debug.service.IRunControl;
import org.eclipse.cdt.dsf.gdb.launching.GDBProcess;
import org.eclipse.cdt.dsf.gdb.launching.GdbLaunch;
import org.eclipse.cdt.dsf.gdb.service.GDBRunControl;
import org.eclipse.cdt.dsf.service.DsfSession;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.omg.CORBA.StringHolder;
import org.osgi.framework.FrameworkUtil;

/**
 * Does the debugger's part once the IDE is up: a GDB launch whose configuration names the example's
 * ORTI file, the target loaded with the example's data, the calls the debugger makes on the
 * callback servant, the System Browser opened through the plug-in's command, a breakpoint stop,
 * then the target running for a while and stopping again, over and over.
 */
public class ExampleSession implements IStartup {
	private static final String NAME = "OSEK example";
	private static final String GDB_LAUNCH_TYPE = "org.eclipse.cdt.debug.gdbjtag.launchConfigurationType";

	@Override
	public void earlyStartup() {
		try {
			// Getting the default instance registers it for debug events, so it sees every later
			// RESUME and SUSPEND.
			DSFInterface.getDefault().loadTargetData(Files.readAllLines(file("data/target.txt")));
			ILaunchManager manager = DebugPlugin.getDefault().getLaunchManager();
			ILaunchConfigurationWorkingCopy wc = manager.getLaunchConfigurationType(GDB_LAUNCH_TYPE).newInstance(null, NAME);
			wc.setAttribute(ORTISettingsPanel.ORTI_file, file("data/example.ort").toString());
			// The servant below is asked for the setting by this same NAME and attribute key, so
			// the configuration is saved first.
			ILaunchConfiguration configuration = wc.doSave();

			GdbLaunch launch = new GdbLaunch(configuration, ILaunchManager.DEBUG_MODE, DsfSession.startSession());
			new GDBProcess(launch, "gdb");
			manager.addLaunch(launch);
			// Built on the launch's session, so its context names that session and adapts to this
			// launch.
			GDBRunControl runControl = new GDBRunControl(launch.getSession(), launch);

			OsekPluginCallBackServant servant = new OsekPluginCallBackServant();
			StringHolder ortiFile = new StringHolder();
			servant.getLCSetting(NAME, ORTISettingsPanel.ORTI_file, ortiFile);
			servant.logMessage("Debug session started, ORTI file " + ortiFile.value);
			// the console comes up with the message; the System Browser is then opened in front of it
			Thread.sleep(1500);

			// earlyStartup runs off the UI thread; syncExec waits for this block, so the first
			// stop comes after the view has its input.
			PlatformUI.getWorkbench().getDisplay().syncExec(() -> {
				try {
					// Any failure here, a view that is not found included, is only logged; the
					// session still goes on to the stops.
					PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand(SystemBrowserView.ID, null);
					IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
					SystemBrowserView view = (SystemBrowserView) page.findView(SystemBrowserView.ID);
					page.setPartState(page.getReference(view), IWorkbenchPage.STATE_MAXIMIZED);
					view.setInput(new OSAwarenessData2(runControl.getExecutionContext(), NAME));
				} catch (Exception e) {
					servant.logMessage("Could not open the System Browser: " + e);
				}
			});
			runControl.suspend(IRunControl.StateChangeReason.BREAKPOINT);
			// One cycle takes 7 s: stopped for 5 s, running for 2 s, then stopped again.
			Thread target = new Thread(() -> {
				try {
					while (true) {
						Thread.sleep(5000);
						runControl.resume();
						Thread.sleep(2000);
						runControl.suspend(IRunControl.StateChangeReason.BREAKPOINT);
					}
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}, "Example target");
			// Daemon, so the endless loop does not keep the VM alive at shutdown.
			target.setDaemon(true);
			target.start();
		} catch (Exception e) {
			// A new servant, as the failure may come before the one above exists.
			new OsekPluginCallBackServant().logMessage("The example session failed: " + e);
		}
	}

	private static Path file(String name) throws Exception {
		return Path.of(FileLocator.toFileURL(FrameworkUtil.getBundle(ExampleSession.class).getEntry(name)).getPath());
	}
}
