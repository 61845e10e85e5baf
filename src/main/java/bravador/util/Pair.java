/*
 * A mutable holder for two untyped objects. The no-argument constructor leaves both null until the
 * setters fill them.
 */
package bravador.util;

/**
 * Holds two objects, first and second.
 */
public class Pair {
	private Object first;
	private Object second;

	public Pair() {
	}

	public Pair(Object a_First, Object a_Second) {
		first = a_First;
		second = a_Second;
	}

	public Object first() {return first;}
	public Object second() {return second;}

	public void setFirst(Object a_Value) {first = a_Value;}
	public void setSecond(Object a_Value) {second = a_Value;}
}
