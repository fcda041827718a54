/*
 * Precomputes the Saturn moon tracks for a spiral view. update reruns compute when there is no
 * previous date, the date has changed, or the last run did not finish. compute builds a group with
 * Saturn fixed at the origin and five moons, then samples the moon ephemeris once per canvas row
 * from the stored date onward, so each body collects CANVAS_HEIGHT positions. The finished group
 * is published in drawData only at the end of compute.
 */
package com.belvidor.astroid.draw;

import android.content.Context;
import android.graphics.Color;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.CoordinatesFloat3D;
import com.belvidor.astroid.astronomy.MoonsEphemeris.Moon;
import com.belvidor.astroid.astronomy.SaturnMoonsEphemeris;
import com.belvidor.astroid.astronomy.SaturnObject;

import java.util.Calendar;

public class SaturnMoonsSpiralCalculator extends MoonsSpiralCalculator {

    private DatePosition datePositionSpiral;

    public SaturnMoonsSpiralCalculator(final Context context) {
        super(context);

    }

    @Override
    public void update(final DatePosition datePositionNew) {

        if (datePosition == null || !datePosition.equals(datePositionNew) || !finished) {

            // Cleared before computing and set only after compute returns, so a run that throws
            // leaves finished false and the next call recomputes even for the same date.
            finished = false;

            datePosition = datePositionNew.copy();

            compute();

            finished = true;
        }
    }
	
	@Override
	protected void compute() {

        // A new holder on every run; its group is attached only once all rows are sampled.
        drawData = new MoonsSpiralData();

        BasisMoonGroup basisMoonGroup = new BasisMoonGroup(SaturnObject.RADIUS_KM);

        BasisMoonDraw saturn = new BasisMoonDraw(context, R.string.Saturn, R.string.Saturn, new CoordinatesFloat3D(0f, 0f), SaturnObject.RADIUS_KM,
                Color.argb(255, 150, 130, 30), false, 4);

		SaturnMoonsEphemeris sme = new SaturnMoonsEphemeris();
		// This first initialization gives each moon the starting position passed to its
		// constructor.
		sme.initialize(datePosition);

        BasisMoonDraw enceladus = new BasisMoonDraw(context, Moon.Enceladus.getNameResId(), Moon.Enceladus.getLabelResId(), sme.getPositionKm(Moon.Enceladus), 10000f,
                Moon.Enceladus.getColor(), false, 4);

        BasisMoonDraw tethys = new BasisMoonDraw(context, Moon.Tethys.getNameResId(), Moon.Tethys.getLabelResId(), sme.getPositionKm(Moon.Tethys), 10000f,
                Moon.Tethys.getColor(), false, 4);

        BasisMoonDraw dione = new BasisMoonDraw(context, Moon.Dione.getNameResId(), Moon.Dione.getLabelResId(), sme.getPositionKm(Moon.Dione), 10000f,
                Moon.Dione.getColor(), false, 4);

        BasisMoonDraw rhea = new BasisMoonDraw(context, Moon.Rhea.getNameResId(), Moon.Rhea.getLabelResId(), sme.getPositionKm(Moon.Rhea), 10000f,
                Moon.Rhea.getColor(), false, 4);

        BasisMoonDraw titan = new BasisMoonDraw(context, Moon.Titan.getNameResId(), Moon.Titan.getLabelResId(), sme.getPositionKm(Moon.Titan), 10000f,
                Moon.Titan.getColor(), false, 4);

        basisMoonGroup.add(saturn);
        basisMoonGroup.add(enceladus);
        basisMoonGroup.add(tethys);
        basisMoonGroup.add(dione);
        basisMoonGroup.add(rhea);
        basisMoonGroup.add(titan);

        // one sample per pixel row over the whole time span
        final int stepMinutes = (int) (numDays * 24 * 60 / CANVAS_HEIGHT);

        DatePosition myDatePosition = datePosition.copy();

        for (int i = 0; i < CANVAS_HEIGHT; i++) {

            sme.initialize(myDatePosition);

            // Saturn gets the origin on every row, keeping one entry per row like the moons.
            saturn.addPosition(new CoordinatesFloat3D(0f, 0f, 0f));
            enceladus.addPosition(sme.getPositionKm(Moon.Enceladus));
            tethys.addPosition(sme.getPositionKm(Moon.Tethys));
            dione.addPosition(sme.getPositionKm(Moon.Dione));
            rhea.addPosition(sme.getPositionKm(Moon.Rhea));
            titan.addPosition(sme.getPositionKm(Moon.Titan));

            myDatePosition.add(Calendar.MINUTE, stepMinutes);
        }

        // Until this assignment drawData.basisMoonGroup stays null, so the group is exposed only
        // after sampling completes.
        drawData.basisMoonGroup = basisMoonGroup;
    }

}
