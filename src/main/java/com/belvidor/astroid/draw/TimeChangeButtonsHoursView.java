/*
 * Shows hour buttons 0 to 24 for the current day and sets the model's time to the tapped hour,
 * tinting each button by the sun's altitude at that hour. Registration subscribes to the model and
 * builds the buttons. onDatePositionChanged stores a copy of each date and calls initialize when
 * the day or location changes, and setVisibility calls it whenever the view is made visible.
 * initialize rebuilds the buttons, then colors them in list order, one hour apart starting from
 * midnight.
 */
package com.belvidor.astroid.draw;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.NiceLayout;
import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.Coordinates3D;
import com.belvidor.astroid.astronomy.Ephemeris;
import com.belvidor.astroid.astronomy.SunObject;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;
import com.belvidor.astroid.interfaces.DatePositionObserver;

import java.util.ArrayList;

import org.joda.time.DurationFieldType;

public class TimeChangeButtonsHoursView extends RelativeLayout implements
		DatePositionObserver {

	private DatePositionModel model;
	private DatePositionController controller;
	private DatePosition datePosition;
	private Context context;
	private AttributeSet attrs;
	private LinearLayout llTop;
	private LinearLayout llBottom;
	private ArrayList<TimeChangeButton> timeChangeButtons = new ArrayList<TimeChangeButton>();

	public TimeChangeButtonsHoursView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.attrs = attrs;

		LayoutInflater.from(context).inflate(R.layout.time_change_buttons_mask,
				this);

		llTop = (LinearLayout) findViewById(R.id.linearLayoutTop);
		llBottom = (LinearLayout) findViewById(R.id.linearLayoutBottom);
		
		((VerticalTextView)findViewById(R.id.verticalTextViewTimeStep)).setText(R.string.Hour);
	}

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

		// Hours 0 to 12 always go in the top row. In portrait, 13 to 24 go to the bottom row and
		// are not created when that row is missing; in other orientations they extend the top row.
		for (int i = 0; i <= 12; i++) {
			llTop.addView(getTimeChangeButton(datePosition, i));
		}

		int orientation = context.getResources().getConfiguration().orientation;

		for (int i = 13; i <= 24; i++) {
			if (orientation == Configuration.ORIENTATION_PORTRAIT) {
				if (llBottom != null)
					llBottom.addView(getTimeChangeButton(datePosition, i));
			} else {
				llTop.addView(getTimeChangeButton(datePosition, i));
			}
		}
	}

	private TimeChangeButton getTimeChangeButton(
			final DatePosition datePosition, final int index) {
		TimeChangeButton button = new TimeChangeButton(context, attrs);
		button.setText(Html.fromHtml(NiceLayout.getNiceH(Ephemeris.getTimeBetween0and24(index), true)));

		button.setLayoutParams(new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.FILL_PARENT, 1));

		button.setOnClickedListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				DatePosition dp = datePosition.copy();

				// Hour 24 means midnight of the next day, e.g. tapping 24 on the 5th sets the 6th
				// at 00:00.
				if (index == 24) {
					dp.add(DurationFieldType.days(), 1);
					dp.setTime(0, 0, 0, 0);
				} else {
					dp.setTime(index, 0, 0, 0);
				}

				controller.setDatePosition(dp);
			}
		});

		timeChangeButtons.add(button);

		return button;
	}

	@Override
	public void setVisibility(int visibility) {
		// If hour TimeChangeButtonsView becomes visible, set texts to current
		// day
		if (visibility == View.VISIBLE) {
			initialize();
		}
		super.setVisibility(visibility);
	}

	@Override
	public void onDatePositionChanged(Context context,
			DatePosition newDatePosition) {

		// Only a change of location or day counts, since the labels and colors depend on nothing
		// else; a time change within the same day keeps the buttons.
		boolean modelHasDifferentDate = (this.datePosition == null || !(this.datePosition
				.isSameLocation(newDatePosition) && this.datePosition
				.isSameDay(newDatePosition)));

		this.datePosition = newDatePosition.copy();

		if (this.getVisibility() == View.GONE)
			return;

		if (modelHasDifferentDate) {
			initialize();
		}
	}

	private void initialize() {
		if (datePosition == null)
			return;

		setTexts(this.datePosition);

		SunObject sun = new SunObject();
		Coordinates3D sunPositionTopocentric = new Coordinates3D();

		DatePosition dp = datePosition.copy();

		// Starts at midnight and steps one hour per button, so button i is colored for hour i and
		// the last button for the next midnight.
		dp.setTime(0, 0, 0, 0);

		// Color each hour button by the sun's altitude at that hour
		for (int i = 0; i < timeChangeButtons.size(); i++) {
			Coordinates3D sunPosition = sun
					.getTopocentricEquatorialCoordinates(dp);

			Ephemeris.getAzAltFromRADec(dp, sunPosition,
					sunPositionTopocentric);

			// Converts the altitude from radians to degrees, then maps it so that -18° gives 0 and
			// 0° gives 1.
			float alt = (float) (sunPositionTopocentric.getAltitude() * 57.29577951308232);

			alt += 18;
			alt = alt / 18;

			// Each channel scales with that value and is clamped. At -18° or lower the button is
			// black, at the horizon it is (45,45,150), and at +18° or higher it reaches
			// (90,90,200). At -9° it is (22,22,75) after truncation.
			int r = (int) Math.min(Math.max(0, 45 * alt), 90);
			int g = (int) Math.min(Math.max(0, 45 * alt), 90);
			int b = (int) Math.min(Math.max(0, 150 * alt), 200);

			int color = Color.argb(0xFF, r, g, b);

			timeChangeButtons.get(i).setBackgroundColor(color);

			dp.add(DurationFieldType.hours(), 1);
		}
	}
}
