/*
 * Runs a RandomTest for 300 sequences with standard output captured, and passes only if the sole
 * output is the line saying every test passed.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class RandomTestTest {

	@Test
	public void testCollectionAgreesWithReference() {
		RandomTest rt = new RandomTest() {{
			maxTests = 300;
		}};
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream old = System.out;
		System.setOut(new PrintStream(out));
		try {
			rt.run();
		} finally {
			System.setOut(old);
		}
		assertEquals("All 300 random tests passed.\n", out.toString());
	}
}
