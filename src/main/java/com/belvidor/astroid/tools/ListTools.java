/*
 * Holds list utilities; multiply returns a new list with each element scaled, leaving the input
 * untouched, and a null element causes a NullPointerException on unboxing.
 */
package com.belvidor.astroid.tools;

import java.util.ArrayList;
import java.util.List;

/**
 * Tool class having static methods operating with lists.
 */
public class ListTools {	
	/**
	 * Multiplies all elements of the list with some value by creating a new list.   
	 */
	public static List<Float> multiply(List<Float> list, float factor) {
		final List<Float> result = new ArrayList<Float>();
		for(final Float element : list) {
			result.add(Float.valueOf(element * factor));
		}
		return result;
	}
}
