/*
 * Pluto's catalogue entry. Construction passes a fixed identifier to BasisCelestialObject, copy
 * goes through the copy constructor, and the remaining overrides supply a new PlutoObject, the
 * dwarf-planet type name and the large and small icons.
 */
package com.belvidor.astroid.astronomy;

import android.content.Context;

import com.belvidor.astroid.R;

public class Pluto extends BasisCelestialObject {

	public Pluto() {
		super("ID10SolarSystem9");
	}

	protected Pluto(Pluto src) {
		super(src);
	}

	@Override
	public Pluto copy() {
		return new Pluto(this);
	}

	@Override
	public CelestialObject getCelestialObject() {
		return new PlutoObject();
	}

	@Override
	public String getTypeName(Context context) {
		return context.getString(R.string.DwarfPlanet);
	}

	@Override
	public int getIconResourceId(Context context) {
		return R.drawable.image_pluto;
	}

	@Override
	public int getSmallIconResourceId() {
		return R.drawable.small_image_pluto;
	}
}
