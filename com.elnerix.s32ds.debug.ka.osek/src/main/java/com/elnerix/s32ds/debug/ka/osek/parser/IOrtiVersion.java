/*
 * Read access to the KOIL version and to the semantics name and version strings.
 */
package com.elnerix.s32ds.debug.ka.osek.parser;

public interface IOrtiVersion {
	public String getKOILVersion();
	public String getSemanticsName();
	public String getSemanticsVersion();
}
