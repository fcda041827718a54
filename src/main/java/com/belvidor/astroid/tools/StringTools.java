/*
 * Shortens text for display, ending it with an ellipsis.
 */
package com.belvidor.astroid.tools;

/**
 * String helpers.
 */
public class StringTools {

	/**
	 * Returns the string unchanged when it has at most maxLength characters. A longer string is cut
	 * so that, with the ellipsis appended, it is maxLength characters long. A null string is
	 * returned as is.
	 */
	public static String shorten(String s, int maxLength) {
		if (s == null || s.length() <= maxLength)
			return s;
		
		// Reached only with a non-empty string, so a limit of 0 or less gives an empty result
		// instead of a negative substring end.
		if (maxLength < 1)
			return "";
		
		// For example, "Andromeda" with 5 gives "Andr…". The trim can make the result shorter:
		// "Big Dipper" with 5 gives "Big…".
		return s.substring(0, maxLength - 1).trim() + "\u2026";
	}
}
