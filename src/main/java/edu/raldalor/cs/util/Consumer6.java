package edu.raldalor.cs.util;

/**
 * Method that accepts six parameters and returns nothing.
 * @param <T1> argument type
 * @param <T2> argument type
 * @param <T3> argument type
 * @param <T4> argument type
 * @param <T5> argument type
 * @param <T6> argument type
 */
public interface Consumer6<T1,T2,T3,T4,T5,T6> {
	/**
	 * Arguments are passed in declaration order, matching the type parameters T1 to T6.
	 */
	void accept(T1 x1, T2 x2, T3 x3, T4 x4, T5 x5, T6 x6);
}
