package com.belvidor.astroid.draw;

import android.content.Context;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;

/**
 * Dialog whose chosen time becomes the controller's current date and position, with this object
 * selected. It opens immediately from the constructor.
 */
public class DateSelectionDialogSetTime extends DateSelectionDialog {
	
	/**
	 * Instantiates a new date selection dialog that sets the time.
	 *
	 * @param context the context
	 * @param calendar the calendar
	 * @param calendarEarliest the calendar earliest
	 * @param calendarLatest the calendar latest
	 * @param celestialObject the celestial object
	 * @param titleObject the title object
	 * @param infoTextPart the info text part
	 * @param type the type
	 * @param model the model
	 * @param controller the controller
	 */
	public DateSelectionDialogSetTime(Context context, DatePosition calendar, DatePosition calendarEarliest, DatePosition calendarLatest, CelestialObject celestialObject, String titleObject, String infoTextPart, int type, DatePositionModel model, DatePositionController controller) {
		super(context, calendar, calendarEarliest, calendarLatest, celestialObject, context.getString(R.string.SetTimeOfEvent), titleObject, infoTextPart, type, model, controller);
		
		show();
	}
	
	/**
	 * Runs only from a time button, so selectedDate is non-null here. The date is set before the
	 * selected object.
	 */
	@Override
	public void startAction() {
		controller.setDatePosition(selectedDate);
		controller.setCurrentlySelectedCelestialObject(celestialObject);
	}

}
