/*
 * Describes Mars as a catalog entry with a fixed object id, a planet type name and icons, and
 * hands out a new MarsObject for position work; copy() goes through the protected copy
 * constructor.
 */
package com.belvidor.astroid.astronomy;

import android.content.Context;

import com.belvidor.astroid.R;

public class Mars extends BasisCelestialObject {

    public Mars() {
        super("ID10SolarSystem4");
    }

    protected Mars(Mars mars) {
        super(mars);
    }

    public Mars copy() {
        return new Mars(this);
    }

    @Override
    public CelestialObject getCelestialObject() {
        return new MarsObject();
    }

    @Override
    public String getTypeName(Context context) {
        return context.getString(R.string.Planet);
    }

    @Override
    public int getIconResourceId(Context context) {
        return R.drawable.image_mars;
    }

    @Override
    public int getSmallIconResourceId() {
        return R.drawable.small_image_mars;
    }

}
