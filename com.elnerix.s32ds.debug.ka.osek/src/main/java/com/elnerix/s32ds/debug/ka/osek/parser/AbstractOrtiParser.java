/*
 * Base for ORTI parsers; each subclass supplies parseFile, which takes a file name and a parts
 * count.
 */
package com.elnerix.s32ds.debug.ka.osek.parser;

public abstract class AbstractOrtiParser implements IOrtiParser {


	public AbstractOrtiParser() 
	{
		super();
	}

	public abstract boolean parseFile(String filename, int parts);

}
