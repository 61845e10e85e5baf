/*
 * Holds one parsed token as a type code, tag name, data entries stored as StringBuffers, and
 * optional child tokens, and rebuilds markup from them in toString. Text prints its first data
 * entry raw, Comment wraps a single entry in angle brackets, and any other name prints an opening
 * tag with its data, followed by children and a matching end tag.
 */
package bravador.net.html;

import java.util.Vector;

/**
 * An HTML token with a type, a tag name, the tag data and optional nested sub-tokens.
 */
public class HTMLToken {
    public int type;
    public String tagName;
    public Vector tagData;
    public Vector subTokens;

    public HTMLToken(int type, String tagName,Vector tagData) {
	this.type = type;
	this.tagName = tagName;
	this.tagData = tagData;
    }

    public HTMLToken(int type, String tagName,Vector tagData, Vector subTokens) {
	this.type = type;
	this.tagName = tagName;
	this.tagData = tagData;
	this.subTokens = subTokens;
    }

    /**
     * The child list is created on the first add, so a token built without sub-tokens keeps a null
     * list until then.
     */
    public void addSubToken(HTMLToken s) {
	if (subTokens==null)
	    subTokens = new Vector();
	subTokens.addElement(s);
    }

    public String toString() {
	StringBuffer d = new StringBuffer();
	if (tagName.equals("Text")) {
	    if (tagData != null) {
		if (tagData.size() > 0) {
		    // Only the first entry is printed, so any further Text entries are ignored.
		    d.append(HTMLTokenizerRules.readTokenData(((StringBuffer)tagData.elementAt(0)).toString()));
		}
	    }
	} else if (tagName.equals("Comment")) {
	    if (tagData.size()==1)
		d.append("<"+HTMLTokenizerRules.readTokenData(((StringBuffer)tagData.elementAt(0)).toString())+">");
	} else {
	    d.append("<"+tagName);
	    if (tagData != null) {
		if (tagData.size() > 0) {
		    for (int i=0;i<tagData.size();i++) {
			d.append(HTMLTokenizerRules.readTokenData(((StringBuffer)tagData.elementAt(i)).toString()));
		    }
		}
	    }
	    d. append(">");

	    // The end tag is written only when at least one child exists, so an empty or null child
	    // list yields just the opening tag.
	    if (subTokens !=null) {
		if (subTokens.size() > 0) {
		    // Each child is appended through its own toString, so nested tokens print recursively.
		    for (int i=0;i<subTokens.size();i++)
			d.append(subTokens.elementAt(i));
		    
		    d.append("</"+tagName+">");
		}
	    }
	}
	return d.toString();
    }
}
