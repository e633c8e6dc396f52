package edu.raldalor.cs.junit;

/**
 * Exception thrown when erroneous test code cannot be
 * interpreted.
 */
public class ParseException extends RuntimeException {
	/**
	 * Fixed because RuntimeException is Serializable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Create an exception
	 * @param message description of the problem
	 */
	public ParseException(String message) {
		super(message);
	}
}
