/*
 * Parser contract that reports the collected errors as a single string.
 */
package com.elnerix.s32ds.debug.ka.osek.parser;

public interface IOrtiParser {
	
	public String getErrors();
	
}
