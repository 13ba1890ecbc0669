/*
 * Tests OrtiParser and LexemAnalyzer. The shared test.ort is parsed into an OrtiRepository, and
 * its version, types, objects, enum entries and attribute formulas are checked. Small files built
 * from HEADER are written to a temporary directory to check error logging and how far a failed
 * parse gets. The lexer is driven on in-memory rows to check how it ends input, handles comments
 * and joins strings.
 */
package com.elnerix.s32ds.debug.ka.osek.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.elnerix.s32ds.debug.ka.osek.implementation.AttrTypeEOP;
import com.elnerix.s32ds.debug.ka.osek.implementation.OrtiImplAttr;
import com.elnerix.s32ds.debug.ka.osek.implementation.OrtiImplEnumAttr;
import com.elnerix.s32ds.debug.ka.osek.implementation.OrtiObject;
import com.elnerix.s32ds.debug.ka.osek.implementation.OrtiObjectAttribute;
import com.elnerix.s32ds.debug.ka.osek.implementation.OrtiObjectAttributeForPeak;
import com.elnerix.s32ds.debug.ka.osek.implementation.TypeObject;
import com.elnerix.s32ds.debug.ka.osek.parser.LexemAnalyzer;
import com.elnerix.s32ds.debug.ka.osek.parser.OrtiParser;
import com.elnerix.s32ds.debug.ka.osek.parser.OrtiRepository;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OrtiParserTest {
	/**
	 * A VERSION block prepended to each generated file, so the generated part is what the parser
	 * fails or passes on.
	 */
	private static final String HEADER = "VERSION {\n    KOIL = \"2.2\";\n    OSSEMANTICS = \"ORTI\", \"2.2\";\n};\n";

	/**
	 * Uses a fresh repository per call and ignores the boolean result, so callers check
	 * parser.parsedOK instead.
	 */
	private static OrtiRepository parse(String file, OrtiParser parser) {
		OrtiRepository repository = new OrtiRepository();
		parser.parseFile(file, 1, repository);
		return repository;
	}

	@Test
	void parsesVersionTypesObjectsAndAttributes() throws Exception {
		OrtiParser parser = new OrtiParser();
		OrtiRepository rep = parse(TestSession.file("test.ort"), parser);

		// The parser log serves as the failure message, so a failed run shows why.
		assertTrue(parser.parsedOK, parser.getErrors());
		assertEquals("2.2", rep.getKOILVersion());
		assertEquals("ORTI", rep.getSemanticsName());
		assertEquals("2.2", rep.getSemanticsVersion());
		assertEquals("TestOS_ORTI", rep.getName());
		assertEquals(Set.of("OS", "TASK", "ALARM", "STACK"),
				Arrays.stream(rep.getObjTree()).map(TypeObject::getType).collect(Collectors.toSet()));
		// Compared as a List, so the order of getOrtiObjects matters, not only its contents.
		assertEquals(List.of("T1", "T2"), Arrays.stream(rep.getOrtiObjects("TASK")).map(OrtiObject::getName).toList());

		OrtiImplAttr running = rep.getImplObject("OS").attributesList.get("RUNNINGTASK");
		assertEquals(AttrTypeEOP.OP_ENUM, running.getType());
		assertEquals("unsigned char", running.getCtype());
		assertEquals("Running task", running.getDescription());
		assertTrue(running.isSetToTrace());
		// Index 1 of the enum list has value 1, and its linkedObject is the very T1 object from
		// the repository, not a copy.
		OrtiImplEnumAttr t1 = running.getEnumList().get(1);
		assertEquals("Task T1", t1.getDescription());
		assertEquals(1, t1.getValue());
		assertSame(rep.getObject("T1"), t1.linkedObject);
		// The adapter test shows this entry as SUSPENDED = 0x2 = 2; here it reads back as the
		// number 2.
		assertEquals(2, rep.getImplObject("TASK").attributesList.get("STATE").getEnumList().get(2).getValue());

		OrtiImplAttr priority = rep.getImplObject("TASK").attributesList.get("PRIORITY");
		assertEquals(AttrTypeEOP.OP_CTYPE, priority.getType());
		assertEquals("unsigned char", priority.getCtype());
		assertFalse(priority.isSetToTrace());
		assertTrue(rep.getImplObject("TASK").attributesList.get("COUNTER").isSetToTrace());

		OrtiObjectAttribute version = rep.getObject("MyOS").getAtribute("vs_VERSION");
		assertEquals(AttrTypeEOP.OP_STRING, version.getType());
		// A string attribute keeps its literal as the formula and is static.
		assertEquals("v1.0.3", version.formula);
		assertTrue(version.isStatic);
		OrtiObjectAttribute hexPriority = rep.getObject("T2").getAtribute("PRIORITY");
		assertTrue(hexPriority.isStatic);
		assertEquals(10, hexPriority.getValue());
		OrtiObjectAttribute state = rep.getObject("T1").getAtribute("STATE");
		// A formula that reads target memory leaves the attribute non-static, so it must be
		// evaluated on the target.
		assertEquals("OsTaskState[0]", state.formula);
		assertFalse(state.isStatic);
		// Lookup by attrID returns the same instance held by the object.
		assertSame(state, rep.getAttrById(state.attrID));
	}

	@Test
	void syntaxErrorIsReportedWithItsLine(@TempDir Path dir) throws Exception {
		// The PRIORITY line has "=" with no value, which is the syntax error under test.
		Path file = Files.writeString(dir.resolve("error.ort"), HEADER
				+ "IMPLEMENTATION Broken {\n    TASK {\n        CTYPE \"int\" PRIORITY = ;\n    };\n};\n");
		OrtiParser parser = new OrtiParser();

		assertFalse(parser.parseFile(file.toString(), 1, new OrtiRepository()));
		assertFalse(parser.parsedOK);
		// The log must end with exactly this text, including the negative number.
		assertTrue(parser.getErrors().endsWith("ORTI parser error: line -6"), parser.getErrors());
	}

	@Test
	void formulaStartingWithADigitThatIsNoNumberIsASyntaxError(@TempDir Path dir) throws Exception {
		String impl = "IMPLEMENTATION Small {\n    TASK {\n        CTYPE \"int\" PRIORITY;\n    };\n};\n";
		// Each formula starts with a digit but is not a plain number, and each must be rejected
		// with the same log ending.
		for (String formula : List.of("0X1F", "4+4", "10u")) {
			// writeString truncates an existing file by default, so each iteration parses only its
			// own formula.
			Path file = Files.writeString(dir.resolve("literal.ort"), HEADER + impl + "TASK T1 {\n    PRIORITY = \"" + formula + "\";\n};\n");
			// A new parser per formula, so each error log belongs to one file.
			OrtiParser parser = new OrtiParser();

			assertFalse(parser.parseFile(file.toString(), 1, new OrtiRepository()), formula);
			assertTrue(parser.getErrors().endsWith("ORTI parser error: line -11"), parser.getErrors());
		}
	}

	/** Every token up to the end of input as type:text; a lexer that does not come back fails. */
	private static List<String> tokens(String... rows) {
		LexemAnalyzer lex = new LexemAnalyzer(List.of(rows));
		List<String> tokens = new ArrayList<>();
		// assertTimeoutPreemptively runs the loop on another thread and abandons it after two
		// seconds, so a lexer that never returns fails instead of hanging the suite.
		assertTimeoutPreemptively(Duration.ofSeconds(2), () -> {
			while (lex.getNext()) {
				tokens.add(lex.m_type + ":" + lex.getStr());
			}
		});
		return tokens;
	}

	@Test
	void lexerEndsCleanlyAtTheEndOfTheLastRow() {
		assertEquals(List.of("OP_ID:A", "OP_Symbol:;"), tokens("A", ";"));
		assertEquals(List.of("OP_ID:A", "OP_Symbol:;"), tokens("A", "; // last"));
		assertEquals(List.of("OP_ID:A", "OP_Symbol:;"), tokens("A;  \t"));
		assertEquals(List.of("OP_ID:A", "OP_Symbol:;"), tokens("A; /* last */"));
		// Neither slash yields a token, and the block comment spanning the second and third rows
		// is skipped whole.
		assertEquals(List.of("OP_ID:A", "OP_ID:B"), tokens("A /", "/* open", "/ still */ B"));
		// An unterminated string yields no tokens at all, not even the A on the following row.
		assertEquals(List.of(), tokens("\"never closed", "A"));
	}

	@Test
	void stringOverSeveralRowsKeepsEveryRowsText() {
		// A string spanning rows is one OP_MultiString whose text joins the rows with no
		// separator.
		assertEquals(List.of("OP_MultiString:firstsecondthird", "OP_ID:X"), tokens("\"first", "second", "third\" X"));
		// A closing quote at the start of the next row adds nothing to the text.
		assertEquals(List.of("OP_MultiString:first", "OP_ID:X"), tokens("\"first", "\" X"));
	}

	@Test
	void undeclaredTypeAndDuplicateObjectStopTheParse(@TempDir Path dir) throws Exception {
		String impl = "IMPLEMENTATION Small {\n    TASK {\n        CTYPE \"int\" PRIORITY;\n    };\n};\n";
		String task = "TASK T1 {\n    PRIORITY = \"1\";\n};\n";
		// ALARM is not declared in the IMPLEMENTATION block; the second file declares T1 twice.
		Path undeclared = Files.writeString(dir.resolve("undeclared.ort"), HEADER + impl + task + "ALARM A1 {\n};\n");
		Path duplicate = Files.writeString(dir.resolve("duplicate.ort"), HEADER + impl + task + task);

		for (Path file : List.of(undeclared, duplicate)) {
			OrtiParser parser = new OrtiParser();
			OrtiRepository rep = parse(file.toString(), parser);
			assertFalse(parser.parsedOK, file.toString());
			assertTrue(parser.getErrors().contains("ORTI parser error: line -"), parser.getErrors());
			// In both cases the first T1 remains, so objects parsed before the error stay in the
			// repository.
			assertEquals(1, rep.getOrtiObjects("TASK").length);
		}
	}

	@Test
	void stackObjectsCarryThePeakColumn() throws Exception {
		OrtiRepository rep = parse(TestSession.file("test.ort"), new OrtiParser());

		// Stack objects get a PEAKUSAGE attribute of the peak subclass with an empty formula. It
		// is registered by ID like the others, and task objects have none.
		OrtiObjectAttribute peak = rep.getObject("StackUp").getAtribute("PEAKUSAGE");
		assertTrue(peak instanceof OrtiObjectAttributeForPeak);
		assertEquals("", peak.formula);
		assertFalse(peak.isStatic);
		assertEquals(AttrTypeEOP.OP_CTYPE, peak.implAttribute.getType());
		assertEquals("unsigned int", peak.implAttribute.getCtype());
		assertSame(peak, rep.getAttrById(peak.attrID));
		assertTrue(rep.getObject("StackDown").getAtribute("PEAKUSAGE") instanceof OrtiObjectAttributeForPeak);
		assertNull(rep.getObject("T1").getAtribute("PEAKUSAGE"));
	}

	@Test
	void parserTestOverloadParsesIntoANewRepository() throws Exception {
		OrtiParser parser = new OrtiParser();

		// The overload without a repository still parses and returns true.
		assertTrue(parser.parseFile(TestSession.file("test.ort"), 1));
		assertTrue(parser.parsedOK);
		// On success the log ends with exactly "Parse OK.. " followed by a newline.
		assertTrue(parser.getErrors().endsWith("Parse OK.. \n"), parser.getErrors());
	}
}
