/*
 * Splits HTML into tokens one character at a time: each character passed to getTokenID(char) goes
 * through nextState, which builds the next set of boolean states from the current set. When a
 * token-start state is newly entered, findID classifies the buffered characters by the current
 * states, and makeToken packs them as "{id}text". getToken(type) then hands out that encoded
 * token, and getTokenID() with no argument flushes the last buffered token at the end of input.
 * The states, the buffer and the pending token belong to the instance and are shared by these
 * synchronized methods, so resetRulesState must run before new input is fed. readTokenID and
 * readTokenData unpack the encoded form.
 */
package bravador.net.html;

import bravador.net.HTMLPageLoader;
import bravador.util.ExtendedStringTokenizer;
import bravador.util.IProps;
import bravador.util.Props;
import bravador.util.RuntimeStatus;
import bravador.util.TokenizerRules;

public class HTMLTokenizerRules extends TokenizerRules 
{
  // runtime state and properties
    protected static RuntimeStatus stats = 
	RuntimeStatus.getInstance( true, true, true, false, 
				  2, 
				  "[HTMLRules]", null, null );
    /**
     * States in effect before the current character. Several may be true at once, and findID reads
     * them in a fixed priority. If a character matches no rule, every entry goes false, and no
     * rule can leave that condition because each one needs some true state.
     */
    protected boolean states[];
    /**
     * States after the current character, built by nextState from states and the character alone,
     * then copied into states at the end of getTokenID(char).
     */
    protected boolean nextStates[];
    /**
     * True until the first character is seen; that character cannot end a token because the buffer
     * is still empty.
     */
    protected boolean initialState = true;
    
    // states:
    // -- a token ends whenever one of the X0 states is entered
    public static final int A0 =  0; // '<'          --> start of tag
    /**
     * The X states hold whitespace inside a token, so it joins the token before it; for example "<
     * a" gives "< " as the start-tag token.
     */
    public static final int AX =  1; // whitespace   --> after '<'
    public static final int B0 =  2; // ANY          --> TAG_NAME
    public static final int B1 =  3; // whitespace   --> after TAG_NAME
    public static final int BX =  4; // whitespace   --> after B1
    public static final int C0 =  5; // ANY          --> TAG_PNAME
    public static final int C1 =  6; // whitespace   --> after TAG_PNAME
    public static final int CX =  7; // whitespace   --> after C1
    public static final int D0 =  8; // '='          --> TAG_EQUALS
    public static final int DX =  9; // whitespace   --> after '='
    public static final int E0 = 10; // '"'          --> START_DQUOTE
    public static final int EX = 11; // whitespace   --> after opening '"'
    public static final int F0 = 12; // ANY          --> TAG_PVALUE
    public static final int F1 = 13; // whitespace   --> after TAG_PVALUE
    public static final int FX = 14; // whitespace   --> after F1
    public static final int G0 = 15; // ANY          --> TAG_QPVALUE
    public static final int G1 = 16; // whitespace   --> after TAG_QPVALUE
    public static final int GX = 17; // whitespace   --> after G1
    public static final int H0 = 18; // '"'          --> END_DQUOTE
    public static final int H1 = 19; // whitespace   --> after closing '"'
    public static final int HX = 20; // whitespace   --> after H1
    public static final int I0 = 21; // '>'          --> END_TAG
    public static final int J0 = 22; // '/'          --> TAG_SLASH
    public static final int JX = 23; // whitespace   --> after '/'
    public static final int K0 = 24; // ANY          --> closing TAG_NAME
    public static final int KX = 25; // whitespace   --> after closing TAG_NAME
    public static final int L0 = 26; // ANY          --> TEXT
    public static final int M0 = 27; // '!'          --> start of COMMENT
    public static final int MA = 28; // ANY but '-'  --> COMMENT body
    public static final int MB = 29; // ANY          --> COMMENT body
    public static final int N0 = 30; // '-'          --> COMMENT dashes
    public static final int NA = 31; // ANY but '-'  --> COMMENT body
    public static final int NB = 32; // '-'          --> COMMENT end
    public static final int NC = 33; // '-'          --> COMMENT end
    /**
     * Unlike the double-quote states, only Z0 starts a token here, so a whole single-quoted value,
     * quotes and inner spaces included, comes out as one kTAG_PVALUE token.
     */
    public static final int Z0 = 34; // '\''         --> single-quoted TAG_PVALUE
    public static final int ZA = 35; // ANY but '\'' --> single-quoted TAG_PVALUE
    public static final int ZB = 36; // '\''         --> closing '\''
    public static final int ZX = 37; // whitespace   --> after closing '\''
    
    // token IDs:
    public static final int kTAG_NAME     = 0;
    public static final int kTAG_PNAME    = 1;
    public static final int kTAG_EQUALS   = 2;
    public static final int kSTART_DQUOTE = 3;
    public static final int kTAG_PVALUE   = 4;
    public static final int kTAG_QPVALUE  = 5;
    public static final int kEND_DQUOTE   = 6;
    public static final int kTAG_SLASH    = 7;
    /**
     * These IDs are written into each token by makeToken, so a text run "hi" becomes "{8}hi".
     */
    public static final int kTEXT         = 8;
    public static final int kSTART_TAG    = 9;
    public static final int kEND_TAG      = 10;
    public static final int kCOMMENT      = 11;

    /**
     * Characters of the token still being built; the current character is appended only after the
     * previous token is cut, so it begins the next one.
     */
    protected StringBuffer buffer;
    /**
     * The character being processed, read by nextState.
     */
    protected char cbuff;
    /**
     * Encoded token finished by the latest call, or null when that call completed none; getToken
     * returns it.
     */
    protected String validToken;
    /**
     * ID of validToken, or -1 when none was completed.
     */
    protected int validTokenID;

    public HTMLTokenizerRules( IProps props )
    {
	super( props );

	// stats is static, so turning off error printing here affects every instance that shares it.
	if ( props.hasProperty( "noErrors" ) )
	    stats.printErrors( false );

	// Starts the machine in the text state with an empty buffer.
	resetRulesState();
    }
    
    public void resetRulesState( )
    {
	// Drops any partial token, so a reset in the middle of input loses the buffered characters.
	buffer = new StringBuffer();
	validToken = null;
	
	// The arrays hold one entry for each state up to ZX, the last one.
	nextStates = new boolean[ZX + 1];
	states     = new boolean[ZX + 1];
	for ( int ii=0; ii<states.length; ii++ )
	{
	    nextStates[ii] = states[ii] = false;
	}
	
	// Starting in L0 makes leading characters text and lets a leading '<' enter A0, which requires
	// I0 or L0.
	states[L0] = true;
	initialState = true;
    }

    /**
     * Feeds one character and returns the ID of the token it completed, or -1. For "<a>": '<' only
     * enters A0; 'a' newly enters B0, so "<" is emitted as {9}<; '>' newly enters I0, emitting
     * {0}a; the final ">" stays buffered until getTokenID() is called.
     */
    public synchronized int getTokenID( char cbuff )
    {
	// Cleared so that a call which completes nothing leaves getToken returning null.
	validTokenID = -1;
	validToken = null;
	
	this.cbuff = cbuff;

	// nextState reads the old states and fills nextStates; states must not be updated before the
	// check below, which compares both.
	nextState();

	if ( !initialState ) // not the first character
	{
	    // Only a change from false to true counts, so staying in B0 or L0 keeps extending the
	    // token. N0, MA and the whitespace states are not listed, so their characters join the
	    // current token; after "<", the sequence "!--" is one comment token.
	    if ( // did a new token start?
		 ( nextStates[A0] && !states[A0] ) ||
		 ( nextStates[B0] && !states[B0] ) ||
		 ( nextStates[C0] && !states[C0] ) ||
		 ( nextStates[D0] && !states[D0] ) ||
		 ( nextStates[E0] && !states[E0] ) ||
		 ( nextStates[F0] && !states[F0] ) ||
		 ( nextStates[G0] && !states[G0] ) ||
		 ( nextStates[H0] && !states[H0] ) ||
		 ( nextStates[I0] && !states[I0] ) ||
		 ( nextStates[J0] && !states[J0] ) ||
		 ( nextStates[K0] && !states[K0] ) ||
		 ( nextStates[L0] && !states[L0] ) ||
		 ( nextStates[M0] && !states[M0] ) ||
		 ( nextStates[Z0] && !states[Z0] )
		   )
	    {
		// yes, write the buffer so far as the token
	    	validTokenID = findID();
		
	        // findID reads states, which still describe the buffered characters, not the current
	        // one. Trimming skips text and opening-quote tokens, so content whitespace such as
	        // spaces after an opening '"' is kept.
	        if ( (validTokenID != kTEXT) && (validTokenID != kSTART_DQUOTE) && properties.getBoolean("removeExtraTagWhitespace") ) {
			    stats.debug( "trimming." );
		    	validToken = makeToken( validTokenID, buffer.toString().trim() );
		    	
		    } else {
		    	
		    	validToken = makeToken( validTokenID, buffer.toString() );
		    }
		    
		    // A fresh buffer so the current character starts the next token.
		    buffer = new StringBuffer();
		    stats.debug( "write token, ID=" + validTokenID );
	    }
	}
	else
	    initialState = false;
	
	// append the CURRENT input char to the buffer
	buffer.append( this.cbuff );
	
	// move "nextStates" to "states"
	// (there is no more use for "states" after this)
	for ( int ii=0; ii<states.length; ii++ )
	{
	    // After the copy, states describes the buffer including the current character, which
	    // getTokenID() relies on at the end of input.
	    states[ii] = nextStates[ii];
	}

	return validTokenID;
    }
      
    /**
     * This method can be called to ensure the validToken will be read out.
     */
    public synchronized int getTokenID()
    {
    	// This does not clear the buffer, so calling it twice emits the same final token. With no
    	// input since reset, findID gives kTEXT and the token is "{8}".
    	validTokenID = findID();
    	
	    if ( (validTokenID != kTEXT) && (validTokenID != kSTART_DQUOTE) && properties.getBoolean("removeExtraTagWhitespace") )
	    {
	        stats.debug( "trimming." );
	    	validToken = makeToken( validTokenID, buffer.toString().trim() );
	    } else {
	    	
	    	validToken = makeToken( validTokenID, buffer.toString() );
	    }

    	return validTokenID;
    }
    
    public synchronized String getToken( int type )
    {
	// Returns the encoded token only when the latest call completed one of the requested type;
	// after {0}a was produced, getToken(kTAG_NAME) returns "{0}a" and getToken(kTEXT) returns
	// null.
	if ( (validTokenID == -1) || (validTokenID != type) || (validToken==null) )
	    return null;
	else
	    return validToken;
    }

    /**
     * Parses the digits between a leading '{' and the first '}', so "{10}>" gives 10, and returns
     * -1 without braces. An empty string makes charAt(0) throw, and non-digits inside the braces
     * make parseInt throw NumberFormatException.
     */
    public static int readTokenID( String token )
    {
	if ( (token.charAt(0) != '{') || (token.indexOf("}") == -1) )
	    return -1;
	
	String idStr = token.substring( 1, token.indexOf("}") );
	return Integer.parseInt( idStr );
    }
    
    /**
     * Returns everything after the first '}', so "{8}a}b" gives "a}b" since IDs hold no '}'; a
     * string without '}' comes back whole.
     */
    public static String readTokenData( String token )
    {
    	if ( token.indexOf("}") == -1 )
    		return token;
    	else
    		return token.substring(token.indexOf("}")+1);
    }

    /**
     * Counterpart of readTokenID and readTokenData: makeToken(8, "hi") gives "{8}hi".
     */
    public static String makeToken( int tokenID, String tokenValue )
    {
	return "{" + tokenID + "}" + tokenValue;
    }
    
    /**
     * Maps the current state to the ID of the token it belongs to.
     */
    protected int findID()
    {
    	// printStates only logs the debug table.
    	printStates();
    	
    	// The checks run in this order and the first match wins when several states are set,
    	// giving -1 when none is. K0 and KX are a closing tag's name, so they share kTAG_NAME, and
    	// every single-quote state gives kTAG_PVALUE.
    	if (states[A0] || states[AX])
    		return kSTART_TAG;
    	else if (states[B0] || states[B1] || states[BX] || states[K0] || states[KX])
    		return kTAG_NAME;
    	else if (states[C0] || states[C1] || states[CX])
    		return kTAG_PNAME;
    	else if (states[D0] || states[DX])
    		return kTAG_EQUALS;
    	else if (states[E0] || states[EX])
    		return kSTART_DQUOTE;
    	else if (states[H0] || states[H1] || states[HX])
    		return kEND_DQUOTE;
    	else if (states[F0] || states[F1] || states[FX] || states[Z0] || states[ZA] || states[ZB] || states[ZX])
    		return kTAG_PVALUE;
    	else if (states[G0] || states[G1] || states[GX])
    		return kTAG_QPVALUE;
    	else if (states[I0])
    		return kEND_TAG;
    	else if (states[J0] || states[JX])
    		return kTAG_SLASH;
    	else if (states[L0])
    		return kTEXT;
    	else if (states[M0] || states[MA] || states[MB] || states[N0] || states[NA] || states[NB] || states[NC])
    		return kCOMMENT;
    	else
    		return -1;
    }

    /**
     * Every rule reads only states and cbuff and writes only nextStates, so the rules can be
     * reordered freely, and several targets may come out true. For <a href="x"> after 'a' (B0): '
     * ' gives B1, 'h' C0, '=' D0, '"' E0, 'x' G0, '"' H0 and '>' I0.
     */
    protected void nextState()
    {
	stats.debug( 1, "cbuff = " + this.cbuff );
	stats.debug( 2, "buffer = " + this.buffer );
	
	// Character.isWhitespace also counts tabs and newlines.
	boolean space = Character.isWhitespace(cbuff);

	// report malformed tags
	if ( !properties.hasProperty( "noErrors" ) )
	{
	    // These are warnings only, and the state rules below run either way. They fire on inputs
	    // such as "x"y after a closing quote, "</>" and "</a b".
	    if ( states[H0] && (cbuff != '>') && !space ) 
		stats.error( "WARNING, an unexpected token was encountered after a END_DQUOTE token." );
	    else if ( (states[J0] || states[JX]) && (cbuff=='>') )
		stats.error( "WARNING, an unexpected token was encountered after a TAG_SLASH token." );
	    else if ( states[KX] && (cbuff != '>') && !space )
		stats.error( "WARNING, an unexpected token was encountered after a CLOSE_TAG_NAME token." );
	}
	// start of tag
	nextStates[A0] = (cbuff == '<') && (states[I0] || states[L0]);
	nextStates[AX] = space && (states[A0] || states[AX]);
	
	// to TAG_NAME
	nextStates[B0] = (cbuff != '/') && (cbuff != '!') && !space
	    && ( states[A0] || states[AX] || 
		 ((cbuff != '>') && states[B0]) 
		 );
	// A tag name runs until whitespace, '>' or a '/', which starts a PNAME as in "<br />". A '/'
	// or '!' right after '<' goes to J0 or M0 instead.
	nextStates[B1] = space && states[B0];
	nextStates[BX] = space && (states[B1] || states[BX]);

	// to TAG_PNAME
	nextStates[C0] = (cbuff != '>') && !space 
	    && ( states[H0] || states[B1] || states[BX] ||
		 states[F1] || states[FX] || 
		 states[H0] || states[H1] || states[HX] ||
		 states[ZB] || states[ZX] ||
		 ((cbuff != '=') && (states[C1] || states[CX] || states[C0])) ||
		 ((cbuff == '/') && states[B0])
		 );
	// Whitespace ends a name, and the next non-space character re-enters C0 from C1 or CX, so "a
	// b" yields separate parameter-name tokens.
	nextStates[C1] = space && states[C0];
	nextStates[CX] = space && (states[C1] || states[CX]);

	// to TAG_EQUALS and START_DQUOTE
	nextStates[D0] = (cbuff == '=') && (states[C0] || states[C1] || states[CX]);
	nextStates[DX] = space && (states[D0] || states[DX]);
	// Only a double quote right after '=' and optional spaces opens E0; a single quote goes to Z0
	// and anything else to F0.
	nextStates[E0] = (cbuff == '"') && (states[D0] || states[DX]);
	nextStates[EX] = space && (states[E0] || states[EX]);

	// to TAG_PVALUE
	nextStates[F1] = space && states[F0];
	nextStates[FX] = space && (states[F1] || states[FX]);
	// An unquoted value runs until whitespace or '>', so quotes inside it, as in a=b"c, stay part
	// of it.
	nextStates[F0] = !space 
	    && ((cbuff != '>') && states[F0] 
		|| (cbuff != '"') && (cbuff != '\'') 
		&& (states[D0] || states[DX])
		);

	// to TAG_QPVALUE
	nextStates[G1] = space && states[G0];
	nextStates[GX] = space && (states[G1] || states[GX]);
	// Inside double quotes a space moves to G1 and the next word re-enters G0, so "x y" comes out
	// as two kTAG_QPVALUE tokens, the first with its trailing space unless trimmed.
	nextStates[G0] = (cbuff != '"') && !space 
	    && (states[G0] || states[GX] || states[G1] || states[E0] || states[EX]);

	// to END_DQUOTE
	nextStates[H1] = space && (states[H0]);
	nextStates[HX] = space && (states[H1] || states[HX]);
	// An empty value "" goes straight from E0 to H0, giving a start-quote and an end-quote token
	// with nothing between.
	nextStates[H0] = (cbuff == '"') && 
	    (states[E0] | states[EX] | states[G0] | states[G1] | states[GX]);
		
	// to END TAG
	nextStates[I0] = (cbuff == '>') && 
	    ( states[B0] || states[B1] || states[BX] || states[C0] || states[C1] || states[CX]
	      || states[F0] || states[F1] || states[FX] || states[H0] || states[H1] 
	      || states[HX] || states[K0] || states[KX] || states[M0] || states[MA]
	      || states[MB] || states[ZB] || states[ZX] || states[N0] || states[NC]
	      );
	
	// to SLASH
	nextStates[J0] = (cbuff == '/') && 
	    (states[A0] || states[AX] );
	nextStates[JX] = space && (states[J0] || states[JX]);
	
	// to CLOSE TAG NAME
	nextStates[K0] = (cbuff != '>') && !space && 
	    (states[K0] || states[J0] || states[JX]);
	nextStates[KX] = space && (states[K0] || states[KX]);

	// to TEXT
	nextStates[L0] = (cbuff != '<') &&
	    (states[I0] || states[L0]);	    

	// to COMMENT
	nextStates[M0] = (cbuff == '!') && 
	(states[A0] || states[AX] );
	// After "<!", a first character other than '-' goes to MA and then MB, which runs to the first
	// '>', as in "<!DOCTYPE html>"; a leading '-' goes to N0 instead.
	nextStates[MA] = (cbuff != '>') && (cbuff != '-') && 
	(states[M0] );
	nextStates[MB] = (cbuff != '>') && (states[MA] || states[MB] );
	nextStates[N0] = (cbuff == '-') && (states[M0] || states[N0] );
	// In the comment body only a '-' leaves NA. One dash (NB) followed by anything but '-' returns
	// to NA, while "--" reaches NC, where '>' ends the comment, as in "<!-- a-b -->".
	nextStates[NA] = (cbuff != '-') && 
	(
	(states[N0] && (cbuff != '>')) || 
	states[NA] || states[NB] ||
	(cbuff != '>' && states[NC] )
	);
	nextStates[NB] = (cbuff == '-') && (states[NA]);
	nextStates[NC] = (cbuff == '-') && (states[NB] || states[NC]);

	// single-quoted parameter values
	nextStates[Z0] = (cbuff == '\'') && (states[D0] || states[DX]);
	// ZA accepts any character, whitespace and '>' included, until the closing quote.
	nextStates[ZA] = (cbuff != '\'') && (states[Z0] || states[ZA]);
	nextStates[ZB] = (cbuff == '\'') && (states[Z0] || states[ZA]);
	nextStates[ZX] = (space) && (states[ZB] || states[ZX]);

	printStates();
    }
    
    /**
     * Logs a debug table of the first set state in states and in nextStates, in findID's order;
     * comment and single-quote states have no column, so they show no state.
     */
    private void printStates()
    {
    	stats.debug( 1, "\n    '<' | TN  | TPN | '=' |  +\" | TPV | TQV |  -\" | '>' | '/' | CTN | TXT " );
    	stats.debug( 1, "==========================================================================" );
    	
    	String currStates = "";
    	
    	if (states[A0])
    		currStates += (" S   A0 |     |     |     |     |     |     |     |     |     |     |     ");
    	else if (states[AX])
    		currStates += (" S   AX |     |     |     |     |     |     |     |     |     |     |     ");
    	else if (states[B0])
    		currStates += (" S      | B0  |     |     |     |     |     |     |     |     |     |     ");
    	else if (states[B1])
    		currStates += (" S      | B1  |     |     |     |     |     |     |     |     |     |     ");
    	else if (states[BX])
    		currStates += (" S      | BX  |     |     |     |     |     |     |     |     |     |     ");
    	else if (states[C0])
    		currStates += (" S      |     | C0  |     |     |     |     |     |     |     |     |     ");
    	else if (states[C1])
    		currStates += (" S      |     | C1  |     |     |     |     |     |     |     |     |     ");
    	else if (states[CX])
    		currStates += (" S      |     | CX  |     |     |     |     |     |     |     |     |     ");
    	else if (states[D0])
    		currStates += (" S      |     |     | D0  |     |     |     |     |     |     |     |     ");
    	else if (states[DX])
    		currStates += (" S      |     |     | DX  |     |     |     |     |     |     |     |     ");
    	else if (states[E0])
    		currStates += (" S      |     |     |     | E0  |     |     |     |     |     |     |     ");
    	else if (states[EX])
    		currStates += (" S      |     |     |     | EX  |     |     |     |     |     |     |     ");
    	else if (states[F0])
    		currStates += (" S      |     |     |     |     | F0  |     |     |     |     |     |     ");
    	else if (states[F1])
    		currStates += (" S      |     |     |     |     | F1  |     |     |     |     |     |     ");
    	else if (states[FX])
    		currStates += (" S      |     |     |     |     | FX  |     |     |     |     |     |     ");
    	else if (states[G0])
    		currStates += (" S      |     |     |     |     |     | G0  |     |     |     |     |     ");
    	else if (states[G1])
    		currStates += (" S      |     |     |     |     |     | G1  |     |     |     |     |     ");
    	else if (states[GX])
    		currStates += (" S      |     |     |     |     |     | GX  |     |     |     |     |     ");
    	else if (states[H0])
    		currStates += (" S      |     |     |     |     |     |     | H0  |     |     |     |     ");
    	else if (states[H1])
    		currStates += (" S      |     |     |     |     |     |     | H1  |     |     |     |     ");
    	else if (states[HX])
    		currStates += (" S      |     |     |     |     |     |     | HX  |     |     |     |     ");
    	else if (states[I0])
    		currStates += (" S      |     |     |     |     |     |     |     | I0  |     |     |     ");
    	else if (states[J0])
    		currStates += (" S      |     |     |     |     |     |     |     |     | J0  |     |     ");
    	else if (states[JX])
    		currStates += (" S      |     |     |     |     |     |     |     |     | JX  |     |     ");
    	else if (states[K0])
    		currStates += (" S      |     |     |     |     |     |     |     |     |     | K0  |     ");
    	else if (states[KX])
    		currStates += (" S      |     |     |     |     |     |     |     |     |     | KX  |     ");
    	else if (states[L0])
    		currStates += (" S      |     |     |     |     |     |     |     |     |     |     | L0  ");
    		
    	stats.debug( 1, currStates );
    	
    	String futureStates;
    	
    	if (nextStates[A0])
    		futureStates = (" NS  A0 |     |     |     |     |     |     |     |     |     |     |     ");
    	else if (nextStates[AX])
    		futureStates = (" NS  AX |     |     |     |     |     |     |     |     |     |     |     ");
    	else if (nextStates[B0])
    		futureStates = (" NS     | B0  |     |     |     |     |     |     |     |     |     |     ");
    	else if (nextStates[B1])
    		futureStates = (" NS     | B1  |     |     |     |     |     |     |     |     |     |     ");
    	else if (nextStates[BX])
    		futureStates = (" NS     | BX  |     |     |     |     |     |     |     |     |     |     ");
    	else if (nextStates[C0])
    		futureStates = (" NS     |     | C0  |     |     |     |     |     |     |     |     |     ");
    	else if (nextStates[C1])
    		futureStates = (" NS     |     | C1  |     |     |     |     |     |     |     |     |     ");
    	else if (nextStates[CX])
    		futureStates = (" NS     |     | CX  |     |     |     |     |     |     |     |     |     ");
    	else if (nextStates[D0])
    		futureStates = (" NS     |     |     | D0  |     |     |     |     |     |     |     |     ");
    	else if (nextStates[DX])
    		futureStates = (" NS     |     |     | DX  |     |     |     |     |     |     |     |     ");
    	else if (nextStates[E0])
    		futureStates = (" NS     |     |     |     | E0  |     |     |     |     |     |     |     ");
    	else if (nextStates[EX])
    		futureStates = (" NS     |     |     |     | EX  |     |     |     |     |     |     |     ");
    	else if (nextStates[F0])
    		futureStates = (" NS     |     |     |     |     | F0  |     |     |     |     |     |     ");
    	else if (nextStates[F1])
    		futureStates = (" NS     |     |     |     |     | F1  |     |     |     |     |     |     ");
    	else if (nextStates[FX])
    		futureStates = (" NS     |     |     |     |     | FX  |     |     |     |     |     |     ");
    	else if (nextStates[G0])
    		futureStates = (" NS     |     |     |     |     |     | G0  |     |     |     |     |     ");
    	else if (nextStates[G1])
    		futureStates = (" NS     |     |     |     |     |     | G1  |     |     |     |     |     ");
    	else if (nextStates[GX])
    		futureStates = (" NS     |     |     |     |     |     | GX  |     |     |     |     |     ");
    	else if (nextStates[H0])
    		futureStates = (" NS     |     |     |     |     |     |     | H0  |     |     |     |     ");
    	else if (nextStates[H1])
    		futureStates = (" NS     |     |     |     |     |     |     | H1  |     |     |     |     ");
    	else if (nextStates[HX])
    		futureStates = (" NS     |     |     |     |     |     |     | HX  |     |     |     |     ");
    	else if (nextStates[I0])
    		futureStates = (" NS     |     |     |     |     |     |     |     | I0  |     |     |     ");
    	else if (nextStates[J0])
    		futureStates = (" NS     |     |     |     |     |     |     |     |     | J0  |     |     ");
    	else if (nextStates[JX])
    		futureStates = (" NS     |     |     |     |     |     |     |     |     | JX  |     |     ");
    	else if (nextStates[K0])
    		futureStates = (" NS     |     |     |     |     |     |     |     |     |     | K0  |     ");
    	else if (nextStates[KX])
    		futureStates = (" NS     |     |     |     |     |     |     |     |     |     | KX  |     ");
    	else if (nextStates[L0])
    		futureStates = (" NS     |     |     |     |     |     |     |     |     |     |     | L0  ");
    	else
    		futureStates = (" NS     |     |     |     |     |     |     |     |     |     |     |     ");
    		
    	stats.debug( 1, futureStates + "\n\n" );	
    }

	
	/**
	 * Round-trip check: passes args[0] to HTMLPageLoader.getPage, prints every encoded token, and
	 * prints "equal" only when the joined token data matches the input exactly, which trimmed
	 * whitespace would prevent.
	 */
	public static void main(String args[]) 
	{
		StringBuffer htm = new StringBuffer(HTMLPageLoader.getPage(args[0]));
		ExtendedStringTokenizer tokenizer = 
			new ExtendedStringTokenizer( htm.toString(), 
						     new HTMLTokenizerRules(new Props()) );
		System.out.print( "HTML: " + htm + "\n\n\n" );

		String tkn;
		StringBuffer tmp = new StringBuffer();
		while ( tokenizer.hasMoreTokens() )
		{
		    tkn = tokenizer.nextToken();
		    // readTokenData strips the "{id}" prefix, leaving the original characters.
		    tmp.append(readTokenData(tkn));
		    System.out.println( tkn );
		}

		System.out.println( "OUT: " + tmp.toString() + "\n\n\n" );
		if ( tmp.toString().equals(htm.toString()) )
		    System.out.println( "equal" );
		else
			System.out.println( "not equal" );
    }

   
}
