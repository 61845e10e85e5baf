/*
 * Declares a property store keyed by strings. It offers an untyped getProperty/setProperty pair
 * plus typed getters and setters for boolean, int, char, long, double, float and String values. It
 * can also copy to or from another store, remove one or all entries, list keys, and register
 * IPropsChangeListener objects, with calls to suspend and resume notification.
 */
package bravador.util;

import java.util.Vector;

/**
 * This interface allows more flexible handling of name-value properties.
 * More flexible than regular java.util.Hashtables.
 */

public interface IProps {
	// Props Handling Functions
	public Object getProperty(String key);
	public boolean getBoolean(String key);
	public int getInteger(String key);
	public char getCharacter(String key);
	public long getLong(String key);
	public double getDouble(String key);
	public float getFloat(String key);
	public String getString(String key);
	public void setProperty(String key, Object value);
	public void setBoolean(String key, boolean value);
	public void setInteger(String key, int value);
	public void setCharacter(String key, char value);
	public void setLong(String key, long value);
	public void setDouble(String key, double value);
	public void setFloat(String key, float value);
	/**
	 * copyTo names the other store as a child, and copyFrom names it as a parent.
	 */
	public void copyTo(IProps a_Child);
	public void copyFrom(IProps a_Parent);
	public void setProperty(String key, IProps value);
	public void setProperty(String a_ForeignTableName, IProps a_ForeignKeyValue, String a_ForeignTableColumnToStoreForeignKeyValue);
	public void removeAll();
	/**
	 * suspendNotify and resumeNotify are declared as a pair, so callers that suspend are expected
	 * to resume afterwards.
	 */
	public void suspendNotify();
	public void resumeNotify();
	public boolean removeProperty(String key);
	public boolean hasProperty(String key);
	public Vector getKeys();
	public boolean addListener(IPropsChangeListener pcl);
	public boolean removeListener(IPropsChangeListener pcl);
}
