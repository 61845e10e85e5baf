/*
 * Pair that holds two ints, boxing them into Integer objects when set and unboxing them when read.
 */
package bravador.util;

public class IntegerPair extends Pair {
	public IntegerPair() {
	}

	public IntegerPair(int a_First, int a_Second) {
		setFirst(a_First);
		setSecond(a_Second);
	}

	/**
	 * Throws ClassCastException if the slot holds a non-Integer, and NullPointerException if it
	 * holds null.
	 */
	public int firstInt() {return ((Integer) first()).intValue();}
	public int secondInt() {return ((Integer) second()).intValue();}

	public void setFirst(int a_Value) {setFirst(new Integer(a_Value));}
	public void setSecond(int a_Value) {setSecond(new Integer(a_Value));}
}
