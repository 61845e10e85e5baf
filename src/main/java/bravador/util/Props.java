package bravador.util;

import java.util.Enumeration;
import java.util.Vector;

/**
 * IProps kept in a PropsContainer, so "a:b" keys reach into nested props. The typed getters read
 * a stored wrapper through its text; a missing key gives 0, false or '\0'. Listeners are told of
 * the keys that changed after each change, or at resumeNotify while notification is suspended.
 */
public class Props extends PropsContainer implements IProps {
	private Vector listeners = new Vector();
	private Vector changedKeys = new Vector();
	private boolean suspended = false;

	public String getString(String a_Key) {
		Object value = getProperty(a_Key);
		return (value == null) ? null : value.toString();
	}

	public boolean getBoolean(String a_Key) {return "true".equalsIgnoreCase(getString(a_Key));}

	public int getInteger(String a_Key) {return Integer.parseInt(number(a_Key));}
	public long getLong(String a_Key) {return Long.parseLong(number(a_Key));}
	public double getDouble(String a_Key) {return Double.parseDouble(number(a_Key));}
	public float getFloat(String a_Key) {return Float.parseFloat(number(a_Key));}

	public char getCharacter(String a_Key) {
		String value = getString(a_Key);
		return (value == null || value.length() == 0) ? '\0' : value.charAt(0);
	}

	public void setBoolean(String a_Key, boolean a_Value) {setProperty(a_Key, Boolean.valueOf(a_Value));}
	public void setInteger(String a_Key, int a_Value) {setProperty(a_Key, Integer.valueOf(a_Value));}
	public void setCharacter(String a_Key, char a_Value) {setProperty(a_Key, Character.valueOf(a_Value));}
	public void setLong(String a_Key, long a_Value) {setProperty(a_Key, Long.valueOf(a_Value));}
	public void setDouble(String a_Key, double a_Value) {setProperty(a_Key, Double.valueOf(a_Value));}
	public void setFloat(String a_Key, float a_Value) {setProperty(a_Key, Float.valueOf(a_Value));}

	public void setProperty(String a_Key, Object a_Value) {
		super.setProperty(a_Key, a_Value);
		changed(a_Key);
	}

	public void setProperty(String a_Key, IProps a_Value) {
		setProperty(a_Key, (Object) a_Value);
	}

	/**
	 * Stores the foreign key value in the given column of the nested props named by the foreign
	 * table.
	 */
	public void setProperty(String a_ForeignTableName, IProps a_ForeignKeyValue, String a_ForeignTableColumnToStoreForeignKeyValue) {
		setProperty(a_ForeignTableName + ":" + a_ForeignTableColumnToStoreForeignKeyValue, (Object) a_ForeignKeyValue);
	}

	public boolean removeProperty(String a_Key) {
		boolean removed = super.removeProperty(a_Key);
		if (removed) changed(a_Key);
		return removed;
	}

	public boolean hasProperty(String a_Key) {return getProperty(a_Key) != null;}

	public Vector getKeys() {
		Vector keys = new Vector();
		for (Enumeration e = enumerateProps(); e.hasMoreElements();) keys.addElement(e.nextElement());
		return keys;
	}

	public void copyTo(IProps a_Child) {
		Vector keys = getKeys();
		for (int i=0;i<keys.size();i++) a_Child.setProperty((String) keys.elementAt(i), getProperty((String) keys.elementAt(i)));
	}

	public void copyFrom(IProps a_Parent) {a_Parent.copyTo(this);}

	public void removeAll() {
		Vector keys = getKeys();
		boolean wasSuspended = suspended;
		suspendNotify();
		for (int i=0;i<keys.size();i++) removeProperty((String) keys.elementAt(i));
		// listeners hear of the removals at once, unless the caller had suspended notification
		if (!wasSuspended) resumeNotify();
	}

	public void suspendNotify() {suspended = true;}

	public void resumeNotify() {
		suspended = false;
		if (changedKeys.size() > 0) notifyListeners();
	}

	public boolean addListener(IPropsChangeListener a_Listener) {
		if (listeners.contains(a_Listener)) return false;
		listeners.addElement(a_Listener);
		return true;
	}

	public boolean removeListener(IPropsChangeListener a_Listener) {return listeners.removeElement(a_Listener);}

	/**
	 * The stored value as text for the number getters, "0" when absent.
	 */
	private String number(String a_Key) {
		String value = getString(a_Key);
		return (value == null) ? "0" : value.trim();
	}

	private void changed(String a_Key) {
		if (!changedKeys.contains(a_Key)) changedKeys.addElement(a_Key);
		if (!suspended) notifyListeners();
	}

	private void notifyListeners() {
		String[] keys = new String[changedKeys.size()];
		changedKeys.copyInto(keys);
		changedKeys.removeAllElements();
		for (int i=0;i<listeners.size();i++) ((IPropsChangeListener) listeners.elementAt(i)).propsChanged(this, keys);
	}
}
