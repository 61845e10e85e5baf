/*
 * Exercises HTMLTagDefinition.applyDefinition under each tokenType value it is given here (DEF,
 * NORMALDEF, HTMLTOKEN, HTMLTAG), with the leaveOpen and completeURLs options, and also
 * parseTagData. Most tests go through apply, which builds a Props with noErrors set and returns
 * the resulting Vector. join concatenates the tokens' text so the output can be compared with
 * markup strings. The NORMALDEF cases check which closers get inserted and which surplus closers
 * are dropped.
 */
package bravador.net.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;

import bravador.util.Props;

public class HTMLTagDefinitionTest {
	/**
	 * A null key adds no option. The definition map is always null here.
	 */
	private static Vector apply(String a_Html, String a_TokenType, String a_Key, String a_Value) {
		Props p = new Props();
		p.setProperty("noErrors", "");
		p.setProperty("tokenType", a_TokenType);
		if (a_Key != null) p.setProperty(a_Key, a_Value);
		return HTMLTagDefinition.applyDefinition(a_Html, null, p);
	}

	/**
	 * Relies on each token's toString giving its markup; the DEF test confirms this by joining the
	 * tokens back into the input.
	 */
	private static String join(Vector a_Tokens) {
		StringBuffer joined = new StringBuffer();
		for (int i = 0; i < a_Tokens.size(); i++) joined.append(a_Tokens.elementAt(i));
		return joined.toString();
	}

	private static String normal(String a_Html) {
		return join(apply(a_Html, "NORMALDEF", null, null));
	}

	@Test
	public void defGivesNamedTokensWithCloseFlagsAndData() {
		// The text and the comment each count as one token, so td, text, the closing td and the
		// comment make four.
		Vector toks = apply("<td width=5>x</td><!-- c -->", "DEF", null, null);
		assertEquals(4, toks.size());
		HTMLDefToken td = (HTMLDefToken) toks.elementAt(0);
		assertEquals("td ", td.name);
		// Tag data holds each attribute part prefixed by its token ID: 1 for the name, 2 for '='
		// and 4 for an unquoted value.
		assertEquals("[{1}width, {2}=, {4}5]", td.data.toString());
		assertEquals("Text", ((HTMLDefToken) toks.elementAt(1)).name);
		assertTrue(((HTMLDefToken) toks.elementAt(2)).closeTag);
		assertFalse(td.closeTag);
		assertEquals("<td width=5>x</td><!-- c -->", join(toks));
		// An empty Text token renders as nothing.
		assertEquals("", new HTMLDefToken("Text").toString());
	}

	@Test
	public void normalDefInsertsTheImpliedClosers() {
		// The inserted closers come out in upper case, while tags written in the source keep their
		// case.
		assertEquals("<table><thead><tr><th>h</TH><td>i</TD></TR></THEAD><tbody><tr><td>b</TD></TR>"
			+ "<tr><td>c</TD></TR></TBODY><tfoot><tr><td>f</TD></TR></TFOOT></table>",
			normal("<table><thead><tr><th>h<td>i<tbody><tr><td>b<tr><td>c<tfoot><tr><td>f</table>"));
		assertEquals("<ul><li>a</LI><li>b</LI></ul><ol><li>c</LI></ol><menu><li>d</LI></menu><dir><li>e</LI></dir>",
			normal("<ul><li>a<li>b</ul><ol><li>c</ol><menu><li>d</menu><dir><li>e</dir>"));
		assertEquals("<dl><dt>t</DT><dd>d</DD><dt>u</DT></dl>", normal("<dl><dt>t<dd>d<dt>u</dl>"));
		assertEquals("<select><option>a</OPTION><option>b</OPTION></select>",
			normal("<select><option>a<option>b</select>"));
		// Here the inserted </b> is lower case, unlike the list and table closers.
		assertEquals("<div><b>x</b></div>", normal("<div><b>x</div>"));
		// The written </tbody> first closes the td and tr that are still open.
		assertEquals("<table><tbody><tr><td>x</TD></TR></tbody></table>", normal("<table><tbody><tr><td>x</tbody></table>"));
	}

	@Test
	public void normalDefDiscardsASurplusCloser() {
		// A second </li> with no li open is dropped, and so is a </dd> when no dd is open.
		assertEquals("<ul><li>a</li></ul>", normal("<ul><li>a</li></li></ul>"));
		assertEquals("<dl><dt>a</dt></dl>", normal("<dl><dt>a</dt></dd></dl>"));
		// The second </li> sits inside the ul, so it is dropped rather than closing the outer li.
		// That outer li is closed later by an inserted </LI>.
		assertEquals("<ol><li><ul><li>a</li></ul></LI><li>b</LI></ol>", normal("<ol><li><ul><li>a</li></li></ul><li>b</ol>"));
		assertEquals("<table><tr><td>x</td><td>y</TD></TR></table>", normal("<table><tr><td>x</td></td><td>y</table>"));
	}

	@Test
	public void leaveOpenInsertsNoClosers() {
		String html = "<table><tr><td>a<td>b</table><ul><li>a</li></li></ul><div><b>x</div>";
		// With leaveOpen the output equals the input, surplus closers included.
		assertEquals(html, join(apply(html, "NORMALDEF", "leaveOpen", "")));
	}

	@Test
	public void htmlTokenBuildsATreeTypedByTheMap() {
		Props p = new Props();
		p.setProperty("tokenType", "HTMLTOKEN");
		// The map types each symbol by its length, so ul gets 2.
		Vector toks = HTMLTagDefinition.applyDefinition("<ul><li>a<li>b</ul>", new IDefinitionMap() {
			public int getType(String a_Symbol) {return a_Symbol.length();}
		}, p);
		assertEquals(1, toks.size());
		HTMLToken ul = (HTMLToken) toks.elementAt(0);
		assertEquals(2, ul.type);
		assertEquals(2, ul.subTokens.size());
		// The text in the second li is typed 4, the length of its symbol "Text".
		assertEquals(4, ((HTMLToken) ((HTMLToken) ul.subTokens.elementAt(1)).subTokens.elementAt(0)).type);
		assertEquals("<ul><li>a</li><li>b</li></ul>", ul.toString());

		HTMLToken untyped = (HTMLToken) apply("<b>x</b>", "HTMLTOKEN", null, null).elementAt(0);
		// Without a map every token is typed -1.
		assertEquals(-1, untyped.type);
	}

	@Test
	public void htmlTagRendersTheNormalizedMarkup() {
		// The comment stays in place and the p is left unclosed, while the td and tr get
		// upper-case closers.
		Vector tags = apply("<html><!-- c --><p>a<table><tr><td>x</table></html>", "HTMLTAG", null, null);
		assertEquals(1, tags.size());
		assertEquals("<html><!-- c --><p>a<table><tr><td>x</TD></TR></table></html>",
			((HTMLTag) tags.elementAt(0)).render());
		// The stray </i> is dropped from the rendering.
		assertEquals("<b>x</b>", ((HTMLTag) apply("<b>x</i></b>", "HTMLTAG", null, null).elementAt(0)).render());
	}

	/**
	 * Covers root-relative, ./, ../ and bare links, an absolute src that must stay unchanged, and
	 * an unquoted upper-case SRC.
	 */
	private static final String LINKS = "<a href=\"/x\">1</a><a href=\"./x\">2</a><a href=\"../x\">3</a>"
		+ "<a href=x>4</a><img src=\"http://o.org/y\"><IMG SRC=../i.png>";

	@Test
	public void completeURLsResolvesAgainstTheDocumentURL() {
		String resolved = "<a href=\"http://h.org/x\">1</a><a href=\"http://h.org/a/b/x\">2</a>"
			+ "<a href=\"http://h.org/a/x\">3</a><a href=http://h.org/a/b/x>4</a>"
			+ "<img src=\"http://o.org/y\"><IMG SRC=http://h.org/a/i.png>";
		assertEquals(resolved, join(apply(LINKS, "DEF", "completeURLs", "http://h.org/a/b/")));
		// A query holding a slash does not change the base; the same result is expected as for the
		// plain directory URL.
		assertEquals(resolved, join(apply(LINKS, "DEF", "completeURLs", "http://h.org/a/b/page.html?next=/c/d")));
	}

	@Test
	public void aBaseHrefReplacesTheDocumentURL() {
		assertEquals("<base href=\"http://b.org/c/d/\"><a href=\"http://b.org/x\">1</a>"
			+ "<a href=\"http://b.org/c/d/x\">2</a><a href=\"http://b.org/c/x\">3</a><a href=http://b.org/c/d/x>4</a>"
			+ "<img src=\"http://o.org/y\"><IMG SRC=http://b.org/c/i.png>",
			join(apply("<base href=\"http://b.org/c/d/\">" + LINKS, "DEF", "completeURLs", "http://h.org/a/b/")));
	}

	@Test
	public void parseTagDataPairsNamesWithValues() {
		Vector data = new Vector();
		// The input is tokens tagged with their IDs as the tokenizer would give them: a lone name,
		// a name with an unquoted value, a quoted value, and a trailing '=' with no name.
		String[] toks = {"{1}nowrap", "{1}width", "{2}=", "{4}10", "{1}alt", "{2}=", "{3}\"", "{5}x", "{6}\"", "{2}=", "{4}lost"};
		for (int i = 0; i < toks.length; i++) data.addElement(new StringBuffer(toks[i]));
		Hashtable params = HTMLTagDefinition.parseTagData(data);
		assertEquals("", params.get("nowrap"));
		assertEquals("10", params.get("width"));
		assertEquals("\"x\"", params.get("alt"));
		// nowrap maps to an empty string, the quoted value keeps its quotes, and the nameless
		// '=lost' adds no entry.
		assertEquals(3, params.size());
	}
}
