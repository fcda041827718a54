/*
 * Fills MoonsSpiralData with Jupiter and its four large moons for drawing as a spiral, with one
 * set of positions per canvas row. update decides whether a recompute is needed, and compute
 * samples JupiterMoonsEphemeris at evenly spaced times, starting from the stored date position.
 * The finished flag and the stored copy of that position are the state the two methods share.
 */
package com.belvidor.astroid.draw;

import android.content.Context;
import android.graphics.Color;

import java.util.Calendar;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.LogManager;
import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.CoordinatesFloat3D;
import com.belvidor.astroid.astronomy.JupiterMoonsEphemeris;
import com.belvidor.astroid.astronomy.JupiterObject;
import com.belvidor.astroid.astronomy.MoonsEphemeris.Moon;

public class JupiterMoonsSpiralCalculator extends MoonsSpiralCalculator
{
	public JupiterMoonsSpiralCalculator(Context context)
    {
		super(context);
    }
    
    @Override
    public void update(DatePosition datePositionNew)
    {
    	LogManager.log("JupiterMoonsSpiral:update", "starting");
    	
    	// Recomputes when there is no earlier position, when the position has changed, or when the
    	// last compute did not complete; finished is cleared first, so if compute throws, it stays
    	// false and the next call retries.
    	if(datePosition == null || (datePosition != null && !datePosition.equals(datePositionNew)) || !finished)
        {
    		finished = false;
    		// Copied so that later changes to the caller's object cannot alter the stored position
    		// used by the equals check.
    		datePosition = datePositionNew.copy();
            compute();
    		finished = true;
        }
    }
    
    @Override
    protected void compute()
    {
    	drawData = new MoonsSpiralData();
    	BasisMoonGroup basisMoonGroup = new BasisMoonGroup(JupiterObject.RADIUS_KM);
    	// Jupiter sits at the origin and receives its radius in kilometres; in the same argument
    	// position, each moon gets a fixed 10*1000f.
    	BasisMoonDraw jupiter = new BasisMoonDraw(context, R.string.Jupiter, R.string.Jupiter,  new CoordinatesFloat3D(0, 0), JupiterObject.RADIUS_KM, Color.argb(255, 150, 130, 30), false, 4);
		JupiterMoonsEphemeris jme = new JupiterMoonsEphemeris();
		// This first initialize supplies the starting positions passed to each moon's constructor.
		jme.initialize(datePosition);
		
		BasisMoonDraw io = new BasisMoonDraw(
				context,
				Moon.Io.getNameResId(),
				Moon.Io.getLabelResId(),
				jme.getPositionKm(Moon.Io),
				10*1000f,
				Moon.Io.getColor(),
				false,
				4);
		
		BasisMoonDraw europa = new BasisMoonDraw(
				context,
				Moon.Europa.getNameResId(),
				Moon.Europa.getLabelResId(),
				jme.getPositionKm(Moon.Europa),
				10*1000f,
				Moon.Europa.getColor(),
				false,
				4);
		
		BasisMoonDraw ganymede = new BasisMoonDraw(
				context,
				Moon.Ganymede.getNameResId(),
				Moon.Ganymede.getLabelResId(),
				jme.getPositionKm(Moon.Ganymede),
				10*1000f,
				Moon.Ganymede.getColor(),
				false,
				4);
		
		BasisMoonDraw callisto = new BasisMoonDraw(
				context,
				Moon.Callisto.getNameResId(),
				Moon.Callisto.getLabelResId(),
				jme.getPositionKm(Moon.Callisto),
				10*1000f,
				Moon.Callisto.getColor(),
				false,
				4);
		
		basisMoonGroup.add(jupiter);
		basisMoonGroup.add(io);
		basisMoonGroup.add(europa);
		basisMoonGroup.add(ganymede);
		basisMoonGroup.add(callisto);
		
		// Minutes between rows, truncated to a whole number: 10 days over 720 rows gives 14400/720
		// = 20, while 10 days over 1000 rows gives 14.4, cut to 14, so the spiral then spans 14000
		// rather than 14400 minutes.
		int stepMinutes = (int)(numDays * 24 * 60 / CANVAS_HEIGHT);
		// A separate copy is advanced, so the stored datePosition keeps the start time.
		DatePosition myDatePosition = datePosition.copy();

		for(int i = 0; i<CANVAS_HEIGHT;i++)
		{
			jme.initialize(myDatePosition);
			
			// Jupiter gets an origin point on every row, so it has one entry per row, like each
			// moon.
			jupiter.addPosition(new CoordinatesFloat3D(0, 0, 0));
			io.addPosition(jme.getPositionKm(Moon.Io));
			europa.addPosition(jme.getPositionKm(Moon.Europa));
			ganymede.addPosition(jme.getPositionKm(Moon.Ganymede));
			callisto.addPosition(jme.getPositionKm(Moon.Callisto));
			
			myDatePosition.add(Calendar.MINUTE, stepMinutes);
		}

		// The group is attached only after all CANVAS_HEIGHT rows have been filled.
		drawData.basisMoonGroup = basisMoonGroup;
    }
}
