package bravador.net.html;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import bravador.net.HTMLPageLoader;
import bravador.util.ExtendedStringTokenizer;
import bravador.util.IProps;
import bravador.util.Props;
import bravador.util.RuntimeStatus;

/**
 * This class is used to transform a series of raw tokenizer generated tokens
 * into a structured heirarchy of tokens (much like a parse tree in structure)
 * via instances and static calls.  This transformation is accomplished in
 * stages with each stage building on the last.  These stages are:
 * <ol>
 *   <li>Tokenization using ExtendedStringTokenizer with HTMLTokenizerRules</li>
 *   <li>Normalization using Vectors of HTMLDefTokens</li>
 *   <li>Object conversion using the static utilities of this class</li>
 * </ol>
 *
 */
public class HTMLTagDefinition {

	/**
	 * Shared by every instance and static call. applyDefinition turns off its error printing for
	 * the rest of the process when noErrors is set, and nothing here turns it back on.
	 */
	protected static RuntimeStatus stats = RuntimeStatus.getInstance (true, true, true, false, 4, "[HTMLTagDefinition]", null, null);

	protected Vector tokens;
	protected IProps properties;
	protected IDefinitionMap map;

	/**
	 * Precedence runs from kNO (0) to kMAX (4). normalizeDefTokens stops at a kMAX entry when a
	 * high-priority opener closes the stack.
	 */
	public static final int kMAX_Precedence = 4;
	public static final int kHIGH_Precedence = 3;
	public static final int kMEDIUM_Precedence = 2;
	public static final int kMIN_Precedence = 1;
	public static final int kNO_Precedence = 0;
	public static final int kHIGH_Priority_Group = 7;
	public static final int kAnchors_Group = 6;
	public static final int kForms_Group = 5;
	public static final int kLists_Group = 4;
	public static final int kDef_Lists_Group = 3;
	public static final int kTables_Group = 2;
	public static final int kOther_Unclosed_Group = 1;
	public static final int kOther_Closed_Group = 0;


	/**
	 * Tokenizes the given HTML and, depending on the "tokenType" property,
	 * transforms the tokens into definition tokens, HTMLTokens or HTMLTags.
	 *
	 * @param html The HTML text
	 * @param map The definition map used to type HTMLTokens, may be null
	 * @param properties The properties controlling the transformation
	 * @return The raw tokens if no "tokenType" is set, otherwise the
	 *   transformed tokens
	 */
	public static Vector applyDefinition (String html, IDefinitionMap map, IProps properties) {
		// is noerrors defined
		if (properties.hasProperty("noErrors"))
			stats.printErrors (false);

		// tokenize the given data using basic types
		Vector rawTokens = (new ExtendedStringTokenizer (html, new HTMLTokenizerRules (properties))).listTokens();

		// create tag definition object
		HTMLTagDefinition tagDefinition = new HTMLTagDefinition (html, map, properties);

		// build first pass definition tokens
		if (properties.hasProperty("tokenType")) {
			// Definition tokens come from the instance's own tokenization, not from rawTokens;
			// rawTokens are returned only when tokenType is absent.
			Vector definitionTokens = tagDefinition.generateDefTokens();

			// tokenType is compared case-insensitively. NORMALDEF stops after normalization, and
			// any other unlisted value returns the definition tokens unnormalized.
			if (properties.getString("tokenType").equalsIgnoreCase("NORMALDEF") || properties.getString("tokenType").equalsIgnoreCase("HTMLTOKEN") || properties.getString("tokenType").equalsIgnoreCase("HTMLTAG"))
				if (definitionTokens.size() > 0)
					tagDefinition.normalizeDefTokens (definitionTokens);

			if (properties.getString("tokenType").equalsIgnoreCase("HTMLTOKEN")) {
				Vector htmlTokens = new Vector();
				// makeHTMLToken always removes at least one element, so the loop ends. A closed
				// tag takes its descendants and its closer with it, leaving only top-level tokens
				// in the result.
				while (definitionTokens.size() > 0) {
					HTMLToken toke = tagDefinition.makeHTMLToken(definitionTokens);
					if (toke != null)
						htmlTokens.addElement (toke);
				}
				definitionTokens = htmlTokens;
			} else if (properties.getString("tokenType").equalsIgnoreCase("HTMLTAG")) {
				Vector htmlTags = new Vector();
				while (definitionTokens.size() > 0) {
					// Same consumption rule as above; makeHTMLTag is static and uses no map.
					HTMLTag tag = makeHTMLTag(definitionTokens);
					if (tag != null)
						htmlTags.addElement (tag);
				}
				definitionTokens = htmlTags;
			}

			return definitionTokens;
		} else
			return rawTokens;
	}

	/**
	 * Constructs a new HTMLTagDefinition object.
	 *
	 * @param html The HTML text to tokenize
	 * @param map The definition map
	 * @param properties The properties of this instance
	 */
	protected HTMLTagDefinition (String html, IDefinitionMap map, IProps properties) {
		this.map = map;
		this.properties = properties;
		// Tokenizes with an empty Props, so rules set through the caller's properties do not shape
		// the definition tokens.
		this.tokens = (new ExtendedStringTokenizer (html, new HTMLTokenizerRules (new Props()))).listTokens();
	}

	/**
	 * Constructs a new HTMLTagDefinition object.
	 *
	 * @param tokens The Vector of low-level tokens to the instance
	 * @param map The definition map
	 * @param properties The properties of this instance
	 */
	protected HTMLTagDefinition (Vector tokens, IDefinitionMap map, IProps properties) {
		this.map = map;
		this.properties = properties;
		// tokens must hold StringBuffer elements, since generateDefTokens casts each one.
		this.tokens = tokens;
	}


	/**
	 * Internal method to transform the low-level tokens of this instance into
	 * a series of HTMLDefTokens. Each HTMLDefToken stores the tag name as its
	 * name (or "Text" / "Comment" for non tag tokens) and the tag's attribute
	 * tokens as its data. If the "completeURLs" property is set, relative URLs
	 * in known attributes are completed.
	 *
	 * @return A new Vector of HTMLDefTokens
	 */
	public Vector generateDefTokens() {
		// State machine over the raw tokens: state 1 is between tags, 3 follows a tag opener
		// (START_TAG), 7 follows a tag name, 8 reads attributes, 4 and 5 read a closing tag, and 2
		// follows a comment. Any unexpected token logs an error and falls back to state 1.
		int state = 1;
		Vector completeToken = new Vector(); // Holds the finished definition tokens
		HTMLDefToken defToken = null;
		int tokenID = -1;
		String rawToken = "";

		// defToken is filled across states and replaced by a new one each time a token is
		// completed.
		defToken = new HTMLDefToken();
		for (int index = 0; index < tokens.size(); ++index) {
			// Each raw token is a StringBuffer from which HTMLTokenizerRules reads back an ID and
			// data.
			rawToken = ((StringBuffer)tokens.elementAt (index)).toString();
			tokenID = HTMLTokenizerRules.readTokenID (rawToken);

			switch (state) {
				case 1: //	Initial State
					switch (tokenID) {
						case HTMLTokenizerRules.kSTART_TAG:
							state = 3;
							break;
						// TEXT between tags becomes a standalone Text token.
						case HTMLTokenizerRules.kTEXT:
							defToken.addData (rawToken);
							defToken.setName ("Text");
							completeToken.addElement (defToken);
							defToken = new HTMLDefToken();
							state = 1;
							break;
						default:
							stats.error ("Unexpected token reached in state("+state+"): "+rawToken+", exiting to initial state.");
							state = 1;
							break;
					}
					break;

				case 2:	// Template Comment States
					switch (tokenID) {
						case HTMLTokenizerRules.kEND_TAG:
							state = 1;
							break;
						default:
							stats.error ("Unexpected token reached in state("+state+"): "+rawToken+", exiting to initial state.");
							state = 1;
							break;
					}
					break;

				case 3:	// Tag States
					switch (tokenID) {
						case HTMLTokenizerRules.kTAG_NAME:
							defToken.setName (HTMLTokenizerRules.readTokenData (rawToken));
							state = 7;
							break;
						// COMMENT becomes a Comment token at once; state 2 then expects the
						// END_TAG that ends the tag.
						case HTMLTokenizerRules.kCOMMENT:
							defToken.addData (rawToken);
							defToken.setName ("Comment");
							completeToken.addElement (defToken);
							defToken = new HTMLDefToken();
							state = 2; // switch to template comment state
							break;
						// TAG_SLASH marks a closing tag. Its name follows in state 4, and state 5
						// needs END_TAG to finish it.
						case HTMLTokenizerRules.kTAG_SLASH:
							defToken.closeTag = true;
							state = 4;
							break;
						default:
							stats.error ("Unexpected token reached in state("+state+"): "+rawToken+", exiting to initial state.");
							state = 1;
							break;
					}
					break;

				case 4:	// Tag Closing States
					switch (tokenID) {
						case HTMLTokenizerRules.kTAG_NAME:
							defToken.setName (HTMLTokenizerRules.readTokenData (rawToken));
							state = 5;
							break;
						default:
							stats.error ("Unexpected token reached in state("+state+"): "+rawToken+", exiting to initial state.");
							state = 1;
							break;
					}
					break;

				case 5:
					switch (tokenID) {
						case HTMLTokenizerRules.kEND_TAG:
							completeToken.addElement (defToken);
							defToken = new HTMLDefToken();
							state = 1;
							break;
						default:
							stats.error ("Unexpected token reached in state("+state+"): "+rawToken+", exiting to initial state.");
							state = 1;
							break;
					}
					break;

				case 6:
					state = 1;
					break;

				case 7:	// Opening Tag String States
					switch (tokenID) {
						// Only an attribute name (TAG_PNAME) or END_TAG may follow the tag
						// name. A tag with no attributes keeps data unset, which the BASE check
						// below tests for.
						case HTMLTokenizerRules.kTAG_PNAME:
							defToken.addData (rawToken);
							state = 8;
							break;
						case HTMLTokenizerRules.kEND_TAG:
							completeToken.addElement (defToken);
							defToken = new HTMLDefToken();
							state = 1;
							break;
						default:
							stats.error ("Unexpected token reached in state("+state+"): "+rawToken+", exiting to initial state.");
							state = 1;
							break;
					}
					break;

				case 8:	// Tag Attribute Scanning State
					switch (tokenID) {
						case HTMLTokenizerRules.kEND_TAG:
							completeToken.addElement (defToken);
							defToken = new HTMLDefToken();
							state = 1;
							break;
						default:
							// Any non-negative ID, including equals signs and values, is kept in
							// order as attribute data for parseTagData; a negative ID is reported.
							if (tokenID > -1) {
								defToken.addData (rawToken);
								state = 8;
							} else {
								stats.error ("Unexpected token reached in state("+state+"): "+rawToken+", exiting to initial state.");
								state = 1;
							}
							break;
					}
					break;

				default:
					stats.error ("An unexpected state has been entered. Stopping token transformations. state("+state+").");
					// Setting index to the size ends the loop; tokens already collected are still
					// returned.
					index = tokens.size();
					break;
			}
		}

		// complete relative URLs if the property is defined
		if (properties.hasProperty("completeURLs")){
			String baseURL = "";
			String docURL = properties.getString("completeURLs").trim();
			Enumeration transPaths = completeToken.elements();

			// check HEAD for BASE and its HREF param
			HTMLDefToken toke = null;
			for (; transPaths.hasMoreElements(); ) {
				toke = (HTMLDefToken)transPaths.nextElement();
				// Only the first BASE tag is used, since the loop breaks after it.
				if (toke.name.trim().equalsIgnoreCase ("BASE")) {
					// A BASE with no attributes at all falls back to the document URL for baseURL.
					if (toke.data == null) {
						stats.error ("A <BASE> tag was found but not an HREF parameter. The default base URL resolver will be used.");
						if (baseURL.length() == 0) {
							try {
								baseURL = docURL.substring(docURL.indexOf("://")+3);
								if (baseURL.indexOf("/") != -1)
									baseURL = baseURL.substring (0, baseURL.indexOf("/"));
								baseURL = docURL.substring (0, docURL.indexOf("://")+3) + baseURL;
							} catch (Exception e) {
								baseURL = docURL;
							}
						}
						break;
					}

					for (int i = 0; i < toke.data.size(); ++i) {
						String attrib = ((StringBuffer)toke.data.elementAt(i)).toString();
						if (HTMLTokenizerRules.readTokenID (attrib) == HTMLTokenizerRules.kTAG_PNAME &&
				                HTMLTokenizerRules.readTokenData (attrib).trim().equalsIgnoreCase ("HREF"))
						{
							for (int j = i+1; j < toke.data.size(); ++j) {
								String arg = ((StringBuffer)toke.data.elementAt (j)).toString();
								// The first value after HREF replaces docURL, so ./ paths and
								// plain relative paths resolve against it too.
								if (HTMLTokenizerRules.readTokenID (arg) == HTMLTokenizerRules.kTAG_PVALUE ||
					                        HTMLTokenizerRules.readTokenID (arg) == HTMLTokenizerRules.kTAG_QPVALUE)
								{
									// the BASE HREF replaces the document URL
									docURL = HTMLTokenizerRules.readTokenData (arg).trim();

									// extract the true url for the page
									try {
										baseURL = docURL.substring(docURL.indexOf("://")+3);
										if (baseURL.indexOf("/") != -1)
											baseURL = baseURL.substring (0, baseURL.indexOf("/"));
										baseURL = docURL.substring (0, docURL.indexOf("://")+3) + baseURL;
									} catch (Exception e) {
										baseURL = docURL;
									}

									j = toke.data.size();
								}
							}
							i = toke.data.size();
						}
					}

					// A BASE with attributes but no HREF value leaves baseURL empty, so it is
					// derived from docURL here.
					if (baseURL.length() == 0) {
						try {
							baseURL = docURL.substring(docURL.indexOf("://")+3);
							if (baseURL.indexOf("/") != -1)
								baseURL = baseURL.substring (0, baseURL.indexOf("/"));
							baseURL = docURL.substring (0, docURL.indexOf("://")+3) + baseURL;
						} catch (Exception e) {
							baseURL = docURL;
						}
					}
					break;
				}
			}
			// Rewriting below reads from transPaths. It restarts from the first token only when
			// the scan above reached the end; otherwise it continues with the tokens after BASE.
			if (!transPaths.hasMoreElements()) {
				if (baseURL.length() == 0) {
					try {
						baseURL = docURL.substring(docURL.indexOf("://")+3);
						if (baseURL.indexOf("/") != -1)
							baseURL = baseURL.substring (0, baseURL.indexOf("/"));
						baseURL = docURL.substring (0, docURL.indexOf("://")+3) + baseURL;
					} catch (Exception e) {
						baseURL = docURL;
					}
				}
				transPaths = completeToken.elements();
			}

			// docURL is cut back to the folder of the page it names, ending in a slash, so the
			// relative forms below can be appended directly. A slash in the query is not a folder.
			docURL = docURL.trim();
			if (docURL.indexOf ("/", docURL.indexOf("://")+3) == -1)
				docURL += "/";
			docURL = docURL.substring (0, docURL.lastIndexOf ("/", (docURL+"?").indexOf("?"))+1);

			// check for last level base url resolver
			HTMLDefToken token = null;
			String baseURLParent = "";
			try {
				baseURLParent = docURL.substring (0,docURL.indexOf("://")+3);
				String newURL = docURL.substring (docURL.indexOf(baseURLParent) + baseURLParent.length());
				String hostName = newURL.substring (0,newURL.indexOf("/"));
				newURL = docURL.substring (docURL.indexOf(hostName) + hostName.length());
				String tempParent = newURL.substring (0, newURL.lastIndexOf ("/"));
				if (tempParent.indexOf("/") != -1)
					baseURLParent += hostName + tempParent.substring (0, tempParent.lastIndexOf ("/")+1);
				else
					baseURLParent = docURL;
			} catch (Exception e) {
				baseURLParent = docURL;
			}

			String taggedURL = "";
			String tagName = "";
			for (; transPaths.hasMoreElements(); ) {
				token = (HTMLDefToken)transPaths.nextElement();
				tagName = token.name.trim().toUpperCase();

				// Anchor, Area, Isindex and Link HREF param
				if (tagName.equals("A") || tagName.equals("AREA") || tagName.equals("ISINDEX") || tagName.equals("LINK")) {
					taggedURL = "";
					if (token.data != null) {
						for (int i = 0; i < token.data.size(); ++i) {
							String attrib = ((StringBuffer)token.data.elementAt(i)).toString();
							if (HTMLTokenizerRules.readTokenID (attrib) == HTMLTokenizerRules.kTAG_PNAME && HTMLTokenizerRules.readTokenData(attrib).trim().equalsIgnoreCase ("HREF")) {
								for (int j = i+1; j < token.data.size(); ++j) {
									String arg = ((StringBuffer)token.data.elementAt (j)).toString().trim();
									if (HTMLTokenizerRules.readTokenID (arg) == HTMLTokenizerRules.kTAG_PVALUE || HTMLTokenizerRules.readTokenID (arg) == HTMLTokenizerRules.kTAG_QPVALUE) {
										taggedURL = HTMLTokenizerRules.readTokenData (arg);

										if (taggedURL.startsWith ("/")) {
											// The value token is replaced in place at j, so it
											// keeps its position after the attribute name.
											token.data.removeElementAt(j);
											token.data.insertElementAt (new StringBuffer(baseURL+taggedURL),j);
										} else if (taggedURL.startsWith ("./")) {
											token.data.removeElementAt(j);
											token.data.insertElementAt (new StringBuffer(docURL+taggedURL.substring(2)),j);
										} else if (taggedURL.startsWith ("../")) {
											token.data.removeElementAt(j);
											token.data.insertElementAt (new StringBuffer(baseURLParent+taggedURL.substring(3)),j);
										} else {
											if (taggedURL.indexOf("://") == -1) {
												token.data.removeElementAt(j);
												token.data.insertElementAt (new StringBuffer(docURL+taggedURL),j);
											}
										}

										j = token.data.size();
									}
								}
								i = token.data.size();
							}
						}
					}
				} // images, embed, bgsound, input, frame
				else if (tagName.equals("IMG") || tagName.equals("BGSOUND") || tagName.equals("EMBED") || tagName.equals("FRAME") || tagName.equals("INPUT") || tagName.equals("LI") || tagName.equals("UL") || tagName.equals("H1") || tagName.equals("H2") || tagName.equals("H3") || tagName.equals("H4") || tagName.equals("H5") || tagName.equals("H6") || tagName.equals("HR"))
				{
					// SRC, USEMAP and DYNSRC on these tags are rewritten the same way; only the
					// first such attribute on a tag is handled.
					taggedURL = "";
					if (token.data != null) {
						for (int i = 0; i < token.data.size(); ++i) {
							String attrib = ((StringBuffer)token.data.elementAt(i)).toString();
							if (HTMLTokenizerRules.readTokenID (attrib) == HTMLTokenizerRules.kTAG_PNAME) {
								String attribName = HTMLTokenizerRules.readTokenData (attrib).trim().toUpperCase();
								if (attribName.equals("SRC") || attribName.equals ("USEMAP") || attribName.equals("DYNSRC")) {
									for (int j = i+1; j < token.data.size(); ++j) {
										String arg = ((StringBuffer)token.data.elementAt (j)).toString().trim();
										if (HTMLTokenizerRules.readTokenID (arg) == HTMLTokenizerRules.kTAG_PVALUE || HTMLTokenizerRules.readTokenID (arg) == HTMLTokenizerRules.kTAG_QPVALUE) {
											taggedURL = HTMLTokenizerRules.readTokenData (arg);

											if (taggedURL.startsWith ("/")) {
												token.data.removeElementAt(j);
												token.data.insertElementAt (new StringBuffer(baseURL+taggedURL),j);
											} else if (taggedURL.startsWith ("./")) {
												token.data.removeElementAt(j);
												token.data.insertElementAt (new StringBuffer(docURL+taggedURL.substring(2)),j);
											} else if (taggedURL.startsWith ("../")) {
												token.data.removeElementAt(j);
												token.data.insertElementAt (new StringBuffer(baseURLParent+taggedURL.substring(3)),j);
											} else {
												if (taggedURL.indexOf("://") == -1) {
													token.data.removeElementAt(j);
													token.data.insertElementAt (new StringBuffer(docURL+taggedURL),j);
												}
											}

											j = token.data.size();
										}
									}
									i = token.data.size();
								}
							}
						}
					}
				} // Form SCRIPT param
				else if (tagName.equals("FORM")) {
					// FORM rewrites its SCRIPT attribute the same way.
					taggedURL = "";
					if (token.data != null) {
						for (int i = 0; i < token.data.size(); ++i) {
							String attrib = ((StringBuffer)token.data.elementAt(i)).toString();
							if (HTMLTokenizerRules.readTokenID (attrib) == HTMLTokenizerRules.kTAG_PNAME && HTMLTokenizerRules.readTokenData(attrib).trim().toUpperCase().equals ("SCRIPT")) {
								for (int j = i+1; j < token.data.size(); ++j) {
									String arg = ((StringBuffer)token.data.elementAt (j)).toString().trim();
									if (HTMLTokenizerRules.readTokenID (arg) == HTMLTokenizerRules.kTAG_PVALUE || HTMLTokenizerRules.readTokenID (arg) == HTMLTokenizerRules.kTAG_QPVALUE) {
										taggedURL = HTMLTokenizerRules.readTokenData (arg);

										if (taggedURL.startsWith ("/")) {
											token.data.removeElementAt(j);
											token.data.insertElementAt (new StringBuffer(baseURL+taggedURL),j);
										} else if (taggedURL.startsWith ("./")) {
											token.data.removeElementAt(j);
											token.data.insertElementAt (new StringBuffer(docURL+taggedURL.substring(2)),j);
										} else if (taggedURL.startsWith ("../")) {
											token.data.removeElementAt(j);
											token.data.insertElementAt (new StringBuffer(baseURLParent+taggedURL.substring(3)),j);
										} else {
											if (taggedURL.indexOf("://") == -1) {
												token.data.removeElementAt(j);
												token.data.insertElementAt (new StringBuffer(docURL+taggedURL),j);
											}
										}

										j = token.data.size();
									}
								}
								i = token.data.size();
							}
						}
					}
				} // Body BACKGROUND param
				else if (tagName.equals("BODY")) {
					// BODY rewrites its BACKGROUND attribute the same way.
					taggedURL = "";
					if (token.data != null) {
						for (int i = 0; i < token.data.size(); ++i) {
							String attrib = ((StringBuffer)token.data.elementAt(i)).toString();
							if (HTMLTokenizerRules.readTokenID (attrib) == HTMLTokenizerRules.kTAG_PNAME && HTMLTokenizerRules.readTokenData(attrib).trim().toUpperCase().equals ("BACKGROUND")) {
								for (int j = i+1; j < token.data.size(); ++j) {
									String arg = ((StringBuffer)token.data.elementAt (j)).toString().trim();
									if (HTMLTokenizerRules.readTokenID (arg) == HTMLTokenizerRules.kTAG_PVALUE || HTMLTokenizerRules.readTokenID (arg) == HTMLTokenizerRules.kTAG_QPVALUE) {
										taggedURL = HTMLTokenizerRules.readTokenData (arg);

										if (taggedURL.startsWith ("/")) {
											token.data.removeElementAt(j);
											token.data.insertElementAt (new StringBuffer(baseURL+taggedURL),j);
										} else if (taggedURL.startsWith ("./")) {
											token.data.removeElementAt(j);
											token.data.insertElementAt (new StringBuffer(docURL+taggedURL.substring(2)),j);
										} else if (taggedURL.startsWith ("../")) {
											token.data.removeElementAt(j);
											token.data.insertElementAt (new StringBuffer(baseURLParent+taggedURL.substring(3)),j);
										} else {
											if (taggedURL.indexOf("://") == -1) {
												token.data.removeElementAt(j);
												token.data.insertElementAt (new StringBuffer(docURL+taggedURL),j);
											}
										}

										j = token.data.size();
									}
								}
								i = token.data.size();
							}
						}
					}
				}
			}
		}

		return completeToken;
	}

	/**
	 * Preprocesses the list of DefTokens, inserting implied closing tags for:
	 *
	 * 1. tables (THEAD, TBODY, TFOOT, TR, TH and TD tags) (2)
	 * 2. def lists (DT, DD tags) (3)
	 * 3. lists (LI tags) (4)
	 * 4. forms (OPTION tags) (5)
	 *
	 */
	protected void preProcessDefTokens (Vector defToks, int start) {
		String tagName;
		HTMLDefToken defToken;

		// loop through all the tokens and pass off to
		// the correct preprocessor
		for (int i = start; i < defToks.size(); ++i) {
			// Only openers start a nested pass. Each pass returns the index of its closer, so this
			// loop continues after the whole structure.
			defToken = (HTMLDefToken)defToks.elementAt(i);
			tagName = defToken.name.trim();

			if (!defToken.closeTag) {
				if (tagName.equalsIgnoreCase ("TABLE"))
					i = preProcessTABLE (defToks, i+1);
				else if (tagName.equalsIgnoreCase ("DL"))
					i = preProcessDLIST (defToks, i+1);
				else if (tagName.equalsIgnoreCase ("UL") || tagName.equalsIgnoreCase ("OL") || tagName.equalsIgnoreCase ("DIR") || tagName.equalsIgnoreCase ("MENU"))
					i = preProcessLIST (defToks, i+1, tagName);
				else if (tagName.equalsIgnoreCase ("SELECT"))
					i = preProcessSELECT (defToks, i+1);
			}
		}
	}

	/**
	 * Handles the tokens after a <DL>. Returns the index of its </DL>, or defToks.size() when the
	 * list is never closed. A missing </DT> or </DD> is inserted just before the token that
	 * implies it. A stray closer whose group equals kDef_Lists_Group is removed.
	 */
	protected int preProcessDLIST (Vector defToks, int start) {
		String tagName;
		HTMLDefToken defToken;
		boolean dtNeedsClose = false;
		boolean ddNeedsClose = false;

		int i = start;
		for (; i < defToks.size(); ++i) {
			defToken = (HTMLDefToken)defToks.elementAt (i);
			tagName = defToken.name.trim();

			// Opening DT clears DD and the reverse, so at most one of the two flags is set when
			// </DL> arrives.
			if (defToken.closeTag && tagName.equalsIgnoreCase ("DL")) {
				// close any open DT or DD tags
				if (dtNeedsClose)
					defToks.insertElementAt (new HTMLDefToken ("DT", true), i++);
				if (ddNeedsClose)
					defToks.insertElementAt (new HTMLDefToken ("DD", true), i++);

				break;

			} else if (!defToken.closeTag) {
				if (tagName.equalsIgnoreCase ("DT")) {
					// close any open DD tags
					if (ddNeedsClose) {
						// Inserting at i++ puts the closer in front of the current token and keeps
						// i on that token: a <DT> at 5 becomes </DD> at 5 and <DT> at 6.
						defToks.insertElementAt (new HTMLDefToken ("DD", true), i++);
						ddNeedsClose = false;
					}

					// check for a closed DT that needs
					// to be implied
					if (dtNeedsClose)
						defToks.insertElementAt (new HTMLDefToken ("DT", true), i++);
					else
						dtNeedsClose = true;

				} else if (tagName.equalsIgnoreCase ("DD")) {
					// close any open DT tags
					if (dtNeedsClose) {
						defToks.insertElementAt (new HTMLDefToken ("DT", true), i++);
						dtNeedsClose = false;
					}

					// check for a closed DD that needs
					// to be implied
					if (ddNeedsClose)
						defToks.insertElementAt (new HTMLDefToken ("DD", true), i++);
					else
						ddNeedsClose = true;

				} else if (tagName.equalsIgnoreCase ("TABLE")) {
					// The nested call returns the index of the nested closer, and the loop's ++i
					// resumes after it, so an inner structure's items do not touch this list's
					// flags.
					i = preProcessTABLE (defToks, i+1);
				} else if (tagName.equalsIgnoreCase ("DL")) {
					i = preProcessDLIST (defToks, i+1);
				} else if (tagName.equalsIgnoreCase ("UL") || tagName.equalsIgnoreCase ("OL") || tagName.equalsIgnoreCase ("DIR") || tagName.equalsIgnoreCase ("MENU"))
					i = preProcessLIST (defToks, i+1, tagName);
				else if (tagName.equalsIgnoreCase ("SELECT")) {
					i = preProcessSELECT (defToks, i+1);
				}
			} else if (defToken.closeTag) {
				if (dtNeedsClose && tagName.equalsIgnoreCase ("DT")) {
					dtNeedsClose = false;
				} else if (ddNeedsClose && tagName.equalsIgnoreCase ("DD"))
					ddNeedsClose = false;
				else if (defToken.group == HTMLTagDefinition.kDef_Lists_Group) {
					// remove superfluous tags
					stats.error ("An extra </"+defToken.name+"> tag was found, it will be discarded.");
					defToks.removeElementAt (i--);
				}
			}
		}

		return i;
	}

	/**
	 * Handles the tokens after an opening UL, OL, DIR or MENU. listTag is that opener's own name,
	 * so only a matching closer ends this list, and a nested list with the same name is consumed
	 * by its own recursive call. Returns the closer's index, or defToks.size() if there is none.
	 */
	protected int preProcessLIST (Vector defToks, int start, String listTag) {
		String tagName;
		HTMLDefToken defToken;
		boolean liNeedsClose = false;

		int i = start;
		for (; i < defToks.size(); ++i) {
			defToken = (HTMLDefToken)defToks.elementAt (i);
			tagName = defToken.name.trim();

			if (defToken.closeTag && tagName.equalsIgnoreCase (listTag)) {
				// close any open LI tags
				if (liNeedsClose)
					defToks.insertElementAt (new HTMLDefToken ("LI", true), i++);

				break;
			} else if (!defToken.closeTag) {
				if (tagName.equalsIgnoreCase ("LI")) {
					// check for a closed LI that needs
					// to be implied
					if (liNeedsClose)
						defToks.insertElementAt (new HTMLDefToken ("LI", true), i++);
					else
						liNeedsClose = true;

				} else if (tagName.equalsIgnoreCase ("TABLE"))
					i = preProcessTABLE (defToks, i+1);
				else if (tagName.equalsIgnoreCase ("DL"))
					i = preProcessDLIST (defToks, i+1);
				else if (tagName.equalsIgnoreCase ("UL") || tagName.equalsIgnoreCase ("OL") || tagName.equalsIgnoreCase ("DIR") || tagName.equalsIgnoreCase ("MENU"))
					i = preProcessLIST (defToks, i+1, tagName);
				else if (tagName.equalsIgnoreCase ("SELECT"))
					i = preProcessSELECT (defToks, i+1);
			} else if (defToken.closeTag) {
				// A </LI> with no open LI is removed as surplus.
				if (liNeedsClose && tagName.equalsIgnoreCase ("LI"))
					liNeedsClose = false;
				else if (tagName.equalsIgnoreCase ("LI")) {
					// remove superfluous tags
					stats.error ("An extra </"+defToken.name+"> tag was found, it will be discarded.");
					defToks.removeElementAt (i--);
				}
			}
		}

		return i;
	}

	/**
	 * Same scheme for SELECT: each <OPTION> implies the closer of the previous one, and an open
	 * OPTION is closed before </SELECT>.
	 */
	protected int preProcessSELECT (Vector defToks, int start) {
		String tagName;
		HTMLDefToken defToken;
		boolean optionNeedsClose = false;

		int i = start;
		for (; i < defToks.size(); ++i) {
			defToken = (HTMLDefToken)defToks.elementAt (i);
			tagName = defToken.name.trim();

			if (defToken.closeTag && tagName.equalsIgnoreCase ("SELECT")) {
				// close any open OPTION tags
				if (optionNeedsClose)
					defToks.insertElementAt (new HTMLDefToken ("OPTION", true), i++);

				break;

			} else if (!defToken.closeTag) {
				if (tagName.equalsIgnoreCase ("OPTION")) {
					// check for a closed OPTION that needs
					// to be implied
					if (optionNeedsClose)
						defToks.insertElementAt (new HTMLDefToken ("OPTION", true), i++);
					else
						optionNeedsClose = true;

				} else if (tagName.equalsIgnoreCase ("TABLE"))
					i = preProcessTABLE (defToks, i+1);
				else if (tagName.equalsIgnoreCase ("DL"))
					i = preProcessDLIST (defToks, i+1);
				else if (tagName.equalsIgnoreCase ("UL") || tagName.equalsIgnoreCase ("OL") || tagName.equalsIgnoreCase ("DIR") || tagName.equalsIgnoreCase ("MENU"))
					i = preProcessLIST (defToks, i+1, tagName);
				else if (tagName.equalsIgnoreCase ("SELECT"))
					i = preProcessSELECT (defToks, i+1);
			} else if (defToken.closeTag) {
				if (optionNeedsClose && tagName.equalsIgnoreCase ("OPTION"))
					optionNeedsClose = false;
				else if (tagName.equalsIgnoreCase ("OPTION")) {
					// remove superfluous tags
					stats.error ("An extra </"+defToken.name+"> tag was found, it will be discarded.");
					defToks.removeElementAt (i--);
				}
			}
		}

		return i;
	}

	/**
	 * Tracks one open cell (TH or TD), one open TR and one open section (THEAD, TBODY or TFOOT).
	 * Each opener closes its siblings, so at most one flag per level is set, and the else-if
	 * chains need to close only one. Returns the index of </TABLE>, or defToks.size() when the
	 * table is never closed.
	 */
	protected int preProcessTABLE (Vector defToks, int start) {
		String tagName;
		HTMLDefToken defToken;
		boolean theadNeedsClose = false;
		boolean tbodyNeedsClose = false;
		boolean tfootNeedsClose = false;
		boolean trNeedsClose = false;
		boolean thNeedsClose = false;
		boolean tdNeedsClose = false;

		int i = start;
		for (; i < defToks.size(); ++i) {
			defToken = (HTMLDefToken)defToks.elementAt (i);
			tagName = defToken.name.trim();

			// On </TABLE>, closers go in cell, then row, then section: <TABLE><TR><TD>x</TABLE>
			// becomes <TABLE><TR><TD>x</TD></TR></TABLE>.
			if (defToken.closeTag && tagName.equalsIgnoreCase ("TABLE")) {

				// close any open TH|TD tags
				if (thNeedsClose)
					defToks.insertElementAt (new HTMLDefToken ("TH", true), i++);
				else if (tdNeedsClose)
					defToks.insertElementAt (new HTMLDefToken ("TD", true), i++);

				// close any open TR tags
				if (trNeedsClose)
					defToks.insertElementAt (new HTMLDefToken ("TR", true), i++);

				// close any open THEAD|TFOOT|TBODY tags
				if (theadNeedsClose)
					defToks.insertElementAt (new HTMLDefToken ("THEAD", true), i++);
				else if (tfootNeedsClose)
					defToks.insertElementAt (new HTMLDefToken ("TFOOT", true), i++);
				else if (tbodyNeedsClose)
					defToks.insertElementAt (new HTMLDefToken ("TBODY", true), i++);

				break;

			} else if (!defToken.closeTag) {
				if (tagName.equalsIgnoreCase ("THEAD")) {
					// close any open TH|TD tags
					if (thNeedsClose) {
						defToks.insertElementAt (new HTMLDefToken ("TH", true), i++);
						thNeedsClose = false;
					} else if (tdNeedsClose) {
						defToks.insertElementAt (new HTMLDefToken ("TD", true), i++);
						tdNeedsClose = false;
					}

					// close any open TR tags
					if (trNeedsClose) {
						defToks.insertElementAt (new HTMLDefToken ("TR", true), i++);
						trNeedsClose = false;
					}

					// check for a closed THEAD that needs
					// to be implied
					if (theadNeedsClose)
						defToks.insertElementAt (new HTMLDefToken ("THEAD", true), i++);
					else
						theadNeedsClose = true;

					// close any open TFOOT|TBODY tags
					if (tfootNeedsClose) {
						defToks.insertElementAt (new HTMLDefToken ("TFOOT", true), i++);
						tfootNeedsClose = false;
					} else if (tbodyNeedsClose) {
						defToks.insertElementAt (new HTMLDefToken ("TBODY", true), i++);
						tbodyNeedsClose = false;
					}
				} else if (tagName.equalsIgnoreCase ("TBODY")) {
					// close any open TH|TD tags
					if (thNeedsClose) {
						defToks.insertElementAt (new HTMLDefToken ("TH", true), i++);
						thNeedsClose = false;
					} else if (tdNeedsClose) {
						defToks.insertElementAt (new HTMLDefToken ("TD", true), i++);
						tdNeedsClose = false;
					}

					// close any open TR tags
					if (trNeedsClose) {
						defToks.insertElementAt (new HTMLDefToken ("TR", true), i++);
						trNeedsClose = false;
					}

					// check for a closed TBODY that needs
					// to be implied
					if (tbodyNeedsClose)
						defToks.insertElementAt (new HTMLDefToken ("TBODY", true), i++);
					else
						tbodyNeedsClose = true;

					// close any open THEAD|TFOOT tags
					if (tfootNeedsClose) {
						defToks.insertElementAt (new HTMLDefToken ("TFOOT", true), i++);
						tfootNeedsClose = false;
					} else if (theadNeedsClose) {
						defToks.insertElementAt (new HTMLDefToken ("THEAD", true), i++);
						theadNeedsClose = false;
					}
				} else if (tagName.equalsIgnoreCase ("TFOOT")) {
					// close any open TH|TD tags
					if (thNeedsClose) {
						defToks.insertElementAt (new HTMLDefToken ("TH", true), i++);
						thNeedsClose = false;
					} else if (tdNeedsClose) {
						defToks.insertElementAt (new HTMLDefToken ("TD", true), i++);
						tdNeedsClose = false;
					}

					// close any open TR tag
					if (trNeedsClose) {
						defToks.insertElementAt (new HTMLDefToken ("TR", true), i++);
						trNeedsClose = false;
					}

					// check for a closed TFOOT that needs
					// to be implied
					if (tfootNeedsClose)
						defToks.insertElementAt (new HTMLDefToken ("TFOOT", true), i++);
					else
						tfootNeedsClose = true;

					// close any open THEAD|TBODY tags
					if (tbodyNeedsClose) {
						defToks.insertElementAt (new HTMLDefToken ("TBODY", true), i++);
						tbodyNeedsClose = false;
					} else if (theadNeedsClose) {
						defToks.insertElementAt (new HTMLDefToken ("THEAD", true), i++);
						theadNeedsClose = false;
					}
				} else if (tagName.equalsIgnoreCase ("TR")) {
					// close any open TH|TD tags
					if (thNeedsClose) {
						defToks.insertElementAt (new HTMLDefToken ("TH", true), i++);
						thNeedsClose = false;
					} else if (tdNeedsClose) {
						defToks.insertElementAt (new HTMLDefToken ("TD", true), i++);
						tdNeedsClose = false;
					}

					// check for a closed TR that needs
					// to be implied
					if (trNeedsClose)
						defToks.insertElementAt (new HTMLDefToken ("TR", true), i++);
					else
						trNeedsClose = true;

				} else if (tagName.equalsIgnoreCase ("TH")) {

					// check for a closed TH that needs
					// to be implied
					if (thNeedsClose)
						defToks.insertElementAt (new HTMLDefToken ("TH", true), i++);
					else
						thNeedsClose = true;

					// close any open TD tags
					if (tdNeedsClose) {
						defToks.insertElementAt (new HTMLDefToken ("TD", true), i++);
						tdNeedsClose = false;
					}

				} else if (tagName.equalsIgnoreCase ("TD")) {

					// check for a closed TD that needs
					// to be implied
					if (tdNeedsClose)
						defToks.insertElementAt (new HTMLDefToken ("TD", true), i++);
					else
						tdNeedsClose = true;

					// close any open TH tags
					if (thNeedsClose) {
						defToks.insertElementAt (new HTMLDefToken ("TH", true), i++);
						thNeedsClose = false;
					}

				} else if (tagName.equalsIgnoreCase ("TABLE")) {
					i = preProcessTABLE (defToks, i+1);
				} else if (tagName.equalsIgnoreCase ("DL"))
					i = preProcessDLIST (defToks, i+1);
				else if (tagName.equalsIgnoreCase ("UL") || tagName.equalsIgnoreCase ("OL") || tagName.equalsIgnoreCase ("DIR") || tagName.equalsIgnoreCase ("MENU"))
					i = preProcessLIST (defToks, i+1, tagName);
				else if (tagName.equalsIgnoreCase ("SELECT"))
					i = preProcessSELECT (defToks, i+1);

			} else if (defToken.closeTag) {
				if (theadNeedsClose && tagName.equalsIgnoreCase ("THEAD")) {
					theadNeedsClose = false;

					// close any open TH|TD tags
					if (thNeedsClose) {
						defToks.insertElementAt (new HTMLDefToken ("TH", true), i++);
						thNeedsClose = false;
					} else if (tdNeedsClose) {
						defToks.insertElementAt (new HTMLDefToken ("TD", true), i++);
						tdNeedsClose = false;
					}

					// close any open TR tags
					if (trNeedsClose) {
						defToks.insertElementAt (new HTMLDefToken ("TR", true), i++);
						trNeedsClose = false;
					}
				} else if (tfootNeedsClose && tagName.equalsIgnoreCase ("TFOOT")) {
					tfootNeedsClose = false;

					// close any open TH|TD tags
					if (thNeedsClose) {
						defToks.insertElementAt (new HTMLDefToken ("TH", true), i++);
						thNeedsClose = false;
					} else if (tdNeedsClose) {
						defToks.insertElementAt (new HTMLDefToken ("TD", true), i++);
						tdNeedsClose = false;
					}

					// close any open TR tags
					if (trNeedsClose) {
						defToks.insertElementAt (new HTMLDefToken ("TR", true), i++);
						trNeedsClose = false;
					}
				} else if (tbodyNeedsClose && tagName.equalsIgnoreCase ("TBODY")) {
					tbodyNeedsClose = false;

					// close any open TH|TD tags
					if (thNeedsClose) {
						defToks.insertElementAt (new HTMLDefToken ("TH", true), i++);
						thNeedsClose = false;
					} else if (tdNeedsClose) {
						defToks.insertElementAt (new HTMLDefToken ("TD", true), i++);
						tdNeedsClose = false;
					}

					// close any open TR tags
					if (trNeedsClose) {
						defToks.insertElementAt (new HTMLDefToken ("TR", true), i++);
						trNeedsClose = false;
					}
				} else if (trNeedsClose && tagName.equalsIgnoreCase ("TR")) {
					trNeedsClose = false;

					// close any open TH|TD tags
					if (thNeedsClose) {
						defToks.insertElementAt (new HTMLDefToken ("TH", true), i++);
						thNeedsClose = false;
					} else if (tdNeedsClose) {
						defToks.insertElementAt (new HTMLDefToken ("TD", true), i++);
						tdNeedsClose = false;
					}
				} else if (thNeedsClose && tagName.equalsIgnoreCase ("TH"))
					thNeedsClose = false;
				else if (tdNeedsClose && tagName.equalsIgnoreCase ("TD"))
					tdNeedsClose = false;
				else if (defToken.group == HTMLTagDefinition.kTables_Group) {
					// remove superfluous tags
					stats.error ("An extra </"+defToken.name+"> tag was found, it will be discarded.");
					defToks.removeElementAt (i--);
				}
			}
		}

		return i;
	}

	/**
	 * Returns a stack with room for a push at stackPos+1, doubling the array when that slot is
	 * past the end. With length 50, stackPos 48 keeps the array and stackPos 49 copies it into a
	 * new array of 100.
	 */
	private static HTMLDefToken[] growStack (HTMLDefToken[] stack, int stackPos) {
		if (stackPos + 1 < stack.length)
			return stack;
		HTMLDefToken[] larger = new HTMLDefToken[stack.length * 2];
		System.arraycopy (stack, 0, larger, 0, stack.length);
		return larger;
	}

	/**
	 * Normalizes a series of HTMLDefToken objects in place: each opening
	 * tag is paired with its closing tag, and missing closing tags are
	 * inserted unless the "leaveOpen" property is set.
	 *
	 * @param defToks The Vector of HTMLDefTokens to normalize
	 */
	public void normalizeDefTokens (Vector defToks) {
		// Holds the open node tags, with the top at stackPos and -1 meaning empty. It starts with
		// 50 slots and growStack makes room before each push. With leaveOpen set, neither the
		// preprocessing pass nor the code below inserts closers; only warnings are logged.
		HTMLDefToken defToks_normalStack[] = new HTMLDefToken[50];
		int stackPos = -1;

		HTMLDefToken defToken;

		// check for missing closing tags
		if (!properties.hasProperty ("leaveOpen"))
			preProcessDefTokens (defToks, 0);

		boolean hasHREF, hasNAME;

		for (int i = 0; i < defToks.size(); ++i) {
			defToken = (HTMLDefToken)defToks.elementAt (i);

			// Void tags and the Text and Comment tokens are not node tags, so they never enter the
			// stack and never get a closingTag.
			if (isNodeTag (defToken.name)) {
				if (stackPos == -1) {
					if (!defToken.closeTag) {
						defToks_normalStack = growStack (defToks_normalStack, stackPos);
						defToks_normalStack[++stackPos] = defToken;
					} else
						stats.error ("Closing tag found without matching open tag: </"+defToken.name+">");
				} else if (defToken.closeTag) {
					// Check if closing tag pairs with last tag on the stack
					if (defToken.name.trim().equalsIgnoreCase ((defToks_normalStack[stackPos].name.trim()))) {
						// A closer that matches the top of the stack pairs with it. makeHTMLToken
						// and makeHTMLTag later gather children up to this closingTag, so each
						// pairing decides where a node ends.
						defToks_normalStack[stackPos].closingTag = defToken;
						defToks_normalStack[stackPos--] = null;
					} else {
						// Check if closing tag pairs with another tag on the stack
						int curTop = stackPos;
						while (--curTop >= 0 && !defToks_normalStack[curTop].name.trim().equalsIgnoreCase (defToken.name.trim()));
						if (curTop != -1) {
							for (; stackPos > curTop; --stackPos) {
								// check if tag should be closed or not
								switch (defToks_normalStack[stackPos].group) {
									// Unclosed-group tags such as P and COLGROUP leave the stack
									// without a closer, so they stay leaf nodes.
									case HTMLTagDefinition.kOther_Unclosed_Group:
										defToks_normalStack[stackPos] = null;
										break;

									// Table-group tags share the anchor test, so either kind gets
									// a closer here only when it carries an HREF attribute; an
									// entry with only NAME, or with no attributes, is left open.
									case HTMLTagDefinition.kTables_Group:
									case HTMLTagDefinition.kAnchors_Group:
										hasHREF = false;
										hasNAME = false;
										if (defToks_normalStack[stackPos].data != null && defToks_normalStack[stackPos].data.size() > 0)
										{
											// tags with an HREF param get a closing tag,
											// tags with only a NAME param are left open
											for (int i3 = 0; i3 < defToks_normalStack[stackPos].data.size(); ++i3)
											{
												String attrib = ((StringBuffer)defToks_normalStack[stackPos].data.elementAt(i3)).toString();

												if (HTMLTokenizerRules.readTokenID (attrib) == HTMLTokenizerRules.kTAG_PNAME) {
													if (HTMLTokenizerRules.readTokenData (attrib).trim().equalsIgnoreCase ("HREF")) {
														hasHREF = true;
														// Moving i3 past the end stops the scan at the first
														// HREF.
														i3 = defToks_normalStack[stackPos].data.size();
													} else if (HTMLTokenizerRules.readTokenData (attrib).trim().equalsIgnoreCase ("NAME")) {
														hasNAME = true;
													}
												}
											}

											if (hasHREF) {
												if (!properties.hasProperty ("leaveOpen")) {
													defToks_normalStack[stackPos].closingTag = new HTMLDefToken (defToks_normalStack[stackPos].name, true);
													defToks.insertElementAt (defToks_normalStack[stackPos].closingTag, i++);
													stats.error ("WARNING: The closing tag for <"+defToks_normalStack[stackPos].name+"> is missing or misplaced, inserting one.");
												} else {
													stats.error ("WARNING: The closing tag for <"+defToks_normalStack[stackPos].name+"> is missing or misplaced, NOT inserting one.");
												}
											} else if (!hasHREF && hasNAME) {
												stats.error ("WARNING: NOT closing anchor tag with NAME parameter.");
											}

										} else {
											stats.error ("Encountered an empty ANCHOR tag in the normalization stack. This tag will not be closed.");
										}

										defToks_normalStack[stackPos] = null;
										break;

									default:
										if (!properties.hasProperty ("leaveOpen")) {
											defToks_normalStack[stackPos].closingTag = new HTMLDefToken (defToks_normalStack[stackPos].name, true);
											defToks.insertElementAt (defToks_normalStack[stackPos].closingTag, i++);
											stats.error ("WARNING: The closing tag for <"+defToks_normalStack[stackPos].name+"> is missing or misplaced, inserting one.");
										} else {
											stats.error ("WARNING: The closing tag for <"+defToks_normalStack[stackPos].name+"> is missing or misplaced, NOT inserting one.");
										}

										defToks_normalStack[stackPos] = null;
										break;
								}
							}

							// add pairing closing tag
							defToks_normalStack[stackPos].closingTag = defToken;
							defToks_normalStack[stackPos--] = null;

						} else
							stats.error ("Closing tag found without matching open tag: </"+defToken.name+">");

					}
				} else {  // opening tag
					// if a top level, close all on the stack
					if (defToken.group == HTMLTagDefinition.kHIGH_Priority_Group) {
						// A high-priority opener closes everything above the nearest entry that is
						// in the high-priority group or has maximum precedence. With HTML, HEAD
						// and TITLE open, <BODY> inserts only </TITLE> and is pushed above HEAD,
						// since HEAD is itself in the high-priority group.
						while (stackPos >= 0 && defToks_normalStack[stackPos].group != HTMLTagDefinition.kHIGH_Priority_Group
						       && defToks_normalStack[stackPos].precedence != HTMLTagDefinition.kMAX_Precedence)
						{
							// close off any HTMLDefTokens on the stack
							if (!properties.hasProperty ("leaveOpen")) {
								defToks_normalStack[stackPos].closingTag = new HTMLDefToken (defToks_normalStack[stackPos].name, true);
								defToks.insertElementAt (defToks_normalStack[stackPos].closingTag, i++);
								stats.error ("WARNING: The closing tag for <"+defToks_normalStack[stackPos].name+"> is missing or misplaced, inserting one.");
							} else
								stats.error ("WARNING: The closing tag for <"+defToks_normalStack[stackPos].name+"> is missing or misplaced, NOT inserting one.");

							defToks_normalStack[stackPos--] = null;
						}

						// top level tags complete all preceding tags
						defToks_normalStack = growStack (defToks_normalStack, stackPos);
						defToks_normalStack[++stackPos] = defToken;
					} else {
						// lower tags continue listing down the stack
						defToks_normalStack = growStack (defToks_normalStack, stackPos);
						defToks_normalStack[++stackPos] = defToken;
					}
				}
			}
		}
	}

	/**
	 * Internal method to construct HTMLTokens from HTMLDefTokens.
	 *
	 * @param repToks The Vector of original HTMLDefTokens to be removed
	 *	 as new HTMLTokens are made from them
	 * @return The newly made HTMLToken or null if an empty HTMLDefToken was
	 *				 encountered
	 */
	public HTMLToken makeHTMLToken (Vector repToks) {
		HTMLDefToken defToken = null;
		// Without a map, every token gets type -1.
		HTMLToken pToken = null;
		HTMLToken tToken = null;

		if (repToks == null)
			return pToken;
		
		// repToks must not be empty, or elementAt(0) throws ArrayIndexOutOfBoundsException;
		// applyDefinition checks the size before each call. Every path removes at least the first
		// element.
		defToken = (HTMLDefToken)repToks.elementAt (0);

		// check HTMLDefToken validity
		if (defToken == null) {
			stats.error ("Got a null definition tag from HTML stack. Exiting call with null token.");
			repToks.removeElementAt (0);

			return pToken;
		} else if (defToken.closeTag) {
			stats.error ("Cannot make a HTMLToken with a closing HTML TAG: </"+defToken.name+">.");
			repToks.removeElementAt (0);

			return pToken;
		} else if (defToken.closingTag == null) { // unclosed tags are made simple
			// create page object
			if (map != null)
				pToken = new HTMLToken (map.getType (defToken.name), defToken.name, defToken.data, null);
			else
				pToken = new HTMLToken (-1, defToken.name, defToken.data, null);

			repToks.removeElementAt (0);

			// add to collection
			return pToken;

		} else if (defToken.closingTag != null) {
			// create page object
			if (map != null)
				pToken = new HTMLToken (map.getType(defToken.name), defToken.name, defToken.data);
			else
				pToken = new HTMLToken (-1, defToken.name, defToken.data);

			// add all its decendents
			repToks.removeElementAt (0);
			// Children are built recursively until the element equal to the paired closer, which
			// is then removed. If the vector runs out first, the error is logged and the token
			// keeps the children read so far.
			while (repToks.size() > 0 && !((HTMLDefToken)repToks.elementAt(0)).equals (defToken.closingTag)) {
				tToken = makeHTMLToken (repToks);

				if (tToken != null)
					pToken.addSubToken (tToken);
			}

			// check to see if the list stack ended in its normal state
			if (repToks.size() == 0)
				stats.error ("Unexpected end of Definition tokens. Exiting call in current state.");
			else
				repToks.removeElementAt (0);

			return pToken;
		} else {
			stats.error ("Unable to create HTMLToken. Exiting call with null token.");
			repToks.removeElementAt (0);

			return pToken;
		}
	}

	/**
	 * Internal method to construct HTMLTags from HTMLDefTokens.
	 *
	 * @param repToks The Vector of original HTMLDefTokens to be removed
	 *	 as new HTMLTags are made from them
	 * @return The newly made HTMLTag or null if an empty HTMLDefToken was
	 *				 encountered
	 */
	public static HTMLTag makeHTMLTag (Vector repToks) {
		HTMLDefToken defToken = null;
		HTMLTag ptag = null;
		HTMLTag ttag = null;

		if (repToks == null)
			return ptag;
		
		// Same precondition as makeHTMLToken: repToks must not be empty.
		defToken = (HTMLDefToken)repToks.elementAt (0);

		// check HTMLDefToken validity
		if (defToken == null) {
			stats.error ("Got a null definition tag from HTML stack. Exiting call with a null HTMLTag.");
			repToks.removeElementAt (0);

			return ptag;
		} else if (defToken.closeTag) {
			stats.error ("Cannot make a HTMLTag with a closing HTMLDefToken: </"+defToken.name+">.");
			repToks.removeElementAt (0);

			return ptag;
		} else {
			repToks.removeElementAt (0);
		}

		if (defToken.closingTag == null) { // unclosed tags are made simple
			// create TAG object
			try {
				// The class is found by name: a token named td loads
				// bravador.net.html.HTML_TD_Tag, and Text loads HTML_TEXT_Tag, through a public
				// no-argument constructor. Any failure, such as a missing class or constructor,
				// gives an HTML_Undefined_Tag wrapping the token.
				ptag = (HTMLTag) Class.forName(
					new StringBuffer("bravador.net.html.HTML_")
					.append(defToken.name.toUpperCase())
					.append("_Tag")
					.toString()
				).getConstructor().newInstance();
			} catch (Exception cnfe) {
				ptag = new HTML_Undefined_Tag (defToken);
			}
		} else {
			// create TAG object
			try {
				ptag = (HTMLTag) Class.forName(
					new StringBuffer("bravador.net.html.HTML_")
					.append(defToken.name.toUpperCase())
					.append("_Tag")
					.toString()
				).getConstructor().newInstance();
			} catch (Exception cnfe) {
				ptag = new HTML_Undefined_Tag (defToken);
			}

			// add all its decendents
			while (repToks.size() > 0 && !((HTMLDefToken)repToks.elementAt(0)).equals (defToken.closingTag)) {
				// A tag whose token has a closingTag must be an INodeTag, or appending its first
				// child throws ClassCastException.
				ttag = makeHTMLTag (repToks);

				if (ttag != null)
					((INodeTag)ptag).appendTag (ttag);
			}

			// check to see if the list stack ended in its normal state
			if (repToks.size() == 0)
				stats.error ("Unexpected end of Definition tokens. Exiting call in current state.");
			else
				repToks.removeElementAt (0);
		}

		// set the params
		if (defToken.data != null && !(ptag instanceof HTML_Undefined_Tag)){
			// Parameters go only to defined tag classes, which must implement IConfigurableTag.
			// Hashtable order is unspecified, so the setParameter calls come in no fixed order.
			Hashtable params = parseTagData (defToken.data);

			// set TAGs parameters
			Enumeration keys = params.keys();
			while (keys.hasMoreElements()) {
				String key = (String)keys.nextElement();
				((IConfigurableTag)ptag).setParameter (key, (String)params.get (key));
			}
		}

		return ptag;
	}

	public static int getPrecedence (String tagName) {
		// Names are trimmed and compared case-insensitively; unlisted tags get kNO_Precedence.
		tagName = tagName.trim();

		if (tagName.equalsIgnoreCase ("TH") || tagName.equalsIgnoreCase ("TD") ||
		    tagName.equalsIgnoreCase ("DT") || tagName.equalsIgnoreCase ("DD") ||
		    tagName.equalsIgnoreCase ("LI") || tagName.equalsIgnoreCase ("OPTION") ||
		    tagName.equalsIgnoreCase ("A") || tagName.equalsIgnoreCase ("P") ||
		    tagName.equalsIgnoreCase ("COLGROUP"))
		{
			return HTMLTagDefinition.kMIN_Precedence;
		} else if (tagName.equalsIgnoreCase ("TR") || tagName.equalsIgnoreCase ("SELECT") ||
		           tagName.equalsIgnoreCase ("BODY") || tagName.equalsIgnoreCase ("FRAMESET"))
		{
			return HTMLTagDefinition.kMEDIUM_Precedence;
		} else if (tagName.equalsIgnoreCase ("THEAD") || tagName.equalsIgnoreCase ("HEAD") ||
		           tagName.equalsIgnoreCase ("TFOOT") || tagName.equalsIgnoreCase ("TBODY"))
		{
			return HTMLTagDefinition.kHIGH_Precedence;
		} else if (tagName.equalsIgnoreCase ("HTML")) {
			return HTMLTagDefinition.kMAX_Precedence;
		} else
			return HTMLTagDefinition.kNO_Precedence;
	}


	public static int getTagGroup (String tagName) {
		// Unlisted tags fall into kOther_Closed_Group, which normalizeDefTokens closes with an
		// inserted closer.
		tagName = tagName.trim();

		if (tagName.equalsIgnoreCase ("COLGROUP") || tagName.equalsIgnoreCase ("P")) {
			return HTMLTagDefinition.kOther_Unclosed_Group;
		} else if (tagName.equalsIgnoreCase ("TBODY") || tagName.equalsIgnoreCase ("TFOOT") ||
		           tagName.equalsIgnoreCase ("THEAD") || tagName.equalsIgnoreCase ("TR") ||
		           tagName.equalsIgnoreCase ("TH") || tagName.equalsIgnoreCase ("TD")) {
			return HTMLTagDefinition.kTables_Group;
		} else if (tagName.equalsIgnoreCase ("DD") || tagName.equalsIgnoreCase ("DT")) {
			return HTMLTagDefinition.kDef_Lists_Group;
		} else if (tagName.equalsIgnoreCase ("LI")) {
			return HTMLTagDefinition.kLists_Group;
		} else if (tagName.equalsIgnoreCase ("FORM") || tagName.equalsIgnoreCase ("SELECT") ||
		           tagName.equalsIgnoreCase ("OPTION"))
		{
			return HTMLTagDefinition.kForms_Group;
		} else if (tagName.equalsIgnoreCase ("A")) {
			return HTMLTagDefinition.kAnchors_Group;
		} else if (tagName.equalsIgnoreCase ("BODY") || tagName.equalsIgnoreCase ("FRAMESET") ||
		           tagName.equalsIgnoreCase ("HEAD")|| tagName.equalsIgnoreCase ("HTML"))
			return HTMLTagDefinition.kHIGH_Priority_Group;
		else
			return HTMLTagDefinition.kOther_Closed_Group;
	}

	public static boolean isNodeTag (String tagName) {
		// False for void elements and for the Text and Comment names given by generateDefTokens,
		// so these never enter the normalization stack.
		tagName = tagName.trim();
		if (
		    tagName.equalsIgnoreCase ("AREA")  ||
		    tagName.equalsIgnoreCase ("BASE")  ||
		    tagName.equalsIgnoreCase ("BASEFONT") ||
		    tagName.equalsIgnoreCase ("BR")    ||
		    tagName.equalsIgnoreCase ("COL")   ||
		    tagName.equalsIgnoreCase ("FRAME") ||
		    tagName.equalsIgnoreCase ("HR")    ||
		    tagName.equalsIgnoreCase ("IMG")   ||
		    tagName.equalsIgnoreCase ("INPUT") ||
		    tagName.equalsIgnoreCase ("ISINDEX")||
		    tagName.equalsIgnoreCase ("LINK")  ||
		    tagName.equalsIgnoreCase ("META")  ||
		    tagName.equalsIgnoreCase ("PARAM") ||
		    tagName.equalsIgnoreCase ("Comment") ||
		    tagName.equalsIgnoreCase ("Text")) 
		{
			return false;
		} else
			return true;
	}

	/**
	 * Builds a name-to-value table from attribute tokens: TAG_PNAME names, TAG_EQUALS the equals
	 * sign, TAG_PVALUE and TAG_QPVALUE values, with START_DQUOTE and END_DQUOTE ignored. A name
	 * followed by another name is stored with an empty value. TAG_QPVALUE values are wrapped in
	 * double quotes and TAG_PVALUE values are kept as read. With x as a TAG_QPVALUE value,
	 * width = 10 nowrap alt = x gives width to 10, nowrap to "" and alt to x in quotes. A
	 * repeated name keeps its last value.
	 */
	public static Hashtable parseTagData (Vector data) {
		String paramName = null;
		String paramValue = null;
		boolean isEqual = false;
		boolean isPICS = false;

		Hashtable paramsTable = new Hashtable ();
		StringBuffer tagToken = null;
		for (int i = 0; i < data.size(); ++i) {
			tagToken = (StringBuffer)data.elementAt (i);

			if (HTMLTokenizerRules.readTokenID (tagToken.toString()) == HTMLTokenizerRules.kTAG_PNAME) {
				if (paramName != null) // boolean Parameter
					paramsTable.put (paramName, "");
				paramName = HTMLTokenizerRules.readTokenData (tagToken.toString());
			} else if (HTMLTokenizerRules.readTokenID (tagToken.toString()) == HTMLTokenizerRules.kTAG_EQUALS) {
				if (isEqual) {
					stats.error ("Two EQUAL tokens was found in succession. The second one will be ignored.");
					isEqual = true;
				}

				if (paramName == null) {
					stats.error ("An EQUAL token was found without following a PARAMETER NAME token. It will be discarded.");
					isEqual = false;
				} else
					isEqual = true;

			} else if (HTMLTokenizerRules.readTokenID (tagToken.toString()) == HTMLTokenizerRules.kTAG_PVALUE) {
				// A value is accepted only after a name and an equals sign; both are then reset
				// for the next pair.
				if (paramName != null && isEqual) {
					paramValue = HTMLTokenizerRules.readTokenData (tagToken.toString());

					// for pics labels
					if (isPICS && paramValue.startsWith ("'") && paramValue.indexOf ("PICS") != -1) {
						StringBuffer nextToken = null;
						StringBuffer tagTokenCurLst = tagToken;
						paramValue = "";

						for (int j = i; j+1 < data.size(); ++j) {
							nextToken = (StringBuffer)data.elementAt (j+1);
							if (HTMLTokenizerRules.readTokenID (nextToken.toString()) == HTMLTokenizerRules.kTAG_PNAME) {
								++i;
								paramValue += HTMLTokenizerRules.readTokenData (tagTokenCurLst.toString());
								tagTokenCurLst = nextToken;
								if (paramValue.trim().charAt(paramValue.length()-1) == '\'') {
									j = data.size();
								}
							} else
								j = data.size();
						}

						if (i+1 == data.size()) {
							paramValue += HTMLTokenizerRules.readTokenData (tagTokenCurLst.toString());
							++i;
						}

						isPICS = false;
					}

					paramsTable.put (paramName, paramValue);
					paramName = null;
					isEqual = false;
				} else {
					stats.error ("A Parameter VALUE token was found without preceding Parameter name or EQUALS token. It will be discarded.");
				}
			} else if (HTMLTokenizerRules.readTokenID (tagToken.toString()) == HTMLTokenizerRules.kTAG_QPVALUE) {
				if (paramName != null && isEqual) {
					paramValue = "\"" + HTMLTokenizerRules.readTokenData (tagToken.toString()) + "\"";
					paramsTable.put (paramName, paramValue);
					paramName = null;
					isEqual = false;
				} else {
					stats.error ("A Parameter VALUE token was found without preceding Parameter name or EQUALS token. It will be discarded.");
				}
			} else if (HTMLTokenizerRules.readTokenID (tagToken.toString()) != HTMLTokenizerRules.kSTART_DQUOTE && HTMLTokenizerRules.readTokenID (tagToken.toString()) != HTMLTokenizerRules.kEND_DQUOTE) {
				stats.error ("Unexpected token found: "+tagToken.toString()+", it will be discarded.");
			}
		}

		return paramsTable;
	}

	/**
	 * args[0], when given, is the document URL used by completeURLs. With exactly one argument,
	 * the page at that URL replaces the built-in sample markup.
	 */
	public static void main (String[] args) {
		Props _properties = new Props();
		StringBuffer text = new StringBuffer();
		text.append ("<html> < head > <title stuff=values colors>text text text   text< /  title >\n");
		text.append ("</ head > <body attribs BG=#sdaad FG#=4324mf > < h2   >heading  < /h2> \n");
		text.append ("More text, text text  <a href=\"url\"><b> <i> stuff stuff </b> </i> stuff stuff\n");
		text.append ("<A name=\"#SHIT\"> that was an anchor that does not need a closing tag <br><hr>\n");
		text.append ("<table span=shit> \n");
		text.append ("<THEAD> \n");
		text.append ("    <TR> <TD> data data \n");
		text.append ("         <TD> data data \n");
		text.append ("    <TR> <TH>data \n");
		text.append ("         <TD> data\n");
		text.append ("<TBODY> \n");
		text.append ("    <TR> <TD>data\n");
		text.append ("         <menu>\n");
		text.append ("           <li>data data\n");
		text.append ("           <li>data data\n");
		text.append ("            <dl>\n");
		text.append ("              <dt> title <dd> des\n");
		text.append ("              <dt> title <dd> des\n");
		text.append ("               <ol> <li>item<li>item<li>item\n");
		text.append ("                 <ul><li>item<li>item\n");
		text.append ("                 <table> <TR><TD>data<TR><TD><data></table>\n");
		text.append ("                </ul>\n");
		text.append ("               </ol>\n");
		text.append ("            </dl>\n");
		text.append ("         </menu>\n");
		text.append ("         <TD>data\n");
		text.append ("            <table>\n");
		text.append ("              <TR> <TD>data<TD>data<TD>data\n");
		text.append ("              <TR> <TH>header</table>\n");
		text.append ("    <TR> <TH>data \n");
		text.append ("         <TD>data\n");
		text.append ("</table> \n");
		text.append ("<dl>\n");
		text.append ("  <dt>title<dd>des\n");
		text.append ("  <dt>title<dd>des\n");
		text.append ("     <ul><li>item\n");
		text.append ("         <li>item\n");
		text.append ("         <li>item\n");
		text.append ("</dl>\n");
		text.append ("more stuff <b> <br> stuff <i> stuff <p> stuff <h1> more stuff </h1> </i> </b> </a> </body> </html>\n");

		_properties.setProperty ("tokenType","HTMLTAG");
		if (args.length > 0)
			_properties.setProperty ("completeURLs",args[0]);

		Vector toke = null;
		String testHTML = text.toString();

		if (args.length == 1) {
			testHTML = HTMLPageLoader.getPage (args[0]);
		}

		toke = HTMLTagDefinition.applyDefinition(testHTML, null, _properties);
		StringBuffer t = new StringBuffer();
		HTMLTag tag = null;
		for (int i = 0; i < toke.size(); ++i) {
			tag = (HTMLTag)toke.elementAt(i);
			t.append (tag.render());
		}

		System.out.println (t + "\n\n");
		System.out.println ("num elements: "+toke.size());
	}
}
