/*
 * Searches roughly one day from a start time for changes in moon state and shows them in a list:
 * eclipses, shadows, transits, occultations, conjunctions, all moons on one side, and the red-spot
 * longitude difference dropping from positive to zero or below. update cancels any running task
 * and starts an UpdateContentTask, which clears the adapter, runs getEventsNew off the UI thread,
 * then adds and sorts the results. getEventsNew fills every 20th minute slot of the shared
 * datePositions and moonPositions arrays, then checks each 20-minute interval with getMoonEvent.
 * When getMoonEvent finds a change it narrows it to one minute by recursion, filling other slots
 * on demand through computeMissingData. getEvents is a separate linear scan with 20-minute
 * resolution.
 */
package com.belvidor.astroid.tools;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.MoonDrawProperties;
import com.belvidor.astroid.astronomy.MoonPositions;
import com.belvidor.astroid.astronomy.MoonsEphemeris;
import com.belvidor.astroid.astronomy.Sorting;
import com.belvidor.astroid.draw.MoonEventsView;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DurationFieldType;

public class MoonsEventSearcher {

	/**
	 * Kinds of state change that getEventsNew searches for; getEventCondition tests each one and
	 * getEvent builds the matching event object.
	 */
	public enum MoonEventType {
		
		EclipseEnd,
		EclipseStart,
		RedSpot,
		ShadowTransitStart,
		ShadowTransitEnd,
		TransitStart,
		TransitEnd,
		OccultationStart,
		OccultationEnd,
		MoonConjunction,
		AllWest,
		AllEast
	}
	
	/**
	 * Number of one-minute slots, 1500, which is 25 hours. The array initializers below are sized
	 * from it, which works only because this field is declared first.
	 */
	private int maxMinutes = 60 * 24 + 60;
	/**
	 * Coarse sampling interval in minutes. getEventsNew and computeMissingData also use it to
	 * place slot 0 at 2 * 20 = 40 minutes before the start time, and getEvents starts 5 * 20 = 100
	 * minutes before it.
	 */
	private int stepMinutesLarge = 20;
    
	private Context            context;
    private MoonEventsView     moonEventsView;
    private MoonDrawProperties moonDrawProperties;
	
    /**
     * Slot i holds the date and moon data for datePosition + (i - 40) minutes. precomputePositions
     * fills only multiples of 20, and computeMissingData fills the rest when getMoonEvent needs
     * them.
     */
    private DatePosition[]     datePositions = new DatePosition[maxMinutes]; 
    private MoonPositions[]    moonPositions = new MoonPositions[maxMinutes];
	
    private ProgressBar progressBar1;
    private ProgressBar progressBar2;
    
	/**
	 * The most recently started task, kept so the next update can cancel it.
	 */
	private UpdateContentTask uct;
	
	/**
	 * Right end of the coarse interval being narrowed by getMoonEvent.
	 */
	private int coarseIndexRight;
	
	private MoonEventsAdapter moonEventsAdapter;
	private MoonsEphemeris 	  moonsEphemeris;
	
	/**
	 * Set by onCancelled and reset by onPreExecute.
	 */
	private volatile boolean isCancelled = false;
	
	Animation bottomUp;
	Animation bottomDown;
		
	/**
	 * Start time of the current search, set by update before the task starts. computeMissingData
	 * computes its offsets from this field.
	 */
	DatePosition datePosition;
	
	
	public MoonsEventSearcher(Context context, MoonEventsView moonEventsView, MoonsEphemeris moonsEphemeris, 
			MoonDrawProperties moonDrawProperties) {
		
		this.context               = context;
		this.moonEventsView        = moonEventsView;
		// The list view's adapter must be a MoonEventsAdapter, or this cast throws
		// ClassCastException.
		this.moonEventsAdapter     = (MoonEventsAdapter) moonEventsView.getListView().getAdapter();
		
		this.moonsEphemeris        = moonsEphemeris;
		this.moonDrawProperties    = moonDrawProperties;

		progressBar1 = moonEventsView.getEphemerisInformationSectionViewBottom().getProgressBar();
		progressBar2 = moonEventsView.getEphemerisInformationSectionViewTop().getProgressBar();

		bottomDown = AnimationUtils.loadAnimation(context, R.anim.bottom_down);
    	bottomUp   = AnimationUtils.loadAnimation(context, R.anim.bottom_up);
    	
	}
	

	
	public void update(DatePosition dp) {
		
		// A cancelled AsyncTask gets onCancelled instead of onPostExecute, so the old task's
		// results never reach the adapter.
		if (uct != null) {
			uct.cancel(true);
		}
		
		// Stored before execute because the task's doInBackground reads this field rather than its
		// constructor argument.
		datePosition = dp;
		
		uct = new UpdateContentTask(dp);
		uct.execute();
		
	}
	

	
	private class UpdateContentTask extends AsyncTask<Void, Void, ArrayList<MoonEvent>> {
		
		/**
		 * The argument is ignored; the task reads the outer datePosition field.
		 */
		private UpdateContentTask(DatePosition dp) {
		}

		

		@Override
		protected void onPreExecute() {

			// Runs on the UI thread before the search starts, so the previous events disappear
			// while the new search is running.
			moonEventsAdapter.clear();
			isCancelled = false;
			
			// progressBar2 is only touched when progressBar1 exists, so the two views are expected
			// to be present together.
			if (progressBar1 != null) {
				progressBar1.setIndeterminate(true);
				progressBar1.setVisibility(View.VISIBLE);
				progressBar2.setIndeterminate(true);
				progressBar2.setVisibility(View.VISIBLE);
			}
			
		}
		


		@Override
		protected ArrayList<MoonEvent> doInBackground(Void... params) {
			
			// Runs on a background thread, so the precompute and recursive search do not block the
			// UI.
			ArrayList<MoonEvent> events = getEventsNew(datePosition);
			
			return events;
			
		
		}



		@Override
		protected void onPostExecute(ArrayList<MoonEvent> result) {
		
			// Diese Funktion wird im UI-Thread ausgefuehrt.
			// Aktualisiere hier TextView, ListView, ProgressBar...
			
			if (progressBar1 != null) {
				// The bars are hidden before the cancel and null check, so they also disappear
				// when no results are added.
				progressBar1.setVisibility(View.GONE);
				progressBar2.setVisibility(View.GONE);
			}
			
			if (isCancelled() || result == null) return;
			
			ArrayList<MoonEvent> events = new ArrayList<MoonEvent>(result);
		
		
			
			for (MoonEvent event : events) {
				// Events are added one by one and then sorted by the adapter, so their final order
				// depends on the adapter's sort rather than the order getEventsNew returned.
				moonEventsAdapter.add(event);
			}
			
			moonEventsAdapter.sort();
			

				
		
		}



		@Override
		protected void onCancelled() {
			// AsyncTask calls this on the UI thread in place of onPostExecute after cancel(true).
			isCancelled = true;
			
		}



		
		
		
		
	}
	
	
	/**
	 * Takes 1500 samples 20 minutes apart, starting 100 minutes before the start time, so it
	 * covers 30000 minutes. Each pair of consecutive samples is compared, and any change is
	 * stamped with the later sample's time, so times are only accurate to 20 minutes.
	 */
	public ArrayList<MoonEvent> getEvents(DatePosition datePosition)  {
		
		ArrayList<MoonEvent> events = new ArrayList<MoonEvent>();
		
		DatePosition tempDatePosition = datePosition.copy();
		tempDatePosition.add(DurationFieldType.minutes(), -5 * stepMinutesLarge);
		
		MoonPositions moonPositionsLast = new MoonPositions();
		MoonPositions moonPositionsTemp = new MoonPositions();
		
		for (int i = 0; i < maxMinutes; i++) {
			
			moonsEphemeris.computePositions(tempDatePosition, false);
			
			// The snapshot comes from copy() because the next computePositions call may change the
			// object that getMoonPositions returns.
			moonPositionsTemp = moonsEphemeris.getMoonPositions().copy();
			
			if (i > 0) {
				
				// Red-spot event when the longitude difference goes from positive in the earlier
				// sample to zero or below in the later one.
				if (moonPositionsLast.getRedSpotLonDiff() > 0 &&
				    moonPositionsTemp.getRedSpotLonDiff() <= 0) {
				
				
					events.add(new GreatRedSpotEvent(tempDatePosition.copy(), moonPositionsTemp.isPlanetVisible()));
				
				}
				
				// Despite their names, the _Past flags describe the later sample
				// (moonPositionsTemp), and the plain flags describe the earlier one.
				boolean allMoonsAtLeastX = true;
				boolean allMoonsAtMostX  = true;
				boolean allMoonsAtLeastX_Past = true;
				boolean allMoonsAtMostX_Past  = true;
				
				for (int ind = 0; ind < moonDrawProperties.getNumMoons(); ind++) {
					
					allMoonsAtMostX  &= moonPositionsLast.coordXYZ.get(ind).x < -2;
					allMoonsAtMostX_Past  &= moonPositionsTemp.coordXYZ.get(ind).x < -2;
					
					allMoonsAtLeastX &= moonPositionsLast.coordXYZ.get(ind).x > 2;
					allMoonsAtLeastX_Past &= moonPositionsTemp.coordXYZ.get(ind).x > 2;
					
					
				}
				
				// All-west means every moon has x > 2 in the later sample but at least one did not
				// in the earlier sample. The all-east case below uses x < -2 in the same way.
				if (!allMoonsAtLeastX & allMoonsAtLeastX_Past) {
					events.add(new MoonsOnSameSideEvent(moonDrawProperties.getMoon(0), tempDatePosition.copy(), MoonEvent.SubEvent.AllWest, moonPositionsTemp.isPlanetVisible()));
				}
				
				if (!allMoonsAtMostX & allMoonsAtMostX_Past) {
					events.add(new MoonsOnSameSideEvent(moonDrawProperties.getMoon(0), tempDatePosition.copy(), MoonEvent.SubEvent.AllEast, moonPositionsTemp.isPlanetVisible()));
				}
				
				
				
				for (int ind1 = 0; ind1 < moonDrawProperties.getNumMoons(); ind1++) {
					
					// An eclipse change counts only when the moon is not occulted in the later
					// sample. The occultation checks below exclude eclipsed moons the same way.
					if (moonPositionsLast.eclipsed.get(ind1) && 
							!moonPositionsTemp.eclipsed.get(ind1) &&
							!moonPositionsTemp.occultation.get(ind1)) {
						
						events.add(new MoonEclipseEvent(moonDrawProperties.getMoon(ind1), tempDatePosition.copy(), MoonEvent.SubEvent.End, moonPositionsTemp.isPlanetVisible()));	
						
					}
					
					if (!moonPositionsLast.eclipsed.get(ind1) &&
							moonPositionsTemp.eclipsed.get(ind1) &&
							!moonPositionsTemp.occultation.get(ind1)) {
						
						events.add(new MoonEclipseEvent(moonDrawProperties.getMoon(ind1), tempDatePosition.copy(), MoonEvent.SubEvent.Start, moonPositionsTemp.isPlanetVisible()));	
						
					}
					
					if (!moonPositionsLast.shadowVisible.get(ind1) &&
							moonPositionsTemp.shadowVisible.get(ind1)) {
						
						events.add(new MoonShadowEvent(moonDrawProperties.getMoon(ind1), tempDatePosition.copy(), MoonEvent.SubEvent.Start, moonPositionsTemp.isPlanetVisible()));	
						
					}
					
					if (moonPositionsLast.shadowVisible.get(ind1) &&
							!moonPositionsTemp.shadowVisible.get(ind1)) {
						
						events.add(new MoonShadowEvent(moonDrawProperties.getMoon(ind1), tempDatePosition.copy(), MoonEvent.SubEvent.End, moonPositionsTemp.isPlanetVisible()));	
						
					}
					
					
					if (!moonPositionsLast.occultation.get(ind1) &&
							moonPositionsTemp.occultation.get(ind1) &&
							!moonPositionsTemp.eclipsed.get(ind1)) {
						
						events.add(new MoonOccultationEvent(moonDrawProperties.getMoon(ind1), tempDatePosition.copy(), MoonEvent.SubEvent.Start, moonPositionsTemp.isPlanetVisible()));	
						
					}
					
					if (moonPositionsLast.occultation.get(ind1) &&
							!moonPositionsTemp.occultation.get(ind1) &&
							!moonPositionsTemp.eclipsed.get(ind1)) {
						
						events.add(new MoonOccultationEvent(moonDrawProperties.getMoon(ind1), tempDatePosition.copy(), MoonEvent.SubEvent.End, moonPositionsTemp.isPlanetVisible()));	
						
					}
					
					if (!moonPositionsLast.transit.get(ind1) &&
							moonPositionsTemp.transit.get(ind1)) {
						
						events.add(new MoonTransitEvent(moonDrawProperties.getMoon(ind1), tempDatePosition.copy(), MoonEvent.SubEvent.Start, moonPositionsTemp.isPlanetVisible()));	
						
					}
					
					if (moonPositionsLast.transit.get(ind1) &&
							!moonPositionsTemp.transit.get(ind1)) {
						
						events.add(new MoonTransitEvent(moonDrawProperties.getMoon(ind1), tempDatePosition.copy(), MoonEvent.SubEvent.End, moonPositionsTemp.isPlanetVisible()));	
						
					}
					
					
						
					// Each unordered pair is checked once, because ind2 starts above ind1. A pair
					// is skipped when either moon was occulted or eclipsed in the earlier sample.
					for (int ind2 = ind1 + 1; ind2 < moonDrawProperties.getNumMoons(); ind2++) {
						
						if (moonPositionsLast.occultation.get(ind1) ||
								moonPositionsLast.occultation.get(ind2) ||
								moonPositionsLast.eclipsed.get(ind1) ||
								moonPositionsLast.eclipsed.get(ind2)) continue;
						
						// A conjunction is a swap in x order; equality counts only in the later
						// sample. For example, x values 1 and 3 becoming 3 and 3 is a conjunction.
						if ((moonPositionsLast.coordXYZ.get(ind1).x < moonPositionsLast.coordXYZ.get(ind2).x && moonPositionsTemp.coordXYZ.get(ind1).x >= moonPositionsTemp.coordXYZ.get(ind2).x) ||
								(moonPositionsLast.coordXYZ.get(ind1).x > moonPositionsLast.coordXYZ.get(ind2).x && moonPositionsTemp.coordXYZ.get(ind1).x <= moonPositionsTemp.coordXYZ.get(ind2).x)) {
							
							events.add(new MoonConjunctionEvent(moonDrawProperties.getMoon(ind1), moonDrawProperties.getMoon(ind2), tempDatePosition.copy(), moonPositionsTemp.isPlanetVisible()));						
							
						}
						
						
					}
					
					
				}
				
				
				
				
				
			}
			
			
			// Copied so the next sample's computePositions cannot alter the earlier sample being
			// compared.
			moonPositionsLast = moonPositionsTemp.copy();
			
			tempDatePosition.add(DurationFieldType.minutes(), stepMinutesLarge);
			
		}
		
		return events;
		
	}

	/**
	 * Clears every slot so computeMissingData will recompute stale ones, then fills slots 0, 20,
	 * ..., 1480. Slot 0 is 40 minutes before datePosition, slot 40 is datePosition itself, and
	 * slot 1480 is 1440 minutes after it.
	 */
	private void precomputePositions(DatePosition datePosition) {
		
		// Resettings
		for (int i = 0; i < maxMinutes; i++) {
			datePositions[i] = null;
			moonPositions[i] = null;
		}
		 
		
		DatePosition tempDatePosition = datePosition.copy();
		tempDatePosition.add(DurationFieldType.minutes(), -2 * stepMinutesLarge);
		
	
		
		for (int i = 0; i < maxMinutes; i += stepMinutesLarge) {
			
			moonsEphemeris.computePositions(tempDatePosition, false);
			
			MoonPositions moonPositionsTemp = moonsEphemeris.getMoonPositions();
		
			datePositions[i] = tempDatePosition.copy();
			moonPositions[i] = moonPositionsTemp.copy();
			
			tempDatePosition.add(DurationFieldType.minutes(), stepMinutesLarge);
		
		}
		
	}

	
	/**
	 * Checks each 20-minute interval for every event type, moon and moon pair, and lets
	 * getMoonEvent refine any hit to one minute. The collected events are then ordered by time.
	 */
	public ArrayList<MoonEvent> getEventsNew(DatePosition datePosition)  {
		
		ArrayList<MoonEvent> events = new ArrayList<MoonEvent>();
		
		precomputePositions(datePosition);
		
		// Starting at 40 makes the first interval slots 20 to 40, which is 20 minutes before the
		// start time up to the start time. The last interval ends at slot 1480.
		for (int i = stepMinutesLarge * 2; i < maxMinutes; i += stepMinutesLarge) {
			
			// The three whole-system checks take no moon index, so ind1 and ind2 are passed as 0.
			getMoonEvent(MoonEventType.RedSpot, events, i, stepMinutesLarge, 0, 0);
			getMoonEvent(MoonEventType.AllEast, events, i, stepMinutesLarge, 0, 0);
			getMoonEvent(MoonEventType.AllWest, events, i, stepMinutesLarge, 0, 0);
			
			for (int ind1 = 0; ind1 < moonDrawProperties.getNumMoons(); ind1++) {
				
				getMoonEvent(MoonEventType.EclipseEnd,    		events, i, stepMinutesLarge, ind1, 0);
				getMoonEvent(MoonEventType.EclipseStart,        events, i, stepMinutesLarge, ind1, 0);
				getMoonEvent(MoonEventType.ShadowTransitStart,  events, i, stepMinutesLarge, ind1, 0);
				getMoonEvent(MoonEventType.ShadowTransitEnd,    events, i, stepMinutesLarge, ind1, 0);
				getMoonEvent(MoonEventType.TransitStart,        events, i, stepMinutesLarge, ind1, 0);
				getMoonEvent(MoonEventType.TransitEnd,          events, i, stepMinutesLarge, ind1, 0);
				getMoonEvent(MoonEventType.OccultationStart,    events, i, stepMinutesLarge, ind1, 0);
				getMoonEvent(MoonEventType.OccultationEnd,      events, i, stepMinutesLarge, ind1, 0);
			
				for (int ind2 = ind1 + 1; ind2 < moonDrawProperties.getNumMoons(); ind2++) {
					
					getMoonEvent(MoonEventType.MoonConjunction, events, i, stepMinutesLarge, ind1, ind2);
						
				}
				
			}
			
		}
		
		
		// Event times in seconds (milliseconds divided by 1000), passed to Sorting.shakersort
		// together with the events.
		List<Double> list = new ArrayList<Double>();
		
		for (MoonEvent event : events) {
			
			double dd = (double) event.getDatePosition().getDateTime().getMillis();
			dd /= 1000;
			
			list.add(dd);
			
		}
		
		Sorting.shakersort(list, events);
		
		return events;
		
	}

	private void computeMissingData(int i) {
		
		// Slot i lies at i - 40 minutes from the field datePosition. This matches
		// precomputePositions only when getEventsNew was called with that same value, as
		// UpdateContentTask does.
		if (datePositions[i] == null) {
			
			DatePosition tempDatePosition = datePosition.copy();
			tempDatePosition.add(DurationFieldType.minutes(), i - stepMinutesLarge * 2);
			
			moonsEphemeris.computePositions(tempDatePosition, false);
			
			MoonPositions moonPositionsTemp = moonsEphemeris.getMoonPositions();
		
			datePositions[i] = tempDatePosition.copy();
			moonPositions[i] = moonPositionsTemp.copy();
			
		}
		
	}
	
	/**
	 * Checks for a change of state between slot indexRight - step and slot indexRight. On a hit it
	 * halves step (20, 10, 5, 2, 1; 5 / 2 is 2) and searches again ending at indexRight - step.
	 * While narrowing, a miss moves right by step until it reaches the end of the coarse interval. At
	 * step 1 the event is added with the time of
	 * indexRight.
	 */
	private void getMoonEvent(MoonEventType type, ArrayList<MoonEvent> events, int indexRight, int step, int ind1, int ind2) {
		
		// Keeps both compared slots, indexRight - step and indexRight, inside the arrays.
		if (indexRight - step < 0) return;
		
		if (indexRight >= maxMinutes) return;
		
		// Only coarse calls record the interval end. Refining calls keep it, so their rightward
		// walk stops at the end of the interval being refined. Each coarse call's recursion
		// finishes before the next coarse call overwrites the field.
		if (step == stepMinutesLarge) coarseIndexRight = indexRight;
		
		// Refined slots are off the 20-minute grid, so they are computed on demand.
		computeMissingData(indexRight);
		computeMissingData(indexRight - step);
		
		// Example: a change between slots 67 and 68 of interval 60 to 80. Checks 60-80 hit, 50-60
		// miss, 60-70 hit, 55-60 and 60-65 miss, 65-70 hit, 63-65 and 65-67 miss, 67-69 hit, 66-67
		// miss, 67-68 hit. The event is added at slot 68, which is datePosition + 28 minutes.
		if (!getEventCondition(type, moonPositions[indexRight - step], moonPositions[indexRight], ind1, ind2)) {
			
			// A miss during refinement moves one step right while still before the interval end. A
			// miss at coarse step adds nothing.
			if (step < stepMinutesLarge && indexRight < coarseIndexRight) {
			
				getMoonEvent(type, events, indexRight + step, step, ind1, ind2);
		
			}
			
			
		} else { //an event was found
			
			
			if (step > 1) {
				// try to narrow the list between indexRight and indexRight - step
				
				getMoonEvent(type, events, indexRight - step, step / 2, ind1, ind2);
				
			} else { // is already at the end of the recursion
				
				// The event time is slot indexRight, which is datePosition + (indexRight - 40)
				// minutes. Copies are passed so the event does not share slot objects.
				events.add(getEvent(type, datePositions[indexRight].copy(), moonPositions[indexRight].copy(), ind1, ind2));
							
			
			}
			
		}
		

		
	}
	
	/**
	 * Returns true when the given moon, pair or system changes state between moonPositions1
	 * (earlier slot) and moonPositions2 (later slot).
	 */
	private boolean getEventCondition(MoonEventType type, MoonPositions moonPositions1, MoonPositions moonPositions2, int ind1, int ind2) {
		
		switch (type) {
			
			case RedSpot:
				if (moonPositions1.getRedSpotLonDiff() > 0 && moonPositions2.getRedSpotLonDiff() <= 0) return true;
				break;
					
			case EclipseStart:
				// Eclipse start requires the moon not to be occulted in the earlier slot; eclipse
				// end requires it not to be occulted in the later slot.
				if (!moonPositions1.eclipsed.get(ind1) && moonPositions2.eclipsed.get(ind1) && 
						  !moonPositions1.occultation.get(ind1)) return true;
				break;
			
			case EclipseEnd:
				if (moonPositions1.eclipsed.get(ind1) && !moonPositions2.eclipsed.get(ind1) && 
						  !moonPositions2.occultation.get(ind1)) return true;
				break;
				
			case ShadowTransitStart:
				if (!moonPositions1.shadowVisible.get(ind1) && moonPositions2.shadowVisible.get(ind1)) return true;
				break;
				
			case ShadowTransitEnd:
				if (moonPositions1.shadowVisible.get(ind1) && !moonPositions2.shadowVisible.get(ind1)) return true;
				break;
				
			case TransitStart:
				if (!moonPositions1.transit.get(ind1) && moonPositions2.transit.get(ind1)) return true;
				break;
				
			case TransitEnd:
				if (moonPositions1.transit.get(ind1) && !moonPositions2.transit.get(ind1)) return true;
				break;
				
			// Mirror of the eclipse rules: an occultation start needs no eclipse in the earlier
			// slot, and an occultation end needs none in the later slot.
			case OccultationStart:
				if (!moonPositions1.occultation.get(ind1) && moonPositions2.occultation.get(ind1) && 
						  !moonPositions1.eclipsed.get(ind1)) return true;
				break;
			
			case OccultationEnd:
				if (moonPositions1.occultation.get(ind1) && !moonPositions2.occultation.get(ind1) && 
						  !moonPositions2.eclipsed.get(ind1)) return true;
				break;
				
			case MoonConjunction:
				// Same rule as in getEvents: both moons must be neither occulted nor eclipsed in
				// the earlier slot, and their x order must swap or become equal.
				if (!moonPositions1.occultation.get(ind1) &&
						!moonPositions1.occultation.get(ind2) &&
						!moonPositions1.eclipsed.get(ind1) &&
						!moonPositions1.eclipsed.get(ind2) &&
						((moonPositions1.coordXYZ.get(ind1).x < moonPositions1.coordXYZ.get(ind2).x && 
								 moonPositions2.coordXYZ.get(ind1).x >= moonPositions2.coordXYZ.get(ind2).x) ||
								(moonPositions1.coordXYZ.get(ind1).x > moonPositions1.coordXYZ.get(ind2).x &&
								 moonPositions2.coordXYZ.get(ind1).x <= moonPositions2.coordXYZ.get(ind2).x))) return true;
				
				return false;
				
			case AllWest:
				
				boolean allMoonsAtLeastX = true;
				boolean allMoonsAtLeastX_Past = true;

				for (int ind = 0; ind < moonDrawProperties.getNumMoons(); ind++) {
					
					// All-west is reached when every moon is beyond x > 2 in the later slot but at
					// least one was not in the earlier slot.
					allMoonsAtLeastX &= moonPositions1.coordXYZ.get(ind).x > 2;
					allMoonsAtLeastX_Past &= moonPositions2.coordXYZ.get(ind).x > 2;
			
				}
				
				if (!allMoonsAtLeastX & allMoonsAtLeastX_Past) {
					return true;
				}
				
				break;
			
			case AllEast:
				
				boolean allMoonsAtMostX = true;
				boolean allMoonsAtMostX_Past  = true;

				for (int ind = 0; ind < moonDrawProperties.getNumMoons(); ind++) {
					
					// All-east is the same test with every moon below x < -2.
					allMoonsAtMostX  &= moonPositions1.coordXYZ.get(ind).x < -2;
					allMoonsAtMostX_Past  &= moonPositions2.coordXYZ.get(ind).x < -2;
			
				}
				
				if (!allMoonsAtMostX & allMoonsAtMostX_Past) {
					return true;
				}
				
				break;
				
		}
		
		return false;
		
	}
	
	/**
	 * Builds the event for a type detected by getEventCondition, stamped with the given date and
	 * the planet visibility from the given moon data.
	 */
	private MoonEvent getEvent(MoonEventType type, DatePosition datePosition, MoonPositions moonPositions, int ind1, int ind2) {
		
		switch (type) {
			
		case RedSpot:
			return new GreatRedSpotEvent(datePosition, moonPositions.isPlanetVisible());
				
		case EclipseStart:
			return new MoonEclipseEvent(moonDrawProperties.getMoon(ind1), datePosition, MoonEvent.SubEvent.Start, moonPositions.isPlanetVisible());
					
		case EclipseEnd:
			return new MoonEclipseEvent(moonDrawProperties.getMoon(ind1), datePosition, MoonEvent.SubEvent.End, moonPositions.isPlanetVisible());
		
		case ShadowTransitStart:
			return new MoonShadowEvent(moonDrawProperties.getMoon(ind1), datePosition, MoonEvent.SubEvent.Start, moonPositions.isPlanetVisible());
			
		case ShadowTransitEnd:
			return new MoonShadowEvent(moonDrawProperties.getMoon(ind1), datePosition, MoonEvent.SubEvent.End, moonPositions.isPlanetVisible());
			
		case TransitStart:
			return new MoonTransitEvent(moonDrawProperties.getMoon(ind1), datePosition, MoonEvent.SubEvent.Start, moonPositions.isPlanetVisible());
			
		case TransitEnd:
			return new MoonTransitEvent(moonDrawProperties.getMoon(ind1), datePosition, MoonEvent.SubEvent.End, moonPositions.isPlanetVisible());
			
		case OccultationStart:
			return new MoonOccultationEvent(moonDrawProperties.getMoon(ind1), datePosition, MoonEvent.SubEvent.Start, moonPositions.isPlanetVisible());
		
		case OccultationEnd:
			return new MoonOccultationEvent(moonDrawProperties.getMoon(ind1), datePosition, MoonEvent.SubEvent.End, moonPositions.isPlanetVisible());
			
		case MoonConjunction:
			return new MoonConjunctionEvent(moonDrawProperties.getMoon(ind1), moonDrawProperties.getMoon(ind2), datePosition, moonPositions.isPlanetVisible());			
		
		case AllWest:
			// The all-on-one-side events refer to the whole system, so moon 0 is passed as the
			// moon.
			return new MoonsOnSameSideEvent(moonDrawProperties.getMoon(0), datePosition, MoonEvent.SubEvent.AllWest, moonPositions.isPlanetVisible());

		case AllEast:
			return new MoonsOnSameSideEvent(moonDrawProperties.getMoon(0), datePosition, MoonEvent.SubEvent.AllEast, moonPositions.isPlanetVisible());
		
		}
		
		return null;
		
	}
	

}
