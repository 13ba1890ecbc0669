/*
 * Declares the token kinds a lexeme analyzer reports, including end of input and error.
 */
package com.elnerix.s32ds.debug.ka.osek.parser;

public interface ILexemeAnalyzer 
{
	public enum OP_LexemeType 
	{
		OP_ID, OP_Symbol, OP_String, OP_MultiString, OP_IntegerConstant, OP_CharacterConstant, OP_EOF, OP_Error
	}
}
