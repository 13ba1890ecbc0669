/*
 * Tests the adapter and the OS model of one live launch, which the class starts once from test.ort
 * and shares. It covers the version and label strings, attribute evaluation through
 * EvaluateAttributeList, the polled-ID list, enum formatting in each display mode, descriptions,
 * the task tab rows and peak stack usage. Some tests change shared state: the toggle test restores
 * it by toggling twice. The formatting test leaves RUNNINGTASK in LabelValue mode with value 7
 * until the values are next updated.
 */
package com.elnerix.s32ds.debug.ka.osek.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elnerix.s32ds.debug.ka.osek.OsekTaskTabDataProvider;
import com.elnerix.s32ds.debug.ka.osek.controller.OSEKLabelProvider;
import com.elnerix.s32ds.debug.ka.osek.implementation.IntegerListHolder;
import com.elnerix.s32ds.debug.ka.osek.implementation.OrtiImplEnumAttr;
import com.elnerix.s32ds.debug.ka.osek.implementation.OrtiObject;
import com.elnerix.s32ds.debug.ka.osek.implementation.OrtiObjectAttribute;
import com.elnerix.s32ds.debug.ka.osek.orti.model.OrtiImplementation;
import com.elnerix.s32ds.debug.ka.osek.orti.model.OrtiImplementationManager;
import com.elnerix.s32ds.debug.ka.osek.utils.OrtiGlobal;
import com.elnerix.s32ds.debug.ka.osek.utils.OrtiGlobal.EnumValueShow;
import com.elnerix.system.browser2.OSAwarenessData2;
import com.elnerix.system.browser2.ThreadInfo2;

import java.util.Arrays;
import java.util.List;

import org.eclipse.cdt.dsf.debug.service.IRunControl;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The adapter and model of a live launch, as the plug-in joins them. */
class OsekAwareAdapterTest {
	private static TestSession session;
	private static OrtiImplementation impl;

	@BeforeAll
	static void startSession() throws Exception {
		TestSession.loadTarget("target.txt");
		session = TestSession.start("adapter", TestSession.file("test.ort"));
		impl = OrtiImplementationManager.getDefault().getOrtiImpl(session.context);
	}

	@AfterAll
	static void endSession() throws Exception {
		session.close();
	}

	/**
	 * Refreshes the type's values first, then returns the named attribute of the first object with
	 * that name. That is null if the object lacks the attribute, and an AssertionError naming the
	 * object if no object matches.
	 */
	private static OrtiObjectAttribute attribute(String type, String object, String name) {
		OrtiImplementation.ImplObjectInfo info = impl.getImplInfo(type);
		info.UpdateAttributeValues();
		for (var obj : info.GetObjects()) {
			if (obj.getName().equals(object)) {
				return obj.getAtribute(name);
			}
		}
		throw new AssertionError(object);
	}

	@Test
	void answersVersionAndImplementationName() {
		// The exact text the label provider and System Browser embed.
		assertEquals("KOIL ver. 2.2, Semantics \"ORTI\" ver. 2.2", impl.getVersion());
		assertEquals("TestOS_ORTI", impl.getImplementationName());
	}

	@Test
	void evaluatesLiteralsTargetExpressionsAndReportsUnknownIds() {
		int decimalPriority = attribute("TASK", "T1", "PRIORITY").attrID;
		int hexPriority = attribute("TASK", "T2", "PRIORITY").attrID;
		int runningTask = attribute("OS", "MyOS", "RUNNINGTASK").attrID;
		IntegerListHolder results = new IntegerListHolder();
		IntegerListHolder errors = new IntegerListHolder();

		// The call succeeds even with an unknown ID. The known IDs give their values in order, and
		// 999 goes to the error list.
		assertTrue(impl.getOsekAwareAdapter().EvaluateAttributeList(
				new int[] { decimalPriority, hexPriority, runningTask, 999 }, results, errors));
		assertEquals(List.of(3, 10, 1), results.value);
		assertEquals(List.of(999), errors.value);
	}

	@Test
	void toggledAttributeLeavesAndRejoinsThePolledIds() {
		OrtiImplementation.ImplObjectInfo tasks = impl.getImplInfo("TASK");
		OrtiObject t1 = tasks.GetObjects()[0];
		int state = t1.getAtribute("STATE").attrID;
		assertTrue(Arrays.stream(tasks.GetToUpdateAttrIDList()).anyMatch(id -> id == state));

		// The first toggle removes STATE from the polled IDs and the second puts it back, leaving
		// the list as other tests expect.
		tasks.toggleObjectAttrUpdate(t1, "STATE");
		assertFalse(Arrays.stream(tasks.GetToUpdateAttrIDList()).anyMatch(id -> id == state));
		tasks.toggleObjectAttrUpdate(t1, "STATE");
		assertTrue(Arrays.stream(tasks.GetToUpdateAttrIDList()).anyMatch(id -> id == state));
	}

	@Test
	void eightByteValuesAndFullMaskEnumsKeepTheirBits() {
		// The value is kept whole, with no zero padding added.
		assertEquals("0x1234", OrtiGlobal.FormatIntAttr(0x1234, 16, 8));
		OrtiImplEnumAttr fullMask = new OrtiImplEnumAttr((IRunControl.IExecutionDMContext) null);
		// As a Java int, 0xFFFFFFFF is -1, so reading back -1 shows all 32 bits kept. The null
		// context means no target is needed.
		fullMask.mFormula = "0xFFFFFFFF";
		assertEquals(-1, fullMask.getValue());
	}

	@Test
	void formatsEnumValuesInEachDisplayMode() {
		OrtiImplementation.ImplObjectInfo info = impl.getImplInfo("OS");
		OrtiObjectAttribute running = attribute("OS", "MyOS", "RUNNINGTASK");

		// The default shows the value and quoted label. LabelOnly keeps the leading space, and a
		// value with no enum entry shows as "??=" plus the number.
		assertEquals("1 'Task T1'", info.GetAttrValueString(running));
		info.GetEnumDisplay().put("RUNNINGTASK", EnumValueShow.LabelOnly);
		assertEquals(" 'Task T1'", info.GetAttrValueString(running));
		info.GetEnumDisplay().put("RUNNINGTASK", EnumValueShow.ValueOnly);
		assertEquals("1", info.GetAttrValueString(running));
		info.GetEnumDisplay().put("RUNNINGTASK", EnumValueShow.LabelValue);
		running.setValue(7);
		assertEquals("??=7", info.GetAttrValueString(running));

		OrtiObjectAttribute serviceTrace = attribute("OS", "MyOS", "SERVICETRACE");
		// The raw value 5 is shown as 4 with the ActivateTask label, and the description names the
		// enter state.
		assertEquals(5, serviceTrace.getValue());
		assertEquals("4 'ActivateTask'", info.GetAttrValueString(serviceTrace));
		assertTrue(info.GetObjectAttrDescription("MyOS", "SERVICETRACE").contains("Service routine state: enter"));
	}

	@Test
	void describesEnumMappingAndObjectType() {
		OrtiImplementation.ImplObjectInfo tasks = impl.getImplInfo("TASK");
		String state = tasks.GetImplAttrDescription("STATE");
		assertTrue(state.contains("Type: Enum"), state);
		// Each mapping line shows the entry's label and value; entries written in hex show the
		// formula before the value.
		assertTrue(state.contains("\nEnum mapping:\n  RUNNING = 0\n  READY = 1\n  SUSPENDED = 0x2 = 2"), state);
		String running = impl.getImplInfo("OS").GetImplAttrDescription("RUNNINGTASK");
		// Entries linked to an object append " : " and the object name.
		assertTrue(running.contains("\n  Task T2 = 2 : T2"), running);
		// String attributes have no C-Type line in their description.
		assertFalse(impl.getImplInfo("OS").GetImplAttrDescription("vs_VERSION").contains("C-Type"));
		assertTrue(tasks.GetObjectDescription(tasks.GetObjects()[0]).contains("\nType: TASK\n"));
	}

	@Test
	void labelNamesApplicationImplementationAndVersion() {
		assertEquals("Application:demo, Implementation:TestOS_ORTI (KOIL ver. 2.2, Semantics \"ORTI\" ver. 2.2)",
				new OSEKLabelProvider().getText(new OSAwarenessData2(session.context, "demo")));
	}

	@Test
	void taskRowsHoldNameStateAndPriority() {
		// The provider builds one row per TASK object from the same context the tests share.
		List<ThreadInfo2> rows = new OsekTaskTabDataProvider().getThreadSequenceHolder(session.context).getThreads();

		assertEquals(List.of("T1", "T2"), rows.stream().map(ThreadInfo2::getName).toList());
		assertEquals(List.of("0 'RUNNING'", "1 'READY'"), rows.stream().map(ThreadInfo2::getState).toList());
		// Priority goes into the extended info under the key "task.priority".
		assertEquals(List.of("3", "10"), rows.stream().map(r -> r.getExtendedInfo().get("task.priority")).toList());
	}

	@Test
	void peakStackUsageFromTheFillPattern() {
		OrtiObjectAttribute up = attribute("STACK", "StackUp", "PEAKUSAGE");
		OrtiObjectAttribute down = attribute("STACK", "StackDown", "PEAKUSAGE");
		IntegerListHolder results = new IntegerListHolder();

		assertTrue(impl.getOsekAwareAdapter().EvaluateAttributeList(new int[] { up.attrID, down.attrID }, results,
				new IntegerListHolder()));
		// Results come back in request order: 75 for StackUp and 62 for StackDown, both from the
		// fill pattern in target memory.
		assertEquals(List.of(75, 62), results.value);

		OrtiObjectAttribute broken = attribute("STACK", "StackBroken", "PEAKUSAGE");
		// A stack whose usage cannot be read gives 0 and sets the erroneous flag instead of
		// throwing.
		assertEquals(0, broken.getValue());
		assertTrue(broken.erroneous);
	}
}
