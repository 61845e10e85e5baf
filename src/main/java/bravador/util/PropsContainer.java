/*
 * Hashtable-backed property container whose keys can reach into nested containers. A key such as
 * "a:b" splits at the first colon, looks up "a" here and, if that value is an IPropsContainer,
 * passes "b" on to it, recursing for further colons. Get, set and remove all follow this path, and
 * setting null removes the key.
 */
package bravador.util;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class PropsContainer implements IPropsContainer {
	private Hashtable props = new Hashtable(5);

	public Object getProperty(String a_Key) {
		int p;
		Object tmp = null;
		// For example, "x:y:z" gives p=1, so "x" is fetched and "y:z" passed on; if "x" is absent
		// or not a container, the result is null.
		p = a_Key.indexOf(':');
		if (p >= 0) {
			Object it = props.get(a_Key.substring(0,p));
			if (it instanceof IPropsContainer) {
				tmp = ((IPropsContainer) it).getProperty(a_Key.substring(p+1));
			}
		} else tmp = props.get(a_Key);
		return tmp;
	}

	/**
	 * @return true if there was a property which was removed.
	 *		     false if there was no property removed.
	 */
	public boolean removeProperty(String a_Key) {
		boolean myReturn = false;
		int p;
		p = a_Key.indexOf(':');
		if (p >= 0) {
			Object it = props.get(a_Key.substring(0, p));
			if (it instanceof IPropsContainer) {
				myReturn = ((IPropsContainer) it).removeProperty(a_Key.substring(p+1));
			}
		} else {
			Object r = props.remove(a_Key);
			if (r!=null) myReturn = true;
		}
		return myReturn;
	}

	public void setProperty(IPropsBundle a_Bundle) {
		Vector bundle = a_Bundle.getBundle();
		for (int i=0;i<bundle.size();i++) {
			Pair myPair = (Pair) bundle.elementAt(i);
			this.setProperty((String)myPair.first(), myPair.second());
		}
		System.out.println("MUST UPDATE ME!!!! HELP!!!! HELP!!!  I AM OLD!!!!");
	}

	public void setProperty(String a_Key, Object a_Value) {
		int p;
		p = a_Key.indexOf(':');
		if (p >= 0) {
			Object it = props.get(a_Key.substring(0,p));
			if (it instanceof IPropsContainer) {
				((IPropsContainer) it).setProperty(a_Key.substring(p+1), a_Value);
			}
		} else {
			// Hashtable rejects null values, so null is treated as removal.
			if (a_Value==null) {
				props.remove(a_Key);
			} else props.put(a_Key, a_Value);
		}
	}

	public void copy(IPropsContainer a_Target) {
		Object key;
		Enumeration enumeration = props.keys();
		while (enumeration.hasMoreElements()) {
			key = enumeration.nextElement();
			// Values are handed over by reference, so a nested container ends up shared by both.
			a_Target.setProperty(key.toString(), props.get(key.toString()));
		}
	}

	public Enumeration enumerateProps() {
		return props.keys();
	}
}
