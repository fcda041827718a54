/*
 * Declares a class with no fields, constructors or methods of its own.
 */
package com.belvidor.astroid.draw;

public class SquareGridLayout {
}
