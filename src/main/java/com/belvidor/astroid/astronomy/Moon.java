/*
 * Models the Moon as a celestial object with a fixed identifier passed to BasisCelestialObject,
 * supplying its localized name and icons; copy() goes through the protected copy constructor.
 */
package com.belvidor.astroid.astronomy;

import android.content.Context;

import com.belvidor.astroid.R;

public class Moon extends BasisCelestialObject {

    protected Moon(Moon obj) {
        super(obj);
    }

    @Override
    public Moon copy() {
        return new Moon(this);
    }

    public Moon() {
        super("ID10SolarSystem1");
    }

    @Override
    public CelestialObject getCelestialObject() {
        // A new MoonObject is built on each call, so callers never share one instance.
        return new MoonObject();
    }

    @Override
    public String getTypeName(Context ctx) {
        return ctx.getString(R.string.Moon);
    }

    @Override
    public int getIconResourceId(Context ctx) {
        return R.drawable.elongation_180;
    }

    @Override
    public int getSmallIconResourceId() {
        return R.drawable.image_moon_full_small;
    }

}
