package edu.raldalor.cs.util;

/**
 * A triple consumer is a function that accepts three parameters, and returns
 * nothing.  It is like the existing BiConsumer and Consumer interfaces,
 * but accepts three parameters instead of one or two.
 * @param <A> first argument type
 * @param <B> second argument type
 * @param <C> third argument type
 */
public interface TriConsumer<A,B,C> {
	/**
	 * Process three arguments.
	 * @param a argument 1
	 * @param b argument 2
	 * @param c argument 3
	 */
	public void accept(A a, B b, C c);
}
