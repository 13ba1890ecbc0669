/*
 * Exposes the name of an ORTI implementation.
 */
package com.elnerix.s32ds.debug.ka.osek.parser;

public interface IOrtiImpl {
	public String getName();
}
