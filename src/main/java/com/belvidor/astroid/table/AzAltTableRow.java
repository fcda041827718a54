/*
 * Concrete table row that hands its context, attributes, celestial object, model and controller
 * straight to the base row unchanged.
 */
package com.belvidor.astroid.table;

import android.content.Context;
import android.util.AttributeSet;

import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;

public class AzAltTableRow extends MyTableRow {

	public AzAltTableRow(Context context, AttributeSet attrs,
            CelestialObject celestialObject, DatePositionModel model, DatePositionController controller) {
		super(context, attrs, celestialObject, model, controller);
	}

	/**
	 * Builds a fresh row from the same five stored values; it adds no fields, so the caller fills
	 * it.
	 */
	public AzAltTableRow getHeaderRow() {
		return new AzAltTableRow(context, attrs, celestialObject, model, controller);
	}
}
