package edu.raldalor.cs351;

import java.util.AbstractCollection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * A collection of elements, each added with a tag, kept in insertion order
 * in a singly linked list with a dummy head node.
 * @param <E> the type of the elements
 */
public class LinkedTagCollection<E> extends AbstractCollection<E> implements Cloneable {

	private static class Node<T> {
		T data;
		String tag;
		Node<T> next;

		Node(T data, String tag) {
			this.data = data;
			this.tag = tag;
		}
	}

	/**
	 * dummy never holds an element; tail is the last node, or dummy when empty. size counts nodes
	 * after dummy; version changes on every add or remove.
	 */
	private Node<E> dummy;
	private Node<E> tail;
	private int size;
	private int version;

	/**
	 * Create an empty collection.
	 */
	public LinkedTagCollection() {
		dummy = tail = new Node<>(null, null);
	}

	// A null tag stands for every tag; tags are matched by equals.
	private static boolean hasTag(Node<?> n, String tag) {
		return tag == null || tag.equals(n.tag);
	}

	/**
	 * Add an element at the end of the collection.
	 * @param element element to add, may be null
	 * @param tag tag of the element, must not be null
	 * @return true
	 */
	public boolean add(E element, String tag) {
		if (tag == null) throw new NullPointerException("tag cannot be null");
		// Links the new node after the old tail, then moves tail to it.
		tail = tail.next = new Node<>(element, tag);
		++size;
		++version;
		return true;
	}

	/**
	 * Get an element among those with a tag.
	 * @param index index of the element among those with the tag, from 0
	 * @param tag tag of the element, or null for any element
	 * @return the element, or null if there are not that many elements with the tag
	 */
	public E get(int index, String tag) {
		// index counts only nodes with the tag; a null result may also be a null element.
		if (index < 0) throw new IllegalArgumentException("negative index");
		for (Node<E> n = dummy.next; n != null; n = n.next) {
			if (hasTag(n, tag) && index-- == 0) return n.data;
		}
		return null;
	}

	@Override
	public int size() {
		return size;
	}

	@Override
	public Iterator<E> iterator() {
		return new MyIterator(null);
	}

	/**
	 * Get an iterator over the elements with a tag, in insertion order.
	 * @param tag tag of the elements, or null for all elements
	 * @return the iterator
	 */
	public Iterator<E> iterator(String tag) {
		return new MyIterator(tag);
	}

	@SuppressWarnings("unchecked")
	@Override
	public LinkedTagCollection<E> clone() {
		LinkedTagCollection<E> result;
		try {
			result = (LinkedTagCollection<E>) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError("forgot to implement cloneable?");
		}
		// The copy gets nodes of its own, so that neither list changes with the other.
		result.dummy = result.tail = new Node<>(null, null);
		// super.clone copied the size, and add counts up again from zero.
		result.size = 0;
		for (Node<E> n = dummy.next; n != null; n = n.next) {
			result.add(n.data, n.tag);
		}
		return result;
	}

	private class MyIterator implements Iterator<E> {
		private final String tag;
		/** The node last returned, or the node before the first one still to look at */
		private Node<E> cursor = dummy;
		/** The node before cursor, when cursor can be removed */
		private Node<E> precursor;
		private int colVersion = version;

		MyIterator(String tag) {
			this.tag = tag;
		}

		private void checkVersion() {
			if (version != colVersion) throw new ConcurrentModificationException("stale");
		}

		// The node before the next element with the tag, or null if there is none.
		private Node<E> beforeNext() {
			checkVersion();
			Node<E> p = cursor;
			while (p.next != null && !hasTag(p.next, tag)) p = p.next;
			return p.next == null ? null : p;
		}

		@Override
		public boolean hasNext() {
			return beforeNext() != null;
		}

		@Override
		public E next() {
			Node<E> p = beforeNext();
			if (p == null) throw new NoSuchElementException("no more elements");
			// precursor is the node just before the returned one, which remove needs to unlink it.
			precursor = p;
			cursor = p.next;
			return cursor.data;
		}

		@Override
		public void remove() {
			checkVersion();
			if (precursor == null) throw new IllegalStateException("nothing to remove");
			precursor.next = cursor.next;
			// Removing the last node moves tail back, so later adds link into the list.
			if (tail == cursor) tail = precursor;
			// Stepping back makes the next search start just before the removed node; clearing
			// precursor forbids a second remove.
			cursor = precursor;
			precursor = null;
			--size;
			// Only this iterator stays in step with the collection.
			colVersion = ++version;
		}
	}
}
