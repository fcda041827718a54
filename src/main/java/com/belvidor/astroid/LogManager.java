/*
 * Sends debug messages to the Android log under a tag, first converting booleans, ints and floats
 * to strings.
 */
package com.belvidor.astroid;

import android.util.Log;

/**
 * Debug logger. Messages go to the Android log with the given tag, only while DEBUG is true.
 */
public class LogManager {

	/**
	 * While this is false, every overload returns without logging.
	 */
	public final static boolean DEBUG = false;
	
	public static void log(String tag, String message) {
		if (DEBUG)
			Log.d(tag, String.valueOf(message));
	}
	
	public static void log(String tag, boolean value) {
		log(tag, String.valueOf(value));
	}
	
	public static void log(String tag, int value) {
		log(tag, String.valueOf(value));
	}
	
	public static void log(String tag, float value) {
		log(tag, String.valueOf(value));
	}
}
