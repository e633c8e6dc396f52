package edu.raldalor.cs.random;

/**
 * Interface to a value returned by a function,
 * or an abnormal termination.
 * @param <T> the type of the result
 */
public interface Result<T> {
	/**
	 * Get the value returned by a function.
	 * In the case an exception was thrown, return null;
	 * @return result of the function computation
	 */
	T getValue();
	
	/**
	 * Write a JUnit assert that verifies a result matches what we were given.
	 * @param lb literal builder to create the literal for this result.
	 * @param code source of the expression to verify.
	 * @return assert in Java code as string.
	 */
	String genAssert(LiteralBuilder lb, String code);
	
	/**
	 * Check that this result matches or includes the value returned
	 * @param x the value as returned directly from the method being tested
	 * @return true if this result includes the given one, else false
	 */
	boolean includes(Result<T> x);
}
