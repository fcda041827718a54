/*
 * Saturn's catalog entry: returns the planet type name and icon resources, copies itself through
 * the protected copy constructor, and hands out a fresh SaturnObject from each getCelestialObject
 * call, so callers never share one.
 */
package com.belvidor.astroid.astronomy;

import android.content.Context;

import com.belvidor.astroid.R;

public class Saturn extends BasisCelestialObject {
    public Saturn() {
	super("ID10SolarSystem6");
    }

    protected Saturn(Saturn saturn) {
	super(saturn);
    }

    @Override
    public Saturn copy() {
	return new Saturn(this);
    }

    @Override
    public String getTypeName(Context context) {
	return context.getString(R.string.Planet);
    }

    @Override
    public int getIconResourceId(Context context) {
	return R.drawable.image_saturn;
    }

    @Override
    public CelestialObject getCelestialObject() {
	return new SaturnObject();
    }

    @Override
    public int getSmallIconResourceId() {
	return R.drawable.small_image_saturn;
    }
}
