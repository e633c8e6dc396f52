/*
 * Tests LinkedTagCollection: tag filtering in get and the iterators, removal through an iterator,
 * independence of clones, and the exceptions, including those from stale iterators.
 */
package edu.raldalor.cs351;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

import org.junit.Test;

public class LinkedTagCollectionTest {
	private LinkedTagCollection<String> c = new LinkedTagCollection<>();

	@Test
	public void testTagsIterationAndClone() {
		c.add("a1", "A");
		c.add("b1", "B");
		c.add("a2", "A");
		c.add(null, "B");
		// A fresh String shows that tags match by equals, not by identity.
		assertEquals("a2", c.get(1, new String("A")));
		assertEquals("b1", c.get(1, null));
		assertNull(c.get(2, "A"));
		Iterator<String> it = c.iterator(new String("B"));
		assertEquals("b1", it.next());
		assertNull(it.next());
		// Removes the last node, so tail must move back for the later add of "c" to land at the
		// end.
		it.remove();
		assertFalse(it.hasNext());
		c.add("c", "C");
		LinkedTagCollection<String> copy = c.clone();
		copy.add("d", "D");
		// Removing from the original leaves the copy's list intact, because clone builds its own
		// nodes.
		assertTrue(c.remove("a1"));
		assertEquals(Arrays.asList("b1", "a2", "c"), new ArrayList<>(c));
		assertEquals(Arrays.asList("a1", "b1", "a2", "c", "d"), new ArrayList<>(copy));
	}

	@Test
	public void testErrors() {
		assertThrows(NullPointerException.class, () -> c.add("a", null));
		assertThrows(IllegalArgumentException.class, () -> c.get(-1, null));
		c.add("a", "A");
		Iterator<String> it = c.iterator();
		assertThrows(IllegalStateException.class, it::remove);
		it.next();
		it.remove();
		assertThrows(IllegalStateException.class, it::remove);
		assertThrows(NoSuchElementException.class, it::next);
		c.add("b", "B");
		Iterator<String> other = c.iterator();
		// A failed remove changes nothing, so other stays valid, while the earlier add of "b" has
		// already made it stale.
		assertFalse(c.remove("none"));
		assertTrue(other.hasNext());
		assertThrows(ConcurrentModificationException.class, it::hasNext);
		assertThrows(ConcurrentModificationException.class, it::remove);
		Iterator<String> remover = c.iterator();
		remover.next();
		remover.remove();
		// A removal through one iterator bumps the version and makes every other iterator stale.
		assertThrows(ConcurrentModificationException.class, other::next);
	}
}
