/*
 * Enumerates three sky path kinds: RADec, AzAlt and ConstantSunAltitude.
 */
package com.belvidor.skyview;

public enum SkyPathType {

	RADec, AzAlt, ConstantSunAltitude;

}
