/*
 * Horizontal drag strip that turns finger movement into time steps and, while dragging, draws
 * beside the finger the date and time that its listeners report. A DatePositionModel, set through
 * setModelController and then hooked up by registerModelController, controls its visibility
 * through the full-screen, live-mode and time-change-buttons callbacks, together with the
 * ShowTimeChangeButtons preference. The step unit is an int read from the default shared
 * preferences under PREFERENCE_TIME_STEP and kept current by a preference change listener. Each
 * ACTION_MOVE hands the horizontal distance and the step unit to every TimeSliderListener, and the
 * date returned becomes what onDraw paints.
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

public class TimeWheelView extends RelativeLayout implements TimeChangeButtonsObserver, FullScreenObserver, SharedPreferences.OnSharedPreferenceChangeListener, LiveModeObserver {

    /**
     * Static and not final, so it is shared by all instances: setPreferenceKey rewrites it, and
     * the last key set is the one every instance loads and compares against in
     * onSharedPreferenceChanged.
     */
    public static String PREFERENCE_TIME_STEP = "preferenceTimeSliderViewTimeStep";

    public static final int TIME_STEP_H = 0;
    public static final int TIME_STEP_D = 1;
    public static final int TIME_STEP_W = 2;
    public static final int TIME_STEP_M = 3;
    /**
     * Holds one of the TIME_STEP_ constants. It is loaded in registerModelController and updated
     * in onSharedPreferenceChanged, then passed to listeners on each move and used by showDate to
     * decide whether to draw the time.
     */
    private int currentTimeStep;

    /**
     * previous is the finger position at the last move a listener accepted, current is the latest
     * event position; their difference is the drag distance reported to listeners.
     */
    float previousX;
    float previousY;
    float currentX;
    float currentY;

    private float density;

    private Context context;

    private DatePositionModel model;

    private ArrayList<TimeSliderListener> timeSliderListeners = new ArrayList<>();

    private final Paint textPaint;
    private final Paint wheelPaint;
    private float textSize;
    private Rect rectf = new Rect();
    /**
     * True only from the first ACTION_MOVE until the gesture ends; outside that window showDate
     * draws nothing.
     */
    private boolean isShowDate = false;
    private LinearLayout sliderView;
    /**
     * Last non-null date returned from onTimeSliderMove; while it is still null, showDate draws
     * nothing.
     */
    private DatePosition datePosition;
    /**
     * These flags decide, per step unit, whether the time line is drawn; by default only the
     * hourly step shows it, while the date line is drawn for every unit.
     */
    private boolean showTimeForTimeStepH = true;
    private boolean showTimeForTimeStepD = false;
    private boolean showTimeForTimeStepW = false;
    private boolean showTimeForTimeStepM = false;

    public TimeWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.time_slider, this);

        sliderView = (LinearLayout) findViewById(R.id.linearLayoutSlider);

        float w = context.getResources().getDisplayMetrics().widthPixels;
        float h = context.getResources().getDisplayMetrics().heightPixels;
        int layout;

        if (h < w) {
            // landscape
            layout = -1;
        }
        else if (h == w) {
            // square
            layout = 0;
        }
        else
        {
            // portrait
            layout = 1;
        }

        density = context.getResources().getDisplayMetrics().density;

        textPaint = new Paint();
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setStrokeWidth(1f);
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.RIGHT);
        textPaint.setColor(Color.argb(150, 200, 200, 255));

        wheelPaint = new Paint();
        wheelPaint.setStyle(Paint.Style.FILL);
        wheelPaint.setStrokeWidth(1f);
        wheelPaint.setAntiAlias(true);

        wheelPaint.setColor(Color.argb(150, 200, 200, 255));

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Registered in the constructor, so onSharedPreferenceChanged reaches this instance as
        // soon as it exists, even before registerModelController runs.
        prefs.registerOnSharedPreferenceChangeListener(this);

        // A ViewGroup skips onDraw by default; clearing this flag lets onDraw paint the date label
        // over the inflated layout.
        setWillNotDraw(false);
    }

    /**
     * Must be called before registerModelController or unregisterModelController, because both
     * dereference model.
     */
    public void setModelController(DatePositionModel model) {
        this.model = model;
    }

    /**
     * Changing the key does not reload currentTimeStep; the new key is first read at the next
     * registerModelController.
     */
    public void setPreferenceKey(String key) {
        PREFERENCE_TIME_STEP = key;
    }

    /**
     * Subscribes to the model, marks the slider as visible in the model, applies the current
     * live-mode and full-screen visibility, then loads the saved step unit, defaulting to
     * TIME_STEP_H.
     */
    public void registerModelController() {
        model.registerTimeChangeButtonsObserver(this);
        model.registerFullScreenObserver(this);
        model.setTimeSliderVisible(true);
        model.registerLiveModeObserver(this);

        // In live mode the slider stays hidden; otherwise the full-screen call runs last, so the
        // visibility it sets is the one that stays.
        onLiveModeChanged(model.isLiveMode(), false);
        if (!model.isLiveMode())
            onFullScreenModeChanged(model.isFullScreen());

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        currentTimeStep = prefs.getInt(PREFERENCE_TIME_STEP, TIME_STEP_H);
    }

    public void unregisterModelController() {
        model.unregisterTimeChangeButtonsObserver(this);
        model.unregisterFullScreenObserver(this);
        model.unregisterLiveModeObserver(this);
        model.setTimeSliderVisible(false);
    }

    @Override
    public void toggleView() {
        // Any state other than GONE, including INVISIBLE, counts as shown and becomes GONE.
        if (getVisibility() == View.GONE)
            setVisibility(View.VISIBLE);
        else
            setVisibility(View.GONE);
    }

    @Override
    public void setVisibility(boolean isVisible) {
        if (isVisible)
            setVisibility(View.VISIBLE);
        else
            setVisibility(View.GONE);
    }

    @Override
    public void onFullScreenModeChanged(boolean isFullScreen) {
        // Outside full screen the ShowTimeChangeButtons preference (default true) decides; in full
        // screen the strip is hidden.
        if (isFullScreen == false) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            Boolean bShowButtons = prefs.getBoolean("ShowTimeChangeButtons", true);
            if (bShowButtons == false)
                setVisibility(false);
            else
                setVisibility(!isFullScreen);
        }
        else
            setVisibility(!isFullScreen);
    }

    @Override
    protected void onSizeChanged (int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Text size follows the view height: for h = 100 px it is 40 px, which puts the date
        // baseline at 40 and the time baseline at 80 in showDate.
        textSize = h / 2.5f;
        textPaint.setTextSize(textSize);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();

        // A new gesture resets both positions to the touch point, so the first move measures from
        // here.
        if (action == MotionEvent.ACTION_DOWN) {
            currentX = event.getX();
            currentY = event.getY();
            previousX = currentX;
            previousY = currentY;

            for (TimeSliderListener timeSliderListener : timeSliderListeners) {
                timeSliderListener.onTimeSliderStart();
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            for (TimeSliderListener timeSliderListener : timeSliderListeners) {
                timeSliderListener.onTimeSliderEnd();
            }
            previousX = currentX;
            previousY = currentY;
            // Hiding the date and invalidating removes the label once the finger lifts or the
            // gesture is cancelled.
            isShowDate = false;
            invalidate();

        } else if (action == MotionEvent.ACTION_MOVE) {
            currentX = event.getX();
            currentY = event.getY();

            isShowDate = true;

            float deltaX = currentX - previousX;
            float deltaY = currentY - previousY;

            // previous advances only when a listener returns a date, so rejected movement
            // accumulates: starting at previousX 100, a move to 110 that returns null is followed
            // by a move to 120 that reports deltaX 20. Every listener gets the same deltaX, and
            // the last non-null result wins.
            for (TimeSliderListener timeSliderListener : timeSliderListeners) {
                DatePosition newDate = timeSliderListener.onTimeSliderMove(deltaX, currentTimeStep);
                if (newDate != null) {
                    previousX = currentX;
                    previousY = currentY;

                    datePosition = newDate;
                }
            }

            invalidate();
        }

        // Returning true claims the whole gesture, so the later move and up events arrive here.
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Intercepting every event keeps touches away from the inflated child views, so they all
        // reach onTouchEvent.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawWheel(canvas);
        showDate(canvas);
    }

    private void drawWheel(Canvas canvas){

    }

    public void setShowTimeForTimeStepD(boolean showTime) {
        showTimeForTimeStepD = showTime;
    }

    public void setShowTimeForTimeStepW(boolean showTime) {
        showTimeForTimeStepW = showTime;
    }

    public void setShowTimeForTimeStepM(boolean showTime) {
        showTimeForTimeStepM = showTime;
    }

    public void setShowTimeForTimeStepH(boolean showTime) {
        showTimeForTimeStepH = showTime;
    }

    private void showDate(Canvas canvas) {
        if (isShowDate) {
            if (datePosition != null) {
                MyDateFormats myDateFormats = MyDateFormats.getInstance(context, datePosition);

                float y = textSize * 2;
                // The text is right-aligned, so it ends 50 dp left of the finger; with density 2
                // and the finger at x 300, the text ends at 200 px.
                float x = currentX - density * 50;

                // The time line, uppercased in the app's current locale, is drawn below the date
                // only when the flag for the current step unit is set.
                if ((currentTimeStep == TIME_STEP_H && showTimeForTimeStepH) ||
                        (currentTimeStep == TIME_STEP_D && showTimeForTimeStepD) ||
                        (currentTimeStep == TIME_STEP_W && showTimeForTimeStepW) ||
                        (currentTimeStep == TIME_STEP_M && showTimeForTimeStepM)) {
                    canvas.drawText(myDateFormats.getTimeMedium(datePosition.getDateTime()).toUpperCase(LanguageSetting.getCurrentLocale()),
                            x, y, textPaint);
                }

                canvas.drawText(myDateFormats.getDateWeekdayMDY(datePosition.getDateTime()), x, textSize, textPaint);
            }
        }
    }

    public void addTimeSliderListener(TimeSliderListener timeSliderListener) {
        timeSliderListeners.add(timeSliderListener);
    }

    public void removeTimeSliderListener(TimeSliderListener timeSliderListener) {
        // Removes only the first equal entry; a listener that was never added is ignored.
        int index = timeSliderListeners.indexOf(timeSliderListener);
        if (index >= 0) {
            timeSliderListeners.remove(index);
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (key.equals(PREFERENCE_TIME_STEP)) {
            // Falls back to 0, which is TIME_STEP_H, when the key has no stored value.
            currentTimeStep = sharedPreferences.getInt(key, 0);
        }
    }

    @Override
    public void onLiveModeChanged(boolean isLiveMode, boolean isInitializing) {
        // Live mode always hides the strip; otherwise ShowTimeChangeButtons (default true)
        // decides, whatever the full-screen state.
        if (isLiveMode) {
            setVisibility(View.GONE);
        }
        else {
            SharedPreferences prefs2 = PreferenceManager.getDefaultSharedPreferences(context);
            setVisibility(prefs2.getBoolean("ShowTimeChangeButtons", true));
        }
    }

    @Override
    public void timeSliderVisibilityChanged(boolean isVisible) {

    }

    /**
     * onTimeSliderStart and onTimeSliderEnd bracket each gesture. onTimeSliderMove returns the
     * date reached for the given horizontal distance and step unit, or null to let distance keep
     * accumulating.
     */
    public interface TimeSliderListener {
        public void onTimeSliderStart();
        public DatePosition onTimeSliderMove(float move, int timeStep);
        public void onTimeSliderEnd();
    }
}
