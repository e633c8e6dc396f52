/*
 * Checks ReferencePartCollection through Robot. getPart counts within a tag, or across all parts
 * when the tag is null. removePart takes the first matching part and returns null when none
 * remains.
 */
package edu.raldalor.cs351.test;

import static org.junit.Assert.*;

import org.junit.Test;

import edu.raldalor.cs351.Part;
import edu.raldalor.cs351.Robot;

public class ReferencePartCollectionTest {

	@Test
	public void testRobot() {
		Robot robot = new ReferencePartCollection();
		Part arm1 = new Part("A1"), leg = new Part("L1"), arm2 = new Part("A2");
		robot.addPart("ARM", arm1);
		robot.addPart("LEG", leg);
		robot.addPart("ARM", arm2);
		assertEquals(arm2, robot.getPart(new String("ARM"), 1));
		assertEquals(leg, robot.getPart(null, 1));
		assertNull(robot.getPart("HEAD", 0));
		assertEquals(arm1, robot.removePart("ARM"));
		assertEquals(leg, robot.removePart(null));
		assertEquals(arm2, robot.getPart(null, 0));
		assertNull(robot.removePart("LEG"));
	}
}
