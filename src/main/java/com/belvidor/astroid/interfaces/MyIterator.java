/*
 * Minimal iterator whose next advances state without returning an element.
 */
package com.belvidor.astroid.interfaces;

public interface MyIterator
{
	boolean hasNext();
	
	void next();
}
