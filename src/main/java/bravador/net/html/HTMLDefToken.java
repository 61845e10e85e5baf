package bravador.net.html;

import java.util.Vector;

/**
 * Token used by the DEF tokenizer.  Besides the tag name, data and close flag it
 * carries the precedence and group of the tag.
 */
public class HTMLDefToken {
    public String name;
    public Vector data;
    public boolean closeTag;
    public HTMLDefToken closingTag;
    public int precedence;
    public int group;

    /**
     * Every named constructor and setName look up precedence and group from the name; assigning
     * name directly leaves them stale.
     */
    public HTMLDefToken(String name, Vector data, boolean closeTag) {
	this.name = name;
	this.data = data;
	this.closeTag = closeTag;
	this.precedence = HTMLTagDefinition.getPrecedence(name);
	this.group = HTMLTagDefinition.getTagGroup(name);
    }

    public HTMLDefToken(String name) {	
	this.name = name;
	this.precedence = HTMLTagDefinition.getPrecedence(name);
	this.group = HTMLTagDefinition.getTagGroup(name);
    }

    public HTMLDefToken(String name,boolean closeTag) {	
	this.name = name;
	this.closeTag = closeTag;
	this.precedence = HTMLTagDefinition.getPrecedence(name);
	this.group = HTMLTagDefinition.getTagGroup(name);
    }    
    
    public HTMLDefToken(String name,Vector data) {	
	this.name = name;
	this.data = data;
	this.precedence = HTMLTagDefinition.getPrecedence(name);
	this.group = HTMLTagDefinition.getTagGroup(name);
    }

    /**
     * Precedence and group stay 0 here until setName is called.
     */
    public HTMLDefToken() {
	this.name = "";
    }

    public void addData(String c) {
	if (data==null)
	    data = new Vector();
	// Entries must be StringBuffers because toString casts each one back.
	data.addElement(new StringBuffer(c));
    }

    public void setName(String name) {
	this.name = name;
	this.precedence = HTMLTagDefinition.getPrecedence(name);
	this.group = HTMLTagDefinition.getTagGroup(name);
    }

    /**
     * Tags print as "<name data...>", with "/" for close tags. A Text token prints its data entry
     * raw, and a Comment token prints it inside "<" and ">"; either prints nothing unless it holds
     * exactly one.
     */
    public String toString() {
	StringBuffer r = new StringBuffer();
	if (!name.equals("Text") && !name.equals("Comment")) {
	    r.append("<");
	    if (closeTag)
		r.append("/");
	    r.append(name);
	    if (data != null) {
		if (data.size() > 0) {
		    for (int i = 0; i < data.size(); i++) {
			r.append(HTMLTokenizerRules.readTokenData(((StringBuffer)data.elementAt(i)).toString()));
		    }
		}
	    }
	    r.append(">");
	} else {
	    if (name.equals("Comment")) {
		if (data != null && data.size()==1) {
		    r.append("<"+HTMLTokenizerRules.readTokenData(((StringBuffer)data.elementAt(0)).toString())+">"); 
		}
	    } else {
		if (data != null && data.size()==1) {
		    r.append(HTMLTokenizerRules.readTokenData(((StringBuffer)data.elementAt(0)).toString()));
		}
	    }
	}
	return r.toString();
    }
}
