package com.elnerix.s32ds.debug.ka.osek.orti.model;

import com.elnerix.s32ds.debug.ka.osek.implementation.OrtiObjectAttribute;

import java.util.LinkedList;
import java.util.List;

public class OrtiAttributeTraceElement {

	/**
	 * Internal class for all traced value. It holds the value which is a
	 * 8/16/32 bit value as well and the epoch value when the sample was
	 * received. The class is public for external processing purpose.
	 */
	public static class TracedValue {
		public int value;
		public int epochID;
		public boolean erroneous;// flag for erroneously sampled values

		public TracedValue(int val, int epID) {
			value = val;
			epochID = epID;
			erroneous = false;
		}

		public String toString() {
			StringBuilder str = new StringBuilder();
			str.append("[value=").append(value);
			str.append(", epochID=").append(epochID);
			str.append("]");
			return str.toString();
		}
	};

	protected String fID;// ORTI impl object
	protected LinkedList<TracedValue> fTraceValues = new LinkedList<TracedValue>();

	private OrtiObjectAttribute fAttr;

	private String fImplObject;

	private boolean fTraced;
	private int lastSampleCount;

	public OrtiAttributeTraceElement(String id, OrtiObjectAttribute attr, String implObject) {
		this.fID = id;
		this.fAttr = attr;
		this.fImplObject = implObject;
	}

	public boolean checkID(int i) {
		return false;
	}

	// return amount of traced values
	public int getCount() {

		return fTraceValues.size();
	}

	/**
	 * Used for storing sampled values. Maximal collection size is currently 50!
	 */
	public void addTraceValues(int epochId, Integer[] values, Integer[] errorIdxVals) {
		// Old entries sit at the tail, so trimming from the tail drops the oldest first and leaves
		// room for the new ones. For example, with 48 stored and 5 new values, over is 3, so
		// indices 45 to 47 are removed.
		int size = fTraceValues.size();
		int over = size + values.length - TraceModel.MAX_TRACE_SLOTS;
		if (over > 0) {
			fTraceValues.subList(size - over, size).clear();
		}

		TracedValue trval = null;
		for (int i = 0; i < values.length; i++) {
			trval = new TracedValue(values[i], epochId);
			// errorIdxVals holds positions in values, not in the stored list. A match flags only
			// the sample being built here.
			for (int j = 0; j < errorIdxVals.length; j++) {
				if (errorIdxVals[j] == i) {
					trval.erroneous = true;
					break;
				}
			}
			// Each value goes to the front, so the last element of values ends up at index 0. This
			// keeps the list newest first.
			fTraceValues.addFirst(trval);
		}
		// This counts the values passed in, not the values kept after trimming.
		lastSampleCount = values.length;
	}

	public TracedValue[] getLastValues(int nSlots) {
		// values are added at the front, i.e. the first values in the list
		// are the last arrived

		int size = fTraceValues.size();
		TracedValue[] retVal = null;
		// When nSlots is at least the stored count, all values are returned. Otherwise only the
		// nSlots newest are returned, still newest first.
		if (size <= nSlots) {
			retVal = fTraceValues.toArray(new TracedValue[0]);
		} else {
			List<TracedValue> list = fTraceValues.subList(0, nSlots);
			retVal = list.toArray(new TracedValue[0]);
		}
		return retVal;
	}

	public TracedValue[] getValues() {
		return fTraceValues.toArray(new TracedValue[0]);
	}

	public void setTraced(boolean fTraced) {
		this.fTraced = fTraced;
	}

	public boolean isTraced() {
		return fTraced;
	}

	public String getID() {
		return fID;
	}

	/**
	 * returns the last sample count value in order to show how many values came
	 * in the last package for this trace item
	 */
	public int getLastSampleCount() {
		return this.lastSampleCount;
	}

	/**
	 * public interface to return the attribute object
	 */
	public OrtiObjectAttribute getAttribute() {
		return this.fAttr;
	}

	/**
	 * public interface for the OrtiImplObject
	 */
	public String getImplObject() {
		return this.fImplObject;
	}

	public String toString() {
		StringBuilder str = new StringBuilder();

		str.append("[Id=").append(this.fID);
		str.append(", fTraced=").append(fTraced);

		// fAttr and its implAttribute must be non-null here, or this throws.
		str.append(", Attribute={").append(fAttr.implAttribute.name).append(", ");
		str.append(fAttr.attrID).append("}");

		str.append(", {");
		for (TracedValue tv : fTraceValues) {
			str.append(tv.toString());
		}
		str.append("}]");

		return str.toString();
	}

}
