/*
 * Random differential tester that compares a LinkedTagCollection<Part> against a
 * ReferencePartCollection by drawing random commands and running each on both. It registers
 * iterators as a second mutable class, so iterator commands apply only to iterators that earlier
 * commands created. randomCommand picks each step from the current counts of collections and
 * iterators, with the random function names, parts and indexes drawn from exponential
 * distributions. toString and printImports control how the generated test code writes values and
 * imports.
 */
import edu.raldalor.cs.random.AbstractRandomTest;
import edu.raldalor.cs.random.Command;
import edu.raldalor.cs.util.TriFunction;
import edu.raldalor.cs351.LinkedTagCollection;
import edu.raldalor.cs351.Part;
import edu.raldalor.cs351.test.ReferencePartCollection;

import java.util.AbstractCollection;
import java.util.Iterator;
import java.util.Random;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;

@SuppressWarnings("javadoc")
public class RandomTest extends AbstractRandomTest<ReferencePartCollection,LinkedTagCollection<Part>> {

	private static final int MAX_TESTS = 1_000_000;
	private static final int DEFAULT_MAX_TEST_LENGTH = 1_000;

	@SuppressWarnings("unchecked")
	private static Class<Iterator<Part>> itClass = (Class<Iterator<Part>>) (Class<?>) Iterator.class;
	
	private final RegisteredClass<Iterator<Part>,Iterator<Part>> itMutClass = 
			super.registerMutableClass(itClass, itClass, "Iterator<Part>", "i");

	protected RandomTest() {
		super(ReferencePartCollection.class, LinkedTagCollection.class, 
			  "LinkedTagCollection<Part>", "tc", MAX_TESTS, DEFAULT_MAX_TEST_LENGTH);
	}

	
	private double nextExponential(Random r) {
		// nextDouble is in [0,1), so 1-u is in (0,1] and the log is finite; the result is an
		// exponential sample of at least zero with mean 1.
		return -Math.log(1-r.nextDouble());
	}
	
	
	private static final String[] FUNCTIONS = { "ARM", "LEG", "HEAD", "ANTENNA", "PANEL", "TAIL", "PORT" };
	private static final int PART_SN_MODE = 3;
	private static final int MAX_PART_SN = 25;
	
	private String randomFunction(Random r) {
		// Truncation makes index 0 the most likely, at about 63%; any sample of 7 or more runs
		// past the seven names, which happens with probability e^-7.
		int i = (int)nextExponential(r);
		if (i >= FUNCTIONS.length) return null;
		// Returns a new String object each time, which matches the "new String(...)" form that
		// toString writes into generated code.
		return new String(FUNCTIONS[i]);
	}
	
	protected Part randomPart(Random r) {
		// Serial numbers favor small values; very large ones give null
		int sn = (int)(PART_SN_MODE * nextExponential(r));
		// A null part needs a sample of at least 26/3, about 8.67, which is a probability near
		// 0.0002.
		if (sn > MAX_PART_SN) return null;
		return new Part("RSN " + sn);
	}
	
	protected Integer randomInteger(Random r) {
		return (int)nextExponential(r);
	}
	
	@Override
	public String toString(Object x) {
		if (x instanceof Part) {
			Part p = (Part)x;
			// Writes a Part as a constructor call around its serial, so the generated test can
			// rebuild it.
			return "new Part(" + super.toString(p.getSerial()) + ")";
		} else if (x instanceof String) {
			return "new String(" + super.toString(x) + ")";
		} else {
			return super.toString(x);
		}
	}


	private Command<?> newSequenceCommand = newCommand();
	
	private Function<Integer,Command<?>> cloneCommand = 
			clone(ReferencePartCollection::clone, 
				  LinkedTagCollection::clone,
				  "clone");

	private Function<Integer,Command<?>> sizeCommand =
			build(lift(ReferencePartCollection::size),
				  lift((Function<LinkedTagCollection, Integer>) LinkedTagCollection::size), "size");

	private Function<Integer,Command<?>> isEmptyCommand =
			build(lift((Function<ReferencePartCollection, Boolean>) AbstractCollection::isEmpty), 
				  lift((Function<LinkedTagCollection, Boolean>) AbstractCollection::isEmpty), "isEmpty");

	private TriFunction<Integer,String,Part,Command<?>> addPartCommand = 
			build(lift(ReferencePartCollection::addPart), 				  
				  lift((tc, s, p) -> tc.add(p, s)), "$0.add($2,$1)");
	
	private TriFunction<Integer,String,Integer,Command<?>> getPartCommand
			= build(lift(ReferencePartCollection::getPart),
					lift((tc, s, i) -> tc.get(i, s)),
					"$0.get($2,$1)");
	
	private BiFunction<Integer,Part,Command<?>> containsCommand
			= build(lift((BiFunction<ReferencePartCollection, Part, Boolean>) AbstractCollection::contains),
					lift((BiFunction<LinkedTagCollection, Part, Boolean>) AbstractCollection::contains),
				    "contains");
	
	private BiFunction<Integer,Part,Command<?>> removeCommand =
			build(lift((BiFunction<ReferencePartCollection, Part, Boolean>) AbstractCollection::remove), 
				  lift((BiFunction<LinkedTagCollection, Part, Boolean>) AbstractCollection::remove), "remove");
	
	private BiFunction<Integer, String, Command<?>> iteratorCommand =
			build(lift(itMutClass, (r, s) -> r.iterator(s)), 
				  lift(itMutClass, (c, s) -> c.iterator(s)), "iterator");

	private Function<Integer,Command<?>> hasNextCommand =
			build(itMutClass, lift((Function<Iterator, Boolean>) Iterator::hasNext), "hasNext");

	private Function<Integer,Command<?>> nextCommand = 
			build(itMutClass, lift((Function<Iterator<Part>, Part>) Iterator::next), "next");

	private Function<Integer,Command<?>> itRemoveCommand = 
			build(itMutClass, lift((Consumer<Iterator>) Iterator::remove), "remove");
	

	@Override
	protected Command<?> randomCommand(Random r) {
		final int n = mainClass.size();
		int ni;
		// With no collections yet, no other command has a target, so the only choice is to create
		// one.
		if (n == 0) return newSequenceCommand;
		ni = itMutClass.size();
		final int index = r.nextInt(n);
		final int w = r.nextInt(n);
		// The 26 cases give weights out of 26: contains 4, remove 4, add 3, get 3, hasNext 3, next
		// 3, size 2, and 1 each for new, clone, isEmpty and iterator remove.
		switch (r.nextInt(26)) {
		case 0:
			return newSequenceCommand;
		case 1:
			return cloneCommand.apply(w);
		case 2:
		case 3:
		case 4:
			return addPartCommand.apply(w, randomFunction(r), randomPart(r));
		case 5:
			return isEmptyCommand.apply(w);
		case 6:
		case 7:
			return sizeCommand.apply(w);
		case 8:
		case 9:
		case 10:
			return getPartCommand.apply(w, randomFunction(r), randomInteger(r));
		case 11:
		case 12:
		case 13:
			// With no iterator registered there is nothing to call hasNext on, so an iterator is
			// made over a random collection.
			if (ni == 0) return iteratorCommand.apply(index, randomFunction(r));
			return hasNextCommand.apply(r.nextInt(ni));
		case 14:
		case 15:
		case 16:
			if (ni == 0) return iteratorCommand.apply(index, randomFunction(r));
			return nextCommand.apply(r.nextInt(ni));
		case 17:
			if (ni == 0) return iteratorCommand.apply(index, randomFunction(r));
			return itRemoveCommand.apply(r.nextInt(ni));
		case 18:
		case 19:
		case 20:
		case 21:
			return containsCommand.apply(index, randomPart(r));
		case 22:
		case 23:
		case 24:
		case 25:
			return removeCommand.apply(index, randomPart(r));
		}
		return newSequenceCommand;
	}

	@Override
	public void printImports() {
		super.printImports();
		// Adds the imports the generated test code needs for the Iterator, Part and
		// LinkedTagCollection names that it uses.
		System.out.println("import java.util.Iterator;\n");
		System.out.println("import edu.raldalor.cs351.Part;");
		System.out.println("import edu.raldalor.cs351.LinkedTagCollection;\n");
	}

	public static void main(String[] args) {
		RandomTest rt = new RandomTest();
		rt.run();
	}

}
