package edu.raldalor.cs.util;

/**
 * A triple function is an object that can be called with three parameters.
 * Unlike a triple consumer, it does return some value.  It is like the
 * existing Function and BiFunction interfaces, but with three parameters
 * instead of one or two.
 * @param <A> first argument type
 * @param <B> second argument type
 * @param <C> third argument type
 * @param <U> result type
 */
public interface TriFunction<A,B,C,U> {
	/**
	 * Compute value given three separate values.
	 * @param a - first argument
	 * @param b - second argument
	 * @param c - third argument
	 * @return result of the appropriate computation.
	 */
	public U apply(A a, B b,C c);
}
