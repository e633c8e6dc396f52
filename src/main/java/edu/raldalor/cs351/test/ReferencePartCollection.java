/*
 * Holds parts in one sequence kept in insertion order while also grouping them by function name,
 * so a part can be fetched, removed or iterated by overall position or by its place within one
 * function. The list gives the function at each overall position, and each function's sorted map
 * keys that function's parts by the same overall positions. Every removal goes through the private
 * position-based removal, which shifts later keys down by one so the list and the maps stay
 * aligned. A version counter bumped on each change lets iterators notice changes made outside
 * them.
 */
package edu.raldalor.cs351.test;

import edu.raldalor.cs351.Part;
import edu.raldalor.cs351.Robot;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.SortedMap;
import java.util.TreeMap;

public class ReferencePartCollection extends AbstractCollection<Part> implements Robot, Cloneable {
	private List<String> index; // function names, in insertion order
	// For each function name, map from index to part.
	private Map<String,SortedMap<Integer,Part>> parts;
	
	/**
	 * While isCurrent is false, cur is the position next() will return; once true, cur is the
	 * position last returned and nextIndex finds the following one.
	 */
	private class MyIterator implements Iterator<Part> {
		/** If type is not null, keeps us on a specific type */
		private String type;
		/** Starts at (1) 0 for the general iterator; (2) first index of the type, or size of index, for specialized iterators */
		private int cur;
		/** if true, current is cur; otherwise wait to compute */
		private boolean isCurrent;
		/**
		 * Version seen when created or after this iterator's own remove; any other change makes it
		 * stale.
		 */
		private int colVersion;
		
		MyIterator() {
			this(null); // iterates over all parts
		}

		MyIterator(String func) {
			type = func;
			cur = 0;
			isCurrent = false;
			colVersion = version;
			// Find first index
			if (type != null) {
				SortedMap<Integer,Part> specialized = parts.get(type);
				if (specialized == null || specialized.isEmpty()) {
					// An unknown or empty function starts at the end, so hasNext is false at once.
					cur = index.size();
				} else {
					cur = specialized.firstKey();
				}
			}
		}
		
		// Postcondition: returned value is past cur but still within index's range or index.size
		private int nextIndex() {
			if (version != colVersion) throw new ConcurrentModificationException("stale");
			if (type == null) {
				return cur + 1;
			}
			// Smallest key of this function above cur, e.g. keys {1,4,6} with cur 4 gives 6.
			SortedMap<Integer, Part> specialized = parts.get(type).tailMap(cur+1);
			if (specialized.isEmpty()) {
				return index.size();
			}
			return specialized.firstKey();
		}

		@Override
		public boolean hasNext() {
			if (version != colVersion) throw new ConcurrentModificationException("stale");
			int next = cur;
			if (isCurrent) next = nextIndex();
			if (next < index.size()) return true;
			return false;
		}
		@Override
		public Part next() {
			if (!hasNext()) throw new NoSuchElementException("no more parts");
			if (isCurrent) {
				cur = nextIndex();
			} else {
				isCurrent = true;
			}
			return parts.get(index.get(cur)).get(cur);
		}
		@Override
		public void remove() {
			if (version != colVersion) throw new ConcurrentModificationException("stale");
			if (!isCurrent) throw new IllegalStateException("nothing to remove");
			// The next position must be taken before removing, because removal shifts keys. With
			// keys {2,5} and cur 2, next is 5; after removing 2 that part sits at 4, so cur
			// becomes 4 and isCurrent false makes next() return it.
			int next = nextIndex();
			removePart(cur);
			// indices after the removed one shift down by one
			cur = next-1;
			isCurrent = false;
			// Keeps this iterator valid while other iterators become stale.
			colVersion = ++version;
		}

		
	}

	private int version;
	
	public ReferencePartCollection() {
		index = new ArrayList<>();
		parts = new HashMap<>();
	}
	
	/**
	 * Each function's map is rebuilt without the removed key, with later keys moved down one;
	 * removing position 3 turns keys {1,3,5} into {1,4}.
	 */
	private void removePart(int index) {
		for (Map.Entry<String, SortedMap<Integer, Part>> e : parts.entrySet()) {
			Map<Integer,Part> oldMap = e.getValue();

			SortedMap<Integer,Part> newMap =  new TreeMap<>();
			for (Map.Entry<Integer, Part> e2 : oldMap.entrySet()) {
				if (e2.getKey() == index) continue;
				if (e2.getKey() < index) newMap.put(e2.getKey(), e2.getValue());
				else newMap.put(e2.getKey()-1, e2.getValue());
			}
			e.setValue(newMap);
		}
		this.index.remove(index);
	}

	@Override
	public boolean addPart(String function, Part part) {
		if (function == null) throw new NullPointerException("part cannot be null");
		SortedMap<Integer,Part> specialized = parts.get(function);
		if (specialized == null) {
			specialized = new TreeMap<>();
			parts.put(function,specialized);
		}
		// The new part's position is the size before adding, so it goes last.
		Integer key = index.size();
		index.add(function);
		specialized.put(key, part);
		++version;
		return true;
	}

	@Override
	public Part removePart(String function) {
		Part result;
		int toRemove;
		if (function == null) {
			if (index.size() == 0) return null; 
			// With no function given, the part at position 0, the earliest one, is removed.
			result = parts.get(index.get(0)).values().iterator().next();
			toRemove = 0;
		} else {
			SortedMap<Integer, Part> specialized = parts.get(function);
			if (specialized == null || specialized.isEmpty()) return null;
			Iterator<Map.Entry<Integer, Part>> it = specialized.entrySet().iterator();
			// The first entry of the sorted map has the lowest position, so the earliest part of
			// that function is removed.
			Map.Entry<Integer, Part> e = it.next();
			toRemove = e.getKey();
			result = e.getValue();
		}
		removePart(toRemove);
		++version;
		return result;
	}

	@Override
	public Part getPart(String function, int num) {
		if (num < 0) throw new IllegalArgumentException("not allowed");
		if (function == null) {
			if (num < index.size()) {
				return parts.get(index.get(num)).get(num);
			}
		} else {
			Map<Integer,Part> specialized = parts.get(function);
			if (specialized != null) {
				// Here num counts within the function in position order; num 1 returns its second
				// part.
				for (Map.Entry<Integer, Part> e : specialized.entrySet()) {
					if (num-- == 0) return e.getValue();
				}
			}
		}
		return null;
	}

	@Override
	public int size() {
		return index.size();
	}
	
	@Override
	public ReferencePartCollection clone() {
		ReferencePartCollection result;
		try {
			result = (ReferencePartCollection) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError("forgot to implement cloneable?");
		}
		result.index = new ArrayList<>(index);
		// Inner maps are replaced by copies so shifting or adding keys in one collection leaves
		// the other alone; Part objects stay shared.
		result.parts = new HashMap<>(parts);
		for (Map.Entry<String, SortedMap<Integer,Part>> e : result.parts.entrySet()) {
			e.setValue(new TreeMap<>(e.getValue()));
		}
		
		return result;
	}

	@Override
	public Iterator<Part> iterator() {
		return new MyIterator();
	}
	
	public Iterator<Part> iterator(String function) {
		
		return new MyIterator(function);
	}

}
