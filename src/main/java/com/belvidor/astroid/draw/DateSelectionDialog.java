/*
 * Builds and shows a dialog that offers up to four candidate times for one celestial object: the
 * given time, a nearby observable time, a nearby time above the horizon, and a best observing
 * time. A time is offered only when its search in SearchBestVisibility returns a date. The
 * above-horizon time is also offered only when the object is not visible at the given time. Each
 * time button stores its date in selectedDate, calls the subclass's startAction and then dismisses
 * the dialog. Cancel only clears selectedDate. The type value chooses the wording of the time
 * label and of the visibility text.
 */
package com.belvidor.astroid.draw;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.astronomy.SearchBestVisibility;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;
import com.belvidor.astroid.tools.NightLayout;

public abstract class DateSelectionDialog {

	/**
	 * Values accepted for type; any other value leaves the time label and info text empty.
	 */
	public static final int EVENT = 0;
	public static final int CURRENT_TIME = 1;
	
	protected Context context;
	/**
	 * The time the dialog is opened for; its button is always shown and its visibility decides
	 * which sections appear.
	 */
	private DatePosition calendar;
	/**
	 * Passed together with calendar and calendarLatest to SearchBestVisibility and otherwise
	 * unused here.
	 */
	private DatePosition calendarEarliest;
	private DatePosition calendarLatest;
	protected CelestialObject celestialObject;
	private DatePosition earlierObservableDate;
	private DatePosition laterAboveHorizonDate;
	private DatePosition bestObservingDate;
	private int type;
	private AlertDialog.Builder builder;
	private AlertDialog alertDialog;
	protected DatePositionModel model;
	protected DatePositionController controller;
	/**
	 * Set by a time button just before startAction runs, so subclasses read the chosen date here;
	 * Cancel sets it to null without calling startAction.
	 */
	protected DatePosition selectedDate;
	private String title;
	private String titleObject;
	private String infoTextPart;
	
	/**
	 * Only stores the arguments; nothing is built until show() is called, which the subclasses do
	 * at the end of their constructors.
	 */
	public DateSelectionDialog(Context context, DatePosition calendar, DatePosition calendarEarliest, DatePosition calendarLatest, CelestialObject celestialObject, String title, String titleObject, String infoTextPart, int type, DatePositionModel model, DatePositionController controller){
		this.context = context;
		this.calendar = calendar;
		this.calendarEarliest = calendarEarliest;
		this.calendarLatest = calendarLatest;
		this.celestialObject = celestialObject;
		this.type = type;
		this.titleObject = titleObject;
		this.title = title;
		this.infoTextPart = infoTextPart;
		this.model = model;
		this.controller = controller;
	}
	
	public void show(){
		LayoutInflater mInflater = LayoutInflater.from(context);
		View view = mInflater.inflate(R.layout.simple_close_dialog, null);

		builder = new AlertDialog.Builder(context);
		builder.setView(view);
		builder.setTitle(title);
		((TextView) view.findViewById(R.id.textViewTitle)).setText(titleObject);
		
		LinearLayout linearLayoutContent = (LinearLayout) view.findViewById(R.id.linearLayoutContent);
		
		TextView textViewTime = new TextView(context);
		textViewTime.setTextAppearance(context, R.style.TextViewNormal);
		textViewTime.setPadding(0, 7, 0, 2);

		TextView textViewInfo = new TextView(context);
		textViewInfo.setTextAppearance(context, R.style.TextViewNormal);
		textViewInfo.setPadding(0, 7, 0, 2);
		
		// Visibility is checked once, at the given time, and the result is reused both for the
		// info text and for the not-visible section below.
		boolean visible = celestialObject.isVisible(calendar);
		switch (type) {
		case EVENT:
			textViewTime.setText(new StringBuilder().append(context.getString(R.string.EventTime)));
			if (visible)
				textViewInfo.setText(context.getString(R.string.DescriptionObjectCurrentlyVisibleEvent, infoTextPart));
			else
				textViewInfo.setText(context.getString(R.string.DescriptionObjectCurrentlyNotVisibleEvent, infoTextPart));
			break;
		case CURRENT_TIME:
			textViewTime.setText(new StringBuilder().append(context.getString(R.string.Time)));
			if(visible)
				textViewInfo.setText(context.getString(R.string.DescriptionObjectCurrentlyVisible, infoTextPart));
			else
				textViewInfo.setText(context.getString(R.string.DescriptionObjectCurrentlyNotVisible, infoTextPart));
			break;
		default:
			break;
		}
		
		TextView textViewVisibility = new TextView(context);
		// An object with ID 0 gets the plain "visible" heading, and every other object gets the
		// at-night wording; the same split picks the not-observable message further down.
		if(celestialObject.getID() == 0)
			textViewVisibility.setText(context.getString(R.string.Visible));
		else
			textViewVisibility.setText(context.getString(R.string.VisibilityAtNight));
		textViewVisibility.setTextAppearance(context, R.style.TextViewNormal);
		textViewVisibility.setPadding(0, 7, 0, 2);
		
		TextView textViewClosestAboveHorizon = new TextView(context);
		textViewClosestAboveHorizon.setText(context.getString(R.string.ClosestTimeAboveHorizon));
		textViewClosestAboveHorizon.setTextAppearance(context, R.style.TextViewNormal);
		textViewClosestAboveHorizon.setPadding(0, 7, 0, 2);
		
		TextView textViewBestTime = new TextView(context);
		textViewBestTime.setText(context.getString(R.string.BestObservingTime));
		textViewBestTime.setTextAppearance(context, R.style.TextViewNormal);
		textViewBestTime.setPadding(0, 7, 0, 2);
		
		// create SearchBestVisibility object
		SearchBestVisibility searchVisibility = new SearchBestVisibility(context, calendar, calendarEarliest, calendarLatest, celestialObject);
		// get earlier observable date
		earlierObservableDate = searchVisibility.getClosestObservableDate(-10);
		laterAboveHorizonDate = searchVisibility.getClosestAboveHorizonDate(10);
		bestObservingDate = searchVisibility.getClosestHighestAboveHorizonDate(10);
		
		// add time button
		linearLayoutContent.addView(textViewTime);
		
		// The button for the given time is added in every case, before any conditional section, so
		// it is always the first choice.
		VisibilityTimeButtonView visibilityTimeButtonViewTime = new VisibilityTimeButtonView(context, calendar, celestialObject);
		visibilityTimeButtonViewTime.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		visibilityTimeButtonViewTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedDate = calendar;
				startAction();
				
	    		alertDialog.dismiss();			
			}
		});
		linearLayoutContent.addView(visibilityTimeButtonViewTime);
		
		
		// The info text and the visibility heading are shown only together with the earlier
		// observable date they introduce.
		if(earlierObservableDate != null){
			// add object visibility info if there is an observable date of the object
			linearLayoutContent.addView(textViewInfo);
			linearLayoutContent.addView(textViewVisibility);
		}
		
		if(earlierObservableDate != null){
			VisibilityTimeButtonView visibilityTimeButtonViewEarlier = new VisibilityTimeButtonView(context, earlierObservableDate, celestialObject);
			visibilityTimeButtonViewEarlier.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
			visibilityTimeButtonViewEarlier.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectedDate = earlierObservableDate;
					startAction();
					
		    		alertDialog.dismiss();			
				}
			});
			linearLayoutContent.addView(visibilityTimeButtonViewEarlier);
		}
		
		// When the object is not visible at the given time, the dialog explains why or offers the
		// closest time above the horizon.
		if(!visible){
			// object not visible at the given time
			if(earlierObservableDate == null){
				TextView textViewObjectNeverObservable = new TextView(context);
				textViewObjectNeverObservable.setTextAppearance(context, R.style.TextViewNormal);
				if(searchVisibility.isNeverVisible())
					textViewObjectNeverObservable.setText(context.getString(R.string.ObjectAllDayBelowHorizon));
				else
					if(celestialObject.getID() == 0)
					    textViewObjectNeverObservable.setText(context.getString(R.string.ObjectNotObservable));
				    else
					    textViewObjectNeverObservable.setText(context.getString(R.string.ObjectNotObservableAtNight));
				linearLayoutContent.addView(textViewObjectNeverObservable);
			}
			
			// This button appears only in the not-visible case, even if a later above-horizon date
			// was found for a visible object.
			if(laterAboveHorizonDate != null){	
				// show closest time above horizon
				linearLayoutContent.addView(textViewClosestAboveHorizon);
				VisibilityTimeButtonView visibilityTimeButtonViewEarlier = new VisibilityTimeButtonView(context, laterAboveHorizonDate, celestialObject);
				visibilityTimeButtonViewEarlier.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
				linearLayoutContent.addView(visibilityTimeButtonViewEarlier);
				visibilityTimeButtonViewEarlier.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						selectedDate = laterAboveHorizonDate;
						startAction();
						
			    		alertDialog.dismiss();			
					}
				});
			}
		}
		
		// The best observing time is offered whether or not the object is visible at the given
		// time.
		if(bestObservingDate != null){
			// add best observing time button
			linearLayoutContent.addView(textViewBestTime);

			VisibilityTimeButtonView visibilityTimeButtonViewTemp = new VisibilityTimeButtonView(context, bestObservingDate, celestialObject);
			visibilityTimeButtonViewTemp.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
			linearLayoutContent.addView(visibilityTimeButtonViewTemp);
			visibilityTimeButtonViewTemp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectedDate = bestObservingDate;
					startAction();
					
		    		alertDialog.dismiss();			
				}
			});
		}
		
		// The close button from the layout is relabelled as Cancel; it dismisses the dialog
		// without calling startAction.
		Button button = (Button) view.findViewById(R.id.buttonClose);
		button.setText(context.getString(R.string.Cancel));
		button.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			selectedDate = null;
	    		alertDialog.dismiss();
    		}
    	});
		
		// The dialog is created only after every view is added; the button listeners dereference
		// alertDialog, which is safe only because a click cannot happen before this assignment.
		alertDialog = builder.create();
		// Touching outside also closes the dialog, like Cancel, without calling startAction.
		alertDialog.setCanceledOnTouchOutside(true);
		alertDialog.show();
		// The night layout is applied to the dialog once it is showing.
		new NightLayout(context, null).addToDialog(alertDialog);
	}
	
	/**
	 * Runs on a time-button click, after selectedDate is set and before the dialog is dismissed.
	 */
	public abstract void startAction();	
}
