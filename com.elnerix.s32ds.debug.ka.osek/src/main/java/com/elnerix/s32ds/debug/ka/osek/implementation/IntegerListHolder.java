package com.elnerix.s32ds.debug.ka.osek.implementation;

import java.util.ArrayList;
import java.util.List;

/**
 * Holder class for integer list that is returned as an ouput parameter of a method.
 */
public class IntegerListHolder {
	/**
	 * Public so callers can fill it directly; getValue returns a snapshot array.
	 */
	public List<Integer> value;
	
	public IntegerListHolder()
	{
		value = new ArrayList<Integer>(); 
	}

	public Integer[] getValue() {
		return value.toArray(new Integer[value.size()]);
	}
}
