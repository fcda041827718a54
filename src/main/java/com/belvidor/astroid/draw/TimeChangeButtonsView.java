/*
 * A strip of buttons that step the shown time by an hour, day, week or month, plus two extra
 * button panels (the hours view and the days view) that slide in and out beside it. Long-pressing
 * a step button stores that step as the time-slider preference, highlights the matching pair and
 * may swap which extra panel is open. Long-pressing Now opens or closes the panel that matches the
 * stored step. Callers construct it from layout, call registerModelController before anything that
 * reads the model, and may call initialize with a saved Bundle to reopen the panel that was
 * showing. The model then calls back when time-slider visibility or full-screen mode changes.
 */
package com.belvidor.astroid.draw;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvidor.astroid.R;
import com.belvidor.astroid.interfaces.DatePositionController;
import com.belvidor.astroid.interfaces.DatePositionModel;
import com.belvidor.astroid.interfaces.FullScreenObserver;
import com.belvidor.astroid.interfaces.TimeChangeButtonsObserver;
import com.belvidor.astroid.tools.ViewAnimations;

public class TimeChangeButtonsView extends RelativeLayout implements TimeChangeButtonsObserver, FullScreenObserver {

    /**
     * Bundle keys written by onSaveInstanceState and read back by initialize; each records whether
     * one of the two extra panels was visible.
     */
    public static String HOUR_BUTTONS_VISIBLE = "HOUR_BUTTONS_VISIBLE";
    public static String DAY_BUTTONS_VISIBLE = "DAY_BUTTONS_VISIBLE";
    private Context context;
    private DatePositionModel model;
    private DatePositionController controller;
    private TimeChangeButtonsDaysView timeChangeButtonsDaysView;
    private TimeChangeButtonsHoursView timeChangeButtonsHoursView;

    /**
     * Inflates the shared layout into this view and looks up the two extra panels, so both fields
     * are set before any other method runs.
     */
    public TimeChangeButtonsView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.time_change_buttons, this);
        timeChangeButtonsHoursView = (TimeChangeButtonsHoursView) findViewById(R.id.timeChangeButtonsHoursView);
        timeChangeButtonsDaysView = (TimeChangeButtonsDaysView) findViewById(R.id.timeChangeButtonsDaysView);
    }

    /**
     * Saves both panel flags, though initialize reopens at most one of them.
     */
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(HOUR_BUTTONS_VISIBLE, timeChangeButtonsHoursView.getVisibility() == View.VISIBLE);
        outState.putBoolean(DAY_BUTTONS_VISIBLE, timeChangeButtonsDaysView.getVisibility() == View.VISIBLE);
    }

    /**
     * A null bundle leaves both panels as the layout made them. If both flags are true, only the
     * hours panel is reopened, because it is checked first.
     */
    public void initialize(Bundle state) {
        if (state != null) {
            if (state.getBoolean(HOUR_BUTTONS_VISIBLE)) {
                showView(timeChangeButtonsHoursView);
            } else if (state.getBoolean(DAY_BUTTONS_VISIBLE)) {
                showView(timeChangeButtonsDaysView);
            }
        }
    }

    /**
     * Passes the same model and controller down to both panels and subscribes this view to the
     * model. The calls after this need the model, so they come last.
     */
    public void registerModelController(DatePositionModel model, DatePositionController
            controller) {
        this.model = model;
        this.controller = controller;
        timeChangeButtonsHoursView.registerModelController(model, controller);
        timeChangeButtonsDaysView.registerModelController(model, controller);

        this.model.registerTimeChangeButtonsObserver(this);
        this.model.registerFullScreenObserver(this);

        // The listeners and colours are set here, after the model is stored, because
        // setButtonColors calls model.isTimeSliderVisible.
        setLongClickListeners();
        setButtonColors();
        // Applies the current full-screen state once, since the observer only hears of later
        // changes.
        onFullScreenModeChanged(model.isFullScreen());
    }

    /**
     * Undoes registerModelController, first for this view and then for the two panels; it uses the
     * stored model, so it must follow a registration.
     */
    public void unregisterModelController() {

        model.unregisterTimeChangeButtonsObserver(this);
        model.unregisterFullScreenObserver(this);

        timeChangeButtonsDaysView.unregisterModelController();
        timeChangeButtonsHoursView.unregisterModelController();

    }

    /**
     * Anything not GONE, including INVISIBLE, counts as shown, so a toggle from INVISIBLE goes to
     * GONE.
     */
    @Override
    public void toggleView() {
        if (getVisibility() == View.GONE) {
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * Overload that maps a boolean onto VISIBLE or GONE; the calls inside pick the framework's int
     * version.
     */
    @Override
    public void setVisibility(boolean visible) {
        if (visible) {
            this.setVisibility(View.VISIBLE);
        } else {
            this.setVisibility(View.GONE);
        }
    }

    /**
     * The highlight depends on whether the time slider is showing, so the colours are worked out
     * again on every change.
     */
    @Override
    public void timeSliderVisibilityChanged(boolean visible) {
        setButtonColors();
    }

    /**
     * In full-screen the strip is always hidden. Outside it, the strip is shown only when the
     * ShowTimeChangeButtons preference is true, and a missing preference counts as true. For
     * example, isFullScreen false with the preference false gives setVisibility(false).
     */
    @Override
    public void onFullScreenModeChanged(boolean isFullScreen) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        if(isFullScreen || (preferences.getBoolean("ShowTimeChangeButtons", true))) {
            setVisibility(!isFullScreen);
        }else{
            setVisibility(false);
        }
    }

    /**
     * Looks the Now button up on every call and only replaces its label text.
     */
    public void setNowText(String nowText) {
        TextView nowButton = (TextView) findViewById(R.id.ButtonNow);
        nowButton.setText(nowText);
    }

    /**
     * Resets all eight step buttons to the off background, then turns on just the pair matching
     * the stored time step.
     */
    public void setButtonColors() {
        Button minusOneHour = (Button) findViewById(R.id.Buttonm1h);
        Button plusOneHour = (Button) findViewById(R.id.Buttonp1h);
        Button minusOneDay = (Button) findViewById(R.id.Buttonm1d);
        Button plusOneDay = (Button) findViewById(R.id.Buttonp1d);
        Button minusOneWeek = (Button) findViewById(R.id.Buttonm1w);
        Button plusOneWeek = (Button) findViewById(R.id.Buttonp1w);
        Button minusOneMonth = (Button) findViewById(R.id.Buttonm1m);
        Button plusOneMonth = (Button) findViewById(R.id.Buttonp1m);

        minusOneHour.setBackgroundResource(R.drawable.time_change_button_off);
        plusOneHour.setBackgroundResource(R.drawable.time_change_button_off);
        minusOneDay.setBackgroundResource(R.drawable.time_change_button_off);
        plusOneDay.setBackgroundResource(R.drawable.time_change_button_off);
        minusOneWeek.setBackgroundResource(R.drawable.time_change_button_off);
        plusOneWeek.setBackgroundResource(R.drawable.time_change_button_off);
        minusOneMonth.setBackgroundResource(R.drawable.time_change_button_off);
        plusOneMonth.setBackgroundResource(R.drawable.time_change_button_off);

        // With the time slider hidden, every button stays off.
        if (!model.isTimeSliderVisible()) {
            return;
        }

        // time step: 0 = hour, 1 = day, 2 = week, 3 = month
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        // A missing preference counts as step 0 (hours). A value outside 0..3 matches no case, so
        // all buttons stay off.
        switch (mPrefs.getInt(TimeSliderView.PREFERENCE_TIME_STEP, 0)) {
            case 0:
                minusOneHour.setBackgroundResource(R.drawable.time_change_button_on);
                plusOneHour.setBackgroundResource(R.drawable.time_change_button_on);
                break;
            case 1:
                minusOneDay.setBackgroundResource(R.drawable.time_change_button_on);
                plusOneDay.setBackgroundResource(R.drawable.time_change_button_on);
                break;
            case 2:
                minusOneWeek.setBackgroundResource(R.drawable.time_change_button_on);
                plusOneWeek.setBackgroundResource(R.drawable.time_change_button_on);
                break;
            case 3:
                minusOneMonth.setBackgroundResource(R.drawable.time_change_button_on);
                plusOneMonth.setBackgroundResource(R.drawable.time_change_button_on);
                break;
        }
    }

    /**
     * Each step button's long-press saves its step and returns true, which consumes the press. The
     * Now button instead toggles a panel.
     */
    private void setLongClickListeners() {

        ((Button) findViewById(R.id.Buttonm1h)).setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                SharedPreferences.Editor mEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                mEditor.putInt(TimeSliderView.PREFERENCE_TIME_STEP, 0);
                // The step is committed before setButtonColors, which reads it back from the same
                // preferences.
                mEditor.commit();
                setButtonColors();
                setExtraButtons(0);
                return true;
            }
        });
        ((Button) findViewById(R.id.Buttonp1h)).setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                SharedPreferences.Editor mEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                mEditor.putInt(TimeSliderView.PREFERENCE_TIME_STEP, 0);
                mEditor.commit();
                setButtonColors();
                setExtraButtons(0);
                return true;
            }
        });
        ((Button) findViewById(R.id.Buttonm1d)).setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                SharedPreferences.Editor mEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                mEditor.putInt(TimeSliderView.PREFERENCE_TIME_STEP, 1);
                mEditor.commit();
                setButtonColors();
                setExtraButtons(1);
                return true;
            }
        });
        ((Button) findViewById(R.id.Buttonp1d)).setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                SharedPreferences.Editor mEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                mEditor.putInt(TimeSliderView.PREFERENCE_TIME_STEP, 1);
                mEditor.commit();
                setButtonColors();
                setExtraButtons(1);
                return true;
            }

        });
        ((Button) findViewById(R.id.Buttonm1w)).setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                SharedPreferences.Editor mEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                mEditor.putInt(TimeSliderView.PREFERENCE_TIME_STEP, 2);
                mEditor.commit();
                setButtonColors();
                // The week step passes 1 here, so long-pressing a week button moves an open hours
                // panel over to the days panel.
                setExtraButtons(1);
                return true;
            }
        });
        ((Button) findViewById(R.id.Buttonp1w)).setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                SharedPreferences.Editor mEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                mEditor.putInt(TimeSliderView.PREFERENCE_TIME_STEP, 2);
                mEditor.commit();
                setButtonColors();
                setExtraButtons(1);
                return true;
            }
        });
        ((Button) findViewById(R.id.Buttonm1m)).setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                SharedPreferences.Editor mEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                mEditor.putInt(TimeSliderView.PREFERENCE_TIME_STEP, 3);
                mEditor.commit();
                setButtonColors();
                // Step 3 matches no case in setExtraButtons, so long-pressing a month button
                // leaves both panels as they are.
                setExtraButtons(3);
                return true;
            }
        });
        ((Button) findViewById(R.id.Buttonp1m)).setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                SharedPreferences.Editor mEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                mEditor.putInt(TimeSliderView.PREFERENCE_TIME_STEP, 3);
                mEditor.commit();
                setButtonColors();
                setExtraButtons(3);
                return true;
            }
        });
        ((Button) findViewById(R.id.ButtonNow)).setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Reads the stored step rather than the button pressed, so the panel chosen
                // follows the last step set by long-press.
                SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
                int timeStep = mPrefs.getInt(TimeSliderView.PREFERENCE_TIME_STEP, 0);
                toggleExtraButtons(timeStep);
                return true;
            }
        });
    }

    /**
     * Closes the other panel outright before toggling the chosen one, so at most one panel is left
     * visible. Steps 1 to 3 all use the days panel, and values outside 0..3 do nothing.
     */
    private void toggleExtraButtons(int timeStep) {
        switch(timeStep) {
            case 0:
                timeChangeButtonsDaysView.setVisibility(View.GONE);
                toggleView(timeChangeButtonsHoursView);
                break;
            case 1:
            case 2:
            case 3:
                timeChangeButtonsHoursView.setVisibility(View.GONE);
                toggleView(timeChangeButtonsDaysView);
                break;
        }
    }

    /**
     * Only swaps panels when the other one is already open. If neither is open, nothing is shown.
     * For example, step 1 while the hours panel is visible hides hours and slides in days.
     */
    private void setExtraButtons(int timeStep) {
       switch(timeStep) {
            case 0:
                if(timeChangeButtonsDaysView.getVisibility() == View.VISIBLE) {
                    timeChangeButtonsDaysView.setVisibility(View.GONE);
                    showView(timeChangeButtonsHoursView);
                }
                break;
            case 1:
                if(timeChangeButtonsHoursView.getVisibility() == View.VISIBLE) {
                    timeChangeButtonsHoursView.setVisibility(View.GONE);
                    showView(timeChangeButtonsDaysView);
                }
                break;
        }

    }

    /**
     * A GONE view is slid in. Anything else, even INVISIBLE, is handed to ViewAnimations.rightOut.
     */
    private void toggleView(View view){

        if (view.getVisibility() == View.GONE) {
            showView(view);
        } else {
            ViewAnimations.rightOut(context, view);
        }
    }

    private void showView(View view){

        // The slide-in animation is started before the view is made VISIBLE, so the view appears
        // already animating rather than first drawing in its final place.
        Animation rightIn = AnimationUtils.loadAnimation(context, R.anim.right_in);
        view.startAnimation(rightIn);
        view.setVisibility(View.VISIBLE);
    }

}
