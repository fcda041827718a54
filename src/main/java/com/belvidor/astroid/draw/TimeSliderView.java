/*
 * Turns horizontal drags into time changes made by registered listeners and paints the returned
 * date beside the finger while dragging. A move passes the distance from the last accepted point
 * and the current time step to each listener, and a non-null answer becomes both the drawn date
 * and the new start point. Visibility follows the model's live and full-screen modes and the
 * "ShowTimeChangeButtons" preference. setModelController must run before registerModelController,
 * which is paired with unregisterModelController.
 */
package com.belvidor.astroid.draw;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belvidor.astroid.DatePosition;
import com.belvidor.astroid.MyDateFormats;
import com.belvidor.astroid.R;
import com.belvidor.astroid.interfaces.DatePositionModel;
import com.belvidor.astroid.interfaces.FullScreenObserver;
import com.belvidor.astroid.interfaces.LiveModeObserver;
import com.belvidor.astroid.interfaces.TimeChangeButtonsObserver;
import com.belvidor.astroid.tools.LanguageSetting;

import java.util.ArrayList;

/**
 * Slider that changes the time by horizontal dragging and shows the
 * resulting date while it is moved.
 */
public class TimeSliderView extends RelativeLayout implements TimeChangeButtonsObserver, FullScreenObserver, 
		SharedPreferences.OnSharedPreferenceChangeListener, LiveModeObserver {

	private Context context;
	
	private LinearLayout sliderView;
	
	/**
	 * Time-step codes stored in the preference, passed to listeners on each move and checked in
	 * showDate to decide whether the time line is drawn.
	 */
	public static final int TIME_STEP_H = 0;
	
	public static final int TIME_STEP_D = 1;
	
	public static final int TIME_STEP_W = 2;
	
	public static final int TIME_STEP_M = 3;
	
	/**
	 * Static and reassignable, so setPreferenceKey changes the key for every instance, including
	 * the key matched in onSharedPreferenceChanged.
	 */
	public static String PREFERENCE_TIME_STEP = "preferenceTimeSliderViewTimeStep";

	private int currentTimeStep;
	
	/**
	 * previousX is the last point a listener accepted, not the last event; currentX is also the
	 * horizontal anchor of the drawn text.
	 */
	float currentX, currentY, previousX, previousY;
	
	private float density; 
	
	/**
	 * True only from the first move until up or cancel, so a tap alone draws nothing.
	 */
	private boolean isShowDate = false;
	
	/**
	 * Null until some listener returns a date; showDate draws nothing while it is null.
	 */
	private DatePosition datePosition;
	
	private float textSize;
	
	private final Paint textPaint;
	
	private Rect rectf = new Rect();
	
	private DatePositionModel model;
	
	private ArrayList<TimeSliderListener> timeSliderListeners = new ArrayList<TimeSliderListener>();
	
	/**
	 * One flag per time step saying whether the time line is drawn under the date; by default only
	 * hourly steps show the time.
	 */
	private boolean showTimeForTimeStepH = true;
	
	private boolean showTimeForTimeStepD = false;
	
	private boolean showTimeForTimeStepW = false;
	
	private boolean showTimeForTimeStepM = false;

	
	
	public TimeSliderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		 		
		this.context = context;
		
		/*Add the layout to the view*/
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.time_slider, this);
		sliderView = (LinearLayout)findViewById(R.id.linearLayoutSlider);
		
		float dim = context.getResources().getDisplayMetrics().widthPixels;
		float dim2 = context.getResources().getDisplayMetrics().heightPixels;
		
        int orientation = dim2 < dim ? -1 : (dim2 == dim ? 0 : 1);

		density = context.getResources().getDisplayMetrics().density;
		
		textPaint = new Paint();
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setStrokeWidth(1);
		textPaint.setAntiAlias(true);
		// Right alignment makes the text end at the given x, so it sits to the left of that point.
		textPaint.setTextAlign(Paint.Align.RIGHT);
		
		int textColorR = 200;
		int textColorG = 200;
		int textColorB = 255;
		textPaint.setColor(Color.argb(150, textColorR, textColorG, textColorB));
		
		// Lets onSharedPreferenceChanged pick up a new time step while the view exists.
		PreferenceManager.getDefaultSharedPreferences(context).registerOnSharedPreferenceChangeListener(this);
						
		// ViewGroups skip onDraw by default; without this the date would never be painted.
		setWillNotDraw(false);
		
	}
	

	public void setModelController(DatePositionModel model) {
		this.model = model;
	}
	
	
	
	public void setPreferenceKey(String key) {
		TimeSliderView.PREFERENCE_TIME_STEP = key;
	}
	
	
	/**
	 * Live mode is applied first, and full-screen visibility only outside live mode, so it cannot
	 * show a slider that live mode hid.
	 */
	public void registerModelController() {
		model.registerTimeChangeButtonsObserver(this);
		model.registerFullScreenObserver(this);
		model.setTimeSliderVisible(true);
		
		model.registerLiveModeObserver(this);
		onLiveModeChanged(model.isLiveMode(), false);
		
		// In live mode the slider stays hidden.
		if (!model.isLiveMode())
			onFullScreenModeChanged(model.isFullScreen());
		
		// Defaults to 0, TIME_STEP_H, when the preference has no value.
		currentTimeStep = PreferenceManager.getDefaultSharedPreferences(context).getInt(PREFERENCE_TIME_STEP, 0);
	}
	
	
	public void unregisterModelController() {
		model.unregisterTimeChangeButtonsObserver(this);
		model.unregisterFullScreenObserver(this);
		model.unregisterLiveModeObserver(this);
		model.setTimeSliderVisible(false);
	}
	
	
	@Override
	public void toggleView() {
		
		if (getVisibility() == View.GONE) {
			setVisibility(View.VISIBLE);
		} else {
			setVisibility(View.GONE);
		}
		
	}


	@Override
	public void setVisibility(boolean showButtons) {
		if (showButtons == true) {
			setVisibility(View.VISIBLE);
		} else {
			setVisibility(View.GONE);
		}
	}

	
	@Override
	public void onFullScreenModeChanged(boolean fullScreen) {
		
		boolean sharedPreference = 
			PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
					"ShowTimeChangeButtons", true);
		
		// Full screen always hides the slider; outside full screen it shows only when the
		// preference is on.
		if ((fullScreen == true) || (sharedPreference == true)) {
			setVisibility(!fullScreen);
		} else {
			setVisibility(false);
		}
	}

	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		// Text height is 40% of the view, e.g. 100 px tall gives 40 px text, so the date baseline
		// at textSize and the time baseline at twice that both fit.
		textSize = h / 2.5f;
		textPaint.setTextSize(textSize);
	}
	
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Taking every event from the child layout sends all drags to onTouchEvent wherever they
		// start.
		return true;
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
        
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			{
				currentX = event.getX();
				currentY = event.getY();
				
	            previousX = currentX;
	            previousY = currentY;   
	            
	            
	            for (TimeSliderListener timeSliderListener : timeSliderListeners) {
					timeSliderListener.onTimeSliderStart();
				}
	            
				return true;
			}
			
			case MotionEvent.ACTION_MOVE:
			{	
				currentX = event.getX();
                currentY = event.getY();
                
                isShowDate = true;
				
				// Measured from the last accepted point, so moves a listener rejects add up, e.g.
				// if it ignores less than 20 px, moves of 8 px give 8, 16 and then 24.
				float diffX = currentX - previousX;
				float diffY = currentY - previousY;
				
				//The start point moves on only when a listener accepted the move
				for (TimeSliderListener timeSliderListener : timeSliderListeners) {
					// All listeners get the same diffX; if several return a date, the last one in
					// the list is drawn.
					DatePosition tempDP = timeSliderListener.onTimeSliderMove(diffX, currentTimeStep);
					if (tempDP != null) {
						previousX = currentX;
						previousY = currentY;
						
						datePosition = tempDP;
					}
				}
				
				invalidate();
				return true;
			}
			
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			{
				for (TimeSliderListener timeSliderListener : timeSliderListeners) {
					timeSliderListener.onTimeSliderEnd();
				}
				
				previousX = currentX;
                previousY = currentY;
                
                isShowDate = false;
                
                invalidate();
				return true;
			}
		}

		
		return true;
	}
	
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		showDate(canvas);
	}

	
	public void setShowTimeForTimeStepD(boolean showTimeForTimeStepD) {
		this.showTimeForTimeStepD = showTimeForTimeStepD;
	}
	
	
	public void setShowTimeForTimeStepW(boolean showTimeForTimeStepW) {
		this.showTimeForTimeStepW = showTimeForTimeStepW;
	}


	public void setShowTimeForTimeStepM(boolean showTimeForTimeStepM) {
		this.showTimeForTimeStepM = showTimeForTimeStepM;
	}


	public void setShowTimeForTimeStepH(boolean showTimeForTimeStepH) {
		this.showTimeForTimeStepH = showTimeForTimeStepH;
	}


	/**
	 * Draws only while dragging and once a listener has returned a date.
	 */
	private void showDate(Canvas canvas) {
		if (isShowDate && (datePosition != null)) {
		} else {
			return;
		}
		
		MyDateFormats dateFormats = MyDateFormats.getInstance(context, datePosition);
		
		// xDate is used as the vertical position and yDate as the horizontal one: the text ends 50
		// dp left of the finger, e.g. finger at 300 px with density 2 gives 200 px.
		float xDate = textSize * 2;
		float yDate = currentX - 50 * density;
		if (((currentTimeStep == TIME_STEP_H) && (showTimeForTimeStepH)) || 
				((currentTimeStep == TIME_STEP_D) && (showTimeForTimeStepD)) ||
				((currentTimeStep == TIME_STEP_W) && (showTimeForTimeStepW)) ||
				((currentTimeStep == TIME_STEP_M) && (showTimeForTimeStepM))) {		
			
			String timeMedium = dateFormats.getTimeMedium(datePosition.getDateTime()).toUpperCase(LanguageSetting.getCurrentLocale());
			canvas.drawText(timeMedium, yDate, xDate, textPaint);
		}
		
		String dateWeekday = dateFormats.getDateWeekdayMDY(datePosition.getDateTime());
		canvas.drawText(dateWeekday, yDate, textSize, textPaint);
	}
	
	
	public interface TimeSliderListener {
		
		public void onTimeSliderStart();
		
		/*
		 * Called inside onTouchEvent on MotionEvent.ACTION_MOVE with the horizontal
		 * distance since the last accepted move.
		 * @return the new date position, or null if the move was not applied.
		 */
		public DatePosition onTimeSliderMove(float diffX, int timeStep);
		
		public void onTimeSliderEnd();
		
	}
	
	
	/**
	 * The list allows duplicates; a listener added twice is called twice per event.
	 */
	public void addTimeSliderListener(TimeSliderListener timeSliderListener) {
		timeSliderListeners.add(timeSliderListener);
	}
	
	
	public void removeTimeSliderListener(TimeSliderListener timeSliderListener) {
		// Removes only the first occurrence, matched with equals; an unknown listener is ignored.
		int indexOf = timeSliderListeners.indexOf(timeSliderListener);
		if (indexOf >= 0) {
			timeSliderListeners.remove(indexOf);
		}
	}
	
	
	@Override
	public void timeSliderVisibilityChanged(boolean visible) {
	}


	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// TIME_STEP_H is the default, so a removed value falls back to hourly steps.
		if (key.equals(TimeSliderView.PREFERENCE_TIME_STEP)) {
			currentTimeStep = sharedPreferences.getInt(key, TIME_STEP_H);
		}
	}


	@Override
	public void onLiveModeChanged(boolean isLiveMode, boolean animate) {
		// Live mode always hides the slider; otherwise only the preference decides, not the
		// full-screen state.
		if (isLiveMode == true) {
			setVisibility(View.GONE);
		} else {
			setVisibility(PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
					"ShowTimeChangeButtons", true));
		}
	}
}
