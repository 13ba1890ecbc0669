/*
 * Tests the System Browser and the OS object helpers behind it. A small STACK-only repository is
 * built from a generated file to test column sorting and hyperlinks in the details view without a
 * target. A live session opened through the plug-in's command then checks the label, the task
 * table and the object tree. Finally, the test changes the target data and suspends, then waits
 * for the OS table to show the new values.
 */
package com.elnerix.s32ds.debug.ka.osek.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elnerix.s32ds.debug.ka.dsf.DSFInterface;
import com.elnerix.s32ds.debug.ka.osek.implementation.OrtiObject;
import com.elnerix.s32ds.debug.ka.osek.orti.model.OrtiImplementation;
import com.elnerix.s32ds.debug.ka.osek.parser.OrtiParser;
import com.elnerix.s32ds.debug.ka.osek.parser.OrtiRepository;
import com.elnerix.s32ds.debug.ka.osek.utils.TypeObjectTableSorter;
import com.elnerix.s32ds.debug.ka.osek.view.OrtiItemDetailsView;
import com.elnerix.system.browser.ui.SystemBrowserView;
import com.elnerix.system.browser2.OSAwarenessData2;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.eclipse.cdt.dsf.debug.service.IRunControl;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.Region;
import org.eclipse.jface.text.TextViewer;
import org.eclipse.jface.text.hyperlink.IHyperlink;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The System Browser opened by the plug-in's command, showing a live session's OS objects. */
class SystemBrowserTest {

	/**
	 * Scans every table under root for a row whose first column is the object and checks whether
	 * any column of that row holds the value. Rows of other objects are skipped by the loop
	 * condition.
	 */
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

	/** The STACK table's data, Low at 0x10 and High at 0x90000000, as the objects view holds it. */
	private static OrtiImplementation.ImplObjectInfo stacks(Path dir) throws Exception {
		// 0x90000000 is above the largest signed 32-bit int, so comparing Low with High checks
		// that the sort follows the addresses as shown.
		Path file = Files.writeString(dir.resolve("stacks.ort"), "VERSION {\n KOIL = \"2.2\";\n OSSEMANTICS = \"ORTI\", \"2.2\";\n};\n"
				+ "IMPLEMENTATION Stacks {\n STACK {\n  CTYPE \"unsigned int\" BASEADDRESS;\n };\n};\n"
				+ "STACK Low {\n BASEADDRESS = \"0x10\";\n};\nSTACK High {\n BASEADDRESS = \"0x90000000\";\n};\n");
		OrtiRepository rep = new OrtiRepository();
		assertTrue(new OrtiParser().parseFile(file.toString(), 1, rep));
		// The object info is built by hand from a null implementation, with its implObject and
		// objects taken from the parsed repository, so no session is involved.
		OrtiImplementation.ImplObjectInfo info = new OrtiImplementation(null).new ImplObjectInfo();
		info.implObject = rep.getImplObject("STACK");
		info.SetObjects(rep.getOrtiObjects("STACK"));
		return info;
	}

	@Test
	void columnSortOrdersAddressesAsShown(@TempDir Path dir) throws Exception {
		OrtiImplementation.ImplObjectInfo info = stacks(dir);
		OrtiObject low = info.GetObjects()[0];
		OrtiObject high = info.GetObjects()[1];
		TypeObjectTableSorter sorter = new TypeObjectTableSorter(info);

		sorter.setColumn("BASEADDRESS");
		// Low at 0x10 sorts before High at 0x90000000, and the reverse comparison gives the
		// opposite sign.
		assertTrue(sorter.compare(null, low, high) < 0);
		assertTrue(sorter.compare(null, high, low) > 0);
	}

	@Test
	void detailsLinkObjectNamesAfterTabsAndInLongTexts(@TempDir Path dir) throws Exception {
		Shell shell = new Shell();
		try {
			OrtiItemDetailsView details = new OrtiItemDetailsView(shell, SWT.NONE, stacks(dir));
			// 1500 characters of "word " precede the object name, so linking must reach the end of
			// a long text; "word" itself gets no link.
			String text = "word ".repeat(300) + "High";
			details.setText(text);
			StyleRange[] links = ((StyledText) details.getTextControl()).getStyleRanges();
			assertEquals(1, links.length);
			// The only link starts four characters from the end and spans "High".
			assertEquals(text.length() - 4, links[0].start);
			assertEquals(4, links[0].length);

			TextViewer viewer = new TextViewer(shell, SWT.NONE);
			// "Linked" takes offsets 0 to 5 and the tab 6, so High starts at 7; the hover offset 9
			// falls inside it.
			viewer.setDocument(new Document("Linked\tHigh"));
			IHyperlink[] hover = details.detectHyperlinks(viewer, new Region(9, 0), false);
			assertEquals("High", hover[0].getHyperlinkText());
			assertEquals(7, hover[0].getHyperlinkRegion().getOffset());
		} finally {
			shell.dispose();
		}
	}

	@Test
	void showsLabelTasksAndObjectsAndRefreshesWhenTheTargetSuspends() throws Exception {
		TestSession.loadTarget("target.txt");
		try (TestSession session = TestSession.start("browser", TestSession.file("test.ort"))) {
			// Opening the view through the command is how users reach it; the view is then looked
			// up on the active page.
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
			// The tree fills after the input is set, so the test waits for four type nodes, the
			// first being OS and then TASK.
			TestSession.waitUntil("the object tree", () -> objects.getItemCount() == 4);
			assertEquals("OS|TASK", objects.getItem(0).getText() + "|" + objects.getItem(1).getText());
			TestSession.waitUntil("the OS table", () -> showsCell(root, "MyOS", "1 'Task T1'"));

			// The new target values take effect when the target suspends, and the browser must
			// refresh on that event to show the new running task.
			DSFInterface.getDefault().loadTargetData(List.of("OsRunningTask = 2", "OsServiceTrace = 6"));
			session.runControl.suspend(IRunControl.StateChangeReason.BREAKPOINT);
			TestSession.waitUntil("the refreshed OS table", () -> showsCell(root, "MyOS", "2 'Task T2'"));
		}
	}
}
