/*
 * Shows one button per day of the current month and sets the model's date to the tapped day.
 * registerModelController subscribes to the model and builds the buttons. After that,
 * onDatePositionChanged keeps a copy of each new date and rebuilds or re-highlights unless the
 * view is gone, and setVisibility catches up when the view is shown again. Buttons are kept in
 * timeChangeButtons in day order, which markCurrentDay relies on.
 */
package com.belvidor.astroid.draw;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.R;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;
import com.belvidor.astroid.interfaces.DatePositionObserver;

import java.util.ArrayList;

import org.joda.time.DateTimeFieldType;

public class TimeChangeButtonsDaysView extends RelativeLayout implements
		DatePositionObserver {
	private DatePositionModel model;
	private DatePositionController controller;
	private DatePosition datePosition;
	private Context context;
	private AttributeSet attrs;
	private LinearLayout llTop;
	private LinearLayout llBottom;
	private ArrayList<TimeChangeButton> timeChangeButtons = new ArrayList<TimeChangeButton>();

	public TimeChangeButtonsDaysView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.attrs = attrs;

		LayoutInflater.from(context).inflate(R.layout.time_change_buttons_mask,
				this);

		llTop = (LinearLayout) findViewById(R.id.linearLayoutTop);
		llBottom = (LinearLayout) findViewById(R.id.linearLayoutBottom);
		
		((VerticalTextView)findViewById(R.id.verticalTextViewTimeStep)).setText(R.string.Day);

	}

	/**
	 * Must run before any date change or unregister, since both use model; clicks also need
	 * controller.
	 */
	public void registerModelController(DatePositionModel datePositionModel,
			DatePositionController datePositionController) {
		this.model = datePositionModel;
		this.controller = datePositionController;

		model.registerDatePositionObserver(this);

		setTexts(model.getDatePosition().copy());
	}

	public void unregisterModelController() {
		model.unregisterDatePositionObserver(this);
	}

	private void setTexts(DatePosition datePosition) {
		if (datePosition == null)
			return;

		timeChangeButtons.clear();

		llTop.removeAllViews();
		if (llBottom != null)
			llBottom.removeAllViews();		

		// Days 1 to 15 always go in the top row. The rest go to the bottom row only in portrait
		// when that row exists; otherwise the top row continues. Either way, the list order stays
		// 1..N.
		for (int i = 1; i <= 15; i++) {
			llTop.addView(getTimeChangeButton(datePosition, i));
		}

		// Number of days in the month of the given date, e.g. 28 for a non-leap February, so days
		// 16 to 28 are added.
		int numberOfDays = datePosition.getDateTime().dayOfMonth().getMaximumValue();

		int orientation = context.getResources().getConfiguration().orientation;

		for (int i = 16; i <= numberOfDays; i++) {
			if (orientation == Configuration.ORIENTATION_PORTRAIT && llBottom != null) {
				llBottom.addView(getTimeChangeButton(datePosition, i));
			} else {
				llTop.addView(getTimeChangeButton(datePosition, i));
			}
		}
	}

	private TimeChangeButton getTimeChangeButton(
			final DatePosition datePosition, final int dayOfMonth) {
		TimeChangeButton button = new TimeChangeButton(context, attrs);
		button.setText(Integer.toString(dayOfMonth));
		button.setLayoutParams(new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.FILL_PARENT, 1));

		button.setOnClickedListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Works on a copy so the captured date, shared by every button of this build, is
				// not changed. An invalid day throws and the tap is ignored without reaching the
				// controller.
				DatePosition dp = datePosition.copy();

				try {
					dp.set(DateTimeFieldType.dayOfMonth(), dayOfMonth);
					
					controller.setDatePosition(dp);
				} catch (Exception e) {
					// Selected day invalid ie. day 31 in month having 30 days
				}
			}
		});

		timeChangeButtons.add(button);

		return button;
	}

	@Override
	public void setVisibility(int visibility) {
		// If day TimeChangeButtonsView becomes visible , set texts to current
		// day
		if (visibility == View.VISIBLE) {
			setTexts(this.datePosition);
			markCurrentDay(this.datePosition);
		}
		super.setVisibility(visibility);
	}

	@Override
	public void onDatePositionChanged(Context context,
			DatePosition newDatePosition) {		

		// Both flags are computed before the stored copy is replaced. The texts rebuild on any
		// difference that equals reports; the highlight changes only when the day differs.
		boolean modelHasDifferentDate = (this.datePosition == null || !this.datePosition
				.equals(newDatePosition));

		boolean modelHasDifferentDay = (this.datePosition == null || !this.datePosition
				.isSameDay(newDatePosition));

		this.datePosition = newDatePosition.copy();

		// While the view is gone, only the stored date is updated; setVisibility rebuilds from it
		// when the view is shown.
		if (this.getVisibility() == View.GONE)
			return;

		if (modelHasDifferentDate) { //position, dayOfMonth has changed  
			setTexts(newDatePosition);
		}
		
		if (modelHasDifferentDay) { // day has changed, mark the current dayOfMonth	
			markCurrentDay(newDatePosition);
		}
	}

	private void markCurrentDay(DatePosition datePosition) {
		if (datePosition == null)
			return;

		for (int i = 0; i < timeChangeButtons.size(); i++) {
			timeChangeButtons.get(i).setBackgroundResource(
					R.drawable.time_change_button_off);
		}

		// Day d maps to list index d - 1, so day 17 highlights the 17th button. This relies on
		// setTexts having built the buttons for that month.
		timeChangeButtons.get(
				datePosition.get(DateTimeFieldType.dayOfMonth()) - 1)
				.setBackgroundResource(R.drawable.time_change_button_on);
	}
}
