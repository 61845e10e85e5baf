/*
 * Runs ellero.lookup over DEF tokens fetched from a TestServer page laid out as the results table
 * lookup reads, and compares what it prints to System.out. row and phone build one listing's row
 * and its phone cells. One listing has two numbers and an escaped ampersand in its name.
 */
package ellero;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import bravador.net.HTMLPageLoader;
import bravador.net.TestServer;
import bravador.util.Props;

public class lookupTest {
	private static TestServer server;

	private static String row(String a_Name, String a_Phones) {
		return "<TR VALIGN=TOP><TD><FONT SIZE=2><FONT FACE=arial><A HREF=\"/map?id=1\">" + a_Name
			+ "</A> 1 Main St</FONT></FONT></TD>" + a_Phones + "</TR>\n";
	}

	private static String phone(String a_Number) {
		return "<TD><FONT SIZE=2>" + a_Number + "</FONT></TD>";
	}

	@BeforeClass
	public static void start() throws Exception {
		server = new TestServer();
		server.put("/results", TestServer.ok("<HTML><BODY>\n<TABLE>\n"
			+ row("John Smith", phone("(412) 555-0101"))
			+ row("Smith &amp; Sons", phone("(412) 555-0103") + phone("(412) 555-0104"))
			+ "</TABLE>\n</BODY></HTML>\n"));
		server.put("/none", TestServer.ok("<HTML><BODY>\n<TABLE>\n</TABLE>\n</BODY></HTML>\n"));
	}

	@AfterClass
	public static void stop() throws Exception {
		server.close();
	}

	private static String lookUp(String a_Path) {
		Props p = new Props();
		p.setProperty("tokenType", "DEF");
		p.setProperty("noErrors", "");
		// The tokens come from the getPage overload that takes Props, so tokenType DEF decides
		// their form.
		Vector tokens = HTMLPageLoader.getPage(server.url(a_Path), p);
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// System.out is swapped for a buffer, and the finally block restores it even if lookup
		// throws.
		System.setOut(new PrintStream(printed, true));
		try {
			new lookup(tokens);
		} finally {
			System.setOut(out);
		}
		return printed.toString();
	}

	@Test
	public void eachListingIsPrintedWithItsNumbers() {
		assertEquals("\n\n**  John Smith\n\n         (412) 555-0101\n-------------------------\n\n"
			+ "**  Smith & Sons\n\n         (412) 555-0103\n\n         (412) 555-0104\n-------------------------\n\n\n",
			lookUp("/results"));
	}

	@Test
	public void aPageWithNoRowsPrintsNoListing() {
		// With no rows, only three newlines are printed.
		assertEquals("\n\n\n", lookUp("/none"));
	}
}
