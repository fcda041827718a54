/*
 * Title bar that shows the current page and object names together with the model's date and time,
 * coloured by how far that date is from the present. registerModelController hooks it to the
 * model's date, full-screen and top-down date observers, and wires long clicks on the time and
 * date to toggle the time-change buttons; unregisterModelController removes the same three
 * observers. Page titles arrive either as string resource ids or as a string plus a celestial
 * object, and both paths fill the sub and main title views by the same rules.
 */
package com.belvidor.astroid.draw;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.MyDateFormats;
import com.belvidor.astroid.R;
import com.belvidor.astroid.astronomy.CelestialObject;
import com.belvidor.astroid.fragments.OnSubpageChangedListener;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;
import com.belvidor.astroid.interfaces.DatePositionObserver;
import com.belvidor.astroid.interfaces.FullScreenObserver;
import com.belvidor.astroid.tools.DebugLog;
import com.belvidor.astroid.tools.HelpButton;
import com.belvidor.astroid.tools.LanguageSetting;

import java.util.Locale;

public class TitleBarView extends LinearLayout implements DatePositionObserver, FullScreenObserver, TopDownViewSolarSystem.TopDownDateChangedObserver, OnSubpageChangedListener, 
SharedPreferences.OnSharedPreferenceChangeListener {

	private Context context;
	private TextView tvTitleTime;
	private TextView tvTitleDate;
	private TextView tvSubTitle;
	private TextView tvMainTitle;
	private HelpButton helpButton;
	private ImageView ivMenu;

	private DatePositionModel model;
	private DatePositionController controller;

	public TitleBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		this.context = context;

		LayoutInflater layoutInflater = LayoutInflater.from(context);
		layoutInflater.inflate(R.layout.title_bar, this);

		tvTitleTime = (TextView)findViewById(R.id.TextViewTitleTime);
		tvTitleDate = (TextView)findViewById(R.id.TextViewTitleDate);
		tvSubTitle = (TextView)findViewById(R.id.TextViewTitlePage);
		tvMainTitle = (TextView)findViewById(R.id.TextViewObjectName);
		helpButton = (HelpButton) findViewById(R.id.helpButton);
		ivMenu = (ImageView) findViewById(R.id.imageViewMenu);

		tvTitleTime.setText("");
		tvTitleDate.setText("");

		// Clears the main title text and makes the view visible before any page name is set.
		setMainName("");

		// A LinearLayout skips onDraw by default; clearing this flag enables drawing for this bar.
		setWillNotDraw(false);

		invalidate();
	}

	public void hideAllButtons(){
		tvTitleTime.setVisibility(GONE);
		tvTitleDate.setVisibility(GONE);
		helpButton.setVisibility(GONE);
		ivMenu.setVisibility(GONE);
	}

	/**
	 * Both arguments must be non-null: the listeners capture controller, and model is kept for
	 * unregisterModelController.
	 */
	public void registerModelController(DatePositionModel model, final DatePositionController controller) {
		this.model = model;
		this.controller = controller;

		model.registerDatePositionObserver(this);
		model.registerFullScreenObserver(this);
		model.registerTopDownDateChangedObserver(this);
		helpButton.registerModelController(model, controller);

		// Returning true consumes the long press so no normal click follows; the time and date
		// views share the same action.
		tvTitleTime.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				controller.toggleTimeChangeButtonsView(true);
				return true;
			}
		});

		tvTitleDate.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				controller.toggleTimeChangeButtonsView(true);
				return true;
			}
		});
	}

	public void unregisterModelController() {
		model.unregisterDatePositionObserver(this);
		model.unregisterFullScreenObserver(this);
		model.unregisterTopDownDateChangedObserver(this);
	}

	/**
	 * The arguments are string resource ids. With both positive, the sub title shows the subtitle
	 * and the main title shows the uppercased title. With only mainTitle positive, the uppercased
	 * title moves into the sub title and the main title is set to null. With mainTitle zero or
	 * less, nothing changes.
	 */
	public void setPageName(int mainTitle, int subTitle) {
		if (mainTitle > 0 && subTitle > 0) {
			setSubName(context.getString(subTitle));
			setMainName(context.getString(mainTitle).toUpperCase(Locale.getDefault()));
		}
		else if (mainTitle > 0 && subTitle <= 0) {
			setSubName(context.getString(mainTitle).toUpperCase(Locale.getDefault()));
			setMainName(null);
		}
	}
	
	/**
	 * Follows the int overload, using the object's name as the subtitle. A title plus a name gives
	 * sub = name and main = uppercased title. A title alone goes uppercased to the sub title, with
	 * main set to null. A null title leaves both views unchanged.
	 */
	public void setPageName(String mainTitle, CelestialObject subTitleObject) {
		String subTitle = null;
		
		if (subTitleObject != null) {
			subTitle = subTitleObject.getName(context);
		}
		
		if (mainTitle != null && subTitle != null) {
			setSubName(subTitle);
			setMainName(mainTitle.toUpperCase(Locale.getDefault()));
		}
		
		if (mainTitle != null && subTitle == null) {
			setSubName(mainTitle.toUpperCase(Locale.getDefault()));
			setMainName(subTitle);
		}
	}

	private void setMainName(String name) {
		if (tvMainTitle == null) return;
		
		tvMainTitle.setText(name);
		tvMainTitle.setVisibility(VISIBLE);
		tvMainTitle.setSelected(true);
	}

	private void setSubName(String subName) {
		if (tvSubTitle == null) return;
		
		if (subName == null)
			tvSubTitle.setVisibility(GONE);

		tvSubTitle.setText(subName);
		tvSubTitle.setVisibility(VISIBLE);
		tvSubTitle.setSelected(true);
	}

	@Override
	public void onDatePositionChanged(Context context, DatePosition datePosition) {
		DebugLog.log();
		MyDateFormats myDateFormats = MyDateFormats.getInstance(context, datePosition);

		tvTitleTime.setText(myDateFormats.getTimeMedium(datePosition.getDateTime()).toUpperCase(LanguageSetting.getCurrentLocale()));
		tvTitleDate.setText(myDateFormats.getDateWeekdayMDY(datePosition.getDateTime()));
		// check if time is now
		long now = System.currentTimeMillis();
		long pos = datePosition.getDateTime().getMillis();
		// The distance from now counts in either direction. A position five minutes ahead gives
		// diff 300000 ms, over the 100000 ms limit, so time and date turn orange; within 100 s
		// they stay light grey.
		long diff = Math.abs(pos - now);

		if (diff > 100000) { // if more than 100 seconds gone
			tvTitleTime.setTextColor(Color.argb(255, 255, 170, 120));
			tvTitleDate.setTextColor(Color.argb(255, 255, 170, 120));
		}
		else {
			tvTitleTime.setTextColor(Color.argb(255, 220, 220, 220));
			tvTitleDate.setTextColor(Color.argb(255, 220, 220, 220));
		}
	}

	@Override
	public void onFullScreenModeChanged(boolean isFullScreen) {
		if (isFullScreen) {
			setVisibility(GONE);
		}
		else {
			setVisibility(VISIBLE);
		}
	}

	@Override
	public void setDatePosition(Context context, DatePosition datePosition) {
		// Delegates so that a pushed date is rendered exactly like an observed change.
		onDatePositionChanged(context, datePosition);
	}

	@Override
	public void setInformation(int pageId, boolean isLiveMode, String information, CelestialObject object) {
		// Only the information text and the object are used to rebuild the titles.
		setPageName(information, object);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
	}
}
