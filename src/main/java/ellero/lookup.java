/*
 * Joins the command-line words into a name, fetches a results page through HTMLPageLoader as DEF
 * tokens, and scans that list for a fixed tag pattern, printing each match once at the end. step1
 * finds each entry's name text, step2 reads the first phone text after it, and step3 recursively
 * reads any further phone texts. All three share the tokens field and the ret buffer, and each
 * returns the index where its matching stopped.
 */
package ellero;

import java.util.Vector;

import bravador.net.HTMLPageLoader;
import bravador.net.html.HTMLDefToken;
import bravador.net.html.HTML_Text;
import bravador.util.Props;

public class lookup {
    Vector tokens;

    public static void main(String args[]) {

	if (args.length == 0) {
	    System.err.println(" usage: java ellero.lookup 'name'");
	    System.exit(-1);
	}
	// glue all the arguments together
	String name = "";
	// Each word gets a trailing space, so "Ann Lee" becomes "Ann Lee ", and trim removes the last
	// space before encoding.
	for (int i = 0; i < args.length; i++)
	    name += args[i]+" ";
	
	System.out.println("Looking up phone number for :"+name);

	String encodedName = HTMLPageLoader.convert(name.trim());

	String url = "http://yp.yahoo.com/py/ypResults.py?city=Pittsburgh&state=PA&zip=15232&slt=40.4534&sln=-79.9324&cs=5&stx="+encodedName+"&stp=a&Search+Now=Search+Now";

	// The DEF token type is what makes every element an HTMLDefToken, which the casts in step1 to
	// step3 depend on.
	Props p = new Props();
	p.setProperty("tokenType","DEF");
	p.setProperty("noErrors","");

	Vector token = HTMLPageLoader.getPage(url,p);

	new lookup(token);
    }

    /**
     * The constructor runs the whole scan and print, so the vector must be non-null.
     */
    public lookup(Vector token) {
	tokens = token;
	step1();
    }


    // this one looks for the following pattern
    // <TR VALIGN=TOP> <TD><FONT>-<FONT><A ...> name </A></FONT>
    public void step1() {
	int p = 0;
	StringBuffer ret = new StringBuffer();

	while(p < tokens.size()) {
	    int dp = p;
	    HTMLDefToken ct = (HTMLDefToken) tokens.elementAt(p);
	    // The VALIGN test searches the rebuilt tag text in upper case, so "valign=top" matches but
	    // "VALIGN = TOP" with spaces does not.
	    if (ct.name.trim().equalsIgnoreCase("TR") && 
		(ct.toString().toUpperCase().indexOf("VALIGN=TOP")!=-1)) {
		// hey, we found a TR with VALIGN=TOP
		p++;
		if (p < tokens.size()) {
		    ct = (HTMLDefToken)tokens.elementAt(p);
		    if (ct.name.trim().equalsIgnoreCase("TD")) {
			p++;
			if (p < tokens.size()) {
			    ct = (HTMLDefToken) tokens.elementAt(p);
			    if (ct.name.trim().equalsIgnoreCase("FONT")) {
				p++;
				if (p < tokens.size()) {
				    ct = (HTMLDefToken) tokens.elementAt(p);
				    if (ct.name.trim().equalsIgnoreCase("FONT")) {
					p++;
					if (p < tokens.size()) {
					    ct = (HTMLDefToken) tokens.elementAt(p);
					    if (ct.name.trim().equalsIgnoreCase("A")) {
						// this one contains the name and address.
						p++;
						if (p < tokens.size()) {
						    ct = (HTMLDefToken) tokens.elementAt(p);
						    // The Text check is case-sensitive and untrimmed because it compares a
						    // token kind, not an HTML tag.
						    if (ct.name.equals("Text")) {
							HTML_Text text = new HTML_Text(ct.toString());
							// found a Name/Address
							ret.append("**  "+text.toString());
							p++;
							// step2 reads its first token without a bounds check, so it is called
							// only when one exists.
							if (p < tokens.size()) {
							    // now let's get the telephone #s
							    p = step2(ret,p);
							    ret.append("-------------------------\n\n");
							}
						    }
						}
					    }
					}
				    }
				}
			    }
			}
		    }
		}
	    }
	    // When nothing matched, p is advanced by one. After a partial match, p stays on the
	    // failing token, so for TR, TD, P the P is then tested as a new row start.
	    if (p == dp)
		p++;
	}
	System.out.println("\n\n"+ret.toString());
    }

    public int step2(StringBuffer ret, int pos) {
	int dpos = pos;
	// Expects a close tag, an optional Text, three more close tags, then TD, FONT and a Text
	// holding the phone number.
	HTMLDefToken ct = (HTMLDefToken)tokens.elementAt(pos);
	if (ct.closeTag) {
	    pos++;
	    if (pos < tokens.size()) {
		ct = (HTMLDefToken) tokens.elementAt(pos);
		if (ct.name.equals("Text"))
		    pos++;
		if (pos < tokens.size())
		    ct = (HTMLDefToken)tokens.elementAt(pos);
		
		if (ct.closeTag) {
		    pos++;
		    if (pos < tokens.size()) {
			ct = (HTMLDefToken) tokens.elementAt(pos);
			if (ct.closeTag) {
			    pos++;
			    if (pos < tokens.size()) {
				ct = (HTMLDefToken) tokens.elementAt(pos);
				if (ct.closeTag) {
				    pos++;
				    if (pos < tokens.size()) {
					ct = (HTMLDefToken) tokens.elementAt(pos);
					if (ct.name.trim().equalsIgnoreCase("TD")) {
					    pos++;
					    if (pos < tokens.size()) {
						ct = (HTMLDefToken) tokens.elementAt(pos);
						if (ct.name.trim().equalsIgnoreCase("FONT")) {
						    pos++;
						    if (pos < tokens.size()) {
							ct = (HTMLDefToken) tokens.elementAt(pos);
							if (ct.name.equals("Text")) {
							    HTML_Text text = new HTML_Text(ct.toString());
							    // found telephone
							    ret.append("\n         "+text.toString());
							    pos++;
							    if (pos < tokens.size()) {
								pos = step3(ret,pos);
							    }
							}
						    }
						}
					    }
					}
				    }
				}
			    }
			}
		    }
		}
	    }
	}
	// Same progress rule as step1; the returned index becomes step1's p.
	if (pos == dpos)
	    pos++;

	return pos;
    }

    /**
     * Matches a close tag, an optional Text, a close tag, then TD, FONT and Text, and appends each
     * extra number on its own indented line. After each match it calls itself again, so n extra
     * numbers recurse n times. When nothing matches it returns pos unchanged, which is already
     * past step2's start.
     */
    public int step3(StringBuffer ret,int pos) {
     	HTMLDefToken ct = (HTMLDefToken)tokens.elementAt(pos);
	if (ct.closeTag) {
		pos++;
	    if (pos < tokens.size()) {
		ct = (HTMLDefToken) tokens.elementAt(pos);
		if (ct.name.equals("Text"))
		    pos++;
		if (pos < tokens.size())
		    ct = (HTMLDefToken) tokens.elementAt(pos);
		if (ct.closeTag) {
		    pos++;
		    if (pos < tokens.size()) {
			ct = (HTMLDefToken) tokens.elementAt(pos);
			if (ct.name.trim().equalsIgnoreCase("TD")) {
			    pos++;
			    if (pos < tokens.size()) {
				ct = (HTMLDefToken) tokens.elementAt(pos);
				if (ct.name.trim().equalsIgnoreCase("FONT")) {
				    pos++;
				    if (pos < tokens.size()) {
					ct = (HTMLDefToken) tokens.elementAt(pos);
					if (ct.name.equals("Text")) {
					    HTML_Text text = new HTML_Text(ct.toString());
					    // found telephone
					    ret.append("\n         "+text.toString());
					    pos++;
					    if (pos < tokens.size()) {
						pos = step3(ret,pos);
					    }
					}
				    }
				}
			    }
			}
		    }
		}
	    }
	}
	return pos;
    }

}
