/*
 * Declares an empty class with no fields or methods.
 */
package com.belvidor.astroid.draw;

public class EarthUmbraSymbol {

}
