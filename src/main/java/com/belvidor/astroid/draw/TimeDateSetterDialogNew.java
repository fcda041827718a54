/*
 * Shows a dialog of scroll wheels for year, month, day, hour, minute and, in 12-hour mode, AM/PM,
 * editing a copy of the model's DatePosition. Every wheel change builds a preview date from the
 * wheel positions and writes it into the title, and month and year changes also rebuild the day
 * wheel through updateDays so its range fits the month. Set writes the wheel values into the
 * working copy and hands it to the controller, while the current-time button resets the copy and
 * moves the wheels back through setCurrentTime.
 */
package com.belvidor.astroid.draw;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.MyDateFormats;
import com.belvidor.astroid.R;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;
import com.belvidor.astroid.tools.LanguageSetting;
import com.belvidor.astroid.tools.NightLayout;
import com.belvidor.numberwheel.ArrayWheelAdapter;
import com.belvidor.numberwheel.NumericWheelAdapter;
import com.belvidor.numberwheel.OnWheelChangedListener;
import com.belvidor.numberwheel.WheelView;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.joda.time.DateTimeFieldType;
import org.joda.time.DateTimeZone;
import org.joda.time.MutableDateTime;

public class TimeDateSetterDialogNew {

	private WheelView wheelHour;
	private WheelView wheelMinute;
	private WheelView wheelDay;
	private WheelView wheelMonth;
	private WheelView wheelYear;
	private WheelView wheelAMPM;
	
	private TextView textViewTitleTime;
	
	//Limit of year for the WheelView
	private final int MIN_YEAR = 1900;
			  
	private NumericWheelAdapter adapterHour;
	private NumericWheelAdapter adapterMinute;
	private NumericWheelAdapter adapterDay;
	private ArrayWheelAdapter adapterMonthNames;
	private NumericWheelAdapter adapterYear;
	private ArrayWheelAdapter adapterAMPM;
	
	/**
	 * Working date of the dialog; the model only receives it through the controller when Set is
	 * pressed.
	 */
	private DatePosition datePosition;
	
	private boolean is24Hours;
	
	private Context context;
	
	
	/**
	 * setDateQuietly only chooses between setDatePositionQuietly and setDatePosition when Set is
	 * pressed.
	 */
	public void show(final Context context, final DatePositionModel model, final DatePositionController controller, final boolean setDateQuietly) {
		
		this.context = context;
		
		datePosition = model.getDatePosition().copy();
		
		is24Hours = datePosition.is24Hour();
		
		View view = LayoutInflater.from(context).inflate(R.layout.time_date_setter_view_new, null);
		
		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setView(view);
		
		textViewTitleTime = (TextView)view.findViewById(R.id.textViewTitleTime);
		
		//Updates the title with the date and time selected on the wheels
		final OnWheelChangedListener timeChangedListener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				
				// The preview is built on a fresh copy, so scrolling never changes datePosition
				// before Set; month and day indexes are zero-based, hence the +1, while the minute
				// index equals the minute because its adapter starts at 0.
				DatePosition newDatePosition = datePosition.copy();
				// adapterHour.getCurrentValue turns the hour wheel, and in 12-hour mode the AM/PM
				// wheel, into an hour from 0 to 23; seconds are always 0.
				newDatePosition.setDateTime(
						wheelYear.getCurrentItem() + MIN_YEAR, 
                        wheelMonth.getCurrentItem() + 1, 
                        wheelDay.getCurrentItem() + 1, 
                        adapterHour.getCurrentValue(wheelHour), 
                        wheelMinute.getCurrentItem(), 0);
				
				MyDateFormats dateFormats = MyDateFormats.getInstance(context, newDatePosition);
				String timeShort = dateFormats.getTimeShort(newDatePosition.getDateTime()).toUpperCase(LanguageSetting.getCurrentLocale());
				
				String dateMDY = dateFormats.getDateWeekdayMDY(newDatePosition.getDateTime());
				textViewTitleTime.setText(dateMDY + ", " + timeShort);
			}
		};
		
		/*Init and set WheelView wheelHour*/
		wheelHour = (WheelView)view.findViewById(R.id.wheelHour);
		wheelHour.setVisibleItems(4);
		/*Init and set WheelView wheelMinute*/
		wheelMinute = (WheelView)view.findViewById(R.id.wheelMinute);
		wheelMinute.setVisibleItems(4);
		// Values 0 to 59 formatted "%02d", so minute 5 shows as 05 and the index equals the
		// minute.
		adapterMinute = new NumericWheelAdapter(context, 0, 59, "%02d", 58);
		wheelMinute.setViewAdapter(adapterMinute);
		
		wheelAMPM = (WheelView)view.findViewById(R.id.wheelAMPM);
		adapterAMPM = new ArrayWheelAdapter<String>(context, context.getResources().getStringArray(R.array.AMPM), 0);
		wheelAMPM.setVisibleItems(4);
		wheelAMPM.setViewAdapter(adapterAMPM);
		
		// Both adapter constructors set the visibility of wheelAMPM, so it must be looked up
		// before this point.
		if (!is24Hours) {
			adapterHour = new AdapterAMPM(context, wheelAMPM);
		} else {
			adapterHour = new Adapter24Hours(context, wheelAMPM);
		}
		wheelHour.setViewAdapter(adapterHour);
		// In 12-hour mode getIndexFromValue also moves the AM/PM wheel, so this one call sets both
		// wheels from the hour of day.
		wheelHour.setCurrentItem( adapterHour.getIndexFromValue( datePosition.get(DateTimeFieldType.hourOfDay()) ) );
		wheelMinute.setCurrentItem( adapterMinute.getIndexFromValue( datePosition.get(DateTimeFieldType.minuteOfHour()) ) );
		
		/*Init and set WheelView wheelDay*/
		wheelDay = (WheelView)view.findViewById(R.id.wheelDay);
		wheelDay.setVisibleItems(4);
		/*Init and set WheelView wheelMonth*/
		wheelMonth = (WheelView)view.findViewById(R.id.wheelMonth);
		wheelMonth.setVisibleItems(4);
		// Index 0 is taken as January, matching the +1 wherever the month wheel is read.
		adapterMonthNames = new ArrayWheelAdapter<String>(context, context.getResources().getStringArray(R.array.MonthNames), 8);
		wheelMonth.setViewAdapter(adapterMonthNames);
		
		// Rebuilds the day wheel for the new month or year, e.g. day 31 drops to 30 when April is
		// chosen, and 29 February to the 28th in a common year.
		final OnWheelChangedListener monthChangedListener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays( wheelYear, wheelMonth, wheelDay );
			}
		};
		
		wheelMonth.addChangingListener(monthChangedListener);
		
		
		wheelYear = (WheelView)view.findViewById(R.id.wheelYear);
		wheelYear.setVisibleItems(4);
		// Years 1900 to 2100 with "%4d"; the index equals the year minus MIN_YEAR, e.g. 2000 sits
		// at index 100.
		adapterYear = new NumericWheelAdapter(context, 1900, 2100, "%4d", 2000);
		wheelYear.setViewAdapter(adapterYear);
		wheelYear.addChangingListener(monthChangedListener);
		
		wheelHour.addChangingListener(timeChangedListener);
		wheelMinute.addChangingListener(timeChangedListener);
		wheelAMPM.addChangingListener(timeChangedListener);
		wheelDay.addChangingListener(timeChangedListener);
		wheelMonth.addChangingListener(timeChangedListener);
		wheelYear.addChangingListener(timeChangedListener);
		
		// Creates the first adapterDay; setCurrentTime reads it on the next line, so this call
		// must come first.
		updateDays( wheelYear, wheelMonth, wheelDay );
		
		setCurrentTime();
		
		final Button buttonCancel = (Button)view.findViewById(R.id.buttonCancel);
		final Button buttonSet = (Button)view.findViewById(R.id.buttonSet);
		final Button buttonCurrentTime = (Button)view.findViewById(R.id.buttonCurrentTime);
		
		
		final AlertDialog alertDialog = builder.create();
		alertDialog.setCanceledOnTouchOutside(true);
		alertDialog.show();
		
		buttonCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				alertDialog.dismiss();
				
			}
		});
		
		buttonSet.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
						
				// The working copy itself is now overwritten and passed on; the title preview used
				// a throwaway copy instead.
				datePosition.setDateTime(
						wheelYear.getCurrentItem() + MIN_YEAR, 
						wheelMonth.getCurrentItem() + 1, 
						wheelDay.getCurrentItem() + 1, 
						adapterHour.getCurrentValue(wheelHour), 
						wheelMinute.getCurrentItem(), 0);
				
				if (setDateQuietly) {
					controller.setDatePositionQuietly(datePosition);
				} else {
					controller.setDatePosition(datePosition);
				}
				

				alertDialog.dismiss();
			}
		});
		
		buttonCurrentTime.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				GregorianCalendar currentCalendar = (GregorianCalendar)Calendar.getInstance();
				// Resets only the working copy to the system time; the model is unchanged until
				// Set is pressed.
				datePosition.setSystemTime(context);
				
				setCurrentTime();
			}
		});
		
		new NightLayout(context, null).addToDialog(alertDialog);
	}
	
	
	/**
	 * Updates day wheel.
	 * Sets max days according to month and year.
	 */
	void updateDays(WheelView year, WheelView month, WheelView day) {
        // A UTC date only serves to ask Joda for the month length, and no time zone changes how
        // many days a month has.
        MutableDateTime mutableDateTime = new MutableDateTime(DateTimeZone.UTC);
        mutableDateTime.set(DateTimeFieldType.year(), year.getCurrentItem() + MIN_YEAR);
        mutableDateTime.set(DateTimeFieldType.monthOfYear(), month.getCurrentItem() + 1);
        
        // Example: year index 124 and month index 1 give February 2024, so maxDays is 29.
        int maxDays = mutableDateTime.dayOfMonth().getMaximumValue();
        int currentDay = day.getCurrentItem() + 1;
        // Keeps the chosen day where it fits and clamps it otherwise, e.g. day 31 with maxDays 29
        // becomes 29.
        int newDay = Math.min(maxDays, currentDay);
        
        // A new adapter on each call, so adapterDay always covers 1 to maxDays; "%2d" pads single
        // digits with a space.
        adapterDay = new NumericWheelAdapter(context, 1, maxDays, "%2d", 26);
        day.setViewAdapter(adapterDay);
        
        day.setCurrentItem(newDay-1, false);
	}
	
	/**
	 * Moves every wheel to datePosition. The day is set last, from the adapterDay that the month
	 * and year wheels have rebuilt for the new date.
	 */
	private void setCurrentTime() {
		
		wheelHour.setCurrentItem( adapterHour.getIndexFromValue( datePosition.get(DateTimeFieldType.hourOfDay()) ) );
		wheelMinute.setCurrentItem( adapterMinute.getIndexFromValue( datePosition.get(DateTimeFieldType.minuteOfHour()) ) );
		
		
		wheelMonth.setCurrentItem( datePosition.get(DateTimeFieldType.monthOfYear()) - 1);
		wheelYear.setCurrentItem( adapterYear.getIndexFromValue( datePosition.get(DateTimeFieldType.year()) ) );
		wheelDay.setCurrentItem( adapterDay.getIndexFromValue( datePosition.get(DateTimeFieldType.dayOfMonth()) ) );
	}
	
	
	/**
	 * Hours 0 to 23, so the index equals the hour and no conversion is needed; the AM/PM wheel is
	 * hidden with GONE so it takes no space.
	 */
	private class Adapter24Hours extends NumericWheelAdapter {
		
		public Adapter24Hours(Context context, WheelView wheelViewAMPM) {
			super(context, 0, 23, "%2d", 23);
			wheelViewAMPM.setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * Hours 1 to 12 on the hour wheel; the AM/PM wheel supplies the half of the day, which is why
	 * the adapter keeps a reference to it for both directions of conversion.
	 */
	private class AdapterAMPM extends NumericWheelAdapter {
		
		private WheelView wheelViewAMPM;
		
		public AdapterAMPM(Context context, WheelView wheelViewAMPM) {
			super(context, 1, 12, "%2d", 11);
			wheelViewAMPM.setVisibility(View.VISIBLE);
			this.wheelViewAMPM = wheelViewAMPM;
		}
		
		/**
		 * Converts an hour from 0 to 23 into a wheel index and sets the AM/PM wheel as a side
		 * effect, e.g. 0 gives 12 AM at index 11, 13 gives 1 PM at index 0, and 12 gives 12 PM at
		 * index 11.
		 */
		public int getIndexFromValue(int value) {
			
			//Change from 24 hours to AM/PM format
			int hour12 = value % 12;
			if (hour12 == 0) {
				//12 o'clock
				hour12 = 12; 
			}
			
			if (value < 12) {
				wheelViewAMPM.setCurrentItem(0);
			} else {
				wheelViewAMPM.setCurrentItem(1);
			}
			
			if ( (hour12 >= minValue) && (hour12 <= maxValue) ) {
				return (hour12 - minValue);
			}
			
			// Falls back to the first item; inputs from 0 to 23 always fit, since hour12 is then 1
			// to 12.
			return 0;
		}

		/**
		 * Reverses getIndexFromValue: the shown 12 becomes 0 and PM adds 12, e.g. 12 AM gives 0,
		 * 12 PM gives 12 and 7 PM gives 19.
		 */
		public int getCurrentValue(WheelView wheelView) {
			int currentItem = getValueFromIndex(wheelView.getCurrentItem());
			if (currentItem == 12) {
				currentItem = 0;
			}
			
			if (wheelViewAMPM.getCurrentItem() == 0) {
				return currentItem;
			} else {
				return currentItem + 12;
			}
		}
	}
}
