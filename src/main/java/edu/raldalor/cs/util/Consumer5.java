package edu.raldalor.cs.util;

/**
 * Method that accepts five parameters and returns nothing.
 * @param <T1> argument type
 * @param <T2> argument type
 * @param <T3> argument type
 * @param <T4> argument type
 * @param <T5> argument type
 */
public interface Consumer5<T1,T2,T3,T4,T5> {
	/**
	 * Arguments are passed in declaration order, matching the type parameters T1 to T5.
	 */
	void accept(T1 x1, T2 x2, T3 x3, T4 x4, T5 x5);
}
