/*
 * Jupiter's catalogue entry, with a fixed identifier string, planet type name and icons. copy uses
 * the copy constructor, and getCelestialObject supplies a new JupiterObject for position
 * calculations.
 */
package com.belvidor.astroid.astronomy;

import android.content.Context;

import com.belvidor.astroid.R;

public class Jupiter extends BasisCelestialObject {

    public Jupiter() {
        super("ID10SolarSystem5");
    }
    
    protected Jupiter(Jupiter jupiter){
        super(jupiter);
    }

    @Override
    public Jupiter copy() {
        return new Jupiter(this);
    }

    @Override
    public CelestialObject getCelestialObject() {
        return new JupiterObject();
    }

    @Override
    public String getTypeName(Context context) {
        return context.getString(R.string.Planet);
    }

    @Override
    public int getIconResourceId(Context context) {
        return R.drawable.image_jupiter;
    }

    @Override
    public int getSmallIconResourceId() {
        return R.drawable.small_image_jupiter;
    }
}
