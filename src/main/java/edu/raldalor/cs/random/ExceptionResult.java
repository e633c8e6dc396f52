package edu.raldalor.cs.random;

/**
 * Implementation of the Result interface that holds an exception.
 * @param <T> the type of the result
 */
public class ExceptionResult<T> implements Result<T> {
	
	private Throwable reason;
	
	/**
	 * Create an exceptional result.
	 * @param exc the exception that the method threw
	 */
	public ExceptionResult(Throwable exc) {
		reason = exc;
	}
	
	@Override
	public T getValue() {
		return null;
	}

	@Override
	public boolean includes(Result<T> x) {
		// A thrown exception matches only another exceptional result.
		if (!(x instanceof ExceptionResult<?>)) {
			return false;
		}
		// A null reason accepts any exception. Otherwise the other must be the same class or a
		// subclass.
		if (reason == null)	return true;
		ExceptionResult<T> other = (ExceptionResult<T>)x;
		return reason.getClass().isInstance(other.reason);
	}

	@Override
	public String genAssert(LiteralBuilder lb, String code) {
		// With no recorded reason, the generated assert passes null as the expected class.
		String expected = "null";
		if (reason != null) {
			expected = reason.getClass().getCanonicalName().replace('/', '.') + ".class";
		}
		return "assertException(" + expected + ", () -> " + code + ");"; 
	}

	@Override
	public String toString() {
		return "ExceptionResult(" + (reason == null ? null : reason.getLocalizedMessage()) + ")";
	}

}
