/*
 * Runs the ORTI parser on one fixed local file and prints the errors it collected.
 */
package com.elnerix.s32ds.debug.ka.osek.parser;

public class ParserTest {

	static OrtiParser			orP;

	public static void main(String ar[])
	{
		orP = new OrtiParser();
		orP.parseFile("e:\\sample.ort", 1);
		
		System.out.print(orP.getErrors());
	}
	
}
