/*
 * Date and time label for the top-down view, shown only in full-screen mode. setModelInterface
 * stores the model and builds the date formatter from the model's date position at that moment. It
 * must run before registerModelInterface, which subscribes to the model and immediately pushes the
 * current date and full-screen state. Date, view and top-down date changes all end in setTextDate.
 */
package com.belvidor.astroid.draw;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.MyDateFormats;
import com.belvidor.astroid.R;
import com.belvidor.astroid.interfaces.DatePositionModel;
import com.belvidor.astroid.interfaces.DatePositionObserver;
import com.belvidor.astroid.interfaces.FullScreenObserver;
import com.belvidor.astroid.interfaces.ViewChangedObserver;

public class TopDownViewInformationText extends LinearLayout implements ViewChangedObserver, DatePositionObserver,
		FullScreenObserver, TopDownViewSolarSystem.TopDownDateChangedObserver {

	private TextView tvDate;
	private DatePositionModel model;
	/**
	 * Created once in setModelInterface and reused for every later date.
	 */
	private MyDateFormats mdf;

	public TopDownViewInformationText(Context context, AttributeSet att) {
		super(context, att);

		LayoutInflater li = LayoutInflater.from(context);
		li.inflate(R.layout.top_down_view_information_text, this);

		tvDate = (TextView)findViewById(R.id.textViewDate);

		setWillNotDraw(false);
	}

	public void setModelInterface(DatePositionModel model) {
		this.model = model;

		DatePosition position = model.getDatePosition();
		mdf = MyDateFormats.getInstance(model.getContext(), position);
	}

	public void registerModelInterface(Context context) {
		model.registerDatePositionObserver(this);
		model.registerViewChangedObserver(this);
		model.registerFullScreenObserver(this);
		model.registerTopDownDateChangedObserver(this);

		// Applies the current state at once instead of waiting for the first callback.
		onDatePositionChanged(context, model.getDatePosition());
		onFullScreenModeChanged(model.isFullScreen());
	}

	public void unregisterModelInterface() {
		model.unregisterDatePositionObserver(this);
		model.unregisterViewChangedObserver(this);
		model.unregisterFullScreenObserver(this);
		model.unregisterTopDownDateChangedObserver(this);
	}

	@Override
	public void onDatePositionChanged(Context context, DatePosition datePosition) {
		setTextDate(datePosition);
	}

	private void setTextDate(DatePosition datePosition) {
		// Outside full screen the text is left as it was; onFullScreenModeChanged refreshes it
		// from the model when full screen starts, so the label is current whenever it becomes
		// visible.
		if (model.isFullScreen()) {
			StringBuilder date = new StringBuilder();
			date.append(mdf.getTimeMedium(datePosition.getDateTime()));
			// The result reads as the medium time, three spaces, then the medium date.
			date.append("   ");
			date.append(mdf.getDateMedium(datePosition.getDateTime()));
			tvDate.setText(date);
		}
	}

	@Override
	public void onViewChanged(Context context, DatePosition datePosition) {
		onDatePositionChanged(context, datePosition);
	}

	@Override
	public void onFullScreenModeChanged(boolean isFullScreen) {
		if (isFullScreen) {
			tvDate.setVisibility(VISIBLE);
			setTextDate(model.getDatePosition());
		}
		else {
			tvDate.setVisibility(GONE);
		}
	}

	@Override
	public void setDatePosition(Context context, DatePosition datePosition) {
		onDatePositionChanged(context, datePosition);
	}
}
