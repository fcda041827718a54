/*
 * Computes a day's worth of moon positions, sampled at a fixed step, on a background task and
 * hands them to the spiral drawer. update and canvasSizeChanged each cancel any running task and
 * start a new one. update may reuse the cached result for the same day, while canvasSizeChanged
 * forces a fresh run with the new step count and spacing. setMoonsEphemeris and setMoonSpiralDraw
 * must be called first, because the background work and the result delivery use them.
 */
package com.belvidor.astroid.draw;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.astronomy.MoonPositions;
import com.belvidor.astroid.astronomy.MoonsEphemeris;

import java.util.ArrayList;

import org.joda.time.DurationFieldType;

public class MoonsSpiralCalculator {
	private UpdateContentTask updateContentTask;
	private MoonSpiralDraw moonSpiralDraw;
	private MoonsEphemeris moonsEphemeris;
	private ProgressBar progressBar;
	private MoonsSpiralData moonsSpiralData;
	private DatePosition datePosition;
	/**
	 * The number of samples and the seconds between them, both set only by canvasSizeChanged. For
	 * example, 96 steps of 900 seconds span 86400 seconds, one full day.
	 */
	private int numSteps;
	private int stepSeconds;
	
	public MoonsSpiralCalculator() {				
	}
	
	public void setMoonsEphemeris(MoonsEphemeris moonsEphemeris) {
		this.moonsEphemeris = moonsEphemeris;
	}
	
	public void setMoonSpiralDraw(MoonSpiralDraw moonSpiralDraw) {
		this.moonSpiralDraw = moonSpiralDraw;
	}
	
	public void update(DatePosition datePosition, ProgressBar progressBar) {
		this.datePosition = datePosition;
		this.progressBar = progressBar;
		
		if(this.updateContentTask != null) {
			this.updateContentTask.cancel(true);
		}

		this.updateContentTask = new UpdateContentTask(datePosition, false);		
		this.updateContentTask.execute();
	}
	
	public void canvasSizeChanged(int numSteps, int stepSeconds) {		
		this.numSteps = numSteps;
		this.stepSeconds = stepSeconds;
		
		if(this.updateContentTask != null) {
			this.updateContentTask.cancel(true);
		}

		// Reuses the last date given to update. If update has not run yet, this date is null and
		// the task yields null.
		this.updateContentTask = new UpdateContentTask(datePosition, true);				
		this.updateContentTask.execute();
	}
	
	private MoonsSpiralData computeMoonPositions(DatePosition datePosition, boolean forceComputation) {
		if(datePosition == null)
			return null;
		
		// On a same-day cache hit only the date is moved on, because the samples start at midnight
		// and do not depend on the time of day.
		if(!forceComputation && moonsSpiralData != null && moonsSpiralData.getDatePosition().isSameDay(datePosition)) {
			moonsSpiralData.setDatePosition(datePosition);
			return moonsSpiralData;
		}
		
		// Start of the day
		DatePosition startDatePosition = datePosition.copy();
		startDatePosition.setTime(0, 0, 0, 0);
		
		// Zero steps means no canvas size yet, so nothing is computed.
		if(numSteps == 0)
			return null;
		
		DatePosition tempDatePosition = startDatePosition.copy();
		ArrayList<MoonPositions> moonPositionsList = new ArrayList<MoonPositions>();
				
		moonPositionsList.clear();
		
		// Sampling starts at midnight of the date and advances by stepSeconds on each pass,
		// storing what copy() returns for the ephemeris positions at every step.
		for(int i=0; i<numSteps; i++) {
			moonsEphemeris.computePositions(tempDatePosition, true);
			moonPositionsList.add(moonsEphemeris.getMoonPositions().copy());
			tempDatePosition.add(DurationFieldType.seconds(), stepSeconds);
		}
		
		return new MoonsSpiralData(datePosition.copy(), moonPositionsList);
	}
	
	private class UpdateContentTask extends AsyncTask<Void, Void, MoonsSpiralData> {
		DatePosition datePosition;
		boolean forceComputation;
		
		private UpdateContentTask(DatePosition datePosition, boolean forceComputation) {
			this.datePosition = datePosition;
			this.forceComputation = forceComputation;
		}
		
		@Override
		protected void onPreExecute() {
			if(progressBar != null) {
				progressBar.setIndeterminate(true);
				progressBar.setVisibility(View.VISIBLE);
			}
		}
		
		@Override
		protected MoonsSpiralData doInBackground(Void... params) {
			return computeMoonPositions(datePosition, forceComputation);
		}
		
		@Override
		protected void onPostExecute(MoonsSpiralData result) {			
			if(progressBar != null)
				progressBar.setVisibility(View.GONE);
			
			// A null result comes from a null date or no canvas size yet, and the previous spiral data is then kept.
			if(!isCancelled() && result != null) {
				// The result is copied before it is cached and handed to the drawer.
				moonsSpiralData = result.copy();
				moonSpiralDraw.setMoonsSpiralData(moonsSpiralData);
			}
		}
	}
}
