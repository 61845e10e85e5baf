/*
 * Abstract base that stores the given properties object for subclasses, which implement every
 * token-ID, token-lookup and state-reset method.
 */
package bravador.util;

public abstract class TokenizerRules {
	
	protected IProps	properties;
	
	public TokenizerRules(IProps p) {
		this.properties = p;
	}
	
	public abstract void resetRulesState();
	
	public abstract int getTokenID(char c);
	
	public abstract int getTokenID();
	
	public abstract String getToken(int token_id);
	
}
