/*
 * Checks RuntimeStatus output, with messages and errors sent to StringWriters: debug printing up
 * to the print level, switching errors off, and a prefix method whose result is printed in
 * brackets.
 */
package bravador.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.junit.Before;
import org.junit.Test;

public class RuntimeStatusTest {
	private StringWriter messages;
	private StringWriter errors;
	private RuntimeStatus status;

	@Before
	public void setUp() {
		messages = new StringWriter();
		errors = new StringWriter();
		// The 2 is the print level the debug test relies on, and "[app]" is the prefix on every
		// line.
		status = RuntimeStatus.getInstance(true, false, true, true, 2, "[app]", null, null);
		status.setMessages(new PrintWriter(messages, true));
		status.setErrors(new PrintWriter(errors, true));
	}

	@Test
	public void debugPrintsUpToPrintLevelsOnly() {
		status.debug(2, "level two");
		// Level 3 is above the print level of 2, so nothing is printed.
		status.debug(3, "level three");
		assertEquals("[app]DEBUG(2) level two", messages.toString().trim());
	}

	@Test
	public void printErrorsFalseSilencesErrors() {
		status.error("shown");
		status.printErrors(false);
		status.error("hidden");
		assertEquals("ERROR[app] shown", errors.toString().trim());
	}

	@Test
	public void thePrefixMethodsResultStandsInBrackets() {
		// The prefix method is length called on "abc", which gives the 3 in brackets.
		assertTrue(status.setPrefixMethod("abc", "length", null));
		status.print("hi");
		assertEquals("[app][3] hi", messages.toString().trim());
		assertFalse(status.setPrefixMethod("abc", "noSuchMethod", null));
	}
}
