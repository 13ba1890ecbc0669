/*
 * Computes the peak stack usage of an ORTI object as a percentage. It reads the BASEADDRESS,
 * FILLPATTERN, SIZE and STACKDIRECTION attributes, then reads that memory range from the target.
 * It counts how many entries, starting from the end that fills last, still hold the fill pattern.
 * Repository, context and object must be set through the constructor or the base-class setters
 * before getValue is called. Any missing input or failed read sets erroneous and yields 0.
 */
package com.elnerix.s32ds.debug.ka.osek.implementation;

import com.elnerix.s32ds.debug.ka.dsf.DSFInterface;
import com.elnerix.s32ds.debug.ka.osek.OsekPlugin;
import com.elnerix.s32ds.debug.ka.osek.parser.OrtiRepository;

import java.util.concurrent.ExecutionException;

import org.eclipse.cdt.dsf.debug.service.IRunControl;

public class OrtiObjectAttributeForPeak extends OrtiObjectAttributeModel {

	private static final String BASEADDRESS = "BASEADDRESS";
	private static final String FILLPATTERN = "FILLPATTERN";
	private static final String SIZE = "SIZE";
	private static final String STACKDIRECTION = "STACKDIRECTION";

	public OrtiObjectAttributeForPeak(OrtiRepository ortiRepository, IRunControl.IExecutionDMContext context, OrtiObject ortiObject) {
		super(ortiRepository, context, ortiObject);
	}

	public OrtiObjectAttributeForPeak() {
		super();
	}

	@Override
	public int getValue() {
		// The object is looked up again by name, so the values come from the repository's copy
		// rather than from mOrtiObject's own attributes.
		OrtiObject ortiObject = ortiRepository.getObject(mOrtiObject.getName());
		Integer baseaddress = null;
		Integer fillpattern = null;
		Integer size = null;
		Integer direction = null;
		for (OrtiObjectAttribute attr : ortiObject.attributes) {
			if (attr.implAttribute.getName().equals(BASEADDRESS)) {
				baseaddress = attr.value;
				continue;
			}
			if (attr.implAttribute.getName().equals(FILLPATTERN)) {
				fillpattern = attr.getValue();
				continue;
			}
			if (attr.implAttribute.getName().equals(SIZE)) {
				size = attr.value;
				continue;
			}
			if (attr.implAttribute.getName().equals(STACKDIRECTION)) {
				// A direction of 0 scans upward from the first entry, and any other value scans
				// downward from the last.
				direction = ((attr.value == 0) ? 1 : -1);
			}
		}

		return getPeakStackUsage(baseaddress, fillpattern, size, direction);
	}

	private int getPeakStackUsage(Integer baseaddress, Integer fillpattern, Integer size, Integer direction) {
		if (baseaddress == null || fillpattern == null || size == null || direction == null || size == 0) {
			this.erroneous = true;
			return 0;
		}
		String[] memory = null;

		try {
			// The reply is a comma-separated list. Each entry is compared after dropping its first
			// two characters.
			memory = DSFInterface.getDefault().sGetMemory(mContext, baseaddress, size).split(",");

		} catch (ExecutionException e) {
			OsekPlugin.log(e);
		}

		// A thrown read leaves memory null, and an empty reply splits into one empty entry. Both
		// cases are caught here.
		if (memory == null || memory.length == 0 || memory[0].isEmpty()) {
			this.erroneous = true;
			return 0;
		}

		int i = (direction == 1) ? 0 : memory.length - 1;
		if (i < 0 || i > memory.length - 1) {
			this.erroneous = true;
			return 0;
		}

		// the fill pattern may be stored in the opposite byte order
		if (!memory[i].substring(2).equalsIgnoreCase(Integer.toHexString(fillpattern)))
			fillpattern = Integer.reverseBytes(fillpattern);
		// The loop advances while entries match the pattern. It stops at the first mismatch or
		// after passing either end, so i ends one step beyond the last untouched entry.
		for (;; i += direction) {
			if (direction == 1) {
				if (i == memory.length)
					break;
			} else if (i < 0) {
				break;
			}
			if (!memory[i].substring(2).equalsIgnoreCase(Integer.toHexString(fillpattern)))
				break;
		}

		// part counts the untouched entries. With 100 entries scanned upward and 30 matching, i
		// ends at 30. Scanned downward with the last 30 matching, i ends at 69, and 100-1-69 gives
		// 30. Both cases return 70.
		int part = (direction == 1) ? i : memory.length - 1 - i;
		// The cast truncates, so 1000 entries with 333 untouched give 66.7, returned as 66.
		return (int) (100.0 - (((double) part / memory.length) * 100.0));
	}
}
