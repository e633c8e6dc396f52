package edu.raldalor.cs.random;

/**
 * Interface for an object whose sole responsibility
 * is to convert all objects seen during testing into Java literals.
 */
public interface LiteralBuilder {
	/**
	 * Convert a given object into a literal that could be used in a test
	 * program.
	 * @param x object to be converted into a literal that can be rebuilt later.
	 * @return literal required to re-create this object.
	 */
	String toString(Object x);
}
