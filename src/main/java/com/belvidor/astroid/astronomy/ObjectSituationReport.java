/*
 * Reports whether an object is near opposition or near conjunction with the Sun. It builds both
 * events from a date ten days before the given one and joins the report text of each event that
 * isHappening.
 */
package com.belvidor.astroid.astronomy;

import android.content.Context;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.events.ConjunctionEvent;
import com.belvidor.astroid.events.Event;
import com.belvidor.astroid.events.OppositionEvent;

import org.joda.time.DurationFieldType;

public class ObjectSituationReport {
	private static final int DAY_RANGE = 10;
	private Context context;	
	private CelestialObject celestialObject;
	private DatePosition datePosition;
	private String descriptionText = "";
	private double jdNow;
	private double jdEvent;
	private boolean isOpposition = false;
	
	public ObjectSituationReport(Context context, CelestialObject celestialObject){
		this.context = context;
		this.celestialObject = celestialObject;
	}
	
	private void initialize(){
		isOpposition = false;
		descriptionText = "";
	}
	
	public void compute(DatePosition datePosition){
		this.datePosition = datePosition.copy();
		// jdNow comes from the unshifted date, before the copy is moved back DAY_RANGE days.
		jdNow = JulianDate.getJD(datePosition);
		this.datePosition.add(DurationFieldType.days(), -DAY_RANGE);
		// Resetting here keeps repeated compute calls from appending to an earlier report.
		// Opposition text always precedes conjunction text.
		initialize();
		
		Event oppositionEvent = new OppositionEvent(context, celestialObject, this.datePosition);			
		Event conjunctionEvent = new ConjunctionEvent(context, celestialObject, new SunObject(), this.datePosition);
		
		
		if(oppositionEvent.isHappening()){
			descriptionText += oppositionEvent.getSituationReportText();
		}
		
		if(conjunctionEvent.isHappening()){
			descriptionText += conjunctionEvent.getSituationReportText();
		}
	}
	
	public String getText(){
		return descriptionText;
	}
		
}
