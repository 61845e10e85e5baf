package bravador.util;

import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.util.Hashtable;

/**
 *	Designed to communicate with delegate which actually
 * 	uses an output stream to write to.  This can even
 * 	be a TCP/IP socket or whatever.
 *
 *	Class that make dealing with the apps outputs easier.
 * 	It can turn on/off or redirect the outputs of debugging
 * 	or general output for general classes.
 *
 *
**/
public class RuntimeStatus {
	
	protected boolean		print_errors = true;
	protected boolean		print_messages = true;
	protected boolean		debug = true;
	
		// debugLevels table is used for printing debug levels and specifying
		//	their outputs.  Elements in the table are indexed by the level as
		//	a String.  If no output stream is explicitly set printOUT will be used.
	protected Hashtable		debugLevels;
	protected int			printLevels = 10;
	
	protected PrintWriter	printOUT,	// Messages
							errorOUT;
	
		// Output for all errors will be prefixed with this string... used for
		//	errors which are not logging stack traces.
	protected String		prefix_errors = "ERROR";
		// Output for debug messages will be prefixed with this string.
	protected String		prefix_debug = "DEBUG";
	
		// prefixObject and prefixMethod are used for dynamically getting
		//	the prefix for each message output.  During a print()
		//	the method is invoked on the object with prefixParams, the
		//	result being appended to 'prefix'.
	protected Object		prefixObject;
	protected Method		prefixMethod;
	protected Object[]		prefixParams;
	
	public String			prefix = "";

		// prints stacktraces when we're told to print errors.
	public boolean			printStackTraces = true;
	
	/**
	 * Leaves both writers null, and printing through such an instance throws, so instances are
	 * made through getInstance.
	 */
	protected RuntimeStatus() {}
	
	/**
	 *	Creates a RuntimeStatus instance.  The default print and error streams
	 * 	(message and error output) are System.out and System.err, respectively.
	 * 	The defaults for printing messages, errors and debugging are ON.  Use
	 *	one of the print*(bool) functions to change these defaults.
	**/
	public static RuntimeStatus getInstance() {
		RuntimeStatus	newInstance = new RuntimeStatus();
		// Autoflush is on, so each println reaches the console at once.
		newInstance.printOUT = new PrintWriter(System.out, true);
		newInstance.errorOUT = new PrintWriter(System.err, true);
		return newInstance;
	}

	/**
	 *	Creates a RuntimeStatus instance and configures it with the given
	 * 	settings.
	 * 	@param print_errors		determines if the object will print
	 *							error messages.
	 * 	@param printStackTraces determines whether stacktraces are printed
	 *							for error messages.
	 * 	@param print_messages	determines if the object will print
	 *							general messages.
	 * 	@param debug			Debugging statements will be turned on or off.
	 * 	@param printLevels		Set maximum level of debug output.  Debug
	 * 							statements are printed if they're <= this number.
	 * 	@param prefix			New prefix used for all messages.  Specify null to
	 *							keep the default.
	 * 	@param pref_errors		New error prefix used for all error messages.
	 *							Specify null to keep the default.
	 * 	@param pref_debug		New debug prefix used for all debug messages.
	 *							Specify null to keep the default.
	**/
	public static RuntimeStatus getInstance(boolean print_errors, boolean printStackTraces,
			boolean print_messages, boolean debug, int printLevels, String prefix,
			String pref_errors, String pref_debug) {
		RuntimeStatus	newInstance = new RuntimeStatus();
		newInstance.printOUT = new PrintWriter(System.out, true);
		newInstance.errorOUT = new PrintWriter(System.err, true);
		newInstance.print_errors = print_errors;
		newInstance.printStackTraces = printStackTraces;
		newInstance.print_messages = print_messages;
		newInstance.debug = debug;
		newInstance.printLevels = printLevels;
		if(prefix != null) newInstance.prefix = prefix;
		if(pref_errors != null) newInstance.prefix_errors = pref_errors;
		if(pref_debug != null) newInstance.prefix_debug = pref_debug;
		return newInstance;
	}

	/**
	 *	Sets error printing on or off.  When error printing is turned off
	 * 	the message passed to the error functions is not sent to the
	 *	output stream.
	**/
	public void printErrors(boolean print_errors) { this.print_errors = print_errors; }
	/**
	 *	Sets message printing on or off.  When message printing is turned off
	 * 	the message passed to the print... functions is not sent to the
	 *	output stream.
	**/
	public void printMessages(boolean print_messages) { this.print_messages = print_messages; }
	/**
	 *	Sets message debugging on or off.  When debugging is turned off
	 * 	the message passed to the debug... functions is not printed.
	**/
	public void printDebugging(boolean debug) { this.debug = debug; }
	
	/**
	 *	Sets the stream used for error messages.  Do not let this be null, or
	 *	printing will fail.
	**/
	public void setErrors(PrintWriter errors) { this.errorOUT = errors; }
	/**
	 *	Sets the stream used for general messages.  Do not let this be null, or
	 *	printing will fail.
	**/
	public void setMessages(PrintWriter messages) { this.printOUT = messages; }
	/**
	 *	Routes a debug level to the default message writer.  If the level
	 *	has already been set (through setDebugging(int, PrintWriter)) its
	 *	writer is kept.
	**/
	public void setDebugging(int debugLevel) { setDebugging(debugLevel, printOUT); }
	/**
	 *	Sets the stream used for a particular debugging level.
	 * 	If debugLevel is <= printLevels it can be printed.
	**/
	public void setDebugging(int debugLevel, PrintWriter ndebugOUT) {
		// The table is created on first use and stays null until some level is set.
		if(debugLevels == null) {
			debugLevels = new Hashtable();
		} else if(debugLevels.containsKey(String.valueOf(debugLevel))) {
			// A request to route an existing level to printOUT keeps that level's current writer.
			// This lets debug(int, Object) call setDebugging on every message without undoing a
			// custom writer.
			if(printOUT.equals(ndebugOUT)) return;
			debugLevels.remove(String.valueOf(debugLevel));
		}
		// Keys are the level as a String, so level 3 is stored under "3".
		debugLevels.put(String.valueOf(debugLevel), ndebugOUT);
	}
	
	/**
	 *	Sets the normal prefix for the output which is used.  Default is "".
	**/
	public void setPrefix(String prefix) { this.prefix = prefix; }
	/**
	 *	Sets up a new object and method for dynamic execution to retrieve
	 * 	the prefix used on each output message.  The method will be called
	 *	on every print() function call, regardless of the message type.
	 *	@param callObject 	the instance on which the method will be called.
	 *	@param methodName	the method which will be called, it should
	 * 						return a String and must be public.
	 *	@param methodParams	arguments for the method, must be instantiable
	 * 						and not null -- do not use classes!
	 *	@return whether the method loaded correctly.
	**/
	public boolean setPrefixMethod(Object callObject, String methodName, Object[] methodParams) {
		Method	method = null;
		try {
			Class	targetClass = callObject.getClass();
			// A null array means a method with no arguments.
			if(methodParams == null) methodParams = new Object[0];
			Class[]	classArgs = new Class[methodParams.length];
			for(int lcv = 0; lcv < methodParams.length; lcv++)
				classArgs[lcv] = methodParams[lcv].getClass();
			method = targetClass.getMethod(methodName, classArgs);
			if(method != null) {
				prefixObject = callObject;
				prefixMethod = method;
				prefixParams = methodParams;
				return true;
			}
			System.err.println("RUNTIME STATUS: Error setting the message prefix method '" +
				methodName + "', the method will not be used.");
		} catch(NoSuchMethodException e) {
			System.err.println("RUNTIME STATUS: Error setting the message prefix method '" +
				methodName + "' (NoSuchMethodException), the method will not be used.");
		} catch(SecurityException e) {
			System.err.println("RUNTIME STATUS: Error setting the message prefix method '" +
				methodName + "' (SecurityException), the method will not be used.");
		} catch(Exception e) {
			System.err.println("RUNTIME STATUS: Error setting the message prefix method '" +
				methodName + "' (" + e + "), the method will not be used.");
		}
		return false;
	}
	
	/**
	 *	Sets the prefix used on all error messages.  Default is "ERROR".
	**/
	public void setErrorPrefix(String eprefix) { this.prefix_errors = eprefix; }
	/**
	 *	Sets the prefix used on all debug messages.  Default is "DEBUG".
	**/
	public void setDebugPrefix(String dprefix) { this.prefix_debug = dprefix; }

	/**
	 *	Outputs a message if print_messages is set.
	 *	Messages are sent to printOUT.
	**/
	public void print(Object o) {
		print("", "", o, printOUT);
		return;
	}
	
	/**
	 *	Outputs a message to System.out regardless of the settings, but the
	 *	message is still prefixed.
	**/
	public void sprint(Object o) {
		// Bypasses every flag and writer, including the per-level debug writers.
		System.out.println(makePrefix() + " " + o);
		return;
	}
	
	/**
	 *	Outputs a message if print_errors is set.
	 *	Errors are prefixed by the error prefix (prefix_errors).  Errors are
	 *	sent ONLY to this object's errorOUT stream (see serror if you need to
	 *	bypass this).
	**/
	public void error(Object o) {
		print(prefix_errors, "", o, errorOUT);
		return;
	}
	
	/**
	 *	Outputs a message to System.err ONLY (prefixed by the error prefix
	 *	string (prefix_errors).  This WILL print an error even if errors are
	 * 	off.  It's a very simple, lightweight method to be used only when a
	 *	little extra help is needed in getting output when it normally wouldn't.
	**/
	public void serror(Object o) {
		// There is no separator between the error prefix and the normal prefix. With the defaults
		// this prints "ERROR msg".
		System.err.println(prefix_errors + makePrefix() + " " + o);
		return;
	}
	
	/**
	 *	Outputs an error if print_errors is set.
	 *	Errors are sent ONLY to this object's errorOUT stream (see serror if
	 *	you need to bypass this).
	 *	Errors are prefixed by the error prefix and the Exception's output.
	**/
	public void error(Object o, Throwable e) {
		// With default prefixes, an IOException "x" and message "msg" print "ERROR(
		// java.io.IOException: x )  msg", with two spaces before the message.
		print(prefix_errors + "( " + e + " ) ", "", o, errorOUT);
		// The stack trace needs both flags and always goes to errorOUT.
		if(printStackTraces && print_errors) e.printStackTrace(errorOUT);
		return;
	}

	/**
	 *	Outputs a debug message to printOUT if debugging and print_messages
	 *	are set.  Messages carry the debug prefix (prefix_debug).
	 *	Try not to use this version -- use the overloaded version which takes
	 *	a debug level.  Otherwise debug statements will always be printed.
	**/
	public void debug(Object o) {
	 	// This goes to printOUT, so print_messages must be on as well as debug.
	 	if(debug) print("", prefix_debug, o, printOUT);
		return;
	}

	/**
	 *	Outputs a debug message if debugging is set and debugLevel is
	 *	<= printLevels.  Messages carry the debug prefix and the level and
	 *	are sent to the writer set for that level.
	**/
	public void debug(int debugLevel, Object o) {
		// With printLevels 10, level 10 prints and level 11 does not.
		if(debug && printLevels >= debugLevel) {
			// Makes sure the level has a table entry so the lookup below never returns null. A
			// writer already set for the level is kept.
			setDebugging(debugLevel);
			print("", prefix_debug + "(" + debugLevel + ")", o,
				(PrintWriter)debugLevels.get(String.valueOf(debugLevel)));
		}
		return;
	}

	/**
	 *	Outputs a message to the given stream.  printOUT only prints if
	 *	print_messages is set, errorOUT only if print_errors is set; any
	 *	other stream always prints.
	**/
	protected void print(String prefixMsg, String suffixMsg, Object o,
			PrintWriter outputStream) {
		// Routing is by writer equality. Debug writers equal to printOUT obey print_messages. If
		// printOUT and errorOUT are the same writer, errors obey print_messages, because that
		// branch is checked first. Any other writer always prints. A null writer throws here.
		if(outputStream.equals(printOUT)) {
			if(print_messages)
				outputStream.println(prefixMsg + makePrefix() + suffixMsg + " " + o);
		} else if(outputStream.equals(errorOUT)) {
			if(print_errors)
				outputStream.println(prefixMsg + makePrefix() + suffixMsg + " " + o);
		} else {
			outputStream.println(prefixMsg + makePrefix() + suffixMsg + " " + o);
		}
		return;
	}
	
	/**
	 *	Builds the message prefix, appending the prefix method's result when
	 *	one is set.  A failing prefix method is disabled.
	**/
	protected String makePrefix() {
		// All three fields must be set. Clearing only prefixObject on failure disables the method
		// until setPrefixMethod is called again.
		if(prefixMethod != null && prefixParams != null && prefixObject != null) try {
			Object	result = prefixMethod.invoke(prefixObject, prefixParams);
			if(result == null) {
				System.err.println("RUNTIME STATUS: null returned from prefix Method");
				// A null result prints empty brackets: prefix "app" gives "app[]".
				result = "";
			}
			// Prefix "app" and a result of 42 give "app[42]".
			return prefix + "[" + result + "]";
		} catch(Exception e) {
			System.err.println("RUNTIME STATUS: Exception caught running method: "
				+ e + ", method will not be used.");
			e.printStackTrace();
			prefixObject = null;
		}
		return prefix;
	}
	
}
