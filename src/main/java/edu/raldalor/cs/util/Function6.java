package edu.raldalor.cs.util;

/**
 * Method that accepts six parameters and returns a result.
 * @param <T1> argument type
 * @param <T2> argument type
 * @param <T3> argument type
 * @param <T4> argument type
 * @param <T5> argument type
 * @param <T6> argument type
 * @param <R> result type
 */
public interface Function6<T1,T2,T3,T4,T5,T6,R> {
	/**
	 * Takes six arguments in declaration order and returns a value of type R.
	 */
	R apply(T1 x1, T2 x2, T3 x3, T4 x4, T5 x5, T6 x6);
}
