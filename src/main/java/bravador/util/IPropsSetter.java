/*
 * Declares the write side of a property store: storing a value under a string key.
 */
package bravador.util;

public interface IPropsSetter {
	public void setProperty(String a_Key, Object a_Value);
}
