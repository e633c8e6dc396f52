package edu.raldalor.cs.util;

/**
 * Method that accepts four parameters and returns a result.
 * @param <T1> argument type
 * @param <T2> argument type
 * @param <T3> argument type
 * @param <T4> argument type
 * @param <R> result type
 */
public interface Function4<T1,T2,T3,T4,R> {
	/**
	 * Takes four arguments in declaration order and returns a value of type R.
	 */
	R apply(T1 x1, T2 x2, T3 x3, T4 x4);
}
