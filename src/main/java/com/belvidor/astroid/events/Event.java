/*
 * Abstract base for calendar events involving one or two celestial objects. It holds the event
 * date, a numeric value, a unit type, an event type code and three calendar dates (set time,
 * earliest, latest), and formats them into HTML strings, icons and views. Subclasses supply the
 * title, description, detail view and copy, and the base builds date-and-value strings from these
 * and from getNiceValue. The search constructors step back eleven days and ask findNextEvent, a
 * hook that returns null here, to scan twenty-two days, copying the found event's fields when one
 * is returned.
 */
package com.belvidor.astroid.events;

import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.MyDateFormats;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.tools.DescriptiveSpannableString;
import com.belvidor.astroid.tools.StringTools;

import org.joda.time.DurationFieldType;

public abstract class Event{
	/**
	 * Half-width in days of the search window used by the search constructors.
	 */
	private static final double DAY_RANGE=11.0;
	protected CelestialObject celestialObject1,celestialObject2;

	public DatePosition getDatePosition() {
		// Returns a copy so callers can shift the date without moving the event;
		// getCalendarEarliest and getCalendarLatest, by contrast, hand out the stored objects.
		return datePosition.copy();
	}


	public DatePosition getDateSetTime() {
		return datePositionSetTime.copy();
	}



	/**
	 * datePositionSetTime is the time chosen for the calendar entry, and datePositionEarliest and
	 * datePositionLatest are the window bounds passed to SearchBestVisibility and the date
	 * selection dialogs. All three start as separate copies of the event date.
	 */
	protected DatePosition datePosition,datePositionSetTime;
	protected DatePosition datePositionEarliest,datePositionLatest;
	protected Context context;
	protected double value;
	protected String description;
	protected int unitType;
	protected int eventType;
	/**
	 * Subclasses may clear isVisible in their constructors; in this class happening is only copied
	 * and read.
	 */
	protected boolean isVisible=true,happening=false;
	protected String situationReportText;

	public int getEventType() {
		return eventType;
	}

	public String getSituationReportText() {
		return situationReportText;
	}

	public Event(){
	}

	public Event(Context context, int eventType, DatePosition date, double value, CelestialObject body) {
		super();
		this.context=context;
		// Every date field gets its own copy, so later changes to one of them, or to the caller's
		// date, do not move the others.
		this.datePosition=date.copy();
		this.value=value;
		this.celestialObject1=body;
		this.datePositionSetTime=date.copy();
		this.datePositionEarliest=date.copy();
		this.datePositionLatest=date.copy();
		this.eventType=eventType;
	}

	public Event(Context context, int eventType, DatePosition date, double value, CelestialObject body1, CelestialObject body2) {
		super();
		this.context=context;
		this.datePosition=date.copy();
		this.value=value;
		this.celestialObject1=body1;
		this.celestialObject2=body2;
		this.datePositionSetTime=date.copy();
		this.datePositionEarliest=date.copy();
		this.datePositionLatest=date.copy();
		this.eventType=eventType;
	}

	/**
	 * Searches for an event within 11 days before or after the specified date.
	 * @param startDate The date around which to search.
	 */
	public Event(Context context, int eventType, CelestialObject body,DatePosition startDate) {
		super();
		this.context=context;
		this.celestialObject1=body;

		this.datePosition=startDate.copy();

		// With DAY_RANGE 11 the search starts 11 days before startDate and covers 22 days; for
		// example, a start on day 20 scans days 9 to 31.
		DatePosition range=startDate.copy();
		range.add(DurationFieldType.days(), -(int) Event.DAY_RANGE);

		Event e=findNextEvent(range, 2*DAY_RANGE);

		// When nothing is found, the event keeps startDate as its date and leaves value, unit
		// type, calendar dates and eventType unset. The eventType taken is the argument, not the
		// found event's.
		if (e!=null){
			this.datePosition=e.datePosition;
			this.value=e.value;
			this.description=e.description;
			this.unitType=e.unitType;
			this.celestialObject1=e.celestialObject1;
			this.celestialObject2=e.celestialObject2;
			this.datePositionSetTime=e.datePositionSetTime;
			this.datePositionEarliest=e.datePositionEarliest;
			this.datePositionLatest=e.datePositionLatest;
			this.eventType=eventType;
		}

	}



	/**
	 * Searches for an event within 11 days before or after the specified date.
	 * @param startDate The date around which to search.
	 */
	public Event(Context context, int eventType, CelestialObject body1, CelestialObject body2, DatePosition startDate) {
		super();
		this.context=context;
		this.celestialObject1=body1;
		this.celestialObject2=body2;
		this.datePosition=startDate.copy();

		// Same window as the one-body search: eleven days back, twenty-two days long.
		DatePosition range=startDate.copy();
		range.add(DurationFieldType.days(), -(int) Event.DAY_RANGE);
		Event e=findNextEvent(range, 2*DAY_RANGE);

		if (e!=null){
			this.datePosition=e.datePosition;
			this.value=e.value;
			this.description=e.description;
			this.unitType=e.unitType;
			this.celestialObject1=e.celestialObject1;
			this.celestialObject2=e.celestialObject2;
			this.datePositionSetTime=e.datePositionSetTime;
			this.datePositionEarliest=e.datePositionEarliest;
			this.datePositionLatest=e.datePositionLatest;
			this.eventType=eventType;
		}
	}


	public Event(DatePosition date, int eventType, double value, String description, int unitType,CelestialObject body) {
		super();
		this.datePosition = date.copy();
		this.value = value;
		this.description = description;
		this.unitType = unitType;
		this.celestialObject1=body;
		this.datePositionSetTime=date.copy();
		this.datePositionEarliest=date.copy();
		this.datePositionLatest=date.copy();
		this.eventType=eventType;
	}

	public Event(DatePosition date, int eventType, double value, String description, int unitType,CelestialObject body1, CelestialObject body2) {
		super();
		this.datePosition = date.copy();
		this.value = value;
		this.description = description;
		this.unitType = unitType;
		this.celestialObject1=body1;
		this.celestialObject2=body2;
		this.datePositionSetTime=date.copy();
		this.datePositionEarliest=date.copy();
		this.datePositionLatest=date.copy();
		this.eventType=eventType;
	}

	public String getCalendarDescription(){
		String s="";

		// Any failure while building or casting the view yields an empty string rather than an
		// exception.
		try {
			s=((TextView)getTextViewDescriptionTable()).getText().toString();
		} catch (Exception e){}

		return s;
	}

	/**
	 * Shallow: dates and bodies are shared with e.
	 */
	public Event(Event e){
		this.context=e.context;
		this.datePosition=e.datePosition;
		this.value=e.value;
		this.description=e.description;
		this.unitType=e.unitType;
		this.celestialObject1=e.celestialObject1;
		this.celestialObject2=e.celestialObject2;
		this.datePositionSetTime=e.datePositionSetTime;
		this.datePositionEarliest=e.datePositionEarliest;
		this.datePositionLatest=e.datePositionLatest;
		this.eventType=e.eventType;
		this.isVisible=e.isVisible;
		this.happening=e.happening;
		this.situationReportText=e.situationReportText;
	}

	public View getTextViewDescriptionDialog(){
		return getTextViewDescriptionTable();
	}

	public String getCalendarText(){
		return getDescriptionTitle();
	}



	public DescriptiveSpannableString getDescriptionPlanetName(Context context){
        String planet=this.celestialObject1.getName(context);


		// The name is passed through StringTools.shorten with a limit of 15 before being bolded
		// above the description.
		String shortPlanet=StringTools.shorten(planet, 15);
		DescriptiveSpannableString ss=new DescriptiveSpannableString(Html.fromHtml("<b>"+shortPlanet+"</b><br />"+this.getDescription()));
		return ss;
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public abstract String getDescriptionTitle();
	public abstract String getDescription();
	public abstract View getTextViewDescriptionTable();

	public double getJD(){
		return this.datePosition.getJD();
	}

	public double getValue() {
		return value;
	}
	public String getNiceValue(){
		String s="";
		return s;
	}

	public SpannableString getNiceDateValue(){
		MyDateFormats mdf=MyDateFormats.getInstance(context, this.datePosition);
		String date=mdf.getDateLong(datePosition.getDateTime());
		String value=getNiceValue();

		// The date and the formatted value go on two lines; with the base getNiceValue the second
		// line is empty.
		String s=date+"<br>"+value;
		return new SpannableString(Html.fromHtml(s));
	}

	public DescriptiveSpannableString getNiceDate(){
		MyDateFormats mdf=MyDateFormats.getInstance(context, this.datePosition);
		String date=mdf.getDateLong(datePosition.getDateTime());

		String s=""+date+"";
		return new DescriptiveSpannableString(Html.fromHtml(s));
	}

	public int getUnitType() {
		return unitType;
	}

	public CelestialObject getCelestialObject1() {
		return celestialObject1;
	}

	public CelestialObject getCelestialObject2() {
		return celestialObject2;
	}

	public CelestialObject getFainterObject(){
		// A higher visual magnitude means a fainter object, so the body with the larger getVmag
		// wins and a tie returns the second body. For example, 1.2 against -4.0 returns the first.
		if (this.celestialObject2==null){
			return celestialObject1;
		} else {
			if (celestialObject1.getVmag()>celestialObject2.getVmag()){
				return celestialObject1;
			} else {
				return celestialObject2;
			}
		}
	}

	public int getImageResourceId() {
		int id=0;
		id=celestialObject1.getIconResourceIdDatePosition(this.datePosition);

		return id;

	}

	public int getImageResourceId2() {
		int id=getImageResourceId();

		// With a second body, its icon replaces the first body's; otherwise the first body's icon
		// is returned.
		if (this.celestialObject2!=null){
			id=this.celestialObject2.getIconResourceIdDatePosition(this.datePosition);
		} 

		return id;

	}

	public int getSmallImageResourceId() {

		int id=0;

		// object ID 1 has a date-dependent icon
		if (this.celestialObject1.getID()==1){
			id=this.celestialObject1.getSmallIconResourceId(this.datePosition);
		} else {
			id=this.celestialObject1.getSmallIconResourceId();
		}

		return id;

	}

	public int getSmallImageResourceId2() {
		int id=getSmallImageResourceId();

		// Same date-dependent icon rule as for the first body; without a second body the first
		// body's small icon is returned.
		if (this.celestialObject2!=null){

			if (this.celestialObject2.getID()==1){
				id=this.celestialObject2.getSmallIconResourceId(this.datePosition);
			} else {
				id=this.celestialObject2.getSmallIconResourceId();
			}
		} 

		return id;

	}


	public boolean doesHappen(){
		// -9.999999E06 marks an event that does not happen
		if (value==-9.999999E06){
			return false;
		} else {
			return true;
		}
	}

	public void setImages(ImageView iv1, ImageView iv2){
		// Fills both views from the two bodies at the event date; one-body subclasses replace
		// this.
		iv1.setImageResource(celestialObject1.getIconResourceIdDatePosition(this.datePosition));
		iv2.setImageResource(celestialObject2.getIconResourceIdDatePosition(this.datePosition));
	}

	public void setCalendarSetTime(DatePosition datePosition){
		// The set time is copied. When the argument equals the earliest date, earliest and latest
		// are both replaced by that same copy, so the window collapses to the new set time and the
		// three fields share one object.
		this.datePositionSetTime=datePosition.copy();
		if (datePosition.equals(this.datePositionEarliest)){
			this.datePositionEarliest=this.datePositionSetTime;
			this.datePositionLatest=this.datePositionSetTime;
		}
	}

	public DatePosition getCalendarEarliest() {
		// Returns the stored object, not a copy, so changes by the caller move the event's window.
		return datePositionEarliest;
	}

	public DatePosition getCalendarLatest() {
		return datePositionLatest;
	}

	public boolean isVisible() {
		return isVisible;
	}

	public void setVisible(boolean isVisible) {
		this.isVisible = isVisible;
	}

	public boolean isHappening() {
		return happening;
	}

	public abstract Event copy();

	public Event findNextEvent(DatePosition range,double days){
		// Hook for the search constructors; this base version finds nothing, so those constructors
		// keep their start date unless a subclass overrides it.
		return null;
	}

}
