package com.belvidor.astroid.interfaces;

import android.content.Context;

import com.belvidor.astroid.astronomy.CelestialObject;

/**
 * OnObjectClickBehavior
 * 
 * (Starting object info activity or showing dialog is done in concrete class.)
 *
 */
public interface OnObjectClickBehavior
{
	/**
	 * Called when a celestial object is clicked.
	 */
	public abstract void onClick(Context context, CelestialObject celestialObject, DatePositionModel datePositionModel, DatePositionController datePositionController);
}
