/*
 * Tests attribute tracing against one live debug session, which the class starts once from
 * test.ort after loading target.txt and then shares with every test. It checks which attributes
 * the traceable hierarchy offers and that the trace view samples T1's COUNTER while the target
 * runs. It also checks that a fresh TraceModel stays dirty when slots or sampling time are set to
 * their current values. At adapter level, it checks that a trace buffer for the ALARMTIME
 * attribute is filled. Each test that resumes the target suspends it again before it reads any
 * results.
 */
package com.elnerix.s32ds.debug.ka.osek.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elnerix.s32ds.debug.ka.osek.implementation.IntegerListHolder;
import com.elnerix.s32ds.debug.ka.osek.orti.model.OrtiAttributeTraceElement;
import com.elnerix.s32ds.debug.ka.osek.orti.model.OrtiImplementation;
import com.elnerix.s32ds.debug.ka.osek.orti.model.OrtiImplementationManager;
import com.elnerix.s32ds.debug.ka.osek.orti.model.TraceElementViewNode;
import com.elnerix.s32ds.debug.ka.osek.orti.model.TraceModel;
import com.elnerix.s32ds.debug.ka.osek.view.OsekTraceView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.cdt.dsf.debug.service.IRunControl;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Attribute traces: the traceable tree, sampling while the target runs, the trace table. */
class AttributeTraceTest {
	/**
	 * Set once in startSession and shared by all tests; closed in endSession.
	 */
	private static TestSession session;
	private static OrtiImplementation impl;

	@BeforeAll
	static void startSession() throws Exception {
		TestSession.loadTarget("target.txt");
		session = TestSession.start("trace", TestSession.file("test.ort"));
		// The implementation the manager holds for this launch's context, so tests see the same
		// model the views use.
		impl = OrtiImplementationManager.getDefault().getOrtiImpl(session.context);
	}

	@AfterAll
	static void endSession() throws Exception {
		session.close();
	}

	/**
	 * Walks the view nodes depth-first and adds the ID of every node whose data is an
	 * OrtiAttributeTraceElement. It recurses into the children of every node, not only type nodes.
	 * A node of any other class fails the cast.
	 */
	private static void collectLeaves(Object[] nodes, Set<String> ids) {
		for (Object node : nodes) {
			TraceElementViewNode viewNode = (TraceElementViewNode) node;
			if (viewNode.getData() instanceof OrtiAttributeTraceElement element) {
				ids.add(element.getID());
			}
			collectLeaves(viewNode.getChilds(), ids);
		}
	}

	@Test
	void traceableHierarchyHoldsTheTotraceAttributesOnly() {
		Set<String> ids = new HashSet<>();
		// TASK PRIORITY is absent from the expected set because the parser test reads it as not
		// set to trace. ALARMTIME is expected even though its formula fails in the last test.
		collectLeaves(impl.getTrace().GetTraceableAttrHierarchy(), ids);

		assertEquals(Set.of("OS\\MyOS\\RUNNINGTASK", "OS\\MyOS\\SERVICETRACE", "TASK\\T1\\COUNTER",
				"TASK\\T2\\COUNTER", "ALARM\\BrokenAlarm\\ALARMTIME"), ids);
	}

	/**
	 * Returns the first item whose text matches exactly. It throws an AssertionError naming the
	 * text, so a missing tree level fails the test at that step.
	 */
	private static TreeItem item(TreeItem[] items, String text) {
		for (TreeItem item : items) {
			if (item.getText().equals(text)) {
				return item;
			}
		}
		throw new AssertionError(text);
	}

	@Test
	void traceViewShowsTheValuesSampledWhileTheTargetRan() {
		Shell shell = new Shell();
		shell.setLayout(new FillLayout());
		shell.setSize(900, 400);
		OsekTraceView view = new OsekTraceView(shell, SWT.NONE, impl);
		shell.open();
		try {
			Tree tree = TestSession.widgets(view, Tree.class).get(0);
			// The tree fills after the view is built, so the test waits before walking it.
			TestSession.waitUntil("the traceable tree", () -> tree.getItemCount() > 0);
			TreeItem counter = item(item(item(tree.getItems(), "TASK").getItems(), "T1").getItems(), "COUNTER");
			// In SWT, setChecked fires no event. The test therefore sends a Selection event with
			// detail CHECK by hand, so the view's listener reacts as it would to a user click.
			counter.setChecked(true);
			Event check = new Event();
			check.item = counter;
			check.detail = SWT.CHECK;
			tree.notifyListeners(SWT.Selection, check);
			// The model is dirty until the parameters have been handed over. Resuming earlier
			// could run the target with nothing traced.
			TestSession.waitUntil("the trace parameters to be sent", () -> !impl.getTrace().isDirty());

			session.runControl.resume();
			TestSession.spin(800);
			session.runControl.suspend(IRunControl.StateChangeReason.BREAKPOINT);

			Table table = TestSession.widgets(view, Table.class).get(0);
			// Waits for one row, a "+50 ms" header on column 1 and a numeric cell in column 2.
			TestSession.waitUntil("the sampled values", () -> table.getItemCount() == 1
					&& table.getColumn(1).getText().equals("+50 ms") && table.getItem(0).getText(2).matches("\\d+"));
			assertEquals("TASK\\T1\\COUNTER", table.getItem(0).getText(0));
			List<String> samples = new ArrayList<>();
			// Reads consecutive numeric cells from column 1 and stops at the first non-numeric
			// cell or after the last column.
			for (int column = 1; column < table.getColumnCount() && table.getItem(0).getText(column).matches("\\d+"); column++) {
				samples.add(table.getItem(0).getText(column));
			}
			assertTrue(samples.stream().allMatch(s -> Integer.parseInt(s) >= 10 && Integer.parseInt(s) <= 14), samples.toString());
			// More than one distinct value shows the counter changed during sampling, rather than
			// one value being repeated.
			assertTrue(new HashSet<>(samples).size() > 1, samples.toString());
			// 800 ms at 50 ms fill more than the slots; only the slot count is handed over
			OrtiAttributeTraceElement traced = (OrtiAttributeTraceElement) ((TraceElementViewNode) counter.getData()).getData();
			assertEquals(impl.getTrace().getSlots(), traced.getLastSampleCount());
		} finally {
			shell.dispose();
		}
	}

	@Test
	void unchangedSlotsOrSamplingTimeKeepAPendingChange() {
		// A separate model on the shared implementation, so the view's model (impl.getTrace()) is
		// left untouched.
		TraceModel trace = new TraceModel(impl);
		trace.SetTracedAttr(new OrtiAttributeTraceElement("TASK\\T1\\COUNTER", null, "TASK"), true);

		// SetTracedAttr left the model dirty. Re-setting an unchanged value must not clear that
		// pending change.
		trace.setSlots(trace.getSlots());
		assertTrue(trace.isDirty());
		trace.setSamplingTime(trace.getSamplingTime());
		assertTrue(trace.isDirty());
	}

	@Test
	void attributeWhoseFormulaFailsGivesErroneousSamples() {
		// ID of ALARMTIME on the first ALARM object, the attribute whose formula fails.
		int alarmTime = impl.getImplInfo("ALARM").GetObjects()[0].getAtribute("ALARMTIME").attrID;
		assertTrue(impl.getOsekAwareAdapter().SetTraceParams(0, 50, 10, new int[] { alarmTime }));

		session.runControl.resume();
		TestSession.spin(400);
		session.runControl.suspend(IRunControl.StateChangeReason.BREAKPOINT);
		// The extra wait after suspending gives the adapter time to finish before the buffer is
		// read.
		TestSession.spin(100);

		IntegerListHolder values = new IntegerListHolder();
		IntegerListHolder errors = new IntegerListHolder();
		assertTrue(impl.getOsekAwareAdapter().GetAttributeTraceBuffer(0, alarmTime, values, errors));
		assertFalse(values.value.isEmpty());
		// One error entry per sample; the first entry must be 0.
		assertEquals(values.value.size(), errors.value.size());
		assertEquals(0, errors.value.get(0));
	}
}
