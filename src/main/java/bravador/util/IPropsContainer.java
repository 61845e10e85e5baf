package bravador.util;

import java.util.Enumeration;

public interface IPropsContainer extends IPropsGetter, IPropsSetter {
	public boolean removeProperty(String a_Key);
	/**
	 * Copies from this container into the target, not the reverse.
	 */
	public void copy(IPropsContainer a_Target);
	/**
	 * Provide more versatile and powerful enumeration function.
	 */
	public Enumeration enumerateProps();
}
