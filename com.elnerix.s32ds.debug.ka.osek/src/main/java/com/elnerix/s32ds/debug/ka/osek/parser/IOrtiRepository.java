/*
 * Gives access to a repository and to its version and implementation views.
 */
package com.elnerix.s32ds.debug.ka.osek.parser;

public interface IOrtiRepository {
	public IOrtiRepository getRepository();
	
	public IOrtiVersion getVersion();
	public IOrtiImpl getImpl();
}
