package bravador.util;

/*
*	See also:
*		Props
*/

public interface IPropsChangeListener {
	/**
	 *	a_PropsChanged - is the Props object where the props got changed.
	 */
	public void propsChanged(Props a_PropsChanged, String[] a_InstanceIDList);
}
