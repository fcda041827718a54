package com.belvidor.astroid.interfaces;

/**
 * Declares no methods, so any class can implement it without adding code.
 */
public interface DateChangedListener {

}
