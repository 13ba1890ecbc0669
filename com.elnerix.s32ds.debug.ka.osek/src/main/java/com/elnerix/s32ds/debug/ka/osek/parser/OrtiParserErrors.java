/*
 * Holds the parser's message texts: a prefix followed by a line number, and %s templates naming
 * unknown or duplicated objects, object types and attributes.
 */
package com.elnerix.s32ds.debug.ka.osek.parser;

public class OrtiParserErrors {

	static final String errorMessageTitle				= "ORTI parser error: line -";
	static final String errorUnknownObject				= "Unknown object '%s'";
	static final String errorUnknownAttr				= "Unknown attribute '%s'";
	
	static final String errorDuplicatedObjectType		= "Duplicated object type '%s'";
	static final String errorDuplicatedObject			= "Duplicated object '%s'";
	static final String errorDuplicatedAttr				= "Duplicated attribute '%s'";
}
