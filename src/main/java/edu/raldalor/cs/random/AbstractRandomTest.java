package edu.raldalor.cs.random;

import edu.raldalor.cs.util.TriFunction;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.lang.model.SourceVersion;

/**
 * Random tester: runs random sequences of calls on reference objects and on objects under test,
 * and at the first call whose results differ, prints a JUnit test that replays the sequence.
 * @param <R> reference implementation
 * @param <S> implementation under test
 */
public abstract class AbstractRandomTest<R,S> implements LiteralBuilder {

	/**
	 * The live objects of one type: pairs of a reference object and an object under test,
	 * each named by the prefix and its index.
	 * @param <R> reference implementation
	 * @param <S> implementation under test
	 */
	protected static class RegisteredClass<R,S> implements TestClass<R,S> {
		private final Class<R> refClass;
		private final Class<S> sutClass;
		private final String typeName;
		private final String prefix;
		/**
		 * The two lists run in parallel: the reference and the object under test at one index form
		 * a pair, and the identifier names that index.
		 */
		private final List<R> refObjects = new ArrayList<>();
		private final List<S> sutObjects = new ArrayList<>();

		RegisteredClass(Class<R> refClass, Class<S> sutClass, String typeName, String prefix) {
			this.refClass = refClass;
			this.sutClass = sutClass;
			this.typeName = typeName;
			this.prefix = prefix;
		}

		@Override
		public Class<R> getRefClass() {
			return refClass;
		}

		@Override
		public Class<S> getSUTClass() {
			return sutClass;
		}

		@Override
		public String getTypeName() {
			return typeName;
		}

		@Override
		public int size() {
			return refObjects.size();
		}

		@Override
		public void register(R ref, S sut) {
			refObjects.add(ref);
			sutObjects.add(sut);
		}

		@Override
		public int indexOf(R x) {
			// Objects are registered by identity: equal objects may still be different objects.
			for (int i = 0; i < refObjects.size(); ++i) {
				if (refObjects.get(i) == x) return i;
			}
			return -1;
		}

		@Override
		public String getIdentifier(int id) {
			// For instance prefix tc and index 0 give tc0, the name the printed test uses.
			return prefix + id;
		}

		@Override
		public void clear() {
			refObjects.clear();
			sutObjects.clear();
		}

		@Override
		public R getRefObject(int id) {
			// Throws IndexOutOfBoundsException when no object has that index yet.
			return refObjects.get(id);
		}

		@Override
		public S getSUTObject(int id) {
			return sutObjects.get(id);
		}
	}

	/**
	 * A new object, written as a declaration, that is registered once both sides have made one.
	 * @param <T> the type of the object
	 */
	private static class NewObject<T> extends NormalResult<T> {
		private final TestClass<?,?> target;
		private final int index;

		NewObject(TestClass<?,?> target, T value) {
			super(value);
			this.target = target;
			// The index this object gets when registered, as long as nothing else is registered in
			// the target first; run registers right after the comparison.
			index = target.size();
		}

		@Override
		public boolean includes(Result<T> x) {
			// New objects are compared through the later calls on them, not by equals.
			return x instanceof NormalResult<?>;
		}

		@Override
		public String genAssert(LiteralBuilder lb, String code) {
			// For instance "Faulty tc0 = new Faulty();" with type name Faulty and prefix tc.
			return target.getTypeName() + " " + target.getIdentifier(index) + " = " + code + ";";
		}

		/**
		 * Pairs the reference value held here with the object under test; raw types because the
		 * target's type arguments are unknown here.
		 */
		@SuppressWarnings({"rawtypes", "unchecked"})
		void register(Object sut) {
			((TestClass) target).register(getValue(), sut);
		}
	}

	/** The result of a void call that returned: the call is written as a plain statement. */
	private static final Result<Void> DONE = new NormalResult<>(null) {
		@Override
		public String genAssert(LiteralBuilder lb, String code) {
			return code + ";";
		}
	};

	/**
	 * A dollar sign followed by digits: $0 is the receiver and $1, $2... the arguments.
	 */
	private static final Pattern ARGUMENT = Pattern.compile("\\$(\\d+)");

	private final List<RegisteredClass<?,?>> classes = new ArrayList<>();

	/** The objects being tested, receivers of the commands that build makes. */
	protected final RegisteredClass<R,S> mainClass;
	/** The number of random sequences to run, at most. */
	protected int maxTests;
	/** The number of steps in each sequence, at most. */
	protected int maxTestLength;

	/**
	 * Create a random tester.
	 * @param refClass class of the reference implementation
	 * @param sutClass class of the implementation under test
	 * @param typeName type of the objects under test as written in the printed test
	 * @param prefix start of the identifiers of the objects under test
	 * @param maxTests number of random sequences to run
	 * @param maxTestLength number of steps in each sequence
	 */
	@SuppressWarnings("unchecked")
	protected AbstractRandomTest(Class<R> refClass, Class<? super S> sutClass, String typeName, String prefix,
			int maxTests, int maxTestLength) {
		// The unchecked cast lets a raw class stand for a generic S. The main class is registered
		// first, so it is cleared with the others at every sequence.
		mainClass = registerMutableClass(refClass, (Class<S>) sutClass, typeName, prefix);
		this.maxTests = maxTests;
		this.maxTestLength = maxTestLength;
	}

	/**
	 * Register a class of mutable objects: rather than being compared, the objects are named
	 * and used by later calls. The class is cleared at the start of every sequence.
	 * @param <T> reference implementation
	 * @param <U> implementation under test
	 * @param refClass class of the reference objects
	 * @param sutClass class of the objects under test
	 * @param typeName type of the objects as written in the printed test
	 * @param prefix start of the identifiers of the objects
	 * @return the new registered class
	 */
	protected <T,U> RegisteredClass<T,U> registerMutableClass(Class<T> refClass, Class<U> sutClass,
			String typeName, String prefix) {
		RegisteredClass<T,U> result = new RegisteredClass<>(refClass, sutClass, typeName, prefix);
		classes.add(result);
		return result;
	}

	/**
	 * Catches Throwable, errors included, so a failing side becomes a result to compare instead of
	 * ending the run.
	 */
	private static <T> Result<T> attempt(Callable<Result<T>> call) {
		try {
			return call.call();
		} catch (Throwable e) {
			return new ExceptionResult<>(e);
		}
	}

	private static <T> Result<T> newObject(TestClass<?,?> target, Callable<T> call) {
		// The NewObject, and so its index, is made only after the call returns; a call that throws
		// gives an exception result and nothing is registered.
		return attempt(() -> new NewObject<>(target, call.call()));
	}

	/**
	 * The suppliers run only when execute or code is called, so the receiver is looked up at run
	 * time and the code is written only when a test is printed.
	 */
	private static Command<Object> command(Supplier<Result<?>> ref, Supplier<Result<?>> sut, Supplier<String> code) {
		return new Command<>() {
			@Override
			public Result<?> execute(boolean reference) {
				return (reference ? ref : sut).get();
			}

			@Override
			public String code() {
				return code.get();
			}
		};
	}

	/**
	 * Write a call as Java code.
	 * @param name a method name, or a template with $0 for the receiver and $1, $2... for the arguments
	 * @param receiver identifier of the receiver
	 * @param args arguments of the call
	 * @return the call as a Java expression
	 */
	private String code(String name, String receiver, Object... args) {
		// Example: template "$0.add($2,$1)" with receiver tc0 and arguments "ARM" and null gives
		// tc0.add(null,"ARM"); the plain name size gives tc0.size().
		List<String> literals = new ArrayList<>();
		for (Object arg : args) literals.add(toString(arg));
		if (SourceVersion.isIdentifier(name)) {
			return receiver + "." + name + "(" + String.join(", ", literals) + ")";
		}
		// The receiver goes first so that $0 picks it and $n the n-th argument; a number past the
		// last argument throws IndexOutOfBoundsException.
		literals.add(0, receiver);
		// quoteReplacement keeps the backslashes and dollar signs of string literals from being
		// read as group references.
		return ARGUMENT.matcher(name).replaceAll(m -> Matcher.quoteReplacement(literals.get(Integer.parseInt(m.group(1)))));
	}

	/**
	 * Get a command that makes a new pair of objects with the no-argument constructors
	 * and registers it in the main class.
	 * @return the command
	 */
	protected Command<?> newCommand() {
		Class<S> sutClass = mainClass.getSUTClass();
		// Every such command makes the same call, so the code is fixed; a generic class gets the
		// diamond.
		String code = "new " + sutClass.getSimpleName() + (sutClass.getTypeParameters().length > 0 ? "<>()" : "()");
		// Needs a no-argument constructor that newInstance can reach; an exception the constructor
		// throws arrives wrapped in InvocationTargetException, and that wrapper becomes the
		// result.
		return command(() -> newObject(mainClass, () -> mainClass.getRefClass().getDeclaredConstructor().newInstance()),
				() -> newObject(mainClass, () -> sutClass.getDeclaredConstructor().newInstance()),
				() -> code);
	}

	/**
	 * Get a factory of commands that copy an object of the main class, by its index,
	 * and register the copies in the main class.
	 * @param refFn the copy of a reference object
	 * @param sutFn the copy of an object under test
	 * @param name method name or template of the copy, as for build
	 * @return the factory of commands
	 */
	protected Function<Integer,Command<?>> clone(Function<R,R> refFn, Function<S,S> sutFn, String name) {
		// Both copies go into the main class, at the index the next registration takes.
		return build(r -> newObject(mainClass, () -> refFn.apply(r)), s -> newObject(mainClass, () -> sutFn.apply(s)), name);
	}

	/**
	 * Turn a call into one that returns its result, or the exception that it throws.
	 * @param <A> type of the receiver
	 * @param <T> type of the result
	 * @param f the call
	 * @return the call returning a result
	 */
	protected static <A,T> Function<A,Result<T>> lift(Function<A,T> f) {
		return a -> attempt(() -> new NormalResult<>(f.apply(a)));
	}

	/**
	 * Turn a call into one that returns its result, or the exception that it throws.
	 * @param <A> type of the receiver
	 * @param <B> type of the argument
	 * @param <T> type of the result
	 * @param f the call
	 * @return the call returning a result
	 */
	protected static <A,B,T> BiFunction<A,B,Result<T>> lift(BiFunction<A,B,T> f) {
		return (a, b) -> attempt(() -> new NormalResult<>(f.apply(a, b)));
	}

	/**
	 * Turn a call into one that returns its result, or the exception that it throws.
	 * @param <A> type of the receiver
	 * @param <B> type of the first argument
	 * @param <C> type of the second argument
	 * @param <T> type of the result
	 * @param f the call
	 * @return the call returning a result
	 */
	protected static <A,B,C,T> TriFunction<A,B,C,Result<T>> lift(TriFunction<A,B,C,T> f) {
		return (a, b, c) -> attempt(() -> new NormalResult<>(f.apply(a, b, c)));
	}

	/**
	 * Turn a void call into one that returns a result, normal or the exception that it throws.
	 * @param <A> type of the receiver
	 * @param f the call
	 * @return the call returning a result
	 */
	protected static <A> Function<A,Result<Void>> lift(Consumer<A> f) {
		return a -> attempt(() -> {
			f.accept(a);
			// Every void call that returns gives this same DONE, so two of them always match.
			return DONE;
		});
	}

	/**
	 * Turn a call that makes a new object into one whose result, unless it is an exception,
	 * is registered in the given class.
	 * @param <A> type of the receiver
	 * @param <B> type of the argument
	 * @param <T> type of the new object
	 * @param target the class in which the new objects are registered
	 * @param f the call
	 * @return the call returning a result
	 */
	protected static <A,B,T> BiFunction<A,B,Result<T>> lift(RegisteredClass<?,?> target, BiFunction<A,B,T> f) {
		// Unlike the other lifts, the result is a new object registered in target, which need not
		// be the main class.
		return (a, b) -> newObject(target, () -> f.apply(a, b));
	}

	/**
	 * Pair a call on the reference with a call under test, into a factory of commands
	 * taking the index of the receiver in the main class.
	 * @param <T> type of the reference result
	 * @param <U> type of the result under test
	 * @param ref the lifted call on the reference
	 * @param sut the lifted call under test
	 * @param name method name, or template with $0 for the receiver
	 * @return the factory of commands
	 */
	protected <T,U> Function<Integer,Command<?>> build(Function<? super R,Result<T>> ref,
			Function<? super S,Result<U>> sut, String name) {
		// The receiver is fetched outside attempt: randomCommand must pass an index below
		// mainClass.size(), or execute throws instead of giving a result.
		return i -> command(() -> ref.apply(mainClass.getRefObject(i)), () -> sut.apply(mainClass.getSUTObject(i)),
				() -> code(name, mainClass.getIdentifier(i)));
	}

	/**
	 * Pair a call on the reference with a call under test, into a factory of commands
	 * taking the index of the receiver in the main class and the argument.
	 * @param <A> type of the argument
	 * @param <T> type of the reference result
	 * @param <U> type of the result under test
	 * @param ref the lifted call on the reference
	 * @param sut the lifted call under test
	 * @param name method name, or template with $0 for the receiver and $1 for the argument
	 * @return the factory of commands
	 */
	protected <A,T,U> BiFunction<Integer,A,Command<?>> build(BiFunction<? super R,A,Result<T>> ref,
			BiFunction<? super S,A,Result<U>> sut, String name) {
		// The same argument object goes to both sides, reference first, so a change one call makes
		// to it is seen by the other.
		return (i, a) -> command(() -> ref.apply(mainClass.getRefObject(i), a),
				() -> sut.apply(mainClass.getSUTObject(i), a), () -> code(name, mainClass.getIdentifier(i), a));
	}

	/**
	 * Pair a call on the reference with a call under test, into a factory of commands
	 * taking the index of the receiver in the main class and the two arguments.
	 * @param <A> type of the first argument
	 * @param <B> type of the second argument
	 * @param <T> type of the reference result
	 * @param <U> type of the result under test
	 * @param ref the lifted call on the reference
	 * @param sut the lifted call under test
	 * @param name method name, or template with $0 for the receiver and $1, $2 for the arguments
	 * @return the factory of commands
	 */
	protected <A,B,T,U> TriFunction<Integer,A,B,Command<?>> build(TriFunction<? super R,A,B,Result<T>> ref,
			TriFunction<? super S,A,B,Result<U>> sut, String name) {
		return (i, a, b) -> command(() -> ref.apply(mainClass.getRefObject(i), a, b),
				() -> sut.apply(mainClass.getSUTObject(i), a, b), () -> code(name, mainClass.getIdentifier(i), a, b));
	}

	/**
	 * Apply one call to both objects of a registered class, as a factory of commands
	 * taking the index of the receiver in that class.
	 * @param <T> type of the objects
	 * @param <U> type of the result
	 * @param objects the registered class of the receivers
	 * @param f the lifted call
	 * @param name method name, or template with $0 for the receiver
	 * @return the factory of commands
	 */
	protected <T,U> Function<Integer,Command<?>> build(RegisteredClass<T,T> objects, Function<? super T,Result<U>> f,
			String name) {
		// One function serves both sides, so both lists of the registered class must hold the same
		// type.
		return i -> command(() -> f.apply(objects.getRefObject(i)), () -> f.apply(objects.getSUTObject(i)),
				() -> code(name, objects.getIdentifier(i)));
	}

	/**
	 * Write a value as a Java literal: null, a number, a boolean, or a quoted string.
	 * @param x the value
	 * @return the literal
	 */
	@Override
	public String toString(Object x) {
		if (x instanceof String) {
			// Backslashes are escaped before quotes; the other way round, the backslash added
			// before each quote would be doubled. Example: a"b\c becomes "a\"b\\c".
			return "\"" + ((String) x).replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
		}
		// Everything else is written by String.valueOf, for instance null or 3.
		return String.valueOf(x);
	}

	/**
	 * Choose the next step of a sequence.
	 * @param r source of randomness
	 * @return the command to run
	 */
	protected abstract Command<?> randomCommand(Random r);

	/**
	 * Print the imports that the printed test needs.
	 */
	public void printImports() {
		System.out.println("import static org.junit.Assert.*;\n");
		System.out.println("import org.junit.Test;\n");
	}

	/**
	 * Run random sequences of commands on both sides. At the first command whose result under test
	 * the reference result does not include, print a JUnit test that replays the sequence up to it,
	 * and stop; if there is none, print that all the tests passed.
	 */
	@SuppressWarnings({"rawtypes", "unchecked"})
	public void run() {
		// Unseeded, so each run tries different sequences.
		Random random = new Random();
		List<Command<?>> commands = new ArrayList<>();
		List<Result<?>> results = new ArrayList<>();
		for (int test = 0; test < maxTests; ++test) {
			// The printed test declares only the objects of its own sequence, so objects from
			// earlier sequences must not be reused.
			for (RegisteredClass<?,?> c : classes) c.clear();
			commands.clear();
			results.clear();
			for (int step = 0; step < maxTestLength; ++step) {
				Command<?> command = randomCommand(random);
				// The reference runs first; both sides see the same registries because
				// registration waits until after the comparison.
				Result expected = command.execute(true);
				Result<?> actual = command.execute(false);
				commands.add(command);
				// The printed assertions use the reference results, so the test expects the
				// reference behavior.
				results.add(expected);
				// Stops at the first difference, so the failing step is the last line of the
				// printed test.
				if (!expected.includes(actual)) {
					printTest(commands, results);
					return;
				}
				// Registers the pair only when both sides returned normally, which includes has
				// just checked.
				if (expected instanceof NewObject) ((NewObject<?>) expected).register(actual.getValue());
			}
		}
		System.out.println("All " + maxTests + " random tests passed.");
	}

	private void printTest(List<Command<?>> commands, List<Result<?>> results) {
		printImports();
		// assertException with a null class accepts any exception, and fails when nothing is
		// thrown.
		System.out.print("""
				public class GeneratedTest {
					static void assertException(Class<?> c, Runnable r) {
						try {
							r.run();
						} catch (Throwable e) {
							if (c == null || c.isInstance(e)) return;
							throw new AssertionError("expected " + c.getName() + ", got " + e, e);
						}
						fail("expected an exception");
					}

					@Test
					public void test() {
				""");
		for (int i = 0; i < commands.size(); ++i) {
			// Each result writes its call as a declaration, a plain statement or an assertion.
			System.out.println("\t\t" + results.get(i).genAssert(this, commands.get(i).code()));
		}
		System.out.println("\t}\n}");
	}
}
