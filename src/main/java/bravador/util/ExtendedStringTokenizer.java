package bravador.util;

import java.lang.reflect.Constructor;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Every token is built once in the constructor by the rules object. All public StringTokenizer
 * reads are overridden to use the tokens vector, so the superclass's own tokenizing is never used.
 */
public class ExtendedStringTokenizer extends StringTokenizer {
	protected static RuntimeStatus stats = RuntimeStatus.getInstance(true, true, true, false, 2, "[ExtendedStringTokenizer]",
		null, null);

	protected Vector tokens;
	protected int tokenCount;
	protected String content;
	protected TokenizerRules myRules;

	public ExtendedStringTokenizer(String content, Class a_TokenizerRulesClass, IProps a_TokenizerProps) {
		super(content);
		try {
			// The rules class needs a public constructor taking IProps, as TokenizerRules has. If
			// creation fails, the error is logged and tokens stays null, so later calls throw
			// NullPointerException.
			Constructor c = a_TokenizerRulesClass.getConstructor(new Class[]{IProps.class});
			TokenizerRules n = (TokenizerRules) c.newInstance(new Object[]{a_TokenizerProps});
			this.content = content;
			this.tokens = new Vector();
			this.myRules = n;
			this.tokenize();
		} catch (Exception caught) {stats.error("Error creating TokenizerRules object.", caught);}
	}

	public ExtendedStringTokenizer(String content, TokenizerRules a_Rules) {
		super(content);
		this.content = content;
		this.tokens = new Vector();
		this.myRules = a_Rules;
		this.tokenize();
	}

	public Vector listTokens() {return tokens;}
	public TokenizerRules getRules() {return myRules;}

	protected void tokenize() {
		int i;
		int l;

		if (content!=null) {
			stats.debug(new StringBuffer("Content= ").append(content).toString());
			l = content.length();
			i = 0;
			while (i<l) {
				// Each character is fed to the rules. A non-null token means the rules completed
				// one at this character.
				int tmpID = myRules.getTokenID(content.charAt(i++));
				String tstr = myRules.getToken(tmpID);
				if (tstr!=null) tokens.addElement(new StringBuffer(tstr));
			}
			// flush whatever token the rules still hold after the last character
			int tmpID = myRules.getTokenID();
			String tstr = myRules.getToken(tmpID);
			if (tstr!=null) tokens.addElement(new StringBuffer(tstr));
		}
		// Resets the read cursor so reading starts at the first token.
		tokenCount = 0;
	}

	public boolean hasMoreTokens() {
		return hasMoreElements();
	}

	public String nextToken() throws NoSuchElementException {
		return (String)nextElement();
	}

	/**
	 * This function simply returns the next token in the list.
	 * The string returned WILL NOT BE TRIMMED OF DELIMTERS!!!!!
	 */
	public String nextToken(String delim) throws NoSuchElementException {
		// The delim argument is ignored, and later calls are not affected.
		return (String)nextElement();
	}

	public boolean hasMoreElements() {
		if (tokenCount >= tokens.size()) return false;
		return true;
	}

	public Object nextElement() throws NoSuchElementException {
		if (tokenCount >= tokens.size()) throw new NoSuchElementException();
		// Tokens are held as StringBuffer, so each read returns a fresh String.
		return ((StringBuffer) tokens.elementAt(tokenCount++)).toString();
	}

	public int countTokens() {
		return tokens.size() - tokenCount;
	}
}
