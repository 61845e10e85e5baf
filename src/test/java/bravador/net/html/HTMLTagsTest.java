/*
 * Tests HTML_Text and HTML_Undefined_Tag directly. It covers entity decoding in text, child
 * ordering and removal, object versus text comparison, and rendering that shows children only once
 * a closing tag is set.
 */
package bravador.net.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HTMLTagsTest {
	/**
	 * The decoded text's toString ends with a newline, which every expectation includes.
	 */
	private static String decode(String a_Text) {
		return new HTML_Text(a_Text).toString();
	}

	@Test(timeout = 5000)
	public void textDecodesEachNamedEntity() {
		assertEquals("a < b\n", decode("a &lt; b"));
		assertEquals("\"hi\"\n", decode("&quot;hi&quot;"));
		assertEquals("a b\n", decode("a&nbsp;b"));
		assertEquals("(c) 2000\n", decode("&COPY; 2000"));
		assertEquals("a--b\n", decode("a&emdash;b"));
		// Entities decode even without their closing semicolon, as &reg and &gt show.
		assertEquals("(Registered) x>y\n", decode("&reg x&gty"));
		assertEquals("Smith & Sons\n", decode("Smith &amp; Sons"));
	}

	@Test(timeout = 5000)
	public void anAmpersandThatStartsNoEntityStays() {
		assertEquals("AT&T\n", decode("AT&T"));
		assertEquals("end &\n", decode("end &"));
		// Decoding is a single pass, so &amp;amp; yields &amp; and not &.
		assertEquals("&amp; & <\n", decode("&amp;amp; & &lt"));
	}

	private static HTML_Undefined_Tag tag(String a_Name) {
		return new HTML_Undefined_Tag(new HTMLDefToken(a_Name));
	}

	@Test
	public void childrenAreInsertedFirstAppendedLastAndRemoved() {
		HTML_Undefined_Tag parent = tag("ul");
		HTMLTag a = tag("a"), b = tag("b"), c = tag("c");
		parent.appendTag(b);
		parent.appendTag(c);
		parent.insertTag(a);
		assertEquals("[<a>, <b>, <c>]", parent.listTags().toString());
		parent.removeTag(b);
		assertEquals("[<a>, <c>]", parent.listTags().toString());
	}

	@Test
	public void containsComparesTheObjectAndContainsTagItsText() {
		HTML_Undefined_Tag parent = tag("ul");
		parent.appendTag(tag("li"));
		HTMLTag other = tag("li");
		// contains looks for the same object, so a new li with equal text is not found;
		// containsTag matches by text.
		assertFalse(parent.contains(other));
		assertTrue(parent.containsTag(other));
	}

	@Test
	public void childrenRenderOnlyWithAClosingTag() {
		HTMLDefToken open = new HTMLDefToken("b");
		HTML_Undefined_Tag parent = new HTML_Undefined_Tag(open);
		parent.appendTag(tag("i"));
		assertEquals("<b>", parent.render());
		// Setting closingTag on the opening token is what lets the child render.
		open.closingTag = new HTMLDefToken("b", true);
		assertEquals("<b><i></b>", parent.render());
	}
}
