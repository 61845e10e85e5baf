package bravador.util;

import java.io.Serializable;
import java.util.Vector;

/**
 * Collects set() methods.
 * set() methods are used to send set messages to objects grouped in a Vector.
 * Multiple set() messages can be sent en masse.
 */

public interface IPropsBundle extends IPropsSetter, Serializable {
	/**
	 * This function actually only returns a weakly typed Vector.
	 * But it will contain mainly Pair objects.
	 */
	public Vector getBundle();

	/**
	 * PropsContainer casts each bundle element to Pair and its first item to String, so other
	 * entries throw ClassCastException there.
	 */
	public void setBoolean(String a_Key, boolean a_Value);
	public void setCharacter(String a_Key, char a_Value);
	public void setInteger(String a_Key, int a_Value);
	public void setLong(String a_Key, long a_Value);
	public void setFloat(String a_Key, float a_Value);
	public void setDouble(String a_Key, double a_Value);
	public void set(String a_Key, Object a_Value);
}
