/*
 * Builds the list of upcoming eclipses: ten lunar and then ten solar, each found by searching
 * forward from the previous one, with the progress bar advanced once per search. The work is
 * redone only when an update is forced, when no date is cached, or when the requested date falls
 * on another day. Otherwise getData returns null, as it also does when the run is cancelled.
 */
package com.belvidor.astroid.events;

import android.content.Context;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.LunarEclipse;
import com.belvidor.astroid.astronomy.SolarEclipse;
import com.belvidor.astroid.draw.TextProgressBar;
import com.belvidor.astroid.fragments.EventsPreferences;
import com.belvidor.astroid.interfaces.DatePositionModel;

import org.joda.time.DurationFieldType;

public class EclipseEventsCalculator extends EventsCalculator {

	public EclipseEventsCalculator(Context context, DatePositionModel datePositionModel) {
		super(context, null, datePositionModel);
	}

	@Override
	public EventManager getData(EventsPreferences preferences, DatePosition date, TextProgressBar textProgress) {
		if (preferences.isForceUpdate() || this.datePosition == null || 
				! this.datePosition.isSameDay(date)) {
			int solarEclipses = 10;
			int lunarEclipses = 10;
			textProgress.setMax(solarEclipses+lunarEclipses);
	    	// The cached copy is taken before searching, and later calls compare against it to
	    	// decide whether to rebuild.
	    	this.datePosition = date.copy();
			boolean onlyVisible = preferences.isShowOnlyVisible();
			EventManager events = new EventManager(onlyVisible);

			// Lunar eclipses
			LunarEclipse lunarEclipse;
			DatePosition nextEclipseDate = this.datePosition.copy();
			for (int i=0;i<lunarEclipses;i++) {
				if (isCancelled) return null;
				textProgress.next();
				textProgress.setText(R.string.LunarEclipses);
				lunarEclipse = new LunarEclipse();
				Event event = lunarEclipse.getDateOfNextLunarEclipse(context,
						nextEclipseDate, 365); 
				events.add(event);
				// Restarting 20 days after the found eclipse keeps the next search from returning
				// the same one; for example, a hit on day 100 starts the next search at day 120.
				nextEclipseDate = lunarEclipse.getDateOfNextLunarEclipse().copy();
				nextEclipseDate.add(DurationFieldType.days(), 20);
			}

			// Solar eclipses
			SolarEclipse solarEclipse;
			nextEclipseDate = this.datePosition.copy();
			for (int i=0;i<solarEclipses;i++) {
				if (isCancelled) return null;
				textProgress.next();
				textProgress.setText(R.string.SolarEclipses);
				solarEclipse = new SolarEclipse();
				Event event = solarEclipse.getDateOfNextSolarEclipse(context, 
					nextEclipseDate, 365);
				events.add(event);
				nextEclipseDate = solarEclipse.getDateOfNextSolarEclipse().copy();
				nextEclipseDate.add(DurationFieldType.days(), 20);
			}

			events.setFinished();
			// The flag is cleared only after a full run, so a cancelled run leaves a forced update
			// pending.
			preferences.setForceUpdate(false);
			return events;
		} else {
			return null;
		}
	}
	
}
