/*
 * Checks HTMLPageLoader against one TestServer that serves canned responses, covering plain
 * fetches, followed and relative redirects, redirect loops, missing pages, posted bodies, refused
 * connections, anchor listing and query encoding. Every response is registered before the first
 * test runs, and the server is closed after the last one.
 */
package bravador.net;

import static org.junit.Assert.assertEquals;

import java.net.ServerSocket;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import bravador.util.Pair;

public class HTMLPageLoaderTest {
	private static TestServer server;

	@BeforeClass
	public static void start() throws Exception {
		server = new TestServer();
		// TestServer.ok adds the status line and header. The trailing newline of this body is not
		// in the expected page text, so getPage is expected to drop it.
		server.put("/page", TestServer.ok("<html>hello</html>\n"));
		server.put("/moved", "HTTP/1.0 302 Found\r\nLocation: " + server.url("/page") + "\r\n\r\n");
		server.put("/loopA", "HTTP/1.0 302 Found\r\nLocation: " + server.url("/loopB") + "\r\n\r\n");
		server.put("/loopB", "HTTP/1.0 302 Found\r\nLocation: " + server.url("/loopA") + "\r\n\r\n");
		// These Locations are relative, so the loader must resolve them against the request URL;
		// /dir/moved leads to the server's /page.
		server.put("/self", "HTTP/1.0 302 Found\r\nLocation: /self\r\n\r\n");
		server.put("/dir/moved", "HTTP/1.0 302 Found\r\nLocation: /page\r\n\r\n");
		// An https target is not fetched: the test below expects the Location text itself back as
		// the result.
		server.put("/secure", "HTTP/1.0 301 Moved\r\nLocation: https://127.0.0.1/page\r\n\r\n");
		server.put("/dir/links.html", TestServer.ok(
			"<p><a class=\"go\" href=\"rel/a.html\">Go <b>here</b></a> and <A HREF=\"http://example.org/x\">There</A></p>\n"));
	}

	@AfterClass
	public static void stop() throws Exception {
		server.close();
	}

	@Test
	public void getReturnsTheBodyOfA200Page() {
		assertEquals("<html>hello</html>", HTMLPageLoader.getPage(server.url("/page")));
	}

	@Test
	public void aRedirectIsFollowedToItsTarget() {
		assertEquals("<html>hello</html>", HTMLPageLoader.getPage(server.url("/moved")));
	}

	@Test
	public void aLocationIsResolvedAgainstTheRequestURL() {
		assertEquals("<html>hello</html>", HTMLPageLoader.getPage(server.url("/dir/moved")));
		assertEquals("<html>hello</html>", HTMLPageLoader.getPage(server.url("/dir/moved"), "a=1"));
		assertEquals("https://127.0.0.1/page", HTMLPageLoader.getPage(server.url("/secure")));
	}

	/**
	 * The timeout ends the test if the loader keeps following the loop instead of giving up.
	 */
	@Test(timeout = 20000)
	public void aRedirectLoopEndsWithAnError() {
		assertEquals("ERROR, Invalid HTTP redirect.", HTMLPageLoader.getPage(server.url("/loopA")));
		// /self points to itself, and passing a body is expected to give the same error.
		assertEquals("ERROR, Invalid HTTP redirect.", HTMLPageLoader.getPage(server.url("/self"), "a=1"));
	}

	@Test
	public void aMissingPageGivesURLNotFound() {
		assertEquals("URL not found.", HTMLPageLoader.getPage(server.url("/nothing")));
	}

	@Test
	public void postDeliversTheBody() {
		assertEquals("name=John+Smith&city=x", HTMLPageLoader.getPage(server.url("/echo"), "name=John+Smith&city=x"));
	}

	@Test
	public void aRefusedConnectionGivesAnEmptyPage() throws Exception {
		// Binding port 0 and closing the socket at once leaves a local port with nothing
		// listening, so the connection is refused.
		ServerSocket s = new ServerSocket(0);
		int port = s.getLocalPort();
		s.close();
		assertEquals("", HTMLPageLoader.getPage("http://127.0.0.1:" + port + "/page"));
	}

	@Test
	public void anchorsAreListedWithAbsoluteLinksAndPlainText() {
		Vector anchors = HTMLPageLoader.getHREFAnchors(server.url("/dir/links.html"));
		assertEquals(2, anchors.size());
		Pair first = (Pair) anchors.elementAt(0);
		Pair second = (Pair) anchors.elementAt(1);
		// The relative href is expected as the server URL of /rel/a.html, and the link text loses
		// its nested <b> tags.
		assertEquals(server.url("/rel/a.html"), first.first());
		assertEquals("Go here", first.second());
		assertEquals("http://example.org/x", second.first());
		assertEquals("There", second.second());
	}

	@Test
	public void convertEncodesForAQuery() {
		// The space becomes '+' and the comma '%2C'; other non-alphanumeric characters are
		// percent-escaped.
		assertEquals("John+Smith%2C+Jr.", HTMLPageLoader.convert("John Smith, Jr."));
		assertEquals("%D0%98%E9", HTMLPageLoader.convert("\u0418\u00e9"));
	}
}
