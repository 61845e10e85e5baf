/*
 * Declares the read side of a property store: looking up a value by string key.
 */
package bravador.util;

public interface IPropsGetter {
	public Object getProperty(String a_Key);
}
