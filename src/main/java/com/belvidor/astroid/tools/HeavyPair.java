/*
 * Sorts three parallel lists together. It finds the sorted order of the indices by comparing keys,
 * then applies that one permutation to each list. The lists must allow set by index, because every
 * entry is rewritten.
 */
package com.belvidor.astroid.tools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Sorts parallel lists along a list of keys.
 */
public class HeavyPair {

	/**
	 * Sorts keys in ascending order (stable) and reorders values and others in place the same
	 * way, so that entry i of every list still belongs together. All lists must have the same size.
	 */
	public static <K extends Comparable<? super K>, V, W> void sort(final List<K> keys, List<V> values, List<W> others) {
		int size = keys.size();
		List<Integer> order = new ArrayList<Integer>(size);
		for (int i = 0; i < size; i++)
			order.add(i);
		// The indices are sorted rather than the keys, so the same order can then be applied to
		// every list.
		Collections.sort(order, new Comparator<Integer>() {
			@Override
			public int compare(Integer a, Integer b) {
				return keys.get(a).compareTo(keys.get(b));
			}
		});
		// keys is reordered only after the sort has finished, because the comparator reads it
		// while sorting.
		reorder(keys, order);
		reorder(values, order);
		reorder(others, order);
	}

	/** list[i] = old list[order[i]]. */
	private static <T> void reorder(List<T> list, List<Integer> order) {
		// A copy is needed because list is overwritten while its old positions are still being
		// read.
		List<T> old = new ArrayList<T>(list);
		for (int i = 0; i < order.size(); i++)
			list.set(i, old.get(order.get(i)));
	}
}
