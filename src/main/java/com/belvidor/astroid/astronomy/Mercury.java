/*
 * Describes Mercury as a catalog entry with a fixed object id, a planet type name and icons;
 * getCelestialObject returns a new MercuryObject on each call for calculations.
 */
package com.belvidor.astroid.astronomy;

import android.content.Context;

import com.belvidor.astroid.R;

public class Mercury extends BasisCelestialObject {

    public Mercury() {
        super("ID10SolarSystem2");
    }

    /**
     * Used by copy(); the base-class copy constructor takes over all state.
     */
    protected Mercury(Mercury mercury) {
        super(mercury);
    }

    public Mercury copy() {
        return new Mercury(this);
    }

    @Override
    public CelestialObject getCelestialObject() {
        return new MercuryObject();
    }
    @Override
    public String getTypeName(Context context) {
        return context.getString(R.string.Planet);
    }

    @Override
    public int getIconResourceId(Context context) {
        return R.drawable.image_mercury;
    }

    @Override
    public int getSmallIconResourceId() {
        return R.drawable.small_image_mercury;
    }
}
