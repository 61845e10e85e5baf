/*
 * Checks the tokens that HTMLTokenizerRules makes ExtendedStringTokenizer give for HTML. Each
 * token prints as a numeric ID in braces followed by its text. 9 and 10 mark '<' and '>', 0 a tag
 * name, 1 an attribute name, 2 '=', 7 '/', 8 text and 11 a comment. 4 marks a plain or
 * single-quoted value, and 3, 5 and 6 mark a double-quoted value's opening quote, words and
 * closing quote.
 */
package bravador.net.html;

import static org.junit.Assert.assertEquals;

import java.util.Vector;

import org.junit.Test;

import bravador.util.ExtendedStringTokenizer;
import bravador.util.Props;

public class HTMLTokenizerRulesTest {
	/**
	 * The page mixes a comment holding '>', a spaced '=' and table cells left unclosed.
	 */
	private static final String PAGE = "<html>\n<head><title>T</title></head>\n<!-- a > b -->\n"
		+ "<body bgcolor=\"white\"><p class=x>Hello &amp; welcome <a href='/x.html'>link</a>\n"
		+ "<table border = 1><tr><td>a<td>b</table></body></html>\n";

	private static Vector tokens(String a_Html, Props a_Props) {
		return new ExtendedStringTokenizer(a_Html, new HTMLTokenizerRules(a_Props)).listTokens();
	}

	@Test
	public void theTokenDataJoinsBackToThePage() {
		ExtendedStringTokenizer tokenizer = new ExtendedStringTokenizer(PAGE, new HTMLTokenizerRules(new Props()));
		StringBuffer joined = new StringBuffer();
		while (tokenizer.hasMoreTokens())
			joined.append(HTMLTokenizerRules.readTokenData(tokenizer.nextToken()));
		assertEquals(PAGE, joined.toString());
	}

	@Test
	public void eachPartOfTheMarkupGetsItsTokenID() {
		assertEquals("[{9}<, {0}a , {1}href, {2}=, {4}x , {1}title, {2}=, {3}\", {5}a , {5}b, {6}\" , "
			+ "{1}alt, {2}=, {4}'c d', {10}>, {8}t, {9}<, {7}/, {0}a, {10}>, {9}<, {11}!-- c --, {10}>]",
			tokens("<a href=x title=\"a b\" alt='c d'>t</a><!-- c -->", new Props()).toString());
		// In <br/> the slash gets ID 1, not 7.
		assertEquals("[{9}<, {0}br, {1}/, {10}>, {9}<, {0}a , {1}href, {2}= , {4}'q', {10}>, {8}t]",
			tokens("<br/><a href= 'q'>t", new Props()).toString());
	}

	@Test
	public void removeExtraTagWhitespaceTrimsTagTokensButNotText() {
		Props p = new Props();
		p.setProperty("removeExtraTagWhitespace", "true");
		// Whitespace is trimmed from the tag tokens, while the text token keeps ' t x '.
		assertEquals("[{9}<, {0}a, {1}href, {2}=, {4}x, {10}>, {8} t x , {9}<, {7}/, {0}a, {10}>]",
			tokens("<a  href = x  > t x </a >", p).toString());
	}

	@Test
	public void aTokenizerBuiltFromTheRulesClassGivesTheSameTokens() {
		Props p = new Props();
		ExtendedStringTokenizer byClass = new ExtendedStringTokenizer(PAGE, HTMLTokenizerRules.class, p);
		assertEquals(tokens(PAGE, p).toString(), byClass.listTokens().toString());
		// listTokens is called twice on the same tokenizer and is expected to give the full list
		// both times.
		assertEquals(byClass.listTokens().size(), byClass.countTokens());
	}
}
