/*
 * Offers two logging calls whose bodies are empty, and a DEBUG constant set to false.
 */
package com.belvidor.astroid.tools;

public class DebugLog {
	public final static boolean DEBUG = false;
	
	public static void log()
	{
	}
	
	public static void log(String message)
	{
	}
}
