package bravador.net.html;

import bravador.util.IntegerPair;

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
     * Matches entity names without regard to case. After each replacement it scans again from the
     * first '&'. The matching window widens only as shorter tests fail: 3 characters for "&lt" and
     * "&gt", 4 for "&amp" and "&reg", 5 for "&quot" and the other five-character names, 7 for
     * "&endash" and "&emdash".
     */
    public String toString()
    {
	String copy = text;
	// The pair holds the index of '&' and that index + 3. The loop ends when no '&' is left.
	IntegerPair ip  = new IntegerPair(copy.indexOf("&"), copy.indexOf("&")+3);
	
	while ( (ip != null) && (ip.firstInt() != -1) && (ip.secondInt()!=-1) ) 
	{
	    String str = copy.substring(ip.firstInt(),ip.secondInt()).toLowerCase();

	    if ( str.startsWith("&lt") )
	        copy = copy.substring(0,ip.firstInt()) + "<" + copy.substring(ip.secondInt());
		else if ( str.startsWith("&gt") )
		copy = copy.substring(0,ip.firstInt()) + ">" + copy.substring(ip.secondInt());
        else {

			str = copy.substring(ip.firstInt(),ip.secondInt()+1).toLowerCase();
		
	    	if ( str.startsWith("&amp") )
	        	copy = copy.substring(0,ip.firstInt()) + "&" + copy.substring(ip.secondInt());
			else if ( str.startsWith("&reg") )
				copy = copy.substring(0,ip.firstInt()) + "(Registered)" + copy.substring(ip.secondInt());
	    	else {
	    		
	    		str = copy.substring(ip.firstInt(),ip.secondInt()+2).toLowerCase();
	    		
	    		if ( str.startsWith("&quot") ) 
	        		copy = copy.substring(0,ip.firstInt()) + "\"" + copy.substring(ip.secondInt());
				else if ( str.startsWith("&nbsp") ) 
	        		copy = copy.substring(0,ip.firstInt()) + " " + copy.substring(ip.secondInt());
	   			else if ( str.startsWith("&copy") ) 
					copy = copy.substring(0,ip.firstInt()) + "(c)" + copy.substring(ip.secondInt());
				else if ( str.startsWith("&ensp") ) 
					copy = copy.substring(0,ip.firstInt()) + " " + copy.substring(ip.secondInt());
				else if ( str.startsWith("&emsp") ) 
					copy = copy.substring(0,ip.firstInt()) + " " + copy.substring(ip.secondInt());
				else {
					
					str = copy.substring(ip.firstInt(),ip.secondInt()+4).toLowerCase();
					
					if ( str.startsWith("&endash") ) 
						copy = copy.substring(0,ip.firstInt()) + "--" + copy.substring(ip.secondInt());
					else if ( str.startsWith("&emdash") ) 
						copy = copy.substring(0,ip.firstInt()) + "--" + copy.substring(ip.secondInt());	
				}
	   		}
		}
		
		ip  = new IntegerPair(copy.indexOf("&"), copy.indexOf("&")+3);
	}
			
	return copy + "\n";
    }
}
