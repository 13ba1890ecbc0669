package com.elnerix.s32ds.debug.ka.osek.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.elnerix.s32ds.debug.ka.dsf.DSFInterface;
import com.elnerix.system.browser.ui.SystemBrowserView;
import com.elnerix.system.browser2.OSAwarenessData2;

import java.util.List;

import org.eclipse.cdt.dsf.debug.service.IRunControl;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.jupiter.api.Test;

/** The System Browser opened by the plug-in's command, showing a live session's OS objects. */
class SystemBrowserTest {

	private static boolean showsCell(Composite root, String object, String value) {
		for (Table table : TestSession.widgets(root, Table.class)) {
			for (TableItem item : table.getItems()) {
				for (int column = 0; item.getText().equals(object) && column < table.getColumnCount(); column++) {
					if (item.getText(column).equals(value)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	@Test
	void showsLabelTasksAndObjectsAndRefreshesWhenTheTargetSuspends() throws Exception {
		TestSession.loadTarget("target.txt");
		try (TestSession session = TestSession.start("browser", TestSession.file("test.ort"))) {
			PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand(SystemBrowserView.ID, null);
			SystemBrowserView view = (SystemBrowserView) PlatformUI.getWorkbench().getActiveWorkbenchWindow()
					.getActivePage().findView(SystemBrowserView.ID);
			view.setInput(new OSAwarenessData2(session.context, "demo"));

			assertEquals("Application:demo, Implementation:TestOS_ORTI (KOIL ver. 2.2, Semantics \"ORTI\" ver. 2.2)",
					view.getLabelText());
			Table tasks = view.getTaskTable();
			assertEquals(2, tasks.getItemCount());
			assertEquals("T1|0 'RUNNING'|3", tasks.getItem(0).getText(0) + "|" + tasks.getItem(0).getText(1) + "|"
					+ tasks.getItem(0).getText(2));

			Composite root = tasks.getParent();
			Tree objects = TestSession.widgets(root, Tree.class).get(0);
			TestSession.waitUntil("the object tree", () -> objects.getItemCount() == 4);
			assertEquals("OS|TASK", objects.getItem(0).getText() + "|" + objects.getItem(1).getText());
			TestSession.waitUntil("the OS table", () -> showsCell(root, "MyOS", "1 'Task T1'"));

			DSFInterface.getDefault().loadTargetData(List.of("OsRunningTask = 2", "OsServiceTrace = 6"));
			session.runControl.suspend(IRunControl.StateChangeReason.BREAKPOINT);
			TestSession.waitUntil("the refreshed OS table", () -> showsCell(root, "MyOS", "2 'Task T2'"));
		}
	}
}
