/*
 * Tests plug-in services that need no shared session. These are the ORTI settings panel round
 * trip, the label and adapter for a launch without an ORTI file, and settings lookup and logging
 * by the callback servant. The remaining tests cover the open-view command handler and dropping a
 * launch's implementation when its process ends. Tests that need a launch open their own
 * TestSession in try-with-resources, so it is closed even when an assertion fails.
 */
package com.elnerix.s32ds.debug.ka.osek.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elnerix.s32ds.debug.ka.osek.OsekConsoleLogger;
import com.elnerix.s32ds.debug.ka.osek.OsekPluginCallBackServant;
import com.elnerix.s32ds.debug.ka.osek.OsekTaskTabDataProvider;
import com.elnerix.s32ds.debug.ka.osek.controller.OSEKLabelProvider;
import com.elnerix.s32ds.debug.ka.osek.implementation.IntegerListHolder;
import com.elnerix.s32ds.debug.ka.osek.orti.model.OrtiImplementation;
import com.elnerix.s32ds.debug.ka.osek.orti.model.OrtiImplementationManager;
import com.elnerix.s32ds.debug.ka.osek.settings.ORTISettingsPanel;
import com.elnerix.s32ds.debug.ka.osek.settings.OsekSettingsTab;
import com.elnerix.s32ds.debug.ka.osek.view.OsekViewHandler;
import com.elnerix.system.browser.ui.SystemBrowserView;
import com.elnerix.system.browser2.OSAwarenessData2;

import java.util.Arrays;

import org.eclipse.core.commands.Command;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.MessageConsole;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.jupiter.api.Test;
import org.omg.CORBA.StringHolder;

/** Settings panel, callback servant, OSEK console, open-view command and the plug-in's life. */
class PluginServicesTest {

	/**
	 * Returns the text of the first console with the OSEK console name, or "" if that console does
	 * not exist yet, so waitUntil can poll before anything is logged.
	 */
	private static String osekConsoleText() {
		return Arrays.stream(ConsolePlugin.getDefault().getConsoleManager().getConsoles())
				.filter(c -> c.getName().equals(OsekConsoleLogger.OSEK_CONSOLE_NAME)).findFirst()
				.map(c -> ((MessageConsole) c).getDocument().get()).orElse("");
	}

	@Test
	void settingsPanelStoresTheOrtiFileThatTheAdapterParses() throws Exception {
		Shell shell = new Shell();
		try {
			ILaunchConfigurationWorkingCopy wc = TestSession.newConfiguration("settings");
			ORTISettingsPanel.setDefaultAttrs(wc);
			// The "unset" fallback tells a missing attribute apart from the empty default that
			// setDefaultAttrs stores.
			assertEquals("", wc.getAttribute(ORTISettingsPanel.ORTI_file, "unset"));

			ORTISettingsPanel panel = (ORTISettingsPanel) new OsekSettingsTab().createContent(shell, 0);
			// The first Text widget in the panel is the ORTI file field.
			TestSession.widgets(panel, Text.class).get(0).setText(TestSession.file("test.ort"));
			panel.saveSettings(wc);
			assertEquals(TestSession.file("test.ort"), wc.getAttribute(ORTISettingsPanel.ORTI_file, ""));
			// A second panel loads the saved configuration, proving the path survives a save and
			// load round trip.
			ORTISettingsPanel loaded = (ORTISettingsPanel) new OsekSettingsTab().createContent(shell, 0);
			loaded.loadSettings(wc);
			assertEquals(TestSession.file("test.ort"), TestSession.widgets(loaded, Text.class).get(0).getText());

			// The launch reads the ORTI file from the saved configuration; closing the session
			// ends it.
			try (TestSession session = new TestSession(wc.doSave())) {
				assertEquals("TestOS_ORTI", OrtiImplementationManager.getDefault().getOrtiImpl(session.context)
						.getImplementationName());
			}
		} finally {
			shell.dispose();
		}
	}

	@Test
	void labelIsUnknownWhenTheLaunchNamesNoOrtiFile() throws Exception {
		// A null file gives a launch with no ORTI file. The label shows Unknown, evaluation
		// returns false and the task provider returns null.
		try (TestSession session = TestSession.start("no-orti", null)) {
			assertEquals("Application:bare, Implementation:Unknown (Unknown)",
					new OSEKLabelProvider().getText(new OSAwarenessData2(session.context, "bare")));
			assertFalse(OrtiImplementationManager.getDefault().getOrtiImpl(session.context).getOsekAwareAdapter()
					.EvaluateAttributeList(new int[] { 0 }, new IntegerListHolder(), new IntegerListHolder()));
			assertNull(new OsekTaskTabDataProvider().getThreadSequenceHolder(session.context));
		}
	}

	@Test
	void servantReadsLaunchConfigurationSettings() throws Exception {
		ILaunchConfigurationWorkingCopy wc = TestSession.newConfiguration("Servant-Config");
		wc.setAttribute("osek.test.setting", "value-1");
		wc.doSave();
		OsekPluginCallBackServant servant = new OsekPluginCallBackServant();
		StringHolder holder = new StringHolder();

		// The configuration was saved as "Servant-Config" and is found as "servant-config", so the
		// test expects the name match to ignore case.
		assertTrue(servant.getLCSetting("servant-config", "osek.test.setting", holder));
		assertEquals("value-1", holder.value);
		// A missing key still returns true but yields "error". A missing configuration returns
		// false and empties the holder.
		assertTrue(servant.getLCSetting("servant-config", "osek.test.missing", holder));
		assertEquals("error", holder.value);
		assertFalse(servant.getLCSetting("no-such-config", "osek.test.setting", holder));
		assertEquals("", holder.value);
	}

	@Test
	void messagesReachTheOsekConsole() {
		new OsekPluginCallBackServant().logMessage("servant says hello");

		// The message is expected after a bracketed prefix; (?s) lets the pattern span the
		// console's earlier lines.
		TestSession.waitUntil("the console message", () -> osekConsoleText().matches("(?s).*\\[[^\\]]+\\]servant says hello.*"));
	}

	@Test
	void commandOpensTheViewAndLogsUnknownViewIds() throws Exception {
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		IHandlerService handlers = PlatformUI.getWorkbench().getService(IHandlerService.class);

		// The System Browser's command shares its ID with the view.
		handlers.executeCommand(SystemBrowserView.ID, null);
		assertNotNull(page.findView(SystemBrowserView.ID));

		Command unknown = PlatformUI.getWorkbench().getService(ICommandService.class).getCommand("osek.test.noSuchView");
		// The command ID names no view; the handler must log the failure to the OSEK console
		// rather than throw.
		new OsekViewHandler().execute(handlers.createExecutionEvent(unknown, null));
		TestSession.waitUntil("the logged failure", () -> osekConsoleText().contains("Could not init osek.test.noSuchView"));
	}

	@Test
	void terminatedGdbProcessDropsTheLaunchsImplementation() throws Exception {
		try (TestSession session = TestSession.start("terminate", TestSession.file("test.ort"))) {
			OrtiImplementation first = OrtiImplementationManager.getDefault().getOrtiImpl(session.context);
			// Repeated calls for one context return the cached instance.
			assertSame(first, OrtiImplementationManager.getDefault().getOrtiImpl(session.context));

			session.process.terminate();
			// The drop happens after the process ends, so the test waits; a later call then builds
			// a new instance.
			TestSession.waitUntil("the implementation to be dropped",
					() -> OrtiImplementationManager.getDefault().getOrtiImpl(session.context) != first);
			assertNotSame(first, OrtiImplementationManager.getDefault().getOrtiImpl(session.context));
		}
	}
}
