package bravador.net;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.ProtocolException;
import java.net.Socket;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;
import java.util.Vector;

import bravador.net.html.HTMLTagDefinition;
import bravador.util.IProps;
import bravador.util.Pair;
import bravador.util.RuntimeStatus;
import bravador.util.StringTools;

/**
 * This object loads a web page and returns the HTML code for the page.
 */
public class HTMLPageLoader {
	
	/********************
	* Class variables
	********************/
    
	/** For system printing and error handling */
    private static RuntimeStatus status =
		RuntimeStatus.getInstance(true,  //print errors
								  true,  //print stack traces
		                          true,  //print messages
								  true,  //debug
								  2,     //print debug levels up to 2
								  "[HTMLPageLoader]",  //prefix
							   	  null,  //keep the default error prefix
		                          null   //keep the default debug prefix
		);
	
	/** For testing purposes only */
	public static void main(String[] args){
        System.out.println(getPage(args[0]));
	}
	
	
	/********************
	* Public Methods
	********************/
    /** Loads the web page and applies the HTML tag definitions to it.
     * @param url the URL of the page to load.
	 * @param props the properties used by the tag definitions.
     * @return The vector produced by applying the tag definitions to the page.
     */
    public static Vector getPage(String url, IProps props){
		return(HTMLTagDefinition.applyDefinition(getPage(url),null,props));
	}

    
    /** Loads a page by sending supplied text to server. Does not prepare
	 *  the data or apply the configuration file. Redirects are followed
	 *  with GET requests.
	 *  @param url The URL of the page.
	 *  @param postData The data sent to the server via the POST request.
	 *  @return The data returned by the server.
	 */
    public static String getPage(String url, String postData) {
        String page = "";   //this response string
        int port = 80;      //the default port
        String hostname = null;
        try {
			url = prepURLString(url);
            //extract the host and port (i.e., http://host:port/address)
            hostname = url.substring(url.indexOf("//")+2,
									 url.indexOf("/",url.indexOf("//")+2));

            if (hostname.indexOf(":")!=-1){
                port = Integer.parseInt(hostname.substring(
                    hostname.indexOf(":")+1));
                hostname = hostname.substring(0,hostname.indexOf(":"));
            }
        }
        catch (Exception e) {
            error("The hostname cannot be extracted from this URL: "+url);
            return "";
        }
        Socket socket = null;
        try { //put all of the socket stuff in a try-catch block
			socket = new Socket(hostname,port);
            if (socket != null) {
                socket.setSoTimeout(60*1000); //sets the (Read) timeout to 60 secs
				page = getPage(url,postData,socket).trim();
                //if the page was redirected with a 301 or 302, then page begins with http://
				int redirectingLoop=0;
                while (page.startsWith("http://")){
					if (++redirectingLoop>10){
						error("Too many HTTP redirects from URL: "+url);
						socket.close();
						return "ERROR, Invalid HTTP redirect.";
					}
                    socket.close(); //close previous socket
                    socket = null;
					//follow link
					url = prepURLString(page);
					try {
						//extract the host and port of the new url
			            hostname = url.substring(url.indexOf("//")+2,
												 url.indexOf("/",url.indexOf("//")+2));
						if (hostname.indexOf(":")!=-1){
							port = Integer.parseInt(hostname.substring(
								hostname.indexOf(":")+1));
							hostname = hostname.substring(0,hostname.indexOf(":"));
						}
                    }
                    catch (Exception e) {
						if (socket != null){ 
							try{ socket.close(); } 
							catch (Exception ex)  {}
						}
                        error("The hostname cannot be extracted from this URL: "+url);
                        return "Bad redirect";
                    }
                    socket = new Socket(hostname,port);
                    if (socket != null){
                        socket.setSoTimeout(60*1000);
						//the redirected page is loaded with a GET request
					    page = getPage(url,socket).trim();
                    }
                    else{
                        break;
                    }
                }

                socket.close();
                socket = null;
                return page;
            }
            else{
                socket.close();
                socket = null;
                return "Cannot connect to host.";
            }
        }
        catch (ConnectException e){
            error(" A ConnectException was caught. Typically, the connection was "+
                "refused remotely (e.g., no process is listening on the remote address/port).");
        }
        catch (NoRouteToHostException e){
            error(" A NoRouteToHostException was caught. Typically, the remote host cannot " +
                "be reached because of an intervening firewall, or if an"
                +"intermediate router is down.");
        }
        catch (ProtocolException e){
            error(" A ProtocolException was caught. Thrown to indicate that there is an error " +
                "in the underlying protocol, such as a TCP error.");
        }
        catch (UnknownHostException e){
            error(" An UknownHostException was caught. Thrown to indicate that the IP address " +
                "of a host could not be determined.");
        }
        catch (SocketException e){
            error(" A SocketException was caught in getPage().");
        }
        catch (Exception e){
            error("Unexpected error.",e);
        }

		if (socket!=null){
			try {
				socket.close();
				socket = null;
			}
			catch (Exception e){
				debug1("Error closing streams: "+e+",  URL="+url);
			}
			socket = null;
			System.gc();
		}
        return "";
    }


    /** Loads a page with a GET request, following redirects. Does not apply
	 *  the configuration file.
	 *  @param url The URL of the page.
	 *  @return The contents of the page as a string.
	 */
    public static String getPage(String url) {
        String page = "";   //this response string
        int port = 80;      //the default port
        String hostname = null;
		Socket socket;
		
        try {
			debug3("##      top of try{");
			url = prepURLString(url);
			debug3("##      prepped url string");
			//extract the host and port (i.e., http://host:port/address)
            hostname = url.substring(url.indexOf("//")+2, url.indexOf("/",url.indexOf("//")+2));

            if (hostname.indexOf(":")!=-1){
                port = Integer.parseInt(hostname.substring(hostname.indexOf(":")+1));
                hostname = hostname.substring(0,hostname.indexOf(":"));
            }
			debug3("##      got hostname and port");
			socket = null;
        }
        catch (Exception e) {
            error("The hostname cannot be extracted from this URL: "+url);
            return "";
        }
		//make the socket
		try {
			socket = new Socket(hostname,port);
			debug3("##      got socket and set timeout");
            if (socket != null) {
                socket.setSoTimeout(60*1000); //sets the (Read) timeout to 60 secs
				debug3("##      calling getpage(String,Socket)");
				page = getPage(url,socket).trim();
				debug3("##      called getPage(String,Socket), page SIZE="+page.length());
                //if the page was redirected with a 301 or 302, then page begins with http://
				int redirectingLoop=0;
                while (page.startsWith("http://")){
					if (page.equals(url)){
						error("Invalid HTTP Redirect from URL: "+url);
						return "ERROR, Invalid HTTP redirect.";
					}
					redirectingLoop++;
					
					debug3("##      http redirecting..., Loop in while: "+redirectingLoop);
					if (redirectingLoop>10){
						debug3("##      AHHH!!!!! Redirecting infinite loop!!! page="+page+", url="+url+", hostname="+hostname+", port="+port);
						error("Too many HTTP redirects from URL: "+url);
						socket.close();
						return "ERROR, Invalid HTTP redirect.";
					}
                    socket.close(); //close previous socket
                    socket = null;
					//follow link
					debug3("##      prepping new url string");
					url = prepURLString(page);
					try {
						//extract the host and port of the new url
			            hostname = url.substring(url.indexOf("//")+2, url.indexOf("/",url.indexOf("//")+2));
						if (hostname.indexOf(":")!=-1){
							port = Integer.parseInt(hostname.substring(hostname.indexOf(":")+1));
							hostname = hostname.substring(0,hostname.indexOf(":"));
						}
						debug3("##      got hostname and port");
                    }
                    catch (Exception e) {
						if (socket != null){ 
							try{ socket.close(); } 
							catch (Exception ex)  { }
						}
                        error("The hostname cannot be extracted from this URL: "+url);
                        return "Bad redirect";
                    }
					debug2("connecting again");
                    socket = new Socket(hostname,port);
                    if (socket != null){
                        socket.setSoTimeout(60*1000);
						debug2("loading redirected page");
					    page = getPage(url,socket).trim();
						debug2("loaded redirected page. SIZE="+page.length());
                    }
                    else{
                        break;
                    }
                }

				debug3("##      done, closing socket");
                socket.close();
                socket = null;
                return page;
            }
            else{
				debug3("##      cannot connected... ");
                socket = null;
                return "Cannot connect to host.";
            }
        }
        catch (ConnectException e){
            error("A ConnectException was caught. Typically, the connection was "+
                "refused remotely (e.g., no process is listening on the remote address/port).");
        }
        catch (NoRouteToHostException e){
            error("A NoRouteToHostException was caught. Typically, the remote host cannot " +
                "be reached because of an intervening firewall, or if an"
                +"intermediate router is down.");
        }
        catch (ProtocolException e){
            error("A ProtocolException was caught. Thrown to indicate that there is an error " +
                "in the underlying protocol, such as a TCP error.");
        }
        catch (UnknownHostException e){
            error("An UknownHostException was caught. Thrown to indicate that the IP address " +
                "of a host could not be determined.");
        }
        catch (SocketException e){
            error(" A SocketException was caught in getPage().");
        }
        catch (Exception e){
            error("Unexpected error.",e);
        }

		if (socket!=null){
			try { socket.close(); }
			catch (Exception e){	debug1("Error closing streams: "+e+",  URL="+url); }
		}
        return "";
    }


    /** Loads a page with a GET request over the given socket. Does not prepare
	 *  the data or apply the configuration file.
	 *  @param url The URL of the page.
	 *  @param socket The socket to use to make a connection.
	 *  @return The contents of the page as a string, or the redirect URL
	 *          if the server answered with 301 or 302.
	 */
    public static String getPage(String url, Socket socket) {
        String page = "";   //this response string
        BufferedReader in = null;
		BufferedWriter out = null;
        
        try { //put all of the socket stuff in a try-catch block
			debug3("##      opening reader and writer");
			in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			out = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));

			debug3("##      writing header");
		    if (writeHeader(out,url,null)){ //we successfully wrote the header
				debug3("##      reading header");
				Hashtable header = readHeader(in);
				debug3("##      done reading header: SIZE="+header.size()+", setting HTTP result code");
				if (header.get("HTTP") == null){
					header.put("HTTP","500"); //invalid result, set to internal error
				}
				String result = ((String)header.get("HTTP")).trim(); //get status code

				if (result.equals("200")) { // OK
					debug3("##      reading content length");
					page = read(in);
					debug3("##      done reading page");
				}
				else if (result.equals("204")) { //No content
					page = "No Content";
				}
				else if (result.equals("301")) { // Permenantly Moved
					debug2("redirecting with 301");
					if (header.containsKey("Location")){
						page = (String) header.get("Location");
						if (!page.startsWith("http:")){ //resolve a relative Location against the URL
							page = new URL(new URL(url), page.trim()).toString();
						}
					}
					else{
						page = "No Location with redirect. HTTP/1.0 301 Permenantly Moved.";
					}
				}
				else if (result.equals("302")) { // Temporarily Moved
					debug2("redirecting with 302");
					if (header.containsKey("Location")){
						page = (String) header.get("Location");
						if (!page.startsWith("http:")){ //resolve a relative Location against the URL
							page = new URL(new URL(url), page.trim()).toString();
						}
					}
					else{
						page = "No Location with redirect. HTTP/1.0 302 Temporarily Moved.";
					}
				}
				else if (result.equals("400")){ //bad request
					print("The web server at "+socket.getInetAddress().getHostName() +
							" reports a bad request: \n" + header.toString());
					page = "BAD Request sent";
				}					
				else if (result.equals("401")) { //Unauthorized
					debug1("Unauthorized (401) response from url: "+url);
					page = "Unauthorized.";
				}
				else if (result.equals("403")) { //Forbidden
					debug1("Forbidden (403) response from url: "+url);
					page = "Forbidden.";
				}
				else if (result.equals("404")){
					debug1("URL not found (404) response from url: "+url);
					page = "URL not found.";
				}
				else if (result.startsWith("50")){ //Internal error
					debug1("Web Server error ("+result+") response from url: "+url);
					page = "Web Server error. Try again later.";
				}
			}
			else{
				page = "Error talking to web server."; //the request header could not be sent
			}

			try {
				debug3("##      closing streams");
				in.close();
				out.close();
				in = null;
				out = null;
			}
			catch (Exception e){
				debug1("Error closing streams: "+e+",  URL="+url);
			}
			return page;
        }
        catch (ConnectException e){
            error("A ConnectException was caught. Typically, the connection was "+
                "refused remotely (e.g., no process is listening on the remote address/port).");
        }
        catch (NoRouteToHostException e){
            error("A NoRouteToHostException was caught. Typically, the remote host cannot " +
                "be reached because of an intervening firewall, or if an"
                +"intermediate router is down.");
        }
        catch (ProtocolException e){
            error("A ProtocolException was caught. Thrown to indicate that there is an error " +
                "in the underlying protocol, such as a TCP error.");
        }
        catch (UnknownHostException e){
            error("An UknownHostException was caught. Thrown to indicate that the IP address " +
                "of a host could not be determined.");
        }
        catch (SocketException e){
            error("A SocketException was caught in getPage().");
        }
        catch (Exception e){
            error("Unexpected error.",e);
        }
		//If we got here there was some problem, check for open streams, close them
        
		if (in!=null||out!=null){
			try {
				in.close();
				out.close();
				in = null;
				out = null;
			}
			catch (Exception e){
				debug1("Error closing streams: "+e+",  URL="+url);
			}
		}
        return "";
    }
	
    /** Loads a page by sending supplied text to server. Does not prepare
	 *  the data or apply the configuration file
	 *  @param url The URL of the page.
	 *  @param postData The text to send if using the POST request method.
	 *  @param socket The socket to use to make a connection.
	 *  @return The contents of the page as a string, or the redirect URL
	 *          if the server answered with 301 or 302.
	 */
    public static String getPage(String url, String postData, Socket socket) {
        String page = "";   //this response string
        BufferedWriter out = null;
        BufferedReader in = null;
        
        try { //put all of the socket stuff in a try-catch block
			in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			out = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream()));

            if (writeHeader(out,url,postData)){ //we successfully wrote the header
				Hashtable header = readHeader(in);
				
				if (header.get("HTTP") == null){
					header.put("HTTP","500"); //invalid result, set to internal error
				}
				String result = ((String)header.get("HTTP")).trim(); //status code


				if (result.equals("200")) { // OK
					//if there was a content length field
					if (header.containsKey("Content-length")){
						int contentLength = Integer.parseInt(((String) header.get("Content-length")).trim());
						page = read(in, contentLength);
					}
					else{
						page = read(in);
					}
				}
				else if (result.equals("204")) { //No content
					page = "No Content";
				}
				else if (result.equals("301")) { // Permenantly Moved
					if (header.containsKey("Location")){
						page = (String) header.get("Location");
						if (!page.startsWith("http:")){ //resolve a relative Location against the URL
							page = new URL(new URL(url), page.trim()).toString();
						}
					}
					else{
						page = "No Location with redirect. HTTP/1.0 301 Permenantly Moved.";
					}
				}
				else if (result.equals("302")) { // Temporarily Moved
					if (header.containsKey("Location")){
						page = (String) header.get("Location");
						if (!page.startsWith("http:")){ //resolve a relative Location against the URL
							page = new URL(new URL(url), page.trim()).toString();
						}
					}
					else{
						page = "No Location with redirect. HTTP/1.0 302 Temporarily Moved.";
					}
				}
				else if (result.equals("400")){ //bad request
					print("The web server at "+socket.getInetAddress().getHostName() +
							" reports a bad request: \n" + header.toString());
					page = "BAD Request sent";
				}					
				else if (result.equals("401")) { //Unauthorized
					debug1("Unauthorized (401) response from url: "+url);
					page = "Unauthorized.";
				}
				else if (result.equals("403")) { //Forbidden
					debug1("Forbidden (403) response from url: "+url);
					page = "Forbidden.";
				}
				else if (result.equals("404")){
					debug1("URL not found (404) response from url: "+url);
					page = "URL not found.";
				}
				else if (result.startsWith("50")){ //Internal error
					debug1("Web Server error ("+result+") response from url: "+url);
					page = "Web Server error. Try again later.";
				}
			}
			else{
				debug1("Error talking to web server, URL="+url);
				page = "Error talking to web server."; //the request header could not be sent
			}

			try {
				in.close();
				out.close();
				in = null;
				out = null;
			}
			catch (Exception e){
				debug1("Error closing streams: "+e+",  URL="+url);
			}
			return page;
        }
        catch (ConnectException e){
            error("A ConnectException was caught. Typically, the connection was "+
                "refused remotely (e.g., no process is listening on the remote address/port).");
        }
        catch (NoRouteToHostException e){
            error("A NoRouteToHostException was caught. Typically, the remote host cannot " +
                "be reached because of an intervening firewall, or if an"
                +"intermediate router is down.");
        }
        catch (ProtocolException e){
            error("A ProtocolException was caught. Thrown to indicate that there is an error " +
                "in the underlying protocol, such as a TCP error.");
        }
        catch (UnknownHostException e){
            error("An UknownHostException was caught. Thrown to indicate that the IP address " +
                "of a host could not be determined.");
        }
        catch (SocketException e){
            error("A SocketException was caught in getPage().");
        }
        catch (Exception e){
            error("Unexpected error.",e);
        }
		//If we got here there was some problem, check for open streams, close them
		if (in!=null||out!=null){
			try {
				in.close();
				out.close();
				in = null;
				out = null;
			}
			catch (Exception e){
				debug1("Error closing streams: "+e+",  URL="+url);
			}
		}
        return "";
    }
    
    /** Helper method. Sends URL of page to server according to the HTTP protocol.
	 *  If postData is a non-null string, then the variable data is sent to the 
	 *  server using the POST method. Otherwise, the GET method is used.
	 *  @param out A BufferedWriter that the request is written to.
	 *  @param url The URL of the page.
	 *  @param postData The text to send if using the POST request method.
	 *  @return true upon successfully writing the header and flushing the output
	 *          stream. False otherwise.
	 */
    private static boolean writeHeader(BufferedWriter out, String url, String postData) {
        String hostname = "";
        String address = "";
        boolean writtenHeader = false;
        try {
			url = prepURLString(url);
			//extract the host (with the port, if any) and the address
			// (i.e., http://host:port/address)
			hostname = url.substring(url.indexOf("//")+2, url.indexOf("/",url.indexOf("//")+2));
			address = url.substring(url.indexOf(hostname)+hostname.length());

			//make HTTP 1.0 header, non persistent connection (includes Connection: close)
            if (postData==null){
				out.write("GET "+address+" HTTP/1.0\n");
				out.write("Connection: close\n");
				out.write("Referer: "+url+"\n");
				out.write("User-Agent: JLoader4.0 (Example Labs 1.1)\n");
				out.write("Host: "+hostname+"\n"); //host data, mandatory for HTTP/1.1
				out.write("Accept: text/html, image/gif, image/jpeg, */*; q=.2, */*; q=.2\n");
				out.write("\n"); //final blank line
            }
			else{
				out.write("POST "+address+" HTTP/1.0\n");
				out.write("Connection: close\n");
				out.write("Referer: "+url+"\n");
				out.write("User-Agent: JLoader4.0 (Example Labs 1.1)\n");
				out.write("Host: "+hostname+"\n"); //host data, mandatory for HTTP/1.1
				out.write("Accept: text/html, image/gif, image/jpeg, */*; q=.2, */*; q=.2\n");
				//add new headers for post
				out.write("Content-type: application/x-www-form-urlencoded\n");
				out.write("Content-length: "+postData.length()+"\n");
				out.write("\n"); //final blank line
				//write the data
				out.write(postData+"\n");
            }
			
			debug4("writeHeader():##      wrote header content");
			out.flush(); //send header
			debug4("writeHeader():##      flushed header");
			writtenHeader = true;
        }
        catch (Exception e){
            error("Exception caught while sending HTTP header.",e);
        }
		
        return writtenHeader;
    }


    /** Reads HTTP header from server. Returns the header as a hashtable, 
	 * where the key is a valid header description and the value is the value for that description
	 * (e.g., key = "Host", value = "localhost"). If a status line was read, the key "HTTP"
	 * holds the HTTP status code. All keys and values are trimmed of extra spaces.
	 *  @param in A BufferedReader to "listen" to and read in the header data from.
	 *  @return A hashtable containing the header elements.
	 */
    private static Hashtable readHeader(BufferedReader in) {
        Hashtable response = new Hashtable();

		String nextLine = "";
        try {
            //if the input stream exists, then read it
            if (in!=null){
                nextLine = in.readLine();
                while((nextLine != null) && (!nextLine.equals(""))){
					
           	     	//get HTTP result code
                	if (nextLine.startsWith("HTTP")){
                    	String result = nextLine.substring(
							nextLine.indexOf(" ",nextLine.indexOf("/"))+1);
						if (result.indexOf(" ")>0) result = result.substring(0,result.indexOf(" "));
            	        response.put("HTTP",result.trim());
                	}
					//otherwise get attribute tag/value
					else{
                     	if (nextLine.indexOf(":") > 0) {
						   	String responseTag = nextLine.substring(0,nextLine.indexOf(":"));
						   	String responseValue = nextLine.substring(nextLine.indexOf(":")+1);
						   	if (!responseTag.equals("") && !responseValue.equals("")) 
								response.put(responseTag.trim(),responseValue.trim());
                     	}
					}
					if (in!=null) nextLine = in.readLine(); //only update if stream is open
					else break;
                }
			}
		}
		catch (InterruptedIOException e){
			error ("Socket timed out. Returning 500 result.");
			response.put("HTTP","500"); //internal server error, the socket timed out
		}
		catch (Exception e) {
			error("An Unexpected error occurred while reading HTTP response.",e);
		}
        debug4("readHeader():##        DONE WITH READ");
		
        return response;
    }

    /** Reads in data from server and stores it in a string. The data is read one 
	 * line at a time (where line ends with a new-line character) using the BufferedReader 
	 * readLine() method. Should not be used with persistent connections. Use the 
	 * read(BufferedReader, int) method that takes a number of chars
	 * to read as a parameter.
	 * @param in A BufferedReader object to read from.
	 * @return A string representation of the data.
	 */
    private static String read(BufferedReader in) {
		StringBuffer buffer = new StringBuffer();
		String nextLine = "";
        try {
            //if the input stream exists, then read it
            if (in!=null){
                nextLine = in.readLine();
                while (nextLine != null){
                    buffer.append(nextLine+"\n");
                    if (in!=null) nextLine = in.readLine(); //only update if stream is open
					else break;
                }
            }
		}
		catch (InterruptedIOException e){
			error ("Socket timed out.");
			buffer.append("!!![HTMLPageLoader] Socket timed out.");
		}
		catch (Exception e) {
			error("An unexpected error occurred while reading data.",e);
		}
        debug4("read():##      DONE WITH READ");
		
        //return the result
        return buffer.toString().trim();
    }

    /** Reads in data from server and stores it in a string.
     * @param in A BufferedReader object to read from.
	 * @param numToRead The number of chars to read.
     * @return A string representation of the data.
     */
    private static String read(BufferedReader in, int numToRead) {
		if (numToRead < 0){
			return read(in);
		}
		char[] buffer = new char[Math.min(numToRead, 8192)];
		StringBuffer result = new StringBuffer();


        try {
			int remaining = numToRead;
			while (remaining > 0){
				int lengthOfRead = in.read(buffer, 0, Math.min(remaining, buffer.length));
				if (lengthOfRead == -1) break;
				result.append(buffer, 0, lengthOfRead);
				remaining -= lengthOfRead;
			}
        	return result.toString();            
		}
		catch (InterruptedIOException e){
			error ("Socket timed out.");
			return("!!![HTMLPageLoader] Socket timed out.");
		}
		catch (Exception e) {
			error("An unexpected error occurred while reading data.",e);
		}
		return "";
    }
    
    /** Prepend http header if needed, and checks for trailing '/'.
	 * String returned should be used as URL (in order to get proper resource).
     * @param url The URL string.
     * @return The URL that can be used to get a resource.
     */
    public static String prepURLString(String url){
        //prepend http if needed
        if (!(url.toLowerCase().trim()).startsWith("http://")){
            url = "http://"+url.trim();
        }
        //make sure there is a trailing '/'
        if (url.indexOf("/", url.indexOf("//")+2) == -1){
            url += "/";
        }
		return url;
    }

    /** Converts string to a valid URL format. The string is modified such that
	 *  the string can be used in a GET (or POST if same procedure done on the
	 * data) request. 
	 * Spaces are changed to plus "+" signs, and the following chars are modified into
	 * the given hex values. Other chars up to '+' and from 0x80 to 0xFF are written as
	 * "%" followed by a two digit hex code, and chars above 0xFF as the "%" codes of
	 * their UTF-8 bytes. Note: this method does NOT encode all
	 * possible "unsafe" characters.
     * <pre>
	 * char : hex
     *  32 : +
     *  42 : *
	 *  44 : %2C
	 *  47 : %2F
     *  58 : %3A
	 *  59 : %3B
     *  60 : %3C
	 *  61 : %3D
     *  62 : %3E
	 *  63 : %3F
     *  91 : %5B
	 *  92 : %5C
	 *  93 : %5D
     *  94 : %5E
     *  96 : %60
	 * 123 : %7B
	 * 124 : %7C
	 * 125 : %7D
	 * 126 : %7E
     * </pre>
	 * @param s The string that is to be converted into an URL-valid format.
	 * @return The url-valid format of the string.
	 */
    public static String convert(String s) {
        StringBuffer result = new StringBuffer();
        StringBuffer temp = new StringBuffer(s);
        for(int i=0;i<temp.length();i++){
            char c = temp.charAt(i);
            if (c == ' ') {
				result.append("+");
            }
            else if (c == '*'){
				result.append(c);
            }
            else if (c==','){
				result.append("%2C");
            }
            else if (c=='/'){
				result.append("%2F");
            }
            else if (c==':'){
				result.append("%3A");
            }
            else if (c==';'){
				result.append("%3B");
            }
            else if (c=='<'){
				result.append("%3C");
            }
            else if (c=='='){
				result.append("%3D");
            }
            else if (c=='>'){
				result.append("%3E");
            }
            else if (c=='?'){
				result.append("%3F");
            }
            else if (c=='['){
				result.append("%5B");
            }
            else if (c=='\\'){
				result.append("%5C");
            }
            else if (c==']'){
				result.append("%5D");
			}
            else if (c=='^'){
				result.append("%5E");
			}
			else if (c=='`'){
				result.append("%60");
            }
            else if (c=='{'){
				result.append("%7B");
            }
            else if (c=='|'){
				result.append("%7C");
            }
            else if (c=='}'){
				result.append("%7D");
            }
            else if (c=='~'){
				result.append("%7E");
            }
            else if (c>0xFF) { //beyond two hex digits: its UTF-8 bytes, each as "%" and two hex digits
                int end = i + Character.charCount(s.codePointAt(i));
                result.append(URLEncoder.encode(s.substring(i,end), StandardCharsets.UTF_8));
                i = end-1;
            }
            else if ((c<=0x2B) || (c>=0x80)) {
                char ch1 = (char) ((c >> 4) + '0');
                char ch2 = (char) ((c & 0xF) + '0');
                if (ch1 > '9') {
                    ch1 += 7;
                }
                if (ch2 > '9') {
                    ch2 += 7;
                }
				result.append('%');
				result.append(ch1);
				result.append(ch2);                
            }
            else {
                result.append(c);
            }
        }
        return result.toString();
    }

    /** If the given url points to a page of HTML, then it searches the page and
     * returns a list of all of the hrefAnchors and the corresponding description,
	 * in the page.
     * <pre>
     * The hrefAnchor information is tokenized as follows:
     * Pair ( hrefAnchorLink, description )
     * </pre>
     * @param url A String containing the URL. Should be the form "http://host.example/path",
     *        where "/path" is optional.
     * @return A Vector of Pairs, where each element of the Pair is a String
     *        representing the HREF of the anchor and the corresponding text for the
     *        anchor, respectively.
     * @see bravador.util.Pair
     */
    public static Vector getHREFAnchors (String url) {
		String page = null;
		BufferedReader in = null;
		try { //try to load the URL specified
			URLConnection conn = (new URL(url)).openConnection();
			in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
			StringBuffer sb = new StringBuffer();
			String line = in.readLine();
			while (line != null){
				sb.append(line+"\n");
				line = in.readLine();
			}
			in.close();
			page = sb.toString();
		}
		catch (Exception e) {
			error("Could not load page: "+url,e);
			try { if (in != null) in.close(); }
			catch (Exception ex) {}
		}
		if (page == null) {
			return new Vector();
		}
        //put everything to lower case
        String strippedPage = page.toLowerCase();
		
        //create vector
        Vector hrefAnchors = new Vector();
        int index = 0;
        int endIndex = 0;
        try {
            while (true) {
                //find beginning of hrefAnchor tag
                index = strippedPage.indexOf("<a ",endIndex);
                if (index == -1) {
                    break;
                }
                else{ //extract the tag fields, according to the HTML tag protocol
                    index = strippedPage.indexOf("href",index); //skip the attributes before HREF
                    if (index == -1) {
                        break;
                    }
                    index = page.indexOf("=",index);
                    index++;
					endIndex = strippedPage.indexOf("</a",index);
					String temp = "";
					String temp2 = "";
					if ((page.charAt(index) == '\"') || (page.charAt(index+1) == '\"')){
						index = page.indexOf("\"",index);
                    	temp = page.substring(index+1,page.indexOf("\"",index+1)).trim();
					}
					else{ //found a quotless
						temp = page.substring(index,page.indexOf(">",index)).trim(); //get the link
					}      

					if (!temp.toLowerCase().startsWith("http")){
						//inefficient way of adding a slash, check for unnecessary slashes later
						if (!temp.startsWith("/")) temp = "/" + temp;
						int indexOfHost = url.indexOf("://")+3;
						int indexOfSlash = url.indexOf("/",indexOfHost+1);
						if (indexOfSlash==-1)
						   temp = url+temp;
						else
					       temp = url.substring(0,url.indexOf("/",indexOfHost+1))+temp;
					}

                    //add the (url,description) Pair to the vector
					index = page.indexOf(">",index); //get to the end of the tag
					temp2 = page.substring(index+1,endIndex);
					hrefAnchors.addElement(new Pair(temp,StringTools.removeHTMLTags(temp2).trim()));
                }
            }
        }
        catch (Exception e){
            error("Error parsing page: "+url,e);
        }
        return hrefAnchors;
    }
	


    /********************** 
     * Protected Methods
     **********************/
    /** Prints message to standard output.
     */
    protected static void print(String msg){
		status.print(msg);
	}

    /** Prints message to standard error.
     */
    protected static void error(String msg){
		status.error(msg);
    }

	/** Prints message and exception to standard error. */
	protected static void error(String msg, Exception e){
		status.error(msg,e);
	}
    /** Debug (level 1).
     */
    protected static void debug1(String msg){
		status.debug(1, msg);
	}

    /** Debug (level 2).
     */
    protected static void debug2(String msg){
		status.debug(2, msg);
	}

    /** Debug (level 3).
     */
    protected static void debug3(String msg){
		status.debug(3, msg);
	}
    /** Debug (level 4).
     */
    protected static void debug4(String msg){
		status.debug(4, msg);
	}
}
