/*
 * Empty class: it declares no fields or methods.
 */
package com.belvidor.astroid.draw;

public class ZoomLimitMag {}
