/*
 * Wraps one HTMLDefToken and an ordered list of child tags. render writes the token's text, then,
 * only when it has a closing tag, each child's render output and the closing tag's text. Children
 * can be added at either end, removed and looked up.
 */
package bravador.net.html;

import java.util.Vector;

public class HTML_Undefined_Tag extends HTMLTag implements INodeTag 
{
    protected HTMLDefToken tagData;
    protected Vector myTags;

    public HTML_Undefined_Tag( HTMLDefToken tagData )
    {
	this.tagData = tagData;
	myTags = new Vector();
    }
    
    public void insertTag( HTMLTag htag )
    {
	myTags.insertElementAt( htag, 0 );
    }

    public void appendTag( HTMLTag htag )
    {
	myTags.addElement( htag );
    }

    public void removeTag( HTMLTag htag )
    {
	myTags.removeElement( htag );
    }
    
    public boolean contains( HTMLTag htag )
    {
	return myTags.contains( htag );
    }
    
    /**
     * Matches by equal toString text rather than equals, so a different object that prints the
     * same is found.
     */
    public boolean containsTag( HTMLTag tag )
    {
    	for (int ii=0; ii<myTags.size(); ii++)
    	{
    		if (((HTMLTag)myTags.elementAt(ii)).toString().equals(tag.toString()))
    			return true;
    	}
    	
    	return false;
    }

    /**
     * Returns the live Vector, so changes to it change this tag's children.
     */
    public Vector listTags()
    {
	return myTags;
    }
    
    public String toString()
    {
	return tagData.toString();
    }

    public String render()
    {
	StringBuffer retBuff = new StringBuffer();
	
	retBuff.append( tagData.toString() );
	if ( tagData.closingTag != null )
	{ 
	    for ( int ii=0; ii<myTags.size(); ii++ )
	    {
		retBuff.append( ((HTMLTag)myTags.elementAt(ii)).render());
	    }
	    retBuff.append( tagData.closingTag.toString() );
	}

	return retBuff.toString();
    }
}
