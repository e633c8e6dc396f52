package edu.raldalor.cs.random;

/**
 * Interface for managing a collection of objects that are variable sources
 * of test.
 * Each object has an integer identification, a reference implementation
 * object, and an object to be tested.
 * @param <R> reference implementation
 * @param <S> implementation under test
 */
public interface TestClass<R,S> {
	/**
	 * Return the class for the reference implementation included in this test class
	 * @return class for the reference implementation
	 */
	Class<R> getRefClass();
	
	/**
	 * Return the class for the test class included in this test class
	 * @return class for the test class
	 */
	Class<S> getSUTClass();
	
	/**
	 * Type name for the class we are using.
	 * @return type name
	 */
	String getTypeName();
	
	/**
	 * @return how many objects are associated with the test class currently.
	 */
	int size();
	
	/**
	 * Associate an instance of a reference implementation with
	 * an instance to be tested.
	 * @param ref the object from reference implementation
	 * @param sut the object to be tested.
	 */
	void register(R ref, S sut);
	
	/**
	 * Look for where, if anywhere, a given object is registered as a reference implementation.
	 * @param x object to look for 
	 * @return the index of that object in 0..size()-1, or -1 if it isn't registered.
	 */
	int indexOf(R x);
	
	/**
	 * Get a Java Identifier used to refer to an object.
	 * @param id index of the object we want to refer to 0..size()-1.
	 * @return identifier of that object.
	 */
	String getIdentifier(int id);
	
	/**
	 * Remove all objects and their associations, and go back to size 0.
	 */
	void clear();
	
	/**
	 * Get a reference implementation object by index
	 * @param id index of the object desired: 0..size()-1
	 * @return object requested
	 */
	R getRefObject(int id);
	
	/**
	 * Get a test object by index
	 * @param id index of the object desired: 0..size()-1
	 * @return object requested
	 */
	S getSUTObject(int id);
}
