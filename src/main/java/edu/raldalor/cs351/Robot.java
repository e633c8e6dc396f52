package edu.raldalor.cs351;

/**
 * Set of parts for a robot. 
 */

public interface Robot {

	/**
	 * Add a part to the robot.  
	 * @param function type of the part
	 * @param part part to add
	 * @return true if part added
	 */
	boolean addPart(String function, Part part);
	
	/**
	 * Remove a part from the robot.
	 * @param function type of part to be returned
	 * @return part removed or null if none found
	 */
	Part removePart(String function);

	/**
	 * Get/view a part from the robot.
	 * @param function type of part to get or null for any part
	 * @param num index of part if multiple satisfy the request.
	 * @return part or null if it is not there.
	 */
	Part getPart(String function, int num);
}
