/*
 * Tests the random tester with a scripted Tester whose collection miscounts. It checks the JUnit
 * test printed at the first difference, how results include one another, and how values are
 * written as literals.
 */
package edu.raldalor.cs.random;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.AbstractCollection;
import java.util.Random;
import java.util.function.Consumer;
import java.util.function.Function;

import org.junit.Test;

import edu.raldalor.cs.util.TriFunction;
import edu.raldalor.cs351.LinkedTagCollection;
import edu.raldalor.cs351.Part;
import edu.raldalor.cs351.test.ReferencePartCollection;

public class AbstractRandomTestTest {

	/** Counts no more than two elements. */
	public static class Faulty extends LinkedTagCollection<Part> {
		@Override
		public int size() {
			// Caps the count at two, so the size differs from the reference only once a third
			// element is present.
			return Math.min(super.size(), 2);
		}
	}

	/** Runs a fixed sequence that the faulty collection fails at its last step. */
	private static class Tester extends AbstractRandomTest<ReferencePartCollection,Faulty> {
		private int step;
		private Command<?> newSequenceCommand = newCommand();
		private TriFunction<Integer,String,Part,Command<?>> addCommand =
				build(lift(ReferencePartCollection::addPart), lift((tc, s, p) -> tc.add(p, s)), "$0.add($2,$1)");
		private Function<Integer,Command<?>> clearCommand =
				build(lift((Consumer<ReferencePartCollection>) AbstractCollection::clear),
					  lift((Consumer<Faulty>) AbstractCollection::clear), "clear");
		private Function<Integer,Command<?>> sizeCommand =
				build(lift(ReferencePartCollection::size), lift(Faulty::size), "size");

		Tester() {
			// Ten sequences of ten steps, but the first sequence reaches the difference at step 6,
			// so the limits never end this run.
			super(ReferencePartCollection.class, Faulty.class, "Faulty", "tc", 10, 10);
		}

		@Override
		protected Command<?> randomCommand(Random r) {
			// Step 0 makes tc0. Step 1 adds with a null tag, and both sides throw. Step 2 clears.
			// Steps 3 to 5 add three parts. At step 6 the reference size is 3 but Faulty reports
			// 2, so the run prints and stops.
			switch (step++) {
			case 0: return newSequenceCommand;
			case 1: return addCommand.apply(0, null, null);
			case 2: return clearCommand.apply(0);
			case 6: return sizeCommand.apply(0);
			default: return addCommand.apply(0, "ARM", null);
			}
		}
	}

	@Test
	public void testDifferencePrintsTest() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream old = System.out;
		System.setOut(new PrintStream(out));
		try {
			new Tester().run();
		} finally {
			System.setOut(old);
		}
		// Each add that returned on both sides prints as assertEquals with the reference value
		// true.
		String add = "\t\tassertEquals(true, tc0.add(null,\"ARM\"));\n";
		assertTrue(out.toString(), out.toString().endsWith("\tpublic void test() {\n"
				+ "\t\tFaulty tc0 = new Faulty();\n"
				+ "\t\tassertException(java.lang.NullPointerException.class, () -> tc0.add(null,null));\n"
				+ "\t\ttc0.clear();\n" + add + add + add
				+ "\t\tassertEquals(3, tc0.size());\n\t}\n}\n"));
	}

	@Test
	public void testResultsMatch() {
		Result<Object> one = new NormalResult<>(1);
		assertTrue(one.includes(new NormalResult<>(1)));
		assertFalse(one.includes(new NormalResult<>(2)));
		assertFalse(one.includes(new ExceptionResult<>(new RuntimeException())));
		Result<Object> thrown = new ExceptionResult<>(new RuntimeException());
		// A RuntimeException result includes an IllegalStateException result, but not the reverse,
		// nor a normal result.
		assertTrue(thrown.includes(new ExceptionResult<>(new IllegalStateException())));
		assertFalse(new ExceptionResult<>(new IllegalStateException()).includes(thrown));
		assertFalse(thrown.includes(one));
	}

	@Test
	public void testLiterals() {
		Tester tester = new Tester();
		// Quotes and backslashes in strings are escaped with a backslash.
		assertEquals("\"a\\\"b\\\\c\"", tester.toString("a\"b\\c"));
		assertEquals("null", tester.toString(null));
		assertEquals("3", tester.toString(3));
	}
}
