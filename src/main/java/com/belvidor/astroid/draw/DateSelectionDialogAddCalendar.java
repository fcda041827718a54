/*
 * Adds a chosen time to the device calendar as a one-hour event that carries the event's title and
 * description. The base class dialog is shown as soon as the object is constructed, and picking a
 * time leads to startAction. On SDK 14 and later, startAction opens the calendar app's edit screen
 * through an intent, and a failure there shows a no-calendar message. On older SDKs, a failure
 * falls back to the calendar content provider. There the user picks a calendar from a list, and
 * the event and a 15-minute reminder are inserted directly. The static helpers keep no state and
 * receive everything through parameters.
 */
package com.belvidor.astroid.draw;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.Toast;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.events.Event;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;
import com.belvidor.astroid.tools.NightLayout;

/**
 * Date selection dialog whose chosen time becomes a calendar event built from the given Event.
 */
public class DateSelectionDialogAddCalendar extends DateSelectionDialog {
	
	/** The event. */
	private Event event;

	/**
	 * Instantiates a new date selection dialog that adds the event to a calendar.
	 *
	 * @param context the context
	 * @param calendar the calendar
	 * @param calendarEarliest the calendar earliest
	 * @param calendarLatest the calendar latest
	 * @param celestialObject the celestial object
	 * @param titleObject the title object
	 * @param infoTextPart the info text part
	 * @param type the type
	 * @param event the event
	 * @param model the model
	 * @param controller the controller
	 */
	public DateSelectionDialogAddCalendar(Context context, DatePosition calendar, DatePosition calendarEarliest, DatePosition calendarLatest, CelestialObject celestialObject, String titleObject, String infoTextPart, int type, Event event, DatePositionModel model, DatePositionController controller) {
		// The dialog title is fixed to the add-to-calendar string, so callers do not pass one.
		super(context, calendar, calendarEarliest, calendarLatest, celestialObject, context.getString(R.string.AddToCalendar), titleObject, infoTextPart, type, model, controller);
		// The event is stored before show() is called, so it is in place when a click later runs
		// startAction.
		this.event = event;
		
		show();
	}
	
	@Override
	public void startAction() {
		// On SDK 14 and later the intent is the only route, and any exception, such as no activity
		// handling the intent, ends in the no-calendar message.
		if (android.os.Build.VERSION.SDK_INT >= 14) {
			try {
				addToCalendarICSAlternate(context, event.getDescriptionTitle(), event.getCalendarDescription(), selectedDate);
			} catch (Exception e) {
				showCalendarNotFoundDialog(context);
			}
		} else {
			// On older SDKs the intent is tried first, and only if it throws does the
			// content-provider path run.
			boolean eventStarted = true;
			try {
				addToCalendarICSAlternate(context, event.getDescriptionTitle(), event.getCalendarDescription(), selectedDate);
			} catch (Exception e) {
				eventStarted = false;
			}
			if (!eventStarted)
				addToCalendar(context, event.getDescriptionTitle(), event.getCalendarDescription(), selectedDate);
		}
	}
	
	/**
	 * Reads the available calendars into parallel id and name arrays, then shows a single-choice
	 * list. Tapping an entry inserts the event into that calendar at once. The start and end times
	 * are computed once, before any query.
	 */
	private static void addToCalendar(final Context context, final String title, final String description, final DatePosition datePosition){
		
		final long dtstart = datePosition.getTimeInMillis();
		final long dtend = datePosition.getTimeInMillis() + 3600000L; //one hour later
		
		final ContentResolver cr = context.getContentResolver();
		// SDK 8 and later use the com.android.calendar authority, and earlier versions use the
		// calendar authority; the events and reminders URIs are built from the same base.
		final String contentLocation = (android.os.Build.VERSION.SDK_INT >= 8 ? "content://com.android.calendar/" : "content://calendar/");
		
		Cursor cursor;
		
		// A throwing query, a null cursor and an empty result all end in the no-calendar message
		// and return without a list.
		try {
			cursor = cr.query(Uri.parse(contentLocation + "calendars"), new String[] { "_id", "displayname" }, null, null, null);
		} catch (Exception e) {
			showCalendarNotFoundDialog(context);
			return;
		}
		
		if ((cursor == null) || (cursor.getCount() == 0)){
			showCalendarNotFoundDialog(context);
			return;
		}
		
		if (cursor.moveToFirst()) {
			// Both arrays are sized to the row count and filled in cursor order, so the list index
			// the user taps equals the array index; with 3 calendars, tapping the second entry
			// uses calIds[1].
			final CharSequence[] calNames = new CharSequence[cursor.getCount()];
			final int[] calIds = new int[cursor.getCount()];
			for (int i = 0; i < calNames.length; i++) {
				calIds[i] = cursor.getInt(0);
				calNames[i] = cursor.getString(1);
				cursor.moveToNext();
			}

			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

			alertDialogBuilder.setTitle(context.getString(R.string.SelectCalendar));
			// Entry 0 is preselected, but nothing is inserted until an entry is tapped, and
			// tapping the preselected entry also inserts.
			alertDialogBuilder.setSingleChoiceItems(calNames, 0, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

					ContentValues cv = new ContentValues();

					cv.put("calendar_id", calIds[which]);
					cv.put("title", title);
					cv.put("description", description);
					// The location is the date position's name, and the timezone is its time zone
					// ID.
					cv.put("eventLocation", datePosition.getName());
					cv.put("eventTimezone", datePosition.getTimeZone().getID());
					cv.put("dtstart", dtstart);
					cv.put("hasAlarm", 1);
					cv.put("dtend", dtend);

					// A null result from the insert skips the reminder and the toast, but the list
					// dialog is still cancelled below.
					Uri newEvent = cr.insert(Uri.parse(contentLocation + "events"), cv);

					if (newEvent != null) {
						// The last path segment of the returned URI is taken as the new event's
						// row ID, which links the reminder to that event.
						long id = Long.parseLong(newEvent.getLastPathSegment());
						ContentValues values = new ContentValues();
						values.put("event_id", id);
						values.put("method", 1);
						// The reminder fires 15 minutes before dtstart.
						values.put("minutes", 15);
						cr.insert(Uri.parse(contentLocation + "reminders"), values);

						Toast.makeText(context, context.getString(R.string.EventAddedToCalendar), Toast.LENGTH_LONG).show();
					}

					dialog.cancel();

				}
			});
			AlertDialog dialogClose = alertDialogBuilder.create();
			dialogClose.show();
			new NightLayout(context, null).addToDialog(dialogClose);
		}
		// The cursor is closed once the list is shown; the listener reads only the copied arrays,
		// so closing it here does not affect a later tap.
		cursor.close();
	}
	
	private static void addToCalendarICS(Context context, String title, final String description, final DatePosition datePosition){	
		final long startMillis = datePosition.getTimeInMillis();
		final long endMillis = datePosition.getTimeInMillis();
		
		Intent intent = new Intent(Intent.ACTION_INSERT);
		intent.setType("vnd.android.cursor.item/event");
		intent.putExtra("beginTime", startMillis);
		intent.putExtra("endTime", endMillis);
		intent.putExtra("title", title);
		intent.putExtra("eventLocation", datePosition.getName());
		intent.putExtra("description",description);
		intent.putExtra("dtstart", startMillis);
		intent.putExtra("hasAlarm", true);
		intent.putExtra("dtend", endMillis);
		intent.putExtra("availability", 0);
		intent.putExtra("accessLevel",2);
		context.startActivity(intent);
	}
	
	private static void addToCalendarICSContentResolver(Context context, String title, final String description, final DatePosition datePosition){
		ContentResolver cr = context.getContentResolver();
		
		Cursor calendars = cr.query(android.provider.CalendarContract.Calendars.CONTENT_URI, new String[]{"_id", "account_name", "calendar_displayName", "name", "calendar_color"}, null, null, null);
		if (calendars.moveToFirst()) {
			final String[] calNames = new String[calendars.getCount()];
			final int[] calIdsTemp = new int[calendars.getCount()];
			for (int i = 0; i < calNames.length; i++) {
				calIdsTemp[i] = calendars.getInt(0);
				calNames[i] = calendars.getString(3);
				if(i > 0)
					if(calNames[i].equals(calNames[i - 1])){
						
					}
				calendars.moveToNext();
			}

			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);

			alertDialogBuilder.setTitle(context.getString(R.string.SelectCalendar));
			alertDialogBuilder.setSingleChoiceItems(calNames, 0, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

					long startMillis = datePosition.getTimeInMillis();
					long endMillis = datePosition.getTimeInMillis() + 3600000L; //one hour later
					
					ContentValues cv = new ContentValues();
					cv.put(android.provider.CalendarContract.Events.CALENDAR_ID, calIdsTemp[which]);
					cv.put(android.provider.CalendarContract.Events.DTSTART, startMillis);
					cv.put(android.provider.CalendarContract.Events.DTEND, endMillis);
					cv.put(android.provider.CalendarContract.Events.TITLE, title);
					cv.put(android.provider.CalendarContract.Events.EVENT_TIMEZONE, datePosition.getTimeZone().getID());
					cv.put(android.provider.CalendarContract.Events.EVENT_LOCATION, datePosition.getName());
					cv.put(android.provider.CalendarContract.Events.DESCRIPTION, description);
					cv.put(android.provider.CalendarContract.Events.HAS_ALARM, true);
					cv.put(android.provider.CalendarContract.Events.AVAILABILITY, 0);
					cv.put(android.provider.CalendarContract.Events.ACCESS_LEVEL, 2);
					cr.insert(android.provider.CalendarContract.Events.CONTENT_URI, cv);

					Toast.makeText(context, context.getString(R.string.EventAddedToCalendar), Toast.LENGTH_LONG).show();

					dialog.cancel();

				}
			});
			AlertDialog dialogCloseAddCalendar = alertDialogBuilder.create();
			dialogCloseAddCalendar.show();
			new NightLayout(context, null).addToDialog(dialogCloseAddCalendar);
		}
		calendars.close();
	}
	
	/**
	 * Starts the calendar app's edit screen with the event data filled in instead of writing to
	 * the provider. Both the beginTime/endTime and dtstart/dtend extras carry the same times, for
	 * example a start of 1,000,000 ms with an end of 4,600,000 ms. If no activity handles the
	 * intent, startActivity throws, and startAction catches it.
	 */
	private static void addToCalendarICSAlternate(Context context, String title, final String description, final DatePosition datePosition){
		
		final long startMillis = datePosition.getTimeInMillis();
		final long endMillis = datePosition.getTimeInMillis() + 3600000L; //one hour later
		
		Intent intent = new Intent(Intent.ACTION_EDIT);
		intent.setType("vnd.android.cursor.item/event");
		intent.putExtra("beginTime", startMillis);
		intent.putExtra("endTime", endMillis);
		intent.putExtra("title", title);
		intent.putExtra("eventLocation", datePosition.getName());
		intent.putExtra("description",description);
		intent.putExtra("dtstart", startMillis);
		intent.putExtra("hasAlarm", true);
		intent.putExtra("dtend", endMillis);
		intent.putExtra("availability", 0);
		intent.putExtra("accessLevel",2);
		context.startActivity(intent);
	}
	
	/**
	 * Shows a cancellable message that no calendar was found; its Ok button and a touch on back
	 * both simply close it.
	 */
	private static void showCalendarNotFoundDialog(Context context){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		builder.setMessage(R.string.NoCalendarFound)
		.setCancelable(true)
		.setNegativeButton("Ok",
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		AlertDialog dialogClose = builder.create();
		dialogClose.show();
		// The night layout is applied after the message dialog is showing, as with the other
		// dialogs.
		new NightLayout(context, null).addToDialog(dialogClose);
	}
}
