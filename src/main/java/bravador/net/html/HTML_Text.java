package bravador.net.html;

/**
 * A text node. render returns the raw text, while toString decodes entity names.
 */
public class HTML_Text extends HTMLTag
{
    public static final String eLT    = "&lt;";
    public static final String eGT    = "&gt;";
    public static final String eAMP   = "&amp;";
    public static final String eQUOT  = "&quot;";
    public static final String eNBSP  = "&nbsp;";
    public static final String eREG   = "&reg;";
    public static final String eCOPY  = "&copy;";
    public static final String eENSP  = "&ensp;";
    public static final String eEMSP  = "&emsp;";
    public static final String eENDASH = "&endash;";
    public static final String eEMDASH = "&emdash;";

    protected String text;
    
    public HTML_Text()
    { 
	text = "";
    }
    
    public HTML_Text( String text )
    { 
	this.text = text;
    }
    
    public void setText( String text )
    {
	this.text = text;
    }
    
    public String render()
    {
	return text + "\n";
    }
    
    /**
     * Matches entity names without regard to case, each with its ';' when one follows. A '&' that
     * starts none of them stays as it is. The scan goes on after each replacement, so an "&" that
     * "&amp;" gives is not read again.
     */
    public String toString()
    {
	String copy = text;
	String names[]  = { eLT, eGT, eAMP, eREG, eQUOT, eNBSP, eCOPY, eENSP, eEMSP, eENDASH, eEMDASH };
	String values[] = { "<", ">", "&", "(Registered)", "\"", " ", "(c)", " ", " ", "--", "--" };
	int at = copy.indexOf("&");
	
	while ( at != -1 ) 
	{
	    int next = at + 1;
	    for ( int ii=0; ii<names.length; ii++ )
	    {
		int width = names[ii].length() - 1; // the name without its ';'
		if ( copy.regionMatches(true, at, names[ii], 0, width) )
		{
		    if ( copy.startsWith(";", at+width) )
			width++;
		    copy = copy.substring(0,at) + values[ii] + copy.substring(at+width);
		    next = at + values[ii].length();
		    break;
		}
	    }
	    at = copy.indexOf("&", next);
	}
			
	return copy + "\n";
    }
}
