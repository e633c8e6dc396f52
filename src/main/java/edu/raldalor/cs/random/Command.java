package edu.raldalor.cs.random;

/**
 * One step of a random test: a call that is run on the reference objects
 * and on the objects under test, and that can be written as Java code.
 * @param <T> the type of the call's result
 */
public interface Command<T> {
	/**
	 * Run the call on one side.
	 * @param reference true to run it on the reference objects, false on the objects under test
	 * @return the result of the call
	 */
	Result<? extends T> execute(boolean reference);

	/**
	 * Get the Java code of the call, for instance {@code tc0.size()}.
	 * @return the call as a Java expression
	 */
	String code();
}
