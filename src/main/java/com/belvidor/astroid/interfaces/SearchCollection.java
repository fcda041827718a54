/*
 * Searches by text and reports a boolean result.
 */
package com.belvidor.astroid.interfaces;

public interface SearchCollection
{
	public abstract boolean search(String searchText);
}
