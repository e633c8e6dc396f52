package edu.raldalor.cs.random;

import java.util.Objects;

/**
 * Implementation of the Result interface that holds the value a method returned.
 * @param <T> the type of the result
 */
public class NormalResult<T> implements Result<T> {

	private T value;

	/**
	 * Create a normal result.
	 * @param value the value that the method returned
	 */
	public NormalResult(T value) {
		this.value = value;
	}

	@Override
	public T getValue() {
		return value;
	}

	@Override
	public boolean includes(Result<T> x) {
		// A returned value matches only another returned value that is equal to it.
		return x instanceof NormalResult<?> && Objects.equals(value, x.getValue());
	}

	@Override
	public String genAssert(LiteralBuilder lb, String code) {
		// The reference value comes first, as JUnit's expected argument, and the call under test
		// second.
		return "assertEquals(" + lb.toString(value) + ", " + code + ");";
	}

}
