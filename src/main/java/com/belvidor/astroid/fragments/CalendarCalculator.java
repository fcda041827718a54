/*
 * Caches one CalendarManager per month and location and rebuilds it from the celestial object when
 * either changes or when the cached one no longer reports isOk.
 */
package com.belvidor.astroid.fragments;

import android.content.Context;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.events.CalendarManager;
import com.belvidor.astroid.interfaces.DatePositionModel;

public class CalendarCalculator {

	protected Context context;	
	protected CelestialObject celestialObject;	
	protected CalendarManager calendarManager;
	protected DatePosition datePosition;
	protected DatePositionModel model;


	public CalendarCalculator(Context context, CelestialObject celestialObject, 
			DatePositionModel model) {			
		this.context=context;
		this.celestialObject=celestialObject;	
		this.model=model;			
	}

	
	public CalendarManager getData(DatePosition date){
		
		if ((calendarManager!=null)&&(datePosition!=null)&&(datePosition.isSameMonthLocation(date))){
			// Same month and location still forces a rebuild when the cached calendar was marked
			// not ok; setOk marks each fresh one.
			if ((calendarManager!=null)&&(!calendarManager.isOk())){
				this.datePosition=date.copy();
				calendarManager=celestialObject.getCalendar(context ,datePosition);
				calendarManager.setOk();
			}			
		}
		else{
			this.datePosition=date.copy();
			calendarManager=celestialObject.getCalendar(context ,datePosition);
			calendarManager.setOk();
		}		
		return calendarManager;	
	}
	
	
}
