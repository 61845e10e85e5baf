package bravador.util;

public class StringTools {
	/**
	 * Returns the text with every "<...>" tag taken out, so "Go <b>here</b>" gives "Go here".
	 */
	public static String removeHTMLTags(String a_Text) {
		StringBuffer result = new StringBuffer();
		boolean inTag = false;
		for (int i=0;i<a_Text.length();i++) {
			char c = a_Text.charAt(i);
			if (c == '<') inTag = true;
			else if (c == '>' && inTag) inTag = false;
			else if (!inTag) result.append(c);
		}
		return result.toString();
	}
}
